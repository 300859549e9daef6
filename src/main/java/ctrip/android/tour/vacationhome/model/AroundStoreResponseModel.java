/*
 * Carries three facts about nearby stores: how many there are, the distance to the closest one,
 * and a link to the full store list.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class AroundStoreResponseModel implements Serializable {
    /**
     * 周边门店数量
     */
    private int storeAmount;
    /**
     * 最近门店距离
     */
    private Double minDistance;
    /**
     * 周边门店列表链接
     */
    private String nearbyStoreUrl;

    public int getStoreAmount() {
        return storeAmount;
    }

    public void setStoreAmount(int storeAmount) {
        this.storeAmount = storeAmount;
    }

    /**
     * minDistance is a boxed Double, so it is null when never set, and unboxing it to double then
     * throws NullPointerException; storeAmount instead defaults to 0.
     */
    public Double getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(Double minDistance) {
        this.minDistance = minDistance;
    }

    public String getNearbyStoreUrl() {
        return nearbyStoreUrl;
    }

    public void setNearbyStoreUrl(String nearbyStoreUrl) {
        this.nearbyStoreUrl = nearbyStoreUrl;
    }
}
