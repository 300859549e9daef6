/*
 * Holds a description, a show-entry value and an app link as public strings, each with a getter
 * and setter.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class RedEnvelopeInfo implements Serializable {
    public String Description;
    public String IsShowEntry;
    public String AppLink;

    public RedEnvelopeInfo() {
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * The show-entry value is a String, not a boolean, so callers compare its text to decide; it
     * is null until set.
     */
    public String getIsShowEntry() {
        return IsShowEntry;
    }

    public void setIsShowEntry(String IsShowEntry) {
        this.IsShowEntry = IsShowEntry;
    }

    public String getAppLink() {
        return AppLink;
    }

    public void setAppLink(String AppLink) {
        this.AppLink = AppLink;
    }
}
