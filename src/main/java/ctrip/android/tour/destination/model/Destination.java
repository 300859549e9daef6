/*
 * Holds two lists, of DestinationToatal and DestinationPop entries, read and written through
 * getNavigatioMenu, getNavigatioMenuPop and their setters.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.List;

public class Destination implements Serializable{
	/**
	 * Null until set; the getter returns this same list, not a copy.
	 */
	List<DestinationToatal> navigationMenu;
	List<DestinationPop> navigationMenuPop;
	public List<DestinationToatal> getNavigatioMenu() {
		return navigationMenu;
	}
	public void setNavigatioMenu(List<DestinationToatal> navigationMenu) {
		this.navigationMenu = navigationMenu;
	}
	public List<DestinationPop> getNavigatioMenuPop() {
		return navigationMenuPop;
	}
	public void setNavigatioMenuPop(List<DestinationPop> navigationMenuPop) {
		this.navigationMenuPop = navigationMenuPop;
	}
}
