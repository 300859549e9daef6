/*
 * A plain serializable bean holding the six text fields of the product card, each with a getter
 * and setter and no checks, so unset fields read as null.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * Product shown on top of a consultation (ProductInfo of the robot info answer).
 */
public class ProductInfo implements Serializable {

    private String title;
    private String desc;
    private String avatar;
    private String banner;
    /**
     * The link opened from the card, kept as text and not checked here.
     */
    private String jumpUrl;
    /**
     * Kept as a String rather than a number, so leading zeros and separators survive exactly as
     * the answer gave them.
     */
    private String retailPhone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getRetailPhone() {
        return retailPhone;
    }

    public void setRetailPhone(String retailPhone) {
        this.retailPhone = retailPhone;
    }
}
