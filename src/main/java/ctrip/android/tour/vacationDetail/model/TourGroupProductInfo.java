/*
 * Serializable holder for one integer product id, exposed through a plain getter and setter.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class TourGroupProductInfo implements Serializable {
    /**
     * Package-private, so same-package code can read or write it directly; defaults to 0.
     */
    int productId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

}
