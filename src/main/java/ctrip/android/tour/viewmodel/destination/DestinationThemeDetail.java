/*
 * Describes one theme entry with an int themeId and three strings: name, ename and themePic. Each
 * has a bare getter and setter.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationThemeDetail implements Serializable {
    /**
     * As a primitive int, an unset id reads as 0 rather than null.
     */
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
