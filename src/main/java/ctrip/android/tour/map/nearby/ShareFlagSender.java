/*
 * Sends a user's location-sharing switch to the share-flag endpoint, as isShared "ON" or "OFF"
 * with the uid, and reports the outcome to a callback. The check reads the reply's ResponseStatus
 * and its Ack. An Ack other than "Success", a transport failure or an exception while checking
 * reports false. No request handle is kept, so this post cannot be cancelled through the sender.
 */
package ctrip.android.tour.map.nearby;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.CommonUtil;

import org.json.JSONObject;

public class ShareFlagSender extends BaseSend {
    private String uid;
    /**
     * Inverted into the body: true sends isShared "OFF", false sends "ON".
     */
    private boolean shareOff;

    public ShareFlagSender(String uid, boolean shareOff) {
        this.uid = uid;
        this.shareOff = shareOff;
    }

    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            if (shareOff) {
                jsonObject.put("isShared", "OFF");
            } else {
                jsonObject.put("isShared", "ON");
            }
            jsonObject.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void requestShareFlag(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexShareFlag, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("responseString--------->" + response);
                        try {
                            // CommonUtil pulls ResponseStatus out as a string and then its Ack
                            // field. Ack must equal "Success" exactly, case included. With the
                            // literal first, a null ack takes the else branch rather than
                            // throwing.
                            String responseStatusJson = CommonUtil.getJsonStr(response, "ResponseStatus");
                            String ack = CommonUtil.getJsonStr(responseStatusJson, "Ack");
                            if ("Success".equals(ack)) {
                                int code = CommonUtil.getJsonInt(response, "ResponseStatus");
                                if (code == 0) {
                                    callback.CallbackFunction(true, null);
                                }
                            } else if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the reply is reported as false.
                            if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                        }
                    }
                });
    }
}
