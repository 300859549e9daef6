/*
 * Carries one 8-grid destination: its display name, image and link URLs, and the key/value
 * sub-destinations listed under it. It is a plain Serializable bean with no logic, and each setter
 * stores its value as given.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Destination of the group-tour 8-grid (IndexGroupTravel DestinationList).
 */
public class DestinationListInfo implements Serializable {
    private String destName;
    private String appImgUrl;
    private String appLinkUrl;
    /**
     * Null until setSubDestList is called, so callers that iterate it must handle null.
     */
    private List<SubDestListInfo> subDestList;

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getAppImgUrl() {
        return appImgUrl;
    }

    public void setAppImgUrl(String appImgUrl) {
        this.appImgUrl = appImgUrl;
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public void setAppLinkUrl(String appLinkUrl) {
        this.appLinkUrl = appLinkUrl;
    }

    public List<SubDestListInfo> getSubDestList() {
        return subDestList;
    }

    public void setSubDestList(List<SubDestListInfo> subDestList) {
        this.subDestList = subDestList;
    }
}
