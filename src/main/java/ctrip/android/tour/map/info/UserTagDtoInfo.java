/*
 * Holds the display name of one tag attached to a nearby user.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Tag of a nearby user.
 */
public class UserTagDtoInfo implements Serializable {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
