/*
 * Asks the status endpoint for the current user's LBS status and delivers it to a callback as a
 * StatusInfo. The body carries only the head and the uid from User.getUserID(). onResponse first
 * checks that lbsStatus reads as an integer, and only then calls parseStatus. That check matters
 * because parseStatus swallows its own parse errors and would otherwise return a StatusInfo
 * without lbsStatus set.
 */
package ctrip.android.tour.map.nearby;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.map.info.StatusInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.business.login.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询所处状态请求
 */
public class StatusSender extends BaseSend {
    /**
     * A failure here is only logged; the body then holds whatever was put before it.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("uid", User.getUserID());
        } catch (Exception e) {
            CTTourLogUtil.e("TMD_StatusSender", "buildRequest()中，构建请求异常");
        }
        return jsonObject.toString();
    }

    /**
     * Only JSONException is caught, and the new StatusInfo is returned either way, so a caller
     * cannot tell an unread lbsStatus from one that was read.
     */
    public StatusInfo parseStatus(String response) {
        StatusInfo statusInfo = new StatusInfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            statusInfo.setLbsStatus(jsonObject.getInt("lbsStatus"));
        } catch (JSONException e) {
            CTTourLogUtil.e("TMD_StatusSender", "parseResponseData()中，解析服务器数据异常");
        }
        return statusInfo;
    }

    public void requestStatus(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexStatus, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("responseString------>" + response);
                            // The value is discarded. The call is here for its exception: a reply
                            // that is not a JSON object or lacks an integer lbsStatus jumps to the
                            // catch and ends as failure.
                            new JSONObject(response).getInt("lbsStatus");
                            StatusInfo statusInfo = StatusSender.this.parseStatus(response);
                            // Because parseStatus never returns null, any reply that gets here is
                            // reported as success. Replies without an integer lbsStatus were rejected above.
                            if (callback != null && statusInfo != null) {
                                callback.CallbackFunction(true, statusInfo);
                            }
                        } catch (Exception e) {
                            // Also reached when the callback throws after success, which calls it
                            // a second time with false.
                            if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
}
