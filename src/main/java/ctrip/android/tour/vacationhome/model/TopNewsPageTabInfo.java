/*
 * Serializable tab with its name, its id and the list of TopNewsBlocks shown in it;
 * TopNewsPageTabs holds the same name and id without blocks. The getter returns the stored list
 * itself.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopNewsPageTabInfo implements Serializable {
    private ArrayList<TopNewsBlocks> blocks;
    private String pageTabName;
    private String pageTabId;

    public ArrayList<TopNewsBlocks> getBlocks() { return blocks; }
    public void setBlocks(ArrayList<TopNewsBlocks> blocks) { this.blocks = blocks; }
    public String getPageTabName() { return pageTabName; }
    public void setPageTabName(String pageTabName) { this.pageTabName = pageTabName; }
    public String getPageTabId() { return pageTabId; }
    public void setPageTabId(String pageTabId) { this.pageTabId = pageTabId; }
}
