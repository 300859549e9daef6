/*
 * Gathers what a departure-city choice uses: a list of special City entries, a list of CityInfo
 * entries, current and previous city names, two display flags and a maxLen limit. The accessors
 * only store and return values; nothing here checks maxLen against any list or name.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class MultipleDepartureCityInfo implements Serializable {
	List<City> specialCityIdList;
	boolean shouldShowHK;
	boolean shouldTips;
	/**
	 * Defaults to 0 when not set, while shouldShowHK and shouldTips default to false and are read
	 * through is-prefixed getters.
	 */
	int maxLen;
	String currentCityName;
	String previousCityName;
	List<CityInfo> departureCityList;
	
	public List<City> getSpecialCityIdList() {
		return specialCityIdList;
	}
	public void setSpecialCityIdList(List<City> specialCityIdList) {
		this.specialCityIdList = specialCityIdList;
	}
	public boolean isShouldShowHK() {
		return shouldShowHK;
	}
	public void setShouldShowHK(boolean shouldShowHK) {
		this.shouldShowHK = shouldShowHK;
	}
	public boolean isShouldTips() {
		return shouldTips;
	}
	public void setShouldTips(boolean shouldTips) {
		this.shouldTips = shouldTips;
	}
	public int getMaxLen() {
		return maxLen;
	}
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
	public String getCurrentCityName() {
		return currentCityName;
	}
	public void setCurrentCityName(String currentCityName) {
		this.currentCityName = currentCityName;
	}
	public String getPreviousCityName() {
		return previousCityName;
	}
	public void setPreviousCityName(String previousCityName) {
		this.previousCityName = previousCityName;
	}
	public List<CityInfo> getDepartureCityList() {
		return departureCityList;
	}
	public void setDepartureCityList(List<CityInfo> departureCityList) {
		this.departureCityList = departureCityList;
	}
}
