// Stand-in for the host app's city selector vertical tab model.
package ctrip.business.cityselector.data;

import java.util.List;

public class CTCitySelectorVerticalModel {
    public boolean isShowAnchorTabs;
    public List<CTCitySelectorAnchorModel> cTCitySelectorAnchorModels;

    public void setShowAnchorTabs(boolean show) {
        this.isShowAnchorTabs = show;
    }
    public String title;

    public List<CTCitySelectorAnchorModel> getCTCitySelectorAnchorModels() {
        return cTCitySelectorAnchorModels;
    }

    public void setCTCitySelectorAnchorModels(List<CTCitySelectorAnchorModel> models) {
        this.cTCitySelectorAnchorModels = models;
    }
}
