// Stand-in for the host app's city selector data root.
package ctrip.business.cityselector.data;

import java.util.List;

public class CTCitySelectorModel {
    public boolean isShowHorizontalTabs;
    public List<CTCitySelectorHorizontalModel> cTCitySelectorHorizontalModels;
}
