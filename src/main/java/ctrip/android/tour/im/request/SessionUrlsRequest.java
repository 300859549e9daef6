package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.im.model.IMSessionUrlsDto;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The comment and avatar links of the chat; the result is an IMSessionUrlsDto (from IMSessionUrlInfo).
 */
public class SessionUrlsRequest extends ApiRequest {

    private SessionUrlsRequest() {
        super("restapi/tourim/json/GetSessionUrls");
    }

    public static SessionUrlsRequest build(String uid) {
        SessionUrlsRequest request = new SessionUrlsRequest();
        request.put("Uid", uid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        return JSON.parseObject(JSON.parseObject(response).getString("IMSessionUrlInfo"), IMSessionUrlsDto.class);
    }
}
