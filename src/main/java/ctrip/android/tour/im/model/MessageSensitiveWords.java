package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * Sensitive words an advisor may not send: the roles the filter applies to and the words, both JSON arrays in text, with a version.
 */
public class MessageSensitiveWords implements Serializable {

    private String version;
    private String filterRoleList;
    private String sensitiveWordsList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilterRoleList() {
        return filterRoleList;
    }

    public void setFilterRoleList(String filterRoleList) {
        this.filterRoleList = filterRoleList;
    }

    public String getSensitiveWordsList() {
        return sensitiveWordsList;
    }

    public void setSensitiveWordsList(String sensitiveWordsList) {
        this.sensitiveWordsList = sensitiveWordsList;
    }
}
