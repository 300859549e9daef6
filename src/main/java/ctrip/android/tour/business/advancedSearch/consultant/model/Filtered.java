/*
 * A serializable bean of search filter values that SearchRequestModel carries in its filtered
 * field. Optional values use boxed Integer or String and start as null. Sort and paging are
 * primitive ints with defaults of 8, 1 and 15, so a new instance already asks for the first page
 * of 15 results.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Filtered implements Serializable {
    private static final long serialVersionUID = -5090013808148874369L;
    // 搜索tab
    private String tab;
    /**
     * Boxed, so null can mean no sale city, unlike the primitive sort and paging fields, which can
     * never be null.
     */
    private Integer saleCity;
    private Integer startCity;
    private String channel;
    /**
     * A list of key/value maps whose keys are not fixed here.
     */
    private List<Map<String, Object>> productIds;
    /**
     * Also a list of maps with caller-chosen keys. It is stored by reference.
     */
    private List<Map<String, Object>> items;
    // 最低价
    private Integer minPrice;
    // 最高价
    private Integer maxPrice;
    // 开始日期
    private String beginDate;
    // 结束日期
    private String endDate;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 排序类型
    private int sort = 8;
    // 页号
    private int pageIndex = 1;
    // 页大小
    private int pageSize = 15;

    /**
     * Returns this object's own tab, which SearchRequestModel.tab does not update.
     */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public Integer getSaleCity() {
        return saleCity;
    }

    public void setSaleCity(Integer saleCity) {
        this.saleCity = saleCity;
    }

    public Integer getStartCity() {
        return startCity;
    }

    public void setStartCity(Integer startCity) {
        this.startCity = startCity;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<Map<String, Object>> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Map<String, Object>> productIds) {
        this.productIds = productIds;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns 8 unless setSort has changed it.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Paging starts at 1, not 0, per the field's default.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Any int is accepted. No range check is made here.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Any int is accepted, including 0 or a negative value.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
