/*
 * Serializable bean for a link row in the result list; a Product holds one when the row is a
 * package link rather than a real product.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A package (combination) link shown in the product list: its urls by kind ("Native", ...).
 */
public class PackageLink implements Serializable {
    /**
     * Keyed by link kind: a lookup for a kind the answer lacks returns null, and the map itself is
     * null until set.
     */
    private Map<String, String> URL;
    private String title;
    private String imageUrl;

    public Map<String, String> getURL() {
        return URL;
    }

    public void setURL(Map<String, String> URL) {
        this.URL = URL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
