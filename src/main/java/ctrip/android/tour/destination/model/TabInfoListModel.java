/*
 * Serializable record for one tab: id, name and url strings, each null until set, with plain
 * getters and setters and no checks on the url.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class TabInfoListModel implements Serializable {
    
    String tabId;
    String tabName;
    String url;
    
    public String getTabId() {
        return tabId;
    }
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
    public String getTabName() {
        return tabName;
    }
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
