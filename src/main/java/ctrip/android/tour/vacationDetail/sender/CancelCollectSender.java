/*
 * Sends a cancel-favourite request for one product and passes the parsed reply to a
 * DetailRenderer. cancelCollect builds the body with buildRequestBody, posts it asynchronously,
 * and on a response maps the ResponseStatus object, not a Data object, into CancelCollectInfo
 * through parseCancelCollect before calling updateCancelCollect.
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
import ctrip.android.tour.vacationDetail.modelV4.CancelCollectInfo;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：取消收藏产品请求
 */
public class CancelCollectSender extends BaseSend {

    /**
     * 构建取消收藏的输入参数
     */
    private String buildRequestBody(int saleCityId, int departCityId, int productId, long favoriteId) {

        // The service takes lists, but each list here holds exactly one entry; for favoriteId
        // 9876543210 and productId 123 the body carries "FavoriteIdList":[9876543210] and
        // "ProductIdList":[123], with ProductId 123 sent again as a single field.
        JSONObject root = buildBaseJSONRequest();
        try {
            JSONArray _favoriteIdList = new JSONArray();
            _favoriteIdList.put(favoriteId);
            root.put("FavoriteIdList", _favoriteIdList);

            JSONArray _productIdList = new JSONArray();
            _productIdList.put(productId);
            root.put("ProductIdList", _productIdList);

            root.put("SaleCityId", saleCityId);
            root.put("DepartureCityId", departCityId);
            root.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * Returns at once; the renderer is called later from the HTTP callback, and the request handle
     * is not kept.
     */
    public void cancelCollect(int saleCityId, int departCityId, int productId, long favoriteId,
                              final DetailRenderer renderer) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailCancelCollect,
                buildRequestBody(saleCityId, departCityId, productId, favoriteId), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            // On failure the renderer gets onRequestFailed(2) instead of
                            // updateCancelCollect.
                            renderer.onRequestFailed(2);
                            CTTourLogUtil.e("TourDetail", "VacationCancelCollectSender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // A null renderer ends the callback before parsing.
                            if (renderer == null) return;
                            CancelCollectInfo result = parseCancelCollect(responseBody);
                            renderer.updateCancelCollect(result, true);
                            CTTourLogUtil.e("TourDetail", "VacationCancelCollectSender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private CancelCollectInfo parseCancelCollect(String jsonString) {

        com.alibaba.fastjson.JSONObject json_Address = null;
        try {
            // Only ResponseStatus is read, so the rest of the reply is ignored; a missing
            // ResponseStatus or a body that is not JSON makes the result null, which is still
            // handed to updateCancelCollect.
            json_Address = JSON.parseObject(jsonString)
                    .getJSONObject("ResponseStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json_Address != null) {
            try {
                // Serialising the node back to text lets fastjson bind it to CancelCollectInfo; a
                // binding error is printed and gives null.
                return JSON.parseObject(json_Address.toString(), CancelCollectInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
