/*
 * Pairs an int category with a list of DestinationAreaList groups; Destination's second list holds
 * these.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationPop implements Serializable{
	int category;
	ArrayList<DestinationAreaList> destAreaList;
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	/**
	 * The accessor names say DestAreaLst while the field is destAreaList.
	 */
	public ArrayList<DestinationAreaList> getDestAreaLst() {
		return destAreaList;
	}
	public void setDestAreaLst(ArrayList<DestinationAreaList> destAreaList) {
		this.destAreaList = destAreaList;
	}
}
