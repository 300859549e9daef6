/*
 * Describes one destination entry: text, url, an isStrong string, an image, a sort order, a tag, a
 * pinYin string and a position. It also holds a childen list of its own type, so entries can nest
 * to any depth. It is the element type of the destination, hot key and area lists in the other
 * destination classes.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationDetailData implements Serializable {
    String text;
    String url;
    /**
     * Kept as a String rather than a boolean, so any value passes through unchanged.
     */
    String isStrong;
    String img;
    int sortOrder;
    String tag;
    /**
     * Has the same type as the enclosing class, so each child can hold its own childen list.
     */
    ArrayList<DestinationDetailData> childen;
    /**
     * The only private field in this class. Like sortOrder, it reads 0 when never set.
     */
    private int position;
    String pinYin;
    public ArrayList<DestinationDetailData> getChilden() {
        return childen;
    }

    public void setChilden(ArrayList<DestinationDetailData> childen) {
        this.childen = childen;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsStrong() {
        return isStrong;
    }

    public void setIsStrong(String isStrong) {
        this.isStrong = isStrong;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
