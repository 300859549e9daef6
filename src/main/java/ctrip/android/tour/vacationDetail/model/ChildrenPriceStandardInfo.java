/*
 * Holds a title and a content string as a serializable value object; both start null and are only
 * passed through plain accessors.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class ChildrenPriceStandardInfo implements Serializable {

    private String title;
    private String content;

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

}
