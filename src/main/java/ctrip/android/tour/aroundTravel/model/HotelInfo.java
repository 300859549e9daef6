/*
 * A Serializable bean of three strings about a product's hotel: id, distance and drive time. All
 * three are kept as given text, with no parsing, and are null when unset.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** Hotel of a package product. */
public class HotelInfo implements Serializable {
    private String hotelId;
    private String hotelDistance;
    private String selfDriveTime;

    public String getHotelId() { return hotelId; }
    public void setHotelId(String hotelId) { this.hotelId = hotelId; }
    public String getHotelDistance() { return hotelDistance; }
    public void setHotelDistance(String hotelDistance) { this.hotelDistance = hotelDistance; }
    public String getSelfDriveTime() { return selfDriveTime; }
    public void setSelfDriveTime(String selfDriveTime) { this.selfDriveTime = selfDriveTime; }
}
