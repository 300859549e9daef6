package ctrip.android.tour.vacationhome.model.x;

import java.io.Serializable;

/**
 * One exclusive-service (X resource) order of the user, as listed in XList.XResourceOrderList.
 */
public class XResourceInfo implements Serializable {
    public String Title = "";
    public String JumpUrl = "";
}
