/*
 * Fetches the app setting for the around home page waterfall and hands it to the callback as a
 * PushOrDetail. The setting's value is itself a JSON string, so it is parsed twice: once for the
 * envelope and once into the model. Neither a failed request nor a malformed response reaches the
 * callback.
 */
package ctrip.android.tour.aroundTravel.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback;
import ctrip.android.tour.aroundTravel.model.PushOrDetail;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

public class DynamicConfigSender extends BaseSend {

    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONArray.parse turns the literal into a one-element array, so KeyList asks for that
            // single key.
            jsonObject.put("KeyList", JSONArray.parse("[\"aroundhomepagewaterfall\"]"));
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void loadDynamicConfig(final AroundTravelCallback callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.TourDynamicConfig, buildRequestBody(),
                 new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure error) {

                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            // With no callback the response is not parsed at all.
                            if (callback != null) {
                                CTTourLogUtil.e("nx", "onResponse: " + json);
                                // The path is Data, then the first entry of AppSettingList, then
                                // its Value string; a missing level or an empty list throws, and
                                // the catch below leaves the callback uncalled.
                                PushOrDetail pushOrDetail = (PushOrDetail) JSON
                                        .parseObject(((com.alibaba.fastjson.JSONObject) JSON
                                                .parseObject(json)
                                                .get("Data"))
                                                .getJSONArray("AppSettingList")
                                                .getJSONObject(0)
                                                .getString("Value"), PushOrDetail.class);
                                callback.showPushOrDetail(pushOrDetail, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
