/*
 * A serializable top-level search request that bundles a head map, the Client, PoiType and
 * Filtered beans, a ReturnType, a version string and several boolean switches. All parts are set
 * through plain setters. configHead is the only method with logic: it fills head by building the
 * request head with SOABodyHeadHelper, turning it into text and parsing that text back into a
 * HashMap through JsonHelper.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.tcp.sender.search.requestmodel.ReturnType;
import ctrip.android.tour.util.JsonHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchRequestModel  implements Serializable {

	private static final long serialVersionUID = -6017586400915203919L;
	
	/**
	 * Stays null until configHead or setHead fills it.
	 */
	private Map<String, Object> head;
	
	private Client client;
	
	private PoiType poiType;			//特定的搜索条件
	
	private Filtered filtered;
	
	private ReturnType returnType;
	
	private String version;
	
	/**
	 * This and the other boolean switches default to false unless set.
	 */
	private boolean filter;	//是否做过滤
	
	private boolean searchProductCount;
	
	private boolean recommendPrice;
	
	private boolean updateHotelZone;
	
	private String searchType;
	
	private String tab;
	
	private boolean crh;				// 高铁条件
	
	
	public Map<String, Object> getHead() {
		return head;
	}

	public void setHead(Map<String, Object> head) {
		this.head = head;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public PoiType getPoiType() {
		return poiType;
	}

	public void setPoiType(PoiType poiType) {
		this.poiType = poiType;
	}

	public Filtered getFiltered() {
		return filtered;
	}

	public void setFiltered(Filtered filtered) {
		this.filtered = filtered;
	}

	public ReturnType getReturnType() {
		return returnType;
	}

	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isFilter() {
		return filter;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public boolean isSearchProductCount() {
		return searchProductCount;
	}

	public void setSearchProductCount(boolean searchProductCount) {
		this.searchProductCount = searchProductCount;
	}

	public boolean isRecommendPrice() {
		return recommendPrice;
	}

	public void setRecommendPrice(boolean recommendPrice) {
		this.recommendPrice = recommendPrice;
	}

	public boolean isUpdateHotelZone() {
		return updateHotelZone;
	}

	public void setUpdateHotelZone(boolean updateHotelZone) {
		this.updateHotelZone = updateHotelZone;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public boolean isCrh() {
		return crh;
	}

	public void setCrh(boolean crh) {
		this.crh = crh;
	}

	/**
	 * Replaces any head set earlier through setHead.
	 */
	public void configHead() {
		// Turning the head into text and parsing it back stores it as a plain map of key/value
		// pairs rather than the helper's own object type.
		String json = SOABodyHeadHelper.buildRequestHead(null).toString();
		
		HashMap<String, Object> sb = JsonHelper.parseObject(json, HashMap.class);
		
		this.setHead(sb);
	}
}
