/*
 * Pairs a product id with that product's promotion coupons. The getter hands back the stored list
 * itself, so edits made through it change this object.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;
import java.util.List;

/**
 * The promotion coupons of one product (IndexSearchProductPromotion ProductList entry).
 */
public class Coupon implements Serializable {
    /**
     * Defaults to 0 when not set.
     */
    private long productId;
    private List<PromotionCoupon> promotionList;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public List<PromotionCoupon> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionCoupon> promotionList) {
        this.promotionList = promotionList;
    }

}
