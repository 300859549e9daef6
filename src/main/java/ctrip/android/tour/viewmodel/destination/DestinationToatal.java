/*
 * Pairs an int category with two DestinationDetailData lists, destLst and hotKey. Destination and
 * DestinationDta both hold lists of these as navigatioMenu.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationToatal implements Serializable {
	int category;
	/**
	 * Entries can carry their own childen lists, so each list here can be the root of a tree.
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
