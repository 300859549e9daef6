/*
 * A named group of guess-you-like products, sitting between CategoryInfoType above and
 * ProductInfoType below; setters store values as given, including the products list without
 * copying.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Guess-you-like tab: a named group of products.
 */
public class GroupInfoType implements Serializable {
    private String groupName;
    private List<ProductInfoType> products;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ProductInfoType> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfoType> products) {
        this.products = products;
    }
}
