package ctrip.android.tour.search.model;

import java.io.Serializable;

/**
 * One result tab of a search: its product type, label, result count and H5 page url.
 */
public class Tab implements Serializable {
    private int type;
    private String name;
    private int count;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
