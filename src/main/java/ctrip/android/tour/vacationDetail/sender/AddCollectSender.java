/*
 * Sends an add-to-favourites request for one vacation product and reports the result to a
 * DetailRenderer. addCollect builds the JSON body with buildRequestBody, posts it asynchronously
 * with a timeout, and on a response turns the body's Data object into an AddCollectInfo through
 * parseAddCollect before calling updateAddCollect. Errors from building, posting callbacks and
 * parsing are caught and printed rather than passed to the caller.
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
import ctrip.android.tour.vacationDetail.modelV4.AddCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;
import ctrip.business.login.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：收藏产品请求
 */
public class AddCollectSender extends BaseSend {

    /**
     * 构建收藏产品的输入参数
     */
    private String buildRequestBody(int saleCityId, int startCityId, int productId, BasicInfoV5 basicInfo, PriceInfo priceInfo, boolean isDeparture, boolean isGroup) {

        // Only JSONException is caught here, so priceInfo must be non-null: a null priceInfo
        // throws out of buildRequestBody and through addCollect before anything is posted. A null
        // basicInfo is accepted and just drops ProductCategoryId and sends an empty ProductName.
        JSONObject root = buildBaseJSONRequest();
        try {
            root.put("PlatformId", 1);
            if (basicInfo != null) root.put("ProductCategoryId", basicInfo.getProductCategoryId());
            root.put("ProductId", productId);
            root.put("StartCity", startCityId);
            root.put("SaleCity", saleCityId);
            root.put("ProductName", basicInfo != null ? basicInfo.getTitle() : "");
            // A minimum price of -1 is sent as the string "0.00", and any other value as a JSON
            // number, so 1280 becomes "Price":1280 and the field's JSON type depends on the
            // branch.
            root.put("Price", priceInfo.getMinPrice() == -1 ? "0.00" : Integer.valueOf(priceInfo.getMinPrice()));
            root.put("UserName", User.getUserName());
            root.put("Phone", User.getUserModel().mobilephone);
            root.put("Email", User.getUserModel().email);
            root.put("IsGroupOpenNotify", true);
            // isDeparture wins over isGroup: (true, true) and (true, false) give 2, (false, true)
            // gives 3 and (false, false) gives 0.
            root.put("BusinessType", isDeparture ? 2 : (isGroup ? 3 : 0));
            root.put("contentType", "json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Returns as soon as the post is queued; the outcome reaches renderer later from the callback,
     * and the request handle is not kept.
     */
    public void addCollect(int saleCityId, int startCityId, int productId, BasicInfoV5 basicInfo, PriceInfo priceInfo,
                           boolean isDeparture, boolean isGroup,
                           final DetailRenderer renderer) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailAddCollect,
                buildRequestBody(saleCityId, startCityId, productId, basicInfo, priceInfo, isDeparture, isGroup), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            // On failure the renderer gets onRequestFailed instead of
                            // updateAddCollect. Each sender passes its own value: 1 here, 2
                            // cancel, 3 emotional cues, 5 product detail.
                            renderer.onRequestFailed(1);
                            CTTourLogUtil.e("TourDetail", "VacationAddCollectSender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // A null renderer ends the callback before any parsing is done.
                            if (renderer == null) return;
                            // result is null when the body has no Data object or it does not bind
                            // to AddCollectInfo, and updateAddCollect is still called with that
                            // null.
                            AddCollectInfo result = parseAddCollect(responseBody);
                            renderer.updateAddCollect(result, true);
                            CTTourLogUtil.e("TourDetail", "VacationAddCollectSender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private AddCollectInfo parseAddCollect(String jsonString) {

        com.alibaba.fastjson.JSONObject json_Address = null;
        try {
            // Any failure here, such as a body that is not a JSON object or has no Data object, is
            // printed and leaves json_Address null, so the method returns null.
            json_Address = JSON.parseObject(jsonString)
                    .getJSONObject("Data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json_Address != null) {
            try {
                // Data is written back to text and parsed again so fastjson can bind it to
                // AddCollectInfo.
                return JSON.parseObject(json_Address.toString(), AddCollectInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
