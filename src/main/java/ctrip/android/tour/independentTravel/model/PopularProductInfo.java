/*
 * Serializable wrapper around a list of popular-product items whose getType reports the
 * PopularProduct kind.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

public class PopularProductInfo implements Serializable {
    private List<PopularProductInfoItem> list;

    /**
     * Returns a constant that does not depend on the list, so an empty or null list still reports
     * PopularProduct.
     */
    public ViewHolderType getType() {
        return ViewHolderType.PopularProduct;
    }

    public List<PopularProductInfoItem> getList() {
        return list;
    }

    public void setList(List<PopularProductInfoItem> mList) {
        this.list = mList;
    }
}
