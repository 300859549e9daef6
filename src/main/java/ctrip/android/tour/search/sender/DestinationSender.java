package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hot destinations of a sale city and tab, shown when a search finds nothing. The answer's
 * destinations list comes back as maps (each with at least "name").
 */
public class DestinationSender extends BaseSender<List<HashMap>> {
    private String saleCity;
    private String departureCity;
    private String tab;

    public DestinationSender(String saleCity, String departureCity, String tab) {
        this.saleCity = saleCity;
        this.departureCity = departureCity;
        this.tab = tab;
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
            requestBody.put("SaleCityId", saleCity);
            requestBody.put("DepartureCityId", departureCity);
            requestBody.put("Tab", tab);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public List<HashMap> parseResponse(String response) {
        return JsonHelper.parseObject(response, Root.class).getDestinations();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<HashMap>> callback) {
        String url = AppConfig.getInstance().getUrl("hot_destination");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e("热门目的地接口调用失败---------->" + e);
            }

            @Override
            public void onSuccess(String response) {
                List<HashMap> result;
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
        private List<HashMap> destinations;

        public List<HashMap> getDestinations() {
            return destinations;
        }

        public void setDestinations(List<HashMap> destinations) {
            this.destinations = destinations;
        }
    }
}
