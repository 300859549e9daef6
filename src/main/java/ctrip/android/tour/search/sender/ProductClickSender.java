package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.DensityUtil;
import ctrip.business.login.User;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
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
        Map<String, Object> requestBody = new HashMap<String, Object>();
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
            requestBody.put("UID", User.getUserID());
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
        return JsonHelper.parseObject(response, Root.class).getResultCode();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<Integer> callback) {
        String url = AppConfig.getInstance().getUrl("product_click");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e("添加浏览接口调用失败---------->" + e);
            }

            @Override
            public void onSuccess(String response) {
                Integer result;
                try {
                    result = parseResponse(response);
                } catch (Exception e) {
                    callback.onResult(false, null);
                    return;
                }
                callback.onResult(true, result);
            }
        }, 20000);
    }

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
