/*
 * Serializable tab holding an integer ID, a title and the ProductInfo list shown under it. The
 * list reference is stored and returned unchanged, and it stays null until setProductList is
 * called.
 */
package ctrip.android.tour.localTravel.model;

import java.io.Serializable;
import java.util.List;

public class ProductTab implements Serializable {
    int tabId;
    String tabTitle;
    List<ProductInfo> productList;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfo> productList) {
        this.productList = productList;
    }

}
