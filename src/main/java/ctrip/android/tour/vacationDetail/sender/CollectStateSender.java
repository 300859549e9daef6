/*
 * Asks the server whether the current user has already favourited a product and hands the answer
 * to a DetailRenderer. loadCollectState builds a query from the user id and the product's
 * BasicInfoV5, posts it asynchronously, and parses the whole reply into CollectStateInfo. A failed
 * request and an unparsable reply both end in updateCollectState, with null standing for no
 * answer.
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
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;
import ctrip.business.login.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：收藏状态请求
 */
public class CollectStateSender extends BaseSend {

    /**
     * 构建收藏状态的输入参数
     */
    private String buildRequestBody(int saleCityId, int departCityId, int productId, BasicInfoV5 basicInfo) {

        // basicInfo must be non-null: it is read without a check and only JSONException is caught,
        // so a null throws out to loadCollectState's caller before the post.
        JSONObject root = buildBaseJSONRequest();
        try {
            root.put("UID", User.getUserID());

            JSONArray queryList = new JSONArray();
            JSONObject query = new JSONObject();
            // The pattern check comes first, so pattern 2 gives PLANE_HOTEL even for category 33;
            // pattern 1 with category 41 gives YOUXUE; pattern 1 with category 10 stays
            // GROUP_TRAVEL.
            String bizType = "GROUP_TRAVEL";
            if(basicInfo.getProductPatternId() == 2) {
                bizType = "PLANE_HOTEL";
            } else if(basicInfo.getProductCategoryId() == 33 || basicInfo.getProductCategoryId() == 34 ||
                    basicInfo.getProductCategoryId() == 41 || basicInfo.getProductCategoryId() == 42) {
                bizType = "YOUXUE";
            }
            query.put("BizType", bizType);
            // The query entry takes its product id from basicInfo, while the top-level ProductId
            // below comes from the productId argument; both are sent, and nothing here compares
            // them.
            query.put("ProductID", basicInfo.getProductId());
            queryList.put(query);
            root.put("QueryList", queryList);
            root.put("SaleCityId", saleCityId);
            root.put("DepartureCityId", departCityId);
            root.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    public void loadCollectState(int saleCityId, int departCityId, int productId, BasicInfoV5 basicInfo,
                                 final DetailRenderer renderer) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailCollectState,
                buildRequestBody(saleCityId, departCityId, productId, basicInfo), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            if (renderer == null) return;
                            // On failure the renderer gets updateCollectState(null), the same call
                            // as for an unparsable response; the add and cancel senders call
                            // onRequestFailed instead.
                            renderer.updateCollectState(null, true);
                            CTTourLogUtil.e("TourDetail", "VacationCollectStateSender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            if (renderer == null) return;
                            CollectStateInfo result = parseCollectState(responseBody);
                            renderer.updateCollectState(result, true);
                            CTTourLogUtil.e("TourDetail", "VacationCollectStateSender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The whole reply is bound, with no Data or ResponseStatus child taken first.
     */
    private CollectStateInfo parseCollectState(String jsonString) {

        com.alibaba.fastjson.JSONObject json_Address = null;
        try {
            // A body that is not JSON is printed and leaves json_Address null, giving a null
            // result.
            json_Address = JSON.parseObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json_Address != null) {
            try {
                // The object is turned back into text so fastjson can bind it to CollectStateInfo;
                // a binding error also yields null.
                return JSON.parseObject(json_Address.toString(), CollectStateInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
