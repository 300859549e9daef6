/*
 * Six independent String fields with getters and setters, each null until set. Nothing here
 * checks, trims or links the fields, so a share built from an object without a shareUrl or
 * photoUrl carries null in that place. Because it holds only Strings, the object serializes
 * without extra handling.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** WechatShareUrl reply: what is shared to a WeChat friend. */
public class WechatShareData implements Serializable {
    private String title;
    private String content;
    private String shareUrl;
    private String photoUrl;
    private String path;
    private String userName;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getPhotoUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
