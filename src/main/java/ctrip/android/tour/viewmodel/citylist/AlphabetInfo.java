/*
 * Groups a list of AlphabetCityInfo entries under one initial string. CityInfo keeps a list of
 * these as its alphabet section.
 */
package ctrip.android.tour.viewmodel.citylist;

import java.io.Serializable;
import java.util.ArrayList;

public class AlphabetInfo  implements Serializable{
    private String initial;

    /**
     * Public, so it can also be replaced without calling setData.
     */
    public ArrayList<AlphabetCityInfo> data;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public ArrayList<AlphabetCityInfo> getData() {
        return data;
    }

    public void setData(ArrayList<AlphabetCityInfo> data) {
        this.data = data;
    }
}
