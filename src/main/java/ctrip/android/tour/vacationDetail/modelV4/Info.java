/*
 * Holds a description, a name, an id and a promotionSubType for one entry, each with a plain
 * getter and setter.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class Info implements Serializable {
	String description;
	String name;
	String id;                      //用于PromotionCodeInfo中的id
	/**
	 * A boxed Integer, so it can be null when never set; unboxing a null into an int throws
	 * NullPointerException.
	 */
	Integer promotionSubType;       //0 携程优惠, 1 店铺优惠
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

	public Integer getPromotionSubType() {
		return promotionSubType;
	}

	public void setPromotionSubType(Integer promotionSubType) {
		this.promotionSubType = promotionSubType;
	}
}
