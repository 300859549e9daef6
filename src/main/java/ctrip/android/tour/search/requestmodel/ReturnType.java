/*
 * Serializable bean for the answer options of a search request; it holds values only.
 */
package ctrip.android.tour.search.requestmodel;

import java.io.Serializable;

/**
 * What a search request asks back: "All" or "count", the filters wanted, recommendations.
 */
public class ReturnType implements Serializable {
    private String type;
    /**
     * Both primitive flags start false, so recommendations and research are off unless set.
     */
    private boolean recommendProduct;
    /**
     * Held as one String, which this class neither splits nor checks.
     */
    private String filters;
    private boolean isResearch;

    /**
     * The accessor pair is named getisResearch/setisResearch, so any property name derived from
     * these methods differs from the field name isResearch; renaming them changes that derived
     * name.
     */
    public boolean getisResearch() {
        return isResearch;
    }

    public void setisResearch(boolean isResearch) {
        this.isResearch = isResearch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRecommendProduct() {
        return recommendProduct;
    }

    public void setRecommendProduct(boolean recommendProduct) {
        this.recommendProduct = recommendProduct;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
