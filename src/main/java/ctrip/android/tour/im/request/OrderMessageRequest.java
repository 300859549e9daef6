package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Asks the server to post the order (or product) card into the chat with the partner.
 */
public class OrderMessageRequest extends ApiRequest {

    private OrderMessageRequest() {
        super("restapi/tourim/json/SendOrderMessage");
    }

    public static OrderMessageRequest build(String uri, String orderId, String imCode, String uid, long productId) {
        OrderMessageRequest request = new OrderMessageRequest();
        request.put("Uri", uri);
        request.put("OrderId", orderId);
        request.put("IMCode", imCode);
        request.put("Uid", uid);
        request.put("ProductId", productId);
        return request;
    }
}
