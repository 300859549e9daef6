/*
 * Asks about one group and passes the raw reply string through as the result only when
 * IsTravelGroup is true.
 */
package ctrip.android.tour.sender.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Whether a group belongs to a group tour (a failure means it does not).
 */
public class GroupTravelRequest extends ApiRequest {

    private GroupTravelRequest() {
        super("restapi/tourim/json/GetGroupTravel");
    }

    public static GroupTravelRequest create(String gid) {
        GroupTravelRequest request = new GroupTravelRequest();
        request.put("Gid", gid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        // getBooleanValue reads a missing field as false, so a reply without IsTravelGroup also
        // throws.
        if (!JSON.parseObject(response).getBooleanValue("IsTravelGroup")) {
            throw new IllegalStateException("not a travel group");
        }
        return response;
    }
}
