/*
 * Serializable container for three coupon lists: discount options grouped per product, promotion
 * codes per product, and user promotion entries held as Info objects. It has only getters and
 * setters. The setters store the given list itself, and no field gets a default, so callers must
 * expect any list to be null.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class CompositeCoupon implements Serializable {
    List<ProductDiscountOptionInfo> productDiscountOptionInfoList;
    List<ProductPromotionCodeInfo> productPromotionCodeInfoList;
    List<Info> userPromotionInfoList;

    public List<ProductDiscountOptionInfo> getProductDiscountOptionInfoList() {
        return productDiscountOptionInfoList;
    }

    public void setProductDiscountOptionInfoList(List<ProductDiscountOptionInfo> productDiscountOptionInfoList) {
        this.productDiscountOptionInfoList = productDiscountOptionInfoList;
    }

    public List<ProductPromotionCodeInfo> getProductPromotionCodeInfoList() {
        return productPromotionCodeInfoList;
    }

    public void setProductPromotionCodeInfoList(List<ProductPromotionCodeInfo> productPromotionCodeInfoList) {
        this.productPromotionCodeInfoList = productPromotionCodeInfoList;
    }

    public List<Info> getUserPromotionInfoList() {
        return userPromotionInfoList;
    }

    public void setUserPromotionInfoList(List<Info> userPromotionInfoList) {
        this.userPromotionInfoList = userPromotionInfoList;
    }
}
