/*
 * Serializable result of one flow cards request: the page tabs, the tab whose blocks are shown,
 * and the intention destinations. HomePagePresenter reads pageTabs for the tab bar and
 * currentPageTab's blocks for the cards.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageFlowCardsInfoV4 implements Serializable {
    private ArrayList<PageTabInfo> pageTabs;
    private PageTabInfo currentPageTab;
    private DestUnitInfo intentionDests;

    public ArrayList<PageTabInfo> getPageTabs() { return pageTabs; }
    public void setPageTabs(ArrayList<PageTabInfo> pageTabs) { this.pageTabs = pageTabs; }
    public PageTabInfo getCurrentPageTab() { return currentPageTab; }
    public void setCurrentPageTab(PageTabInfo currentPageTab) { this.currentPageTab = currentPageTab; }
    public DestUnitInfo getIntentionDests() { return intentionDests; }
    public void setIntentionDests(DestUnitInfo intentionDests) { this.intentionDests = intentionDests; }
}
