package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.viewmodel.search.Trace;
import ctrip.business.login.User;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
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
        Map<String, Object> requestBody = new HashMap<String, Object>();
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
            requestBody.put("UID", User.getUserID());
            requestBody.put("SearchType", searchType);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public List<Integer> parseResponse(String response) {
        return JsonHelper.parseObject(response, Trace.class).getProductIdList();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<Integer>> callback) {
        String url = AppConfig.getInstance().getUrl("my_trace");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e("浏览记录接口调用失败---------->" + e);
            }

            @Override
            public void onSuccess(String response) {
                List<Integer> result;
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
}
