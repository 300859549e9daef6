/*
 * Fetches one SpecialSellingImg for the current sale city and passes it to a callback. The single
 * shared instance builds the base request, adds SaleCityId, posts it asynchronously and binds the
 * reply's 'Data' object to the model.
 */
package ctrip.android.tour.independentTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.independentTravel.model.SpecialSellingImg;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the banner image and link over the special offers of the DIY home; the callback gets the SpecialSellingImg.
 */
public class SpecialSellingImgSender extends BaseSend {
    private static SpecialSellingImgSender instance;

    /**
     * Synchronized as a whole, so racing first calls cannot create two senders.
     */
    public static synchronized SpecialSellingImgSender getInstance() {
        if (instance == null) {
            instance = new SpecialSellingImgSender();
        }
        return instance;
    }

    public void send(final CallBackObject callback) {
        JSONObject request = buildBaseJSONRequest();
        try {
            request.put("SaleCityId", CurrentCityManager.getSaleCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.DiyHomeSpecialSellingImg, request.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // When 'Data' is absent, the null access throws and the callback gets (false,
                    // null). If the callback throws during the success call, that exception is
                    // caught as well and the callback runs again with (false, null).
                    callback.CallbackFunction(true, JSON.parseObject(JSON.parseObject(response).getJSONObject("Data").toJSONString(), SpecialSellingImg.class));
                } catch (Exception e) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // Callers cannot tell a network failure from a malformed reply, because both yield
                // (false, null).
                callback.CallbackFunction(false, null);
            }
        });
    }
}
