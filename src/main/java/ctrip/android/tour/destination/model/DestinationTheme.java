/*
 * Serializable theme group: a name and a list of theme details. The getter returns the stored list
 * itself, which is null until set.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationTheme implements Serializable{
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
