/*
 * Loads the question-and-answer data for a product and passes it to a DetailRenderer.
 * loadQuestionAnswer builds the body, posts it asynchronously and binds the whole reply to
 * QuestionAnswerInfo; a failed request only writes a log line and the renderer is not called.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;
import ctrip.business.login.CtripLoginManager;

import org.json.JSONObject;

/**
 * @类描述：问答区数据相关请求
 */
public class QuestionAnswerSender extends BaseSend {

    /**
     * 构建问答区的输入参数
     */
    private String buildRequestBody(int page, int productId) {

        // The product id goes in the HotelId field, and the user id is passed through
        // VacationDetailUtils.maskMiddleChars before it is sent.
        JSONObject root = buildBaseJSONRequest();

        // This catch takes any Exception, not only JSONException, so an error from the login or
        // masking call is printed and the body is sent with the fields already put.
        try {
            root.put("HotelId", productId);
            root.put("RemoveAdoptedReply", false);
            root.put("SourceType", 3);
            root.put("CtripUserId", VacationDetailUtils.maskMiddleChars(CtripLoginManager.getUserID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public void loadQuestionAnswer(int page, int productId, final DetailRenderer renderer) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.QuestionAnswer,
                buildRequestBody(page, productId), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            CTTourLogUtil.e("QuestionAnswerSender", "QuestionAnswerSender failed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // A reply that fails to bind gives null, which is still handed to
                            // updateQuestionAnswer.
                            QuestionAnswerInfo result = parseQuestionAnswer(responseBody);
                            renderer.updateQuestionAnswer(result, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 解析问答区数据
     */
    private QuestionAnswerInfo parseQuestionAnswer(String jsonString) {

        QuestionAnswerInfo ret;
        try {
            // The whole body is bound directly, with no Data node taken first.
            ret = JSON.parseObject(jsonString, QuestionAnswerInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
}
