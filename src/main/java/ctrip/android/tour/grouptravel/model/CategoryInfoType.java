/*
 * Holds one guess-you-like category label with the groups under it; GuessLikeList holds a list of
 * these, and each group holds its products.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Guess-you-like category (oversea / domestic) and its groups.
 */
public class CategoryInfoType implements Serializable {
    private String category;
    private List<GroupInfoType> groups;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<GroupInfoType> getGroups() {
        return groups;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getGroups.
     */
    public void setGroups(List<GroupInfoType> groups) {
        this.groups = groups;
    }
}
