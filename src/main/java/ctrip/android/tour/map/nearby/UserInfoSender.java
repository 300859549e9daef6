/*
 * Requests the user's usual-residence information and passes the reply, read into a Map by
 * JsonHelper, to a callback. The body carries the head and ActionType "USUAL_RESIDENCE" only, with
 * no user id. The handle of the post is stored in request.
 */
package ctrip.android.tour.map.nearby;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户属性信息
 */
public class UserInfoSender extends BaseSend {
    private CTHTTPRequest request;

    private String buildRequestBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("ActionType", "USUAL_RESIDENCE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Each call posts a new request and replaces the stored handle.
     */
    public void requestUserInfo(final BaseSend.CallBackObject callback) {
        this.request = TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexMapUserInfo, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The map is not checked: whatever JsonHelper returns without throwing
                            // is reported as success. An exception from parsing, or from the
                            // callback itself, ends as false.
                            Map<String, Object> userInfoMap = JsonHelper.parseObject(response, Map.class);

                            if (callback != null) {
                                callback.CallbackFunction(true, userInfoMap);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

}
