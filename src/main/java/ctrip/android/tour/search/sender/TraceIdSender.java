/*
 * Asks the my_trace endpoint for the ids of products the current user has already viewed under a
 * search type. buildRequestBody sends the user id and search type as JSON. sendRequest posts it,
 * and parseResponse reads the answer into Trace and returns its product id list.
 */
package ctrip.android.tour.search.sender;

import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.viewmodel.search.Trace;
import ctrip.business.login.User;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Ids of the products the user has viewed (their trace), so the list can mark them.
 */
public class TraceIdSender extends BaseSender<List<Integer>> {
    private String searchType;

    public TraceIdSender(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = baseRequestBody();
        try {
            // The user id is read when the body is built, so the request follows whichever user is
            // signed in at that moment.
            requestBody.put("UID", User.getUserID());
            requestBody.put("SearchType", searchType);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public List<Integer> parseResponse(String response) {
        // The answer is mapped onto the shared Trace model instead of a local wrapper. Only its
        // product id list is returned.
        return JsonHelper.parseObject(response, Trace.class).getProductIdList();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<Integer>> callback) {
        post("my_trace", "浏览记录接口调用失败", callback);
    }
}
