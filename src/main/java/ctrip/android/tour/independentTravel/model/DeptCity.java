/*
 * Serializable holder for a departure city's name and id; the name starts at a fixed literal and
 * the id at 0 until set.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;

public class DeptCity implements Serializable {
    String cityName = "上海";
    int cityId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String mCityName) {
        this.cityName = mCityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int mCityId) {
        this.cityId = mCityId;
    }

}
