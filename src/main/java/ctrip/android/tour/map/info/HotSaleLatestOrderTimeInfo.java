/*
 * Records, for one product id, how long ago that product was last ordered, split into hours and
 * minutes, as a plain Serializable bean that stores values unchanged.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Time since the latest order of a hot-sale product (IndexHotSaleLatestOrderTime).
 */
public class HotSaleLatestOrderTimeInfo implements Serializable {
    private String productId;
    /**
     * Hours and minutes are strings, so no range such as 0 to 59 minutes is enforced here and
     * readers must parse them.
     */
    private String hours;
    private String minutes;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }
}
