/*
 * Pairs a list of CouponInfo entries with the address of an advertisement image.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.List;

public class Coupon implements Serializable {

    /**
     * 优惠券列表
     */
    List<CouponInfo> couponList;

    /**
     * 广告图地址
     */
    String imageUrl;

    /**
     * Returns the list as stored, not a copy; it is null until setCouponList runs.
     */
    public List<CouponInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponInfo> couponList) {
        this.couponList = couponList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
