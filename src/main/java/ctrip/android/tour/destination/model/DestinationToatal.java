/*
 * Pairs an int category with two DestinationDetailData lists, destLst and hotKey; Destination and
 * DestinationDta hold lists of these.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationToatal implements Serializable {
	int category;
	/**
	 * Both lists start null and are returned by reference, so edits through a getter change this
	 * object.
	 */
	ArrayList<DestinationDetailData> destLst;
	ArrayList<DestinationDetailData> hotKey;
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public ArrayList<DestinationDetailData> getDestLst() {
		return destLst;
	}
	public void setDestLst(ArrayList<DestinationDetailData> destLst) {
		this.destLst = destLst;
	}
	public ArrayList<DestinationDetailData> getHotKey() {
		return hotKey;
	}
	public void setHotKey(ArrayList<DestinationDetailData> hotKey) {
		this.hotKey = hotKey;
	}
}
