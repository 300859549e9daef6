/*
 * Describes one departure city: a province id, pinyin and English names, departure and sale city
 * ids and names, a display name, and an internal flag. Only saleCityName has a starting value
 * (上海). The other strings start null, the ints start at 0 and internal starts false, so a city
 * built field by field shows 上海 as its sale city until setSaleCityName runs. The list models in
 * this package import a different CityResponseModel from the business viewmodel package, so their
 * lists do not hold instances of this class.
 */
package ctrip.android.tour.citylist.modelv2;

import java.io.Serializable;

/**
 * 出发地（实体）
 */

public class CityResponseModel implements Serializable {
    private int provinceId;
    private String pinYin;
    private String departureEName;
    private int saleCityId;
    private int departureCityId;
    private String departureCityName;
    private String saleCityName = "上海";
    private String displayName;
    private boolean internal;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public String getSaleCityName() {
        return saleCityName;
    }

    public void setSaleCityName(String saleCityName) {
        this.saleCityName = saleCityName;
    }
}
