package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class CompareProductInfo implements Serializable {
	private String pId;
	private String scId;
	private String dcId;
	private String name;
	private String productLineId;
	/**
	 * price and travelDays are text here, not numbers. Sorting or arithmetic needs parsing and a
	 * plan for null or non-numeric values.
	 */
	private String price;
	private String travelDays;
	private String destCityName;
	/**
	 * @返回 the productId
	 */
	public String getPId() {
		return pId;
	}
	/**
	 * @param productId 要设置的 productId
	 */
	public void setPId(String productId) {
		this.pId = productId;
	}
	/**
	 * @返回 the saleCityId
	 */
	public String getScId() {
		return scId;
	}
	/**
	 * @param saleCityId 要设置的 saleCityId
	 */
	public void setScId(String saleCityId) {
		this.scId = saleCityId;
	}
	/**
	 * @返回 the departCityId
	 */
	public String getDcId() {
		return dcId;
	}
	/**
	 * @param departCityId 要设置的 departCityId
	 */
	public void setDcId(String departCityId) {
		this.dcId = departCityId;
	}
	/**
	 * @返回 the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name 要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @返回 the productLineId
	 */
	public String getProductLineId() {
		return productLineId;
	}
	/**
	 * @param productLineId 要设置的 productLineId
	 */
	public void setProductLineId(String productLineId) {
		this.productLineId = productLineId;
	}
	/**
	 * @返回 the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @param price 要设置的 price
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @返回 the travelDays
	 */
	public String getTravelDays() {
		return travelDays;
	}
	/**
	 * @param travelDays 要设置的 travelDays
	 */
	public void setTravelDays(String travelDays) {
		this.travelDays = travelDays;
	}
	/**
	 * @返回 the destCityName
	 */
	public String getDestCityName() {
		return destCityName;
	}
	/**
	 * @param destCityName 要设置的 destCityName
	 */
	public void setDestCityName(String destCityName) {
		this.destCityName = destCityName;
	}
}
