package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class Info implements Serializable {
	/**
	 * All three fields are free text and may be null. Nothing checks that id is set.
	 */
	String description;
	String name;
	String id;                      //用于PromotionCodeInfo中的id
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
