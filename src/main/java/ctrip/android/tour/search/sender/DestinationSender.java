/*
 * Asks the hot_destination endpoint for the hot destinations of a sale city, departure city and
 * tab, and hands back the destinations list of the answer. buildRequestBody adds the three
 * constructor values to the base body and writes it as JSON. sendRequest posts it under the
 * endpoint name with a failure message. parseResponse reads the answer into Root and keeps only
 * its list.
 */
package ctrip.android.tour.search.sender;

import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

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
        Map<String, Object> requestBody = baseRequestBody();
        // Only the puts are guarded. If one throws, the error is logged and the body is still
        // serialized with whatever entries were already added.
        try {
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
        // The whole answer is mapped onto Root, and only its destinations field is returned. Other
        // fields of the answer are dropped.
        return JsonHelper.parseObject(response, Root.class).getDestinations();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<HashMap>> callback) {
        // The first argument names the endpoint and the second is the message used when the call
        // fails. The callback receives the list parsed by parseResponse.
        post("hot_destination", "热门目的地接口调用失败", callback);
    }

    /**
     * A wrapper type used only to lift the destinations list out of the answer JSON.
     */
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
