/*
 * Posts the sale and departure city ids to the local travel home endpoint and binds the reply's
 * 'Data' object to LocalTravelInfo. buildRequestJson prepares the body from the base request, and
 * send posts it through the shared instance. Each response path ends in exactly one callback call.
 */
package ctrip.android.tour.localTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.localTravel.model.LocalTravelInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the local travel home (destination tabs, product tabs and banners) for a sale and
 * departure city. The callback gets (true, LocalTravelInfo) or (false, null).
 */
public class LocalTravelSender extends BaseSend {
    private static LocalTravelSender instance;

    /**
     * Synchronized lazy creation, so callers always get the same sender.
     */
    public static synchronized LocalTravelSender getInstance() {
        if (instance == null) {
            instance = new LocalTravelSender();
        }
        return instance;
    }

    private String buildRequestJson(int saleCityId, int departureCityId) {
        JSONObject jsonRequest = buildBaseJSONRequest();
        try {
            jsonRequest.put("SaleCityId", saleCityId);
            // These puts use literal keys with int values, so the JSONException branch is not
            // reached in practice.
            jsonRequest.put("DepartureCityId", departureCityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    public void send(int saleCityId, int departureCityId, final CallBackObject callBack) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.LocalTravelHome,
                buildRequestJson(saleCityId, departureCityId), new TourHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        LocalTravelInfo info = null;
                        try {
                            // Unparsable text or a missing 'Data' throws here and is caught,
                            // leaving info null.
                            info = JSON.parseObject(JSON.parseObject(response).getJSONObject("Data").toJSONString(), LocalTravelInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success depends on info alone: null gives (false, null). This call sits
                        // outside the try, so an exception from the callback propagates instead of
                        // triggering a second callback.
                        callBack.CallbackFunction(info != null, info);
                    }

                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        // Transport failure; the caller sees the same result as for a bad reply.
                        callBack.CallbackFunction(false, null);
                    }
                });
    }
}
