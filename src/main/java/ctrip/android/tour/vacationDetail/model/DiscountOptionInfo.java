/*
 * Serializable holder for one discount option: its activity id, description, display name and
 * price, read and written through plain getters and setters.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class DiscountOptionInfo implements Serializable {
    String activityId;
    String description;
    String name;
    /**
     * As a primitive int, price reads as 0 when it was never set, and this class fixes no unit for
     * it.
     */
    int price;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
