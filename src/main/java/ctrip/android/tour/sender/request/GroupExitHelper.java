/*
 * Builds the exit request only through create, which always sets Gid. With no parse override, the
 * reply keeps ApiRequest's default handling.
 */
package ctrip.android.tour.sender.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Takes the signed-in user out of a group.
 */
public class GroupExitHelper extends ApiRequest {

    private GroupExitHelper() {
        super("restapi/tourim/json/ExitGroup");
    }

    public static GroupExitHelper create(String gid) {
        GroupExitHelper request = new GroupExitHelper();
        request.put("Gid", gid);
        return request;
    }
}
