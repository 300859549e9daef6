/*
 * Pairs a list of PriceInfo entries with a list of TagGroupInfo entries. The two lists are stored
 * independently, and nothing here ties an entry in one to an entry in the other by index or id, or
 * keeps their lengths equal.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Prices and tag groups of the lines of a multi-line product.
 */
public class PriceTagGroupInfoData implements Serializable {
    private List<PriceInfo> priceGroupInfoList;
    private List<TagGroupInfo> tagGroupInfoList;

    public List<PriceInfo> getPriceGroupInfoList() {
        return priceGroupInfoList;
    }

    public void setPriceGroupInfoList(List<PriceInfo> priceGroupInfoList) {
        this.priceGroupInfoList = priceGroupInfoList;
    }

    public List<TagGroupInfo> getTagGroupInfoList() {
        return tagGroupInfoList;
    }

    public void setTagGroupInfoList(List<TagGroupInfo> tagGroupInfoList) {
        this.tagGroupInfoList = tagGroupInfoList;
    }

}
