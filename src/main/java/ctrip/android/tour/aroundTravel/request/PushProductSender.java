/*
 * Loads recommended products for a city and passes them to AroundTravelCallback.showPushProducts.
 * loadPushProducts posts a body asking for page 1 with up to 50 items. A response goes through
 * parseProducts and is reported with true as the second argument, while a failed request reports
 * null with false. Exceptions from parsing or from the listener are caught and printed.
 */
package ctrip.android.tour.aroundTravel.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback;
import ctrip.android.tour.aroundTravel.model.PushProduct;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProductSender extends BaseSend {

    /**
     * Used only as the log tag in parseProducts.
     */
    private final String cityCode = "SZH";

    private String buildRequestBody(int cityId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            // Both flags are sent as 0, and paging is fixed to the first page of 50.
            jsonObject.put("IsFamilyTravel", 0);
            jsonObject.put("IsTourismBureau", 0);
            jsonObject.put("cityId", cityId);
            jsonObject.put("pageindex", 1);
            jsonObject.put("pagesize", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * cityId goes straight into the request body; with a null listener the outcome is dropped.
     */
    public void loadPushProducts(int cityId, final AroundTravelCallback pushProductListener) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.PushProduct, buildRequestBody(cityId),
                 new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure error) {
                        try {
                            if (pushProductListener != null) {
                                // The listener receives null, and save is false so the cached products stay.
                                pushProductListener.showPushProducts(null, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            if (pushProductListener != null) {
                                // A response without a readable PushProductList still arrives
                                // here, as null with true.
                                pushProductListener.showPushProducts(parseProducts(json), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns null when the body does not parse or lacks PushProductList, since getJSONArray then
     * yields null and toString throws; an empty array gives an empty list.
     */
    private List<PushProduct> parseProducts(String json) {
        List<PushProduct> list = null;
        try {
            // Logs the whole response body at error level before parsing.
            CTTourLogUtil.e(cityCode, "response=" + json);
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            com.alibaba.fastjson.JSONArray productList = object.getJSONArray("PushProductList");
            list = JSON.parseArray(
                    productList.toString(),
                    PushProduct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
