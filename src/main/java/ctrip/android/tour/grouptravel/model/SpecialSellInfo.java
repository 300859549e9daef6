/*
 * Holds the special-sale banner's two strings, appUrl and appLink, as a Serializable bean with
 * plain getters and setters and no logic.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;

/**
 * Special-sale banner of the group-tour home (dynamic config grouptourbanner).
 */
public class SpecialSellInfo implements Serializable {
    private String appUrl;
    private String appLink;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
