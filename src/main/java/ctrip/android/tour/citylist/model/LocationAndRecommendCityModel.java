/*
 * Carries a list of recommended cities. The no-argument constructor leaves the list null, so
 * callers must set it or check for null before iterating. The other constructor stores the
 * caller's list reference itself.
 */
package ctrip.android.tour.citylist.model;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationAndRecommendCityModel implements Serializable{
    private ArrayList<CityResponseModel> recommendCity;

    public LocationAndRecommendCityModel(){

    }

    public LocationAndRecommendCityModel(ArrayList<CityResponseModel> recommendCity) {
        this.recommendCity = recommendCity;
    }

    public ArrayList<CityResponseModel> getRecommendCity() {
        return recommendCity;
    }

    public void setRecommendCity(ArrayList<CityResponseModel> recommendCity) {
        this.recommendCity = recommendCity;
    }
}
