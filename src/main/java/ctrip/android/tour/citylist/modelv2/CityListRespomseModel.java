/*
 * Holds the full departure-city payload: a flat hot-city list and a list of DepartureCity groups,
 * each with its own cities. Both lists are null until set. Elements are the business viewmodel
 * CityResponseModel, not the same-named class in this package.
 */
package ctrip.android.tour.citylist.modelv2;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出发地全量数据（实体）
 */

public class CityListRespomseModel implements Serializable{
    private ArrayList<CityResponseModel> hotCityList;
    private ArrayList<DepartureCity> departureCityList;

    public ArrayList<CityResponseModel> getHotCityList() {
        return hotCityList;
    }

    public void setHotCityList(ArrayList<CityResponseModel> hotCityList) {
        this.hotCityList = hotCityList;
    }

    public ArrayList<DepartureCity> getDepartureCityList() {
        return departureCityList;
    }

    public void setDepartureCityList(ArrayList<DepartureCity> departureCityList) {
        this.departureCityList = departureCityList;
    }


}
