/*
 * Plain serializable holder of a tag's id, name and type, with no checks on any value.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * A named tag of a tag group or a line.
 */
public class Tag implements Serializable {
    /**
     * tagId and tagType read 0 and tagName reads null until their setters run.
     */
    private int tagId;
    private String tagName;
    private int tagType;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
