/*
 * build puts the partner uid under "Uid", and the parse override maps the whole answer body with
 * fastjson onto a VtmImChatSessionSourceGetInfo.
 */
package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.im.model.VtmImChatSessionSourceGetInfo;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * Where the chat with the partner started; the result is a VtmImChatSessionSourceGetInfo.
 */
public class SessionSourceRequest extends ApiRequest {

    private SessionSourceRequest() {
        super("restapi/tourim/json/GetSessionSource");
    }

    public static SessionSourceRequest build(String uid) {
        SessionSourceRequest request = new SessionSourceRequest();
        request.put("Uid", uid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        // Any key that has no matching setter is skipped by fastjson; a body that is not JSON
        // throws and fails the request.
        return JSON.parseObject(response, VtmImChatSessionSourceGetInfo.class);
    }
}
