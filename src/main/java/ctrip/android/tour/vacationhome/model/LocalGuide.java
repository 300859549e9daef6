/*
 * Holds one guide entry: a link, an image address, a destination id and name, and display text,
 * each with a getter and setter.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class LocalGuide implements Serializable{
    
    /**
     * The fields are package-private, so classes in this package can read or write them without
     * the accessors; the strings start null.
     */
    String linkUrl;
    String imageUrl;
    int destId;
    String destName;
    String displayText;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * destId is an int, so an unset entry returns 0 rather than null.
     */
    public int getDestId() {
        return destId;
    }

    public void setDestId(int destId) {
        this.destId = destId;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
