/*
 * Groups a list of cities with a tag naming its block: recommend, hot, history or locationAndrec.
 * DepartureCityModel wraps one of these as its grid part. The no-argument constructor leaves both
 * the list and the tag null until their setters run.
 */
package ctrip.android.tour.citylist.model;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;
import java.util.List;

public class ThreeRowCityModel implements Serializable {
    public enum CityTag {
        recommend, hot, history, locationAndrec
    }

    private List<CityResponseModel> cityList;
    private CityTag tag;

    public ThreeRowCityModel() {

    }

    public ThreeRowCityModel(List<CityResponseModel> cityList, CityTag tag) {
        this.cityList = cityList;
        this.tag = tag;
    }

    public List<CityResponseModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityResponseModel> cityList) {
        this.cityList = cityList;
    }

    public CityTag getTag() {
        return tag;
    }

    public void setTag(CityTag tag) {
        this.tag = tag;
    }
}
