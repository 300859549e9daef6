/*
 * Bundles three city choices, the located city, the sale city and the departure city, each as an
 * id and a name, plus a province, coordinates and two flags. A new object starts with id 2 and
 * name 上海 for all three cities, true for both flags, and zero for the rest. newInstance overwrites
 * the three id/name pairs and the internal flag from CurrentCityManager. Province, coordinate
 * type, latitude, longitude and the located flag keep their defaults there and change only through
 * their setters.
 */
package ctrip.android.tour.citylist.model;

import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.io.Serializable;

/**
 * 定位城市、销售城市、出发地（实体）
 */

public class LocationCityResponseModel implements Serializable{
    /**
     * All three ids start at 2, set alongside the name 上海 below, so an object made with new and
     * never updated reports these values rather than no city.
     */
    private int saleCityId = 2;
    private int locationCityId = 2;
    private int departureCityId = 2;
    private int provinceId;
    private int coordinateType;
    private double latitude;
    private double longitude;
    /**
     * Both flags start true; their setters are named setIsLocatedCity and setIsInternal, while the
     * getters are isLocatedCity and isInternal.
     */
    private boolean locatedCity = true;
    private boolean internal = true;
    private String saleCityName = "上海";
    private String locationCityName = "上海";
    private String departureCityName = "上海";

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

    public void setIsLocatedCity(boolean locatedCity) {
        this.locatedCity = locatedCity;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setIsInternal(boolean internal) {
        this.internal = internal;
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

    /**
     * 根据当前城市信息创建实例
     * @return 城市数据
     */
    public static LocationCityResponseModel newInstance() {
        // Starts from the field defaults, so any value CurrentCityManager does not supply keeps
        // its default: after this call latitude and longitude are 0.0 and locatedCity is true.
        // Each call reads the manager afresh, giving a snapshot that later manager changes do not
        // reach.
        LocationCityResponseModel locationCityResponseModel = new LocationCityResponseModel();
        locationCityResponseModel.setLocationCityId(CurrentCityManager.getLocationCityId());
        locationCityResponseModel.setLocationCityName(CurrentCityManager.getLocationCityName());
        locationCityResponseModel.setSaleCityId(CurrentCityManager.getSaleCityId());
        locationCityResponseModel.setSaleCityName(CurrentCityManager.getSaleCityName());
        locationCityResponseModel.setDepartureCityId(CurrentCityManager.getDepartureCityId());
        locationCityResponseModel.setDepartureCityName(CurrentCityManager.getDepartureCityName());
        locationCityResponseModel.setIsInternal(CurrentCityManager.isInternal());

        return locationCityResponseModel;
    }
}
