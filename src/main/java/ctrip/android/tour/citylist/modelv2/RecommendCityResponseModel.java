/*
 * Pairs a recommended-city list with a separate count. The two are set independently, so count
 * need not equal the list size. The list is null until set.
 */
package ctrip.android.tour.citylist.modelv2;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCityResponseModel implements Serializable{
    private ArrayList<CityResponseModel> recommendCityList;
    private int count;

    public ArrayList<CityResponseModel> getRecommendCityList() {
        return recommendCityList;
    }

    public void setRecommendCityList(ArrayList<CityResponseModel> recommendCityList) {
        this.recommendCityList = recommendCityList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
