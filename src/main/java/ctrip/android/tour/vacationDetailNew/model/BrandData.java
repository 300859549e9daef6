/*
 * Plain holder of a vendor's brand fields. Each getter returns its field as set, and each setter
 * stores its value without checks.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;

/**
 * Vendor brand data of the detail page: brand score, shop id and whether the vendor is domestic.
 */
public class BrandData implements Serializable {
    /**
     * inLand and shopId are boxed and stay null until set, so unboxing them needs a null check.
     * flag is primitive and defaults to false.
     */
    private Boolean inLand;
    private Long shopId;
    private BrandScoreInfo brandScoreInfo;
    private boolean flag;

    public Boolean getInLand() {
        return inLand;
    }

    public void setInLand(Boolean inLand) {
        this.inLand = inLand;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public BrandScoreInfo getBrandScoreInfo() {
        return brandScoreInfo;
    }

    public void setBrandScoreInfo(BrandScoreInfo brandScoreInfo) {
        this.brandScoreInfo = brandScoreInfo;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
