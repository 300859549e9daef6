package ctrip.android.tour.viewmodel.x;

import java.io.Serializable;

/**
 * The order part of a DIY recommendation (XDiyDetail.DiyOrderInfo): the bought product's name and
 * the days to departure (negative before the trip, 0 or more during it).
 */
public class XDiyOrderInfo implements Serializable {
    private String productName;
    private int remainDays;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }
}
