/*
 * Serializable page category: a category key, its title and the tabs under it. All fields stay
 * null until set, so readers must handle a null tab list.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PageCategoryType implements Serializable {
    private String category;
    private String categoryTitle;
    private ArrayList<PageCategoryTabsInfo> tabs;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCategoryTitle() { return categoryTitle; }
    public void setCategoryTitle(String categoryTitle) { this.categoryTitle = categoryTitle; }
    public ArrayList<PageCategoryTabsInfo> getTabs() { return tabs; }
    public void setTabs(ArrayList<PageCategoryTabsInfo> tabs) { this.tabs = tabs; }
}
