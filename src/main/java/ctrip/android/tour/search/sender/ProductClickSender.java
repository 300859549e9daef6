/*
 * Reports to the product_click endpoint that a product in the search list was opened, and hands
 * back the resultCode of the answer. buildRequestBody takes the current user's id from User at
 * build time and adds the product id, departure city, sale city, search type, bu type and origin
 * type given to the constructor. sendRequest posts the body, and parseResponse returns the code.
 */
package ctrip.android.tour.search.sender;

import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.business.login.User;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * Records that a product of the search list was opened (added to the user's trace). The answer's
 * resultCode is handed on; 1 means recorded.
 */
public class ProductClickSender extends BaseSender<Integer> {
    private int productId;
    private int departureCityId;
    private String saleCity;
    private String searchType;
    private String buType;
    private int originType;

    public ProductClickSender(int productId, int departureCityId, String saleCity, String searchType, String buType, int originType) {
        this.productId = productId;
        this.departureCityId = departureCityId;
        this.saleCity = saleCity;
        this.searchType = searchType;
        this.buType = buType;
        this.originType = originType;
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = baseRequestBody();
        try {
            // The user id is read at the moment the body is built, not when the sender is
            // constructed. A user change in between is therefore reflected in the request.
            requestBody.put("UID", User.getUserID());
            // The int fields are autoboxed into the map. They therefore appear as JSON numbers,
            // while saleCity, searchType and buType appear as strings.
            requestBody.put("ProductId", productId);
            requestBody.put("DepartureCityId", departureCityId);
            requestBody.put("SaleCityId", saleCity);
            requestBody.put("SearchType", searchType);
            requestBody.put("BuType", buType);
            requestBody.put("OriginType", originType);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public Integer parseResponse(String response) {
        // The code comes back boxed. It stays null when the answer does not set resultCode, so
        // callers comparing it with 1 must allow for null.
        return JsonHelper.parseObject(response, Root.class).getResultCode();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<Integer> callback) {
        post("product_click", "添加浏览接口调用失败", callback);
    }

    /**
     * A wrapper used only to read resultCode from the answer.
     */
    static class Root extends BasePojo {
        private Integer resultCode;

        public Integer getResultCode() {
            return resultCode;
        }

        public void setResultCode(Integer resultCode) {
            this.resultCode = resultCode;
        }
    }
}
