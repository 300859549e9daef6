/*
 * Pairs a tab's id and name with its product list in a Serializable bean. The setter keeps the
 * list reference it is given, and an unset list reads null.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** A product tab of the AroundHomepage reply. */
public class AroundTab implements Serializable {
    private String tabID;
    private String tabName;
    private List<ProductInfo> products;

    public String getTabID() { return tabID; }
    public void setTabID(String tabID) { this.tabID = tabID; }
    public String getTabName() { return tabName; }
    public void setTabName(String tabName) { this.tabName = tabName; }
    public List<ProductInfo> getProducts() { return products; }
    public void setProducts(List<ProductInfo> products) { this.products = products; }
}
