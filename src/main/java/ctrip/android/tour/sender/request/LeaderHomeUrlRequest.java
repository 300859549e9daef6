package ctrip.android.tour.sender.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * A leader's home page link; the result is the link, or null when there is none.
 */
public class LeaderHomeUrlRequest extends ApiRequest {

    private LeaderHomeUrlRequest() {
        super("restapi/tourim/json/GetLeaderHomeUrl");
    }

    public static LeaderHomeUrlRequest create(String uid) {
        LeaderHomeUrlRequest request = new LeaderHomeUrlRequest();
        request.put("Uid", uid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String url = JSON.parseObject(response).getString("Url");
        return url == null || url.length() == 0 ? null : url;
    }
}
