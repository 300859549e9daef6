package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Whether the signed-in user and the partner share a group, with both identities (IsInSameGroup, RewardUserIdentitys).
 */
public class GroupIdentityRequest extends ApiRequest {

    private GroupIdentityRequest() {
        super("restapi/tourim/json/GetUserIdentity");
    }

    public static GroupIdentityRequest build(String uid) {
        GroupIdentityRequest request = new GroupIdentityRequest();
        request.put("Uid", uid);
        return request;
    }
}
