/*
 * Gathers the reply's sections into one Serializable bean: destinations, recommended destinations,
 * icons, tabs, adverts, and the sale city id and name. Each setter keeps the list reference it
 * receives, and an absent section reads null, so readers must check before iterating.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** Data of the AroundHomepage reply. */
public class AroundTravelInfo implements Serializable {
    private List<DestinationInfo> destinations;
    private List<BIRecommendDestInfo> BIRecommendDests;
    private List<Icon> icons;
    private List<AroundTab> tabs;
    /**
     * Advertisement compares by sortOrder, so this list can be ordered with Collections.sort.
     */
    private List<Advertisement> advertisements;
    /**
     * This is a primitive int, so an absent id reads 0.
     */
    private int saleCityID;
    private String saleCityName;

    public List<DestinationInfo> getDestinations() { return destinations; }
    public void setDestinations(List<DestinationInfo> destinations) { this.destinations = destinations; }
    public List<BIRecommendDestInfo> getBIRecommendDests() { return BIRecommendDests; }
    public void setBIRecommendDests(List<BIRecommendDestInfo> BIRecommendDests) { this.BIRecommendDests = BIRecommendDests; }
    public List<Icon> getIcons() { return icons; }
    public void setIcons(List<Icon> icons) { this.icons = icons; }
    public List<AroundTab> getTabs() { return tabs; }
    public void setTabs(List<AroundTab> tabs) { this.tabs = tabs; }
    public List<Advertisement> getAdvertisements() { return advertisements; }
    public void setAdvertisements(List<Advertisement> advertisements) { this.advertisements = advertisements; }
    public int getSaleCityID() { return saleCityID; }
    public void setSaleCityID(int saleCityID) { this.saleCityID = saleCityID; }
    public String getSaleCityName() { return saleCityName; }
    public void setSaleCityName(String saleCityName) { this.saleCityName = saleCityName; }
}
