/*
 * Groups cities under one alpha string and is the unit CityListRespomseModel keeps in its
 * departure list. The list holds the business viewmodel CityResponseModel and is null until
 * setCityList is called.
 */
package ctrip.android.tour.citylist.modelv2;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DepartureCity implements Serializable{
    private String alpha;
    private ArrayList<CityResponseModel> cityList;

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public ArrayList<CityResponseModel> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityResponseModel> cityList) {
        this.cityList = cityList;
    }
}
