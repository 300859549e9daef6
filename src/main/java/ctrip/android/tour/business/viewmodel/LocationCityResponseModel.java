/*
 * Serializable bean describing the user's located, sale and departure cities plus coordinates,
 * district and region flags. Field initialisers give a usable default of city id 2 named "上海",
 * domestic and located. newInstance overwrites the location, sale and departure ids and names and
 * the domestic flag from CurrentCityManager, so callers get the current values. Coordinates,
 * province, district and the Hong Kong/Macau/Taiwan flag keep their defaults unless set.
 */
package ctrip.android.tour.business.viewmodel;

import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.io.Serializable;

public class LocationCityResponseModel implements Serializable {
	private int coordinateType;
	private double latitude;
	private double longitude;
	/**
	 * Defaults to true, so a new instance claims to be a located city until
	 * setIsLocatedCity(false) is called.
	 */
	private boolean locatedCity = true;
	private boolean internal = true;
	private int provinceId;
	/**
	 * The three ids share the default 2 and the three names below share "上海", so an unset model
	 * stays internally consistent.
	 */
	private int saleCityId = 2;
	private int locationCityId = 2;
	private int departureCityId = 2;

	/**模块上次选择出发城市名称*/
	private String saleCityName = "上海";
	/*当前定位城市名称*/
	private String locationCityName = "上海";
	private String departureCityName = "上海";
    /**是否要回调*/
    private boolean callbackToVacationHome = false;
	/*定位到的区县（地区选择器）*/
	private int districtId;
	/**
	 * District name has no default and is null until set, while districtId starts at 0.
	 */
	private String districtName;
	/*是否港澳台*/
	private boolean hkMoTw;

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public boolean isHkMoTw() {
		return hkMoTw;
	}

	public void setHkMoTw(boolean hkMoTw) {
		this.hkMoTw = hkMoTw;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCoordinateType() {
		return coordinateType;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isLocatedCity() {
		return locatedCity;
	}

	/**
	 * Named setIsLocatedCity rather than setLocatedCity, so it does not match the isLocatedCity
	 * getter by the usual bean naming.
	 */
	public void setIsLocatedCity(boolean isLocatedCity) {
		this.locatedCity = isLocatedCity;
	}

	public boolean isInternal() {
		return internal;
	}

	/**
	 * Same naming pattern as setIsLocatedCity, pairing setIsInternal with isInternal.
	 */
	public void setIsInternal(boolean isInternal) {
		this.internal = isInternal;
	}

	public int getSaleCityId() {
		return saleCityId;
	}

	public void setSaleCityId(int saleCityId) {
		this.saleCityId = saleCityId;
	}

	public int getLocationCityId() {
		return locationCityId;
	}

	public void setLocationCityId(int locationCityId) {
		this.locationCityId = locationCityId;
	}

	public int getDepartureCityId() {
		return departureCityId;
	}

	public void setDepartureCityId(int departureCityId) {
		this.departureCityId = departureCityId;
	}

	public String getSaleCityName() {
		return saleCityName;
	}

	public void setSaleCityName(String saleCityName) {
		this.saleCityName = saleCityName;
	}

	public String getLocationCityName() {
		return locationCityName;
	}

	public void setLocationCityName(String locationCityName) {
		this.locationCityName = locationCityName;
	}

	public String getDepartureCityName() {
		return departureCityName;
	}

	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}

    /**是否要回调*/
    public boolean isCallbackToVacationHome() {
        return callbackToVacationHome;
    }

    public void setCallbackToVacationHome(boolean callbackToVacationHome) {
        this.callbackToVacationHome = callbackToVacationHome;
    }

    /**
     * Builds a model filled from CurrentCityManager; any null name returned there replaces the
     * "上海" default.
     */
    public static LocationCityResponseModel newInstance(){
		LocationCityResponseModel model =  new LocationCityResponseModel();

        /*Location*/
		model.setLocationCityId(CurrentCityManager.getLocationCityId());
		model.setLocationCityName(CurrentCityManager.getLocationCityName());

        /*Sale*/
		model.setSaleCityId(CurrentCityManager.getSaleCityId());
		model.setSaleCityName(CurrentCityManager.getSaleCityName());

        /*Departure*/
		model.setDepartureCityId(CurrentCityManager.getDepartureCityId());
		model.setDepartureCityName(CurrentCityManager.getDepartureCityName());

		// locatedCity is not copied, so it stays at its default of true.
		model.setIsInternal(CurrentCityManager.isInternal());

        // Sets the callback flag to false explicitly, which matches the field default.
        model.setCallbackToVacationHome(false);
		return model;
	}
}
