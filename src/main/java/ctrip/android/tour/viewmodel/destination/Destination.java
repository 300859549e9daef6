/*
 * Holds two navigation menu lists. One has DestinationToatal entries, each with a category plus
 * destination and hot key lists. The other has DestinationPop entries, each with a category plus
 * area lists.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.List;

public class Destination implements Serializable {
	/**
	 * Declared as List here, while DestinationDta holds the same element type as an ArrayList.
	 */
	List<DestinationToatal> navigatioMenu;
	List<DestinationPop> navigatioMenuPop;

	public List<DestinationToatal> getNavigatioMenu() {
		return navigatioMenu;
	}

	public void setNavigatioMenu(List<DestinationToatal> navigatioMenu) {
		this.navigatioMenu = navigatioMenu;
	}

	public List<DestinationPop> getNavigatioMenuPop() {
		return navigatioMenuPop;
	}

	public void setNavigatioMenuPop(List<DestinationPop> navigatioMenuPop) {
		this.navigatioMenuPop = navigatioMenuPop;
	}

}
