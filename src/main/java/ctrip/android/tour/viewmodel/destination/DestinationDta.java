/*
 * Holds a single navigatioMenu list of DestinationToatal entries. This matches the first list in
 * Destination, but is typed as ArrayList and has no pop list.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationDta implements Serializable {
    ArrayList<DestinationToatal> navigatioMenu;

    public ArrayList<DestinationToatal> getNavigatioMenu() {
        return navigatioMenu;
    }

    public void setNavigatioMenu(ArrayList<DestinationToatal> navigatioMenu) {
        this.navigatioMenu = navigatioMenu;
    }
}
