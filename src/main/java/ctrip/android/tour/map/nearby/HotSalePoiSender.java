/*
 * Posts a latitude and longitude to the hot-sale POI endpoint and delivers the nearby hot-sale
 * products parsed from the reply to a callback. requestHotSales builds the body from the
 * constructor's coordinates and posts it through TourServerSenderManager. Inside onResponse it
 * then runs parseHotSales before calling back. The returned handle is stored so cancelRequest can
 * stop the latest post.
 */
package ctrip.android.tour.map.nearby;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.map.info.HotSaleInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热销产品Poi数据
 */
public class HotSalePoiSender extends BaseSend {
    private static final String logTag = "tourmapdev" + HotSalePoiSender.class.getName();

    /**
     * With the no-argument constructor both stay 0.0, and the body then carries "0.0" for each.
     */
    double latitude;
    double longitude;
    private CTHTTPRequest request;

    public HotSalePoiSender() {
    }

    public HotSalePoiSender(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Coordinates are sent as strings made by Java's double-to-string conversion, so latitude
     * 31.23 becomes "31.23".
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("longitude", longitude + "");
            jsonObject.put("latitude", latitude + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Maps the nearbyHotSaleProductList array of a reply to HotSaleInfo objects. An unparseable
     * reply or a missing array ends in the catch and yields null, which requestHotSales reports as
     * failure. An empty array yields an empty list, which counts as success.
     */
    public ArrayList<HotSaleInfo> parseHotSales(String response) {
        ArrayList<HotSaleInfo> hotSales = new ArrayList<HotSaleInfo>();
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            String hotSaleArrayStr = jsonObject.getJSONArray("nearbyHotSaleProductList").toJSONString();
            hotSales = (ArrayList<HotSaleInfo>) JSON.parseArray(hotSaleArrayStr, HotSaleInfo.class);
        } catch (Exception e) {
            hotSales = null;
            CTTourLogUtil.e(logTag, "parseResponseData()中，解析失败---->" + e.toString());
        }
        return hotSales;
    }

    /**
     * Success is reported only with a non-null list. A parse failure reports failure with a null
     * list, since parseHotSales returns null rather than throwing.
     */
    public void requestHotSales(final BaseSend.CallBackObject callback) {
        this.request = TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexHotSalePoi, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        CTTourLogUtil.e(logTag, "请求返回的数据：" + response);
                        try {
                            ArrayList<HotSaleInfo> hotSales = HotSalePoiSender.this.parseHotSales(response);
                            if (callback != null) {
                                callback.CallbackFunction(hotSales != null, hotSales);
                            }
                        } catch (Exception e) {
                            // Only reached when the callback itself throws, since parseHotSales
                            // catches its own errors. The callback is then invoked again with
                            // false.
                            if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 取消上次的请求
     */
    public void cancelRequest() {
        // Runs off the calling thread. The request field is read at this call, so it cancels the
        // request current then. The field is never reset.
        if (request != null) {
            final CTHTTPRequest requestToCancel = request;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TourServerSenderManager.cancelRequest(requestToCancel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
