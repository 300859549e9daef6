/*
 * build puts the partner uid under "Uid", and the parse override returns only the Duid string from
 * the answer.
 */
package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * The partner's Duid (the result is the Duid text).
 */
public class DuidRequest extends ApiRequest {

    private DuidRequest() {
        super("restapi/tourim/json/GetDuid");
    }

    public static DuidRequest build(String uid) {
        DuidRequest request = new DuidRequest();
        request.put("Uid", uid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        // org.json's getString throws when the key is missing, so an answer without Duid makes
        // parsing fail instead of yielding null.
        return new org.json.JSONObject(response).getString("Duid");
    }
}
