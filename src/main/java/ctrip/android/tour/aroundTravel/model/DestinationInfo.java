/*
 * A Serializable bean for one destination: name, id, distance, image list, link url and the
 * hasExposed flag. Fields are plain storage with no checks; numbers default to 0 and objects to
 * null.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** A hot destination of the around page. */
public class DestinationInfo implements Serializable {
    private String destinationCityName;
    private int destinationCityId;
    private double distance;
    /**
     * Holds a list of strings; it is null when never set.
     */
    private List<String> imgUrl;
    private String url;
    /**
     * Starts false and changes only through setHasExposed. The accessor is named isHasExposed.
     */
    private boolean hasExposed;

    public String getDestinationCityName() { return destinationCityName; }
    public void setDestinationCityName(String destinationCityName) { this.destinationCityName = destinationCityName; }
    public int getDestinationCityId() { return destinationCityId; }
    public void setDestinationCityId(int destinationCityId) { this.destinationCityId = destinationCityId; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public List<String> getImgUrl() { return imgUrl; }
    public void setImgUrl(List<String> imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isHasExposed() { return hasExposed; }
    public void setHasExposed(boolean hasExposed) { this.hasExposed = hasExposed; }
}
