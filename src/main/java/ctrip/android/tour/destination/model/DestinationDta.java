/*
 * Wraps one ArrayList of DestinationToatal entries, like Destination's first list but typed as
 * ArrayList instead of List.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationDta implements Serializable{

	ArrayList<DestinationToatal> navigationMenu;

	public ArrayList<DestinationToatal> getNavigatioMenu() {
		return navigationMenu;
	}

	public void setNavigatioMenu(ArrayList<DestinationToatal> navigationMenu) {
		this.navigationMenu = navigationMenu;
	}
	
	
}
