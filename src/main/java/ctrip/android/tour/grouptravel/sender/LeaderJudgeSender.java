/*
 * Asks the server whether the logged-in user leads a group, identifying the user by phone number
 * and user id, and reports the Boolean reply to a callback. buildRequest reads the current user
 * from CtripLoginManager when requestLeaderJudgement is called. parseResponse reads IsLeader from
 * the reply. The callback's flag is true whenever that Boolean is non-null, and the Boolean itself
 * is the payload.
 */
package ctrip.android.tour.grouptravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class LeaderJudgeSender extends BaseSend {
    //发送请求判断是否带队
    private String buildRequest(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("Version",TourConfig.Version);
            // If no user model is returned, reading mobilephone throws, and the catch leaves a
            // body holding only head and Version.
            UserInfoViewModel userModel = CtripLoginManager.getUserModel();
            String phone = userModel.mobilephone;
            // An empty or null mobile phone falls back to the bound phone. If that is null too,
            // org.json's put drops PhoneNumber from the body.
            if(StringUtil.emptyOrNull(phone)){
                phone = userModel.bindedMobilePhone;
            }
            jsonObject.put("PhoneNumber", phone);
            jsonObject.put("UID", userModel.userID);
        } catch (Exception e) {
            CTTourLogUtil.e("HL_JUDGE_LEADER","buildRequest()中出现异常");
        }
        return jsonObject.toString();
    }

    private Boolean parseResponse(String result){
        // The value starts as false, so a parse exception, e.g. on non-JSON text, reaches the
        // callback as a successful false. Only a reply without IsLeader produces null.
        Boolean isLeader = false;
        try {
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            // fastjson returns null when IsLeader is absent. That null makes onResponse report a
            // failure to the callback.
            isLeader = JsonObject.getBoolean("IsLeader");
        }catch (Exception e) {
            CTTourLogUtil.e("HL_JUDGE_LEADER", "parseResponseData()中解析json出现异常");
        }
        return isLeader;
    }
    public void requestLeaderJudgement(final BaseSend.CallBackObject callback) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.IndexJudgeLeader, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callback != null) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    Boolean isLeader = parseResponse(result);
                    if (callback != null) {
                        callback.CallbackFunction(isLeader != null, isLeader);
                    }
                } catch (Exception e) {
                    // This path mostly runs when the callback itself throws, which makes the
                    // callback run a second time with false.
                    if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                    CTTourLogUtil.e("HL_JUDGE_LEADER", "send()中onResponse()出现异常");
                }
            }
        });
    }

}
