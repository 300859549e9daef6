/*
 * Plain serializable holder for three values: a guide UID string, an integer identity type and a
 * URL. Each value is read and written only through its own getter and setter, and nothing checks
 * the values.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

public class GroupGuide implements Serializable {

    private String guideUid;

    private int identityType;

    private String url;


    public String getGuideUid() {
        return guideUid;
    }

    public void setGuideUid(String guideUid) {
        this.guideUid = guideUid;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
