/*
 * Serializable record for one theme: an integer id, two name strings and a picture string, with
 * plain getters and setters. The id reads 0 and the strings null when they are never set.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationThemeDetail implements Serializable {
    int themeId;
    String ename;
    String name;
    String themePic;
    public int getThemeId() {
        return themeId;
    }
    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
    public String getEname() {
        return ename;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getThemePic() {
        return themePic;
    }
    public void setThemePic(String themePic) {
        this.themePic = themePic;
    }

}
