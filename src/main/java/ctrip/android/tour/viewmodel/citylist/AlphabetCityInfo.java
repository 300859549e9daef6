/*
 * Describes one city in an alphabetical list: a numeric id, a parent city id, a country id, a
 * name, an ename and an initial. The fields are public and also have matching getters and setters,
 * so either route changes the same value.
 */
package ctrip.android.tour.viewmodel.citylist;

import java.io.Serializable;

public  class  AlphabetCityInfo implements Serializable{
    public int id;
    public int parentCity;
    public String name;
    public int countryId;
    public String ename;
    /**
     * AlphabetInfo groups these entries under its own initial string. Nothing here checks that the
     * two values match.
     */
    public String initial;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentCity() {
        return parentCity;
    }

    public void setParentCity(int parentCity) {
        this.parentCity = parentCity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
