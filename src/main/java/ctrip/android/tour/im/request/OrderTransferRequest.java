package ctrip.android.tour.im.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Hands an order consultation to an agent: Data holds ProcessorUID or OutServiceInfo.
 */
public class OrderTransferRequest extends ApiRequest {

    private OrderTransferRequest() {
        super("restapi/tourim/json/TransferOrder");
    }

    public static OrderTransferRequest build(String orderNo, boolean transfer) {
        OrderTransferRequest request = new OrderTransferRequest();
        request.put("OrderNo", orderNo);
        request.put("IsTransfer", transfer);
        return request;
    }
}
