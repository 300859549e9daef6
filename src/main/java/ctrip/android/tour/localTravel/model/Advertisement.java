/*
 * Serializable data holder for one advertisement entry: an integer type, an image string, a link
 * string, a description and an integer sort order, each with a plain getter and setter. The fields
 * are package-private, so same-package code can read them directly, and the class itself does no
 * validation or sorting.
 */
package ctrip.android.tour.localTravel.model;

import java.io.Serializable;

public class Advertisement implements Serializable {

    int advertisementType;
    String img;
    String linkUrl;
    String desc;
    int sortOrder;

    public int getAdvertisementType() {
        return advertisementType;
    }

    public void setAdvertisementType(int advertisementType) {
        this.advertisementType = advertisementType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
