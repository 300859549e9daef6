/*
 * Serializable grouping of discount options under one product id. CompositeCoupon keeps a list of
 * these, and each one carries its own list of DiscountOptionInfo entries.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class ProductDiscountOptionInfo implements Serializable {
    List<DiscountOptionInfo> discountOptionInfoList;
    /**
     * As a primitive int, an id that was never set reads as 0, not null.
     */
    int productId;

    public List<DiscountOptionInfo> getDiscountOptionInfoList() {
        return discountOptionInfoList;
    }

    public void setDiscountOptionInfoList(List<DiscountOptionInfo> discountOptionInfoList) {
        this.discountOptionInfoList = discountOptionInfoList;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
