/*
 * Wraps one entry of a departure-city list as a holder of three optional parts: a title, a
 * three-row city grid, or a single city. Each constructor fills just one part and leaves the other
 * two null. Readers find the entry's kind by checking which getter returns non-null, and the
 * setters can later fill more than one part.
 */
package ctrip.android.tour.citylist.model;

import ctrip.android.tour.business.viewmodel.CityResponseModel;

import java.io.Serializable;

/**
 * 出发地（实体）
 */

public class DepartureCityModel implements Serializable {
    /**
     * Uses the business viewmodel CityResponseModel, the same type the grid's city list holds.
     */
    private CityResponseModel alphabetCityInfo;
    private ThreeRowCityModel threeRowCityModel;
    private DescribeTitle describeTitle;

    public DepartureCityModel(DescribeTitle describeTitle) {
        this.describeTitle = describeTitle;
    }

    public DepartureCityModel(ThreeRowCityModel threeRowCityModel) {
        this.threeRowCityModel = threeRowCityModel;
    }

    public DepartureCityModel(CityResponseModel alphabetCityInfo) {
        this.alphabetCityInfo = alphabetCityInfo;
    }

    public ThreeRowCityModel getThreeRowCityModel() {
        return threeRowCityModel;
    }

    public void setThreeRowCityModel(ThreeRowCityModel threeRowCityModel) {
        this.threeRowCityModel = threeRowCityModel;
    }

    public DescribeTitle getDescribeTitle() {
        return describeTitle;
    }

    public void setDescribeTitle(DescribeTitle describeTitle) {
        this.describeTitle = describeTitle;
    }

    public CityResponseModel getAlphabetCityInfo() {
        return alphabetCityInfo;
    }

    public void setAlphabetCityInfo(CityResponseModel alphabetCityInfo) {
        this.alphabetCityInfo = alphabetCityInfo;
    }
}
