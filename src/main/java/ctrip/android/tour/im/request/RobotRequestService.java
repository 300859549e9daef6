package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Robot (first-contact) chat info for a consultation: Data holds SummaryInfo, ProductInfo, IsSelfMenu, ProcessorUID, OutServiceInfo, EventID.
 */
public class RobotRequestService extends ApiRequest {

    private RobotRequestService() {
        super("restapi/tourim/json/GetRobotInfo");
    }

    public static RobotRequestService create(String uri, boolean handshake) {
        RobotRequestService request = new RobotRequestService();
        request.put("Uri", uri);
        request.put("IsHandshake", handshake);
        return request;
    }

    /** The same request for an open chat with the agent uid and the caller's event id. */
    public static RobotRequestService build(String uid, String eventId) {
        RobotRequestService request = new RobotRequestService();
        request.put("Uid", uid);
        request.put("EventID", eventId);
        return request;
    }
}
