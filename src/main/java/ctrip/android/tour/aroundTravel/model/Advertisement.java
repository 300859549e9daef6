/*
 * Holds one advert's type, image, link, text and sortOrder as a Serializable bean. compareTo
 * orders adverts by sortOrder ascending, so sorting puts the lowest sortOrder first.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** An advert of the around page; adverts sort by sortOrder. */
public class Advertisement implements Serializable, Comparable<Advertisement> {
    private int advertisementType;
    private String img;
    private String linkUrl;
    private String desc;
    private int sortOrder;

    public int getAdvertisementType() { return advertisementType; }
    public void setAdvertisementType(int advertisementType) { this.advertisementType = advertisementType; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }

    @Override
    public int compareTo(Advertisement other) {
        // Integer.compare does not overflow the way subtraction would, for example with
        // Integer.MIN_VALUE against 1. Equal sortOrder values compare as 0.
        return Integer.compare(sortOrder, other.sortOrder);
    }
}
