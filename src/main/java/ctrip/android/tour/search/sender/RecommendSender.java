/*
 * Asks the recommend_city endpoint for city recommendations for a keyword in a sale city, and
 * hands back the untyped data map of the answer. buildRequestBody adds the sale city and keyword
 * to the base body as JSON. sendRequest posts it, and parseResponse unwraps data through Root.
 */
package ctrip.android.tour.search.sender;

import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * City recommendation for a keyword in a sale city: the answer's data map (e.g. "cities", a list
 * of maps with "name"), shown as one row of the product list.
 */
public class RecommendSender extends BaseSender<Map<String, Object>> {
    private String saleCity;
    private String keyword;

    public RecommendSender(String saleCity, String keyword) {
        this.saleCity = saleCity;
        this.keyword = keyword;
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = baseRequestBody();
        try {
            // Sale city and keyword are the only values added to the base body. If a put throws,
            // the error is logged and serialization still goes ahead.
            requestBody.put("SaleCityId", saleCity);
            requestBody.put("Keyword", keyword);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public Map<String, Object> parseResponse(String response) {
        // The data map is returned as parsed, without any checks. Callers read keys such as the
        // cities list themselves.
        return JsonHelper.parseObject(response, Root.class).getData();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<Map<String, Object>> callback) {
        post("recommend_city", "城市推荐接口调用失败", callback);
    }

    /**
     * A wrapper that exposes the answer's data field as a plain map.
     */
    static class Root extends BasePojo {
        private Map<String, Object> data;

        public Map<String, Object> getData() {
            return data;
        }

        public void setData(Map<String, Object> data) {
            this.data = data;
        }
    }
}
