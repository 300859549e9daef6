/*
 * Serializable parameter holder of string identifiers and a nested object that carries a list of
 * destination ids. The fields are public and also have plain accessors, so callers may use either,
 * and every field starts null.
 */
package ctrip.android.tour.business.offline;

import java.io.Serializable;
import java.util.ArrayList;

public class TourOfflineImModel implements Serializable {

    /**
     * A fixed version id keeps previously serialized instances readable as long as it stays the
     * same.
     */
    private static final long serialVersionUID = -6498971937141168047L;
    /**
     * IMcode
     */
    public String IMCode = null;
    /**
     * pageId
     */
    public String pageId = null;
    /**
     * 是否预售
     */
    public String isPreSale = null;
    /**
     * productId
     */
    public String productId = null;
    /**
     * 销售城市id
     */
    public String saleCityId = null;
    /**
     * 出发城市id
     */
    public String departureCityId = null;
    /**
     *  透传参数
     */
    public TourOfflineExtendedJsonObj ExtendJson = null;

    public String getIMCode() {
        return IMCode;
    }

    public void setIMCode(String IMCode) {
        this.IMCode = IMCode;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The presale flag is kept as text, not a boolean, so callers compare strings; it is null when
     * unset.
     */
    public String getIsPreSale() {
        return isPreSale;
    }

    public void setIsPreSale(String isPreSale) {
        this.isPreSale = isPreSale;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSaleCityId() {
        return saleCityId;
    }

    public String getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(String departureCityId) {
        this.departureCityId = departureCityId;
    }

    public void setSaleCityId(String saleCityId) {
        this.saleCityId = saleCityId;
    }

    public TourOfflineExtendedJsonObj getExtendJson() {
        return ExtendJson;
    }

    /**
     * The parameter is lowercase extendJson, but it assigns the capitalized public field, so both
     * names refer to the same value.
     */
    public void setExtendJson(TourOfflineExtendedJsonObj extendJson) {
        ExtendJson = extendJson;
    }

    /**
     * Static nested class, so it can be built and serialized without an outer instance; its public
     * list is null until assigned.
     */
    public static class TourOfflineExtendedJsonObj implements Serializable {

        private static final long serialVersionUID = -496004970135033361L;
        /**
         * 目的地id
         */
        public ArrayList<String> DestinationIdList = null;


    }

}
