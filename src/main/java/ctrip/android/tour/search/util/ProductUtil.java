package ctrip.android.tour.search.util;

import ctrip.android.tour.search.model.Product;

/**
 * Row state of the search list's products.
 */
public class ProductUtil {

    /**
     * An opened product is marked as seen, so its row is drawn as visited.
     */
    public static void markClicked(Product product) {
        product.setHasTrace(true);
    }
}
