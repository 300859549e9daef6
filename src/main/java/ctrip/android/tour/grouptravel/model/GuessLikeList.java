/*
 * Wraps the list of guess-you-like categories in one Serializable object, so the category list can
 * be stored and read back as one object.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cached guess-you-like categories.
 */
public class GuessLikeList implements Serializable {
    private List<CategoryInfoType> categoryList;

    public List<CategoryInfoType> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryInfoType> categoryList) {
        this.categoryList = categoryList;
    }
}
