// Stand-in for the host app's city selector horizontal tab model.
package ctrip.business.cityselector.data;

import java.util.List;

public class CTCitySelectorHorizontalModel {
    public String title;
    public boolean isSelected;
    public boolean isShowVerticalTabs;
    public List<CTCitySelectorVerticalModel> cTCitySelectorVerticalModels;

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setShowVerticalTabs(boolean show) {
        this.isShowVerticalTabs = show;
    }
}
