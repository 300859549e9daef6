/*
 * A Serializable bean for one grid entry. TenGridsDelegate reads iconUrl for the image, title for
 * the label and url for the tap target. The id, tag, keyword and bgColor are text carried along
 * without checks.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** An entry of the around page icon grid. */
public class Icon implements Serializable {
    private String iconID;
    private String iconUrl;
    private String title;
    private String tag;
    private String url;
    private String keyword;
    private String bgColor;
    /**
     * Starts false. The field and its accessors isHasEposed and setHasEposed keep this spelling.
     */
    private boolean hasEposed;

    public String getIconID() { return iconID; }
    public void setIconID(String iconID) { this.iconID = iconID; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public boolean isHasEposed() { return hasEposed; }
    public void setHasEposed(boolean hasEposed) { this.hasEposed = hasEposed; }
}
