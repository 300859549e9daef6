/*
 * Sends one request with the base fields and the signed-in user's id to the invited-status
 * endpoint, then turns the reply into a one-entry map for the caller. The callback runs once per
 * send, from either the response path or the failure path.
 */
package ctrip.android.tour.vacationhome.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.business.login.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the signed-in user was invited as a guide (微领队). The callback gets a map with
 * "IsInvited", or false and null on failure.
 */
public class GuideStatusSender extends BaseSend {

    public void send(final CallBackObject_ callback) {
        org.json.JSONObject request = buildBaseJSONRequest();
        try {
            // If adding the id fails, the exception is only logged and the request still goes out
            // without Uid.
            request.put("Uid", User.getUserID());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.IndexVTMInvitedStatus, request.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Map<String, Boolean> result = null;
                try {
                    JSONObject json = JSON.parseObject(response);
                    // fastjson's getBooleanValue gives false for a missing key, so a reply without
                    // IsInvited still counts as a success with false.
                    boolean isInvited = json.getBooleanValue("IsInvited");
                    result = new HashMap<>();
                    result.put("IsInvited", isInvited);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The success flag follows whether the map was built, so a reply that fails to
                // parse reports false with null.
                callback.CallbackFunction(result != null, result);
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                callback.CallbackFunction(false, null);
            }
        });
    }
}
