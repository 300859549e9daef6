package ctrip.android.tour.vacationDetail.sender;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import org.json.JSONObject;

/**
 * @类描述：登录用户专属顾问相关请求
 */
public class LoginAdvisorSender extends BaseSend {

    /**
     * 构建登录用户专属顾问的输入参数
     */
    private String buildRequestBody() {

        // The body carries only the base fields from buildBaseJSONRequest; no product or city id
        // is sent.
        JSONObject root = buildBaseJSONRequest();
        return root.toString();
    }

    public void loadLoginAdvisor(final DetailRenderer renderer) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.IndexGetLoginUserAdvisorInfo,
                buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        // On failure the renderer gets no call, so the advisor id stays as it was.
                        if (renderer == null) return;
                    }

                    @Override
                    public void onResponse(String responseBody) {
                        try {
                            // getString throws when "advisorId" is absent, and the catch below
                            // swallows it, so the advisor id is left unchanged.
                            JSONObject data = new JSONObject(responseBody);
                            String advisorId = data.getString("advisorId");
                            renderer.updateAdvisorId(advisorId, true);
                        } catch (Exception e) {
                            // 解析失败时忽略
                        }
                    }
                });
    }
}
