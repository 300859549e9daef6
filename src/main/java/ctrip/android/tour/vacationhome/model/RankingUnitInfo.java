/*
 * Serializable ranking entry with a destination name, a title, a subtitle, an image URL and a link
 * URL. All five fields are plain strings that stay null until set, and the class does no checking
 * or formatting of them.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingUnitInfo implements Serializable {
    private String destName;
    private String linkUrl;
    private String subTitle;
    private String title;
    private String imgUrl;

    public String getDestName() { return destName; }
    public void setDestName(String destName) { this.destName = destName; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
