package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * Private-tour node of the timing response: the linked private-tour product.
 */
public class PrivateTourInfo implements Serializable {
    private int productId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

}
