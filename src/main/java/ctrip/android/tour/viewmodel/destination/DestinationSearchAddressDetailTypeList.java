/*
 * Pairs a tabTypeId string with a tabTypeText string. DestinationSearchAddressDetailData keeps a
 * list of these as tabTypeList.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationSearchAddressDetailTypeList implements Serializable {
    String tabTypeId;
    String tabTypeText;

    public String getTabTypeId() {
        return tabTypeId;
    }

    public void setTabTypeId(String tabTypeId) {
        this.tabTypeId = tabTypeId;
    }

    public String getTabTypeText() {
        return tabTypeText;
    }

    public void setTabTypeText(String tabTypeText) {
        this.tabTypeText = tabTypeText;
    }
}
