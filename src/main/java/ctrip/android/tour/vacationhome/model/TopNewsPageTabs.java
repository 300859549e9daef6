/*
 * Serializable tab entry holding only a name and an id, the same pair that TopNewsPageTabInfo
 * carries alongside its blocks.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopNewsPageTabs implements Serializable {
    private String pageTabName;
    private String pageTabId;

    public String getPageTabName() { return pageTabName; }
    public void setPageTabName(String pageTabName) { this.pageTabName = pageTabName; }
    public String getPageTabId() { return pageTabId; }
    public void setPageTabId(String pageTabId) { this.pageTabId = pageTabId; }
}
