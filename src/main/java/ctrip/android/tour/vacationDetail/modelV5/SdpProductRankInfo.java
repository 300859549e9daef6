/*
 * Holds one ranking entry for a product: its id, a numeric rank, a rank name, a rank type as both
 * text and id, and a city-or-area string, all stored unchecked.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;

/**
 * SDP product ranking entry of a product.
 */
public class SdpProductRankInfo implements Serializable {
    private long productId;
    /**
     * rank reads 0 when unset, and no range is enforced, so negative values are stored as given.
     */
    private int rank;
    private String rankName;
    /**
     * rankType and rankTypeId are set separately, and nothing here keeps them consistent with each
     * other.
     */
    private String rankType;
    private int rankTypeId;
    private String cityOrArea;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getRankType() {
        return rankType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public int getRankTypeId() {
        return rankTypeId;
    }

    public void setRankTypeId(int rankTypeId) {
        this.rankTypeId = rankTypeId;
    }

    public String getCityOrArea() {
        return cityOrArea;
    }

    public void setCityOrArea(String cityOrArea) {
        this.cityOrArea = cityOrArea;
    }

}
