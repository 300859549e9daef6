/*
 * A serializable bean holding the filter and paging settings of a search request: tab, cities,
 * channel, product and item maps, a price range, a date range, coordinates, sort and page
 * position. All access goes through plain getters and setters without validation. The boxed
 * Integer fields stay null when unset, while sort, pageIndex and pageSize start at 8, 1 and 15.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Filtered  implements Serializable{
	private static final long serialVersionUID = -5090013808148874369L;

	private String tab;
	
	/**
	 * The city ids are boxed Integers, so an unset city stays null rather than 0.
	 */
	private Integer saleCity;
	
	private Integer startCity;					//出发城市
	
	private String channel;                    //渠道名称	
	
	private List<Map<String, Object>> productIds;
	
	/**
	 * Like productIds, these are free-form maps, and the list reference is stored without copying.
	 */
	private List<Map<String, Object>> items;
	
	/**
	 * Both price bounds are boxed, so a missing bound stays null. Nothing here checks that
	 * minPrice is not greater than maxPrice.
	 */
	private Integer minPrice; 				//最小价格
	
	private Integer maxPrice; 				//最大价格
	
	/**
	 * Both dates are kept as plain strings, and their format and order are not checked here.
	 */
	private String beginDate;
	private String endDate;
	
	/**
	 * Coordinates are stored as strings and are not parsed or range-checked.
	 */
	private String longitude;
	private String latitude;
	
	/**
	 * The sort value is 8 unless setSort replaces it.
	 */
	private int sort = 8;       				//排序
	
	/**
	 * Paging starts at page 1 with 15 results per page unless the setters change it.
	 */
	private int pageIndex=1;
	
	private int pageSize=15;  					//每页返回的个数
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
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
