/*
 * Requests a grid of special-offer products and hands back a list of SpecialSellingInfoItem. The
 * shared instance fills the base request with the given city id and three fixed parameters, posts
 * it asynchronously, and maps the reply's 'ProductList' array to (true, list) or any problem to
 * (false, null).
 */
package ctrip.android.tour.independentTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfoItem;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the special-offer products of the DIY home for a departure city; the callback gets the List<SpecialSellingInfoItem>.
 */
public class SpecialSellingListSender extends BaseSend {
    private static SpecialSellingListSender instance;

    /**
     * Lazy creation under the class lock, so every caller shares one sender.
     */
    public static synchronized SpecialSellingListSender getInstance() {
        if (instance == null) {
            instance = new SpecialSellingListSender();
        }
        return instance;
    }

    public void send(int departureCityId, final CallBackObject callback) {
        JSONObject request = buildBaseJSONRequest();
        try {
            // ProductType, TakeNumEach and platform are the same on every call. These puts use
            // literal keys with int or String values, so the JSONException branch is not reached
            // in practice.
            request.put("ProductType", 2);
            request.put("SaleCityId", departureCityId);
            request.put("TakeNumEach", 4);
            request.put("platform", "H5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.IndexGroupTravelSpecialGrid, request.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing 'ProductList' leads to an exception and (false, null), while an
                    // empty array succeeds with an empty list. An exception from the callback's
                    // success call is caught too, and the callback is then called again with
                    // (false, null).
                    callback.CallbackFunction(true, JSON.parseArray(JSON.parseObject(response).getJSONArray("ProductList").toJSONString(), SpecialSellingInfoItem.class));
                } catch (Exception e) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // Transport failure, treated the same as a parse failure.
                callback.CallbackFunction(false, null);
            }
        });
    }
}
