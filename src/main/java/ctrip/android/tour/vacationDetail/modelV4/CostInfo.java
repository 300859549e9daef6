/*
 * Holds a category string and two String arrays, descriptionList and newDescriptionList. The
 * getters return the stored arrays themselves, so editing a returned array changes this object.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class CostInfo implements Serializable {
	String category;
	/**
	 * C-style array syntax; the type is the same as String[] descriptionList.
	 */
	String descriptionList[];
	String newDescriptionList[];

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String[] getDescriptionList() {
		return descriptionList;
	}
	public void setDescriptionList(String[] descriptionList) {
		this.descriptionList = descriptionList;
	}
	public String[] getNewDescriptionList() {
		return newDescriptionList;
	}
	public void setNewDescriptionList(String[] newDescriptionList) {
		this.newDescriptionList = newDescriptionList;
	}
}
