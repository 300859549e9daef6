/*
 * Loads coupon and promotion offers for a set of products and delivers them to whichever of two
 * listeners is set, a DetailRenderer and a PriceCalendarCallback. loadCoupons first stores its
 * arguments in fields, then buildRequestBody reads those fields, so the stores must come before
 * the build. The request handle is kept so cancelRequest can stop the latest load; a later
 * loadCoupons replaces it. On a response the data.classifyPromotionInfo node becomes a
 * ClassifyPromotionInfo; on failure no listener is called.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：全局请求：优惠券
 */
public class CouponSender extends BaseSend {

    /**
     * 产品详情的回调对象
     */
    private DetailRenderer vacationDetailCallback;

    /**
     * Setting this routes results to updateProfileCoupon; it can be set together with the
     * price-calendar listener, and both then get the same result object.
     */
    public void setVacationDetailCallback(DetailRenderer vacationDetailCallback) {
        this.vacationDetailCallback = vacationDetailCallback;
    }

    private PriceCalendarCallback priceCalendarCallback;

    public void setPriceCalendarCallback(PriceCalendarCallback priceCalendarCallback) {
        this.priceCalendarCallback = priceCalendarCallback;
    }

    /**
     * 请求优惠券的类型
     */
    private String[] requestTypes = {"promotionCode", "discountOption", "userPromotion"};

    /**
     * Parameters of the last loadCoupons call, read by buildRequestBody and overwritten on every
     * call.
     */
    private int departCityId;
    private int saleCityId;
    private List<Integer> productIdList;
    private String selectedDate;

    /**
     * 网络请求对象（用来取消请求）
     */
    private CTHTTPRequest request;

    /**
     * 构建优惠券的输入参数
     */
    private String buildRequestBody() {

        // For departCityId 2, saleCityId 2, products [101, 102] and no date, the added fields are
        // departCityId 2, saleCityId 2, requestTypeList with the three types in array order,
        // ChannelCode 0, platformId 0 and productIdList [101,102].
        JSONObject root = buildBaseJSONRequest();

        try {
            JSONArray source = new JSONArray();
            for (int i = 0; i < requestTypes.length; i++) {
                source.put(requestTypes[i]);
            }
            root.put("departCityId", departCityId);
            root.put("saleCityId", saleCityId);
            root.put("requestTypeList", source);
            root.put("ChannelCode", 0);
            root.put("platformId", 0);

            JSONArray productIds = new JSONArray();
            // A null or empty product list still sends productIdList, as the empty array [].
            if (productIdList != null && productIdList.size() > 0) {
                for (int i = 0; i < productIdList.size(); i++) {
                    productIds.put(productIdList.get(i));
                }
            }
            root.put("productIdList", productIds);
            // A null date leaves selectedDate out of the body rather than sending null.
            if (selectedDate != null)
                root.put("selectedDate", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public void loadCoupons(TourSenderModuleCode moduleCode, final boolean isProfile, String selectedDate,
                            int departCityId, int saleCityId, List<Integer> productIdList) {

        this.departCityId = departCityId;
        this.saleCityId = saleCityId;
        this.productIdList = productIdList;
        this.selectedDate = selectedDate;

        // Only the newest handle is kept, so after two loads cancelRequest reaches only the
        // second.
        request = TourServerSenderManager.asyncPostWithTimeout(moduleCode, RequestUrlsEnum.CompositeCouponDisplay,
                buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            // Neither listener is called on failure; only a log line is written.
                            CTTourLogUtil.e("TourDetail", "VacationCouponSender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // A null result, from a missing data node or classifyPromotionInfo, is
                            // still passed to each listener that is set.
                            ClassifyPromotionInfo result = parseCoupons(responseBody);
                            if (vacationDetailCallback != null)
                                vacationDetailCallback.updateProfileCoupon(isProfile, result, true);
                            if (priceCalendarCallback != null)
                                priceCalendarCallback.updateCoupons(result, true);
                            CTTourLogUtil.e("TourDetail", "VacationCouponSender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private ClassifyPromotionInfo parseCoupons(String jsonString) {

        com.alibaba.fastjson.JSONObject json_Address = null;
        try {
            json_Address = JSON.parseObject(jsonString)
                    .getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json_Address != null) {
            try {
                // A missing classifyPromotionInfo gives a null jsonStr, and calling toString on it
                // throws; the catch turns that into a null result.
                String jsonStr = json_Address.getString("classifyPromotionInfo");
                return JSON.parseObject(jsonStr.toString(), ClassifyPromotionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {

        if (request != null) {
            // Cancelling runs on a new thread, so cancelRequest returns at once; errors from the
            // cancel are only printed. The request is taken at this call, so a loadCoupons right
            // after it is not the one cancelled.
            final CTHTTPRequest requestToCancel = request;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TourServerSenderManager.cancelRequest(requestToCancel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        }
    }
}
