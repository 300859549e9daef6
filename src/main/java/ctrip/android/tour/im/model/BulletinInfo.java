/*
 * A plain serializable bean holding the bulletin's three text fields with getters and setters and
 * no checks, so an unset field reads as null.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * A group bulletin: title, text and an optional link.
 */
public class BulletinInfo implements Serializable {

    private String title;
    private String content;
    /**
     * Stored as given; an empty or null value is not checked here.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
