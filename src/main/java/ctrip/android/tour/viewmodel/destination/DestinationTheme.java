/*
 * Groups a list of DestinationThemeDetail entries under one name string. The list is the ArrayList
 * reference passed to setThemeList.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationTheme implements Serializable {
    String name;
    ArrayList<DestinationThemeDetail> themeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DestinationThemeDetail> getThemeList() {
        return themeList;
    }

    public void setThemeList(ArrayList<DestinationThemeDetail> themeList) {
        this.themeList = themeList;
    }
}
