// Stand-in for the host app's calendar (v2) month subtitle.
package ctrip.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

public class MonthSubTitleModel implements Serializable {
    public String subTitle;

    public MonthSubTitleModel(String subTitle) {
        this.subTitle = subTitle;
    }
}
