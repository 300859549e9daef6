package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Human-service chat info for a consultation: Data holds IsSelfMenu, ProcessorUID, IsInService, Mobile.
 */
public class ChatRequestService extends ApiRequest {

    private ChatRequestService() {
        super("restapi/tourim/json/GetChatInfo");
    }

    public static ChatRequestService create(String uri, boolean transfer) {
        ChatRequestService request = new ChatRequestService();
        request.put("Uri", uri);
        request.put("IsTransfer", transfer);
        return request;
    }
}
