/*
 * Holds one city state: departure, sale and location cities with ids and names, coordinates, a
 * province id, an internal flag, a coordinate type, location failure data and a first-init flag.
 * The no-argument constructor fills defaults, and plain getters and setters allow JSON round trips
 * through the storage code in CurrentCityManager.
 */
package ctrip.android.tour.util.citymanager;

import java.io.Serializable;

public class CurrentCityModel implements Serializable {
	/**
	 * Left out of the constructor, so a new model has province id 0.
	 */
	private int provinceId;
	private int departureCityId;
	private String departureCityName;
	private int saleCityId;
	private String saleCityName;
	private int locationCityId;
	private String locationCityName;
	/**
	 * Boxed Doubles, so they can hold null when a caller passes null to the setters.
	 */
	private Double latitude;
	private Double longitude;
	private boolean isInternal;
	private int coordinateType;
	private boolean locationFail;
	/**
	 * Read and written through getLocationFailTye and setLocationFailTye.
	 */
	private int locationFailType;
	private boolean isFirstInit;

	/**
	 * Sets all three city pairs to id 2 with the same name, zero coordinates, internal true,
	 * coordinate type 1 and no failure. These are the values a reader sees before any real data
	 * arrives.
	 */
	public CurrentCityModel() {
		departureCityId = 2;
		departureCityName = "上海";
		saleCityId = 2;
		saleCityName = "上海";
		locationCityId = 2;
		locationCityName = "上海";
		latitude = 0.0;
		longitude = 0.0;
		isInternal = true;
		coordinateType = 1;
		// Stays true until setCityModel4Departure clears it.
		isFirstInit = true;
		locationFail = false;
		locationFailType = 0;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getDepartureCityId() {
		return departureCityId;
	}

	public void setDepartureCityId(int departureCityId) {
		this.departureCityId = departureCityId;
	}

	public String getDepartureCityName() {
		return departureCityName;
	}

	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}

	public int getSaleCityId() {
		return saleCityId;
	}

	public void setSaleCityId(int saleCityId) {
		this.saleCityId = saleCityId;
	}

	public String getSaleCityName() {
		return saleCityName;
	}

	public void setSaleCityName(String saleCityName) {
		this.saleCityName = saleCityName;
	}

	public int getLocationCityId() {
		return locationCityId;
	}

	public void setLocationCityId(int locationCityId) {
		this.locationCityId = locationCityId;
	}

	public String getLocationCityName() {
		return locationCityName;
	}

	public void setLocationCityName(String locationCityName) {
		this.locationCityName = locationCityName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public boolean getIsInternal() {
		return isInternal;
	}

	public void setIsInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

	public int getCoordinateType() {
		return coordinateType;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public boolean getLocationFail() {
		return locationFail;
	}

	public void setLocationFail(boolean locationFail) {
		this.locationFail = locationFail;
	}

	public int getLocationFailTye() {
		return locationFailType;
	}

	public void setLocationFailTye(int locationFailTye) {
		this.locationFailType = locationFailTye;
	}

	public boolean getIsFirstInit() {
		return isFirstInit;
	}

	public void setIsFirstInit(boolean isFirstInit) {
		this.isFirstInit = isFirstInit;
	}
}
