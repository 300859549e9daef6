/*
 * Holds the group-tour home settings: the 8-grid entries, one separate grid item, and two strings
 * for the oversea and domestic groups. The nested GridItem pairs an image URL with a title and
 * serves both the list and the single item. All types here are Serializable, so a whole config
 * serializes in one piece.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Group-tour home settings (config category TourGroupTravel).
 */
public class GroupTravelConfig implements Serializable {
    private List<GridItem> groupEightGridList;
    /**
     * A single GridItem held apart from the list, with the same shape as one grid entry.
     */
    private GridItem aroundReplacement;
    private String groupOversea;
    private String groupDomestic;

    public List<GridItem> getGroupEightGridList() {
        return groupEightGridList;
    }

    public void setGroupEightGridList(List<GridItem> groupEightGridList) {
        this.groupEightGridList = groupEightGridList;
    }

    public GridItem getAroundReplacement() {
        return aroundReplacement;
    }

    public void setAroundReplacement(GridItem aroundReplacement) {
        this.aroundReplacement = aroundReplacement;
    }

    public String getGroupOversea() {
        return groupOversea;
    }

    public void setGroupOversea(String groupOversea) {
        this.groupOversea = groupOversea;
    }

    public String getGroupDomestic() {
        return groupDomestic;
    }

    public void setGroupDomestic(String groupDomestic) {
        this.groupDomestic = groupDomestic;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing GroupTravelConfig.
     */
    public static class GridItem implements Serializable {
        private String imageCdnUrl;
        private String title;

        public String getImageCdnUrl() {
            return imageCdnUrl;
        }

        public void setImageCdnUrl(String imageCdnUrl) {
            this.imageCdnUrl = imageCdnUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
