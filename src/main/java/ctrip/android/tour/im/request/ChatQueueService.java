/*
 * The private constructor fixes the cancel-queue path and create adds the event id under
 * "EventID", so each request carries exactly one id.
 */
package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Leaves the human-service queue of the given event.
 */
public class ChatQueueService extends ApiRequest {

    private ChatQueueService() {
        super("restapi/tourim/json/CancelQueue");
    }

    public static ChatQueueService create(long eventId) {
        ChatQueueService request = new ChatQueueService();
        request.put("EventID", eventId);
        return request;
    }
}
