package ctrip.android.tour.sender.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Joins the given user to a group chat.
 */
public class JoinGroupSender extends ApiRequest {

    public JoinGroupSender(String sid, String gid) {
        super("restapi/tourim/json/JoinGroup");
        put("Uid", sid);
        put("Gid", gid);
    }
}
