/*
 * Carries one tag's id, name, description, image and album URLs and two flags. Each accessor reads
 * or writes its field directly with no checks, so a tag is filled through setters and then read
 * back as is.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * @功能:标签信息
 */
public class TagBean implements Serializable {
    /**
     * Defaults to 0 when never set, so within this class an unset id looks the same as an id of 0.
     */
    private int tagId;
    /**
     * Both URLs are kept as plain strings, and nothing here checks their form or that they are
     * non-null.
     */
    private String albumUrl;
    private String imageUrl;
    /**
     * Unset fields stay null or false, so a tag built without values reads as neither highlighted
     * nor app-only.
     */
    String description;
    boolean highlight;
    boolean onlyApp;
    String tagName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isOnlyApp() {
        return onlyApp;
    }

    public void setOnlyApp(boolean onlyApp) {
        this.onlyApp = onlyApp;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
