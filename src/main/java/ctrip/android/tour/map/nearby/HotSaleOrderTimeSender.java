/*
 * Posts the product ids of a list of hot-sale items, with a destination city id, to the
 * latest-order-time endpoint and passes the raw reply string to a callback. The body is built from
 * the constructor's fields when requestOrderTimes runs, so the no-argument constructor leaves no
 * list to send. Turning the reply into order-time objects is a separate step: the caller hands the
 * string it received to parseOrderTimes. The handle of each post is kept so cancelRequest can stop
 * the most recent one.
 */
package ctrip.android.tour.map.nearby;

import android.text.TextUtils;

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
import ctrip.android.tour.map.info.HotSaleLatestOrderTimeInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取下单时间
 */
public class HotSaleOrderTimeSender extends BaseSend {
    private static final String logTag = "tourmapdev" + HotSaleOrderTimeSender.class.getName();
    /**
     * Supplies the productIds array, one id per item, in list order.
     */
    private ArrayList<HotSaleInfo> hotSales;
    /**
     * Sent as destCityId; it stays 0 unless the two-argument constructor sets it.
     */
    private int destCityId = 0;
    /**
     * Handle of the latest post from requestOrderTimes; each call overwrites it.
     */
    private CTHTTPRequest request;

    public HotSaleOrderTimeSender() {
    }

    public HotSaleOrderTimeSender(ArrayList<HotSaleInfo> hotSales, int destCityId) {
        this.hotSales = hotSales;
        this.destCityId = destCityId;
    }

    /**
     * Any exception is only printed, and the object filled so far is still returned, so the post
     * goes out even when building stops partway.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            JSONArray productIdJsonArray = new JSONArray();
            // For items with ids 101 and 205 this yields productIds [101,205], and an empty list
            // yields []. A null hotSales list throws here, and the catch then returns a body
            // holding only head.
            for (HotSaleInfo hotSale : hotSales) {
                productIdJsonArray.put(hotSale.getProductId());
            }
            jsonObject.put("productIds", productIdJsonArray);
            jsonObject.put("destCityId", destCityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Maps each element of the reply's orderTimeList array to HotSaleLatestOrderTimeInfo. A reply
     * that is not JSON, or has no such array, throws inside the try, so the result is null. An
     * empty array gives an empty list.
     */
    public ArrayList<HotSaleLatestOrderTimeInfo> parseOrderTimes(String response) {
        ArrayList<HotSaleLatestOrderTimeInfo> orderTimes = new ArrayList<HotSaleLatestOrderTimeInfo>();
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            String orderTimeArrayStr = jsonObject.getJSONArray("orderTimeList").toJSONString();
            orderTimes = (ArrayList<HotSaleLatestOrderTimeInfo>) JSON.parseArray(orderTimeArrayStr,
                    HotSaleLatestOrderTimeInfo.class);
        } catch (Exception e) {
            orderTimes = null;
            CTTourLogUtil.e(logTag, "parseResponseData()中，解析失败---->" + e.toString());
        }
        return orderTimes;
    }

    public void requestOrderTimes(final BaseSend.CallBackObject callback) {
        // On success the callback gets the unparsed reply string, not a list; parsing it is left
        // to the caller.
        this.request = TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexHotSaleLatestOrderTime, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        // Transport failures pass no detail on: the callback only sees false and
                        // null.
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        CTTourLogUtil.e(logTag, "请求返回的数据：" + response);
                        try {
                            // A null or empty reply is reported as a failure.
                            if (callback != null && !TextUtils.isEmpty(response)) {
                                callback.CallbackFunction(true, response);
                            } else if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                        } catch (Exception e) {
                            // Reached only if the callback itself throws, so the callback runs a
                            // second time, now with false.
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
        // Cancelling runs on a new thread so the caller does not block. The field is read before
        // that thread starts, so it cancels the request current at this call. The field is never
        // cleared, so calling this again targets the same request.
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
