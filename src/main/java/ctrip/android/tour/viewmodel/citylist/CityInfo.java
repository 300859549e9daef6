/*
 * Bundles the three sections of a city list: hot cities, a pySort list, and alphabet groups of
 * AlphabetInfo. Each section keeps the ArrayList reference passed to its setter.
 */
package ctrip.android.tour.viewmodel.citylist;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo  implements Serializable{
    /**
     * The fields are package-private, so code outside this package reaches them only through the
     * accessors below.
     */
    ArrayList<HotCity>  hotCity;
    ArrayList<Pysort>  pySort;
    ArrayList<AlphabetInfo> alphabet;

    public ArrayList<HotCity> getHotCity() {
        return hotCity;
    }

    public void setHotCity(ArrayList<HotCity> hotCity) {
        this.hotCity = hotCity;
    }

    public void setPySort(ArrayList<Pysort> pySort) {
        this.pySort = pySort;
    }

    public ArrayList<Pysort> getPySort() {
        return pySort;
    }

    public ArrayList<AlphabetInfo> getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(ArrayList<AlphabetInfo> alphabet) {
        this.alphabet = alphabet;
    }
}
