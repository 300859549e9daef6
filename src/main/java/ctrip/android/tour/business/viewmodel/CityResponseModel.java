/*
 * Serializable bean that carries one departure city entry, as used by a city picker. It holds its
 * ids, names in several forms, domestic, located and Hong Kong/Macau/Taiwan flags, the province,
 * and the module's last sale city. Every field is read and written only through plain getters and
 * setters.
 */
package ctrip.android.tour.business.viewmodel;

import java.io.Serializable;

public class CityResponseModel implements Serializable {

    /**
     * Departure city id; it defaults to 0 when never set, unlike saleCityId's counterpart in
     * LocationCityResponseModel.
     */
    private int departureCityId;
    /*城市名拼音*/
    private String pinYin;
    /*英文名*/
    private String departureEName;
    /*城市名*/
    private String departureCityName;
    /*界面展示名称*/
    private String displayName;
    /*是否国内*/
    private boolean internal;
    /**模块上次选择出发城市Id*/
    private int saleCityId;
    /***模块上次选择出发城市名称*/
    private String saleCityName = "上海";

    /**国内城市省份ID*/
    private int provinceId;
    /**是否定位城市*/
    private boolean locatedCity;
    /**是否港澳台城市（城市选择器的出发城市）*/
    private boolean hkMoTw;

    /**
     * True when this entry stands for the city found by location rather than one picked from a
     * list.
     */
    public boolean isLocatedCity() {
        return locatedCity;
    }

    public void setLocatedCity(boolean locatedCity) {
        this.locatedCity = locatedCity;
    }

    /**
     * Province id for domestic cities; it stays 0 for entries where it is not set.
     */
    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getDepartureEName() {
        return departureEName;
    }

    public void setDepartureEName(String departureEName) {
        this.departureEName = departureEName;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

    /**
     * Text shown in the interface, kept separately from departureCityName so the two can differ.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * Sale city id starts at 0 while saleCityName starts at "上海", so a fresh instance pairs a zero
     * id with a non-null name.
     */
    public int getSaleCityId() {
        return saleCityId;
    }

    public void setSaleCityId(int saleCityId) {
        this.saleCityId = saleCityId;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    /**
     * Returns "上海" until a setter overwrites it; passing null stores null.
     */
    public String getSaleCityName() {
        return saleCityName;
    }

    public void setSaleCityName(String saleCityName) {
        this.saleCityName = saleCityName;
    }

    /**
     * Flag for Hong Kong, Macau and Taiwan departure cities, stored independently of internal.
     */
    public boolean isHkMoTw() {
        return hkMoTw;
    }

    public void setHkMoTw(boolean hkMoTw) {
        this.hkMoTw = hkMoTw;
    }
}
