/*
 * Fetches the list of EmotionalCue items for a product and hands it to a DetailRenderer.
 * loadEmotionalCues stores the cities and product id in fields, buildRequestBody then reads those
 * fields, the body is posted asynchronously, and on a response Data.EmotionalCues is read into a
 * list.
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
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局-情绪化文字
 */
public class EmotionalCueSender extends BaseSend {

    /**
     * Values from the latest loadEmotionalCues call; buildRequestBody reads them instead of taking
     * arguments.
     */
    private int departCityId;
    private int saleCityId;
    private int productId;

    /**
     * 构建情绪化文字的输入参数
     */
    private String buildRequestBody() {

        JSONObject root = buildBaseJSONRequest();
        try {
            root.put("ProductId", productId);
            root.put("DepartCityId", departCityId);
            root.put("SaleCityId", saleCityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    public void loadEmotionalCues(int departCityId, int saleCityId, int productId, final DetailRenderer renderer) {

        // These assignments must run before buildRequestBody below, which takes its values from
        // the fields.
        this.departCityId = departCityId;
        this.saleCityId = saleCityId;
        this.productId = productId;

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailEmotional,
                buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            // On failure the renderer gets onRequestFailed(3) instead of
                            // updateEmotionalCues.
                            renderer.onRequestFailed(3);
                            CTTourLogUtil.e("TourDetail", "VacationDetailEmotionalSender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // renderer is used without a null check here; an exception from a null
                            // renderer is caught and printed, and nothing else happens.
                            List<EmotionalCue> result = parseEmotionalCues(responseBody);
                            renderer.updateEmotionalCues(result, true);
                            CTTourLogUtil.e("TourDetail", "VacationDetailEmotionalSender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private List<EmotionalCue> parseEmotionalCues(String jsonString) {

        com.alibaba.fastjson.JSONObject json_Address = null;
        try {
            json_Address = JSON.parseObject(jsonString)
                    .getJSONObject("Data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is null when Data or its EmotionalCues array is missing, since getJSONArray
        // then returns null and toString throws into the catch; an empty array gives an empty
        // list.
        if (json_Address != null) {
            try {
                String jsonStr = json_Address.getJSONArray("EmotionalCues").toString();
                return JSON.parseArray(jsonStr.toString(), EmotionalCue.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
