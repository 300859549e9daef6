package ctrip.android.tour.localTravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level payload. The lists are null until set, and the getters return the stored lists rather
 * than copies.
 */
public class LocalTravelInfo implements Serializable {
    List<DestTabType> destCategoryList;//目的地
    List<ProductTab> productTabList;//tab展示信息
    List<Advertisement> advertisements;

    public List<DestTabType> getDestCategoryList() {
        return destCategoryList;
    }

    public void setDestCategoryList(List<DestTabType> destCategoryList) {
        this.destCategoryList = destCategoryList;
    }

    public List<ProductTab> getProductTabList() {
        return productTabList;
    }

    public void setProductTabList(List<ProductTab> productTabList) {
        this.productTabList = productTabList;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }
}
