/*
 * The private constructor fixes the advisor-info path and build adds the uid under "Uid", so
 * instances can only come from build.
 */
package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * The advisor's info for a chat partner uid.
 */
public class AdvisorRequest extends ApiRequest {

    private AdvisorRequest() {
        super("restapi/tourim/json/GetAdvisorInfo");
    }

    public static AdvisorRequest build(String uid) {
        AdvisorRequest request = new AdvisorRequest();
        request.put("Uid", uid);
        return request;
    }
}
