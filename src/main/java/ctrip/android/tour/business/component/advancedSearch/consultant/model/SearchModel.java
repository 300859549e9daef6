package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import java.io.Serializable;
import java.util.List;

/**
 * The search service's answer as the consultant card reads it: the products found, the first of
 * which is sent to the consultant.
 */
public class SearchModel implements Serializable {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
