/*
 * Serializable entry with a name, an icon string and a list of city names.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

public class TabInfoItem implements Serializable {
    /**
     * name and icon default to "", but cities defaults to null, so getCities returns null until
     * setCities is called.
     */
    String name = "";
    String icon = "";
    List<String> cities;

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String mIcon) {
        this.icon = mIcon;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> mCities) {
        this.cities = mCities;
    }
}
