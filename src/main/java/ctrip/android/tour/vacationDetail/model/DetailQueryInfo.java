/*
 * Holds the values that identify and qualify one product detail request: product, sale and
 * departure city ids, a share type, an activity id, a back string and the vshopFrom and canBook
 * flags. Every field is package-private, so code in the same package can read or write it without
 * the accessors, and each accessor only reads or writes its own field.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class DetailQueryInfo implements Serializable {
	int productId;                          //产品id
	int saleCityId;
	int departCityId;
	String sharetype;
	int activityid;//	活动id
	boolean vshopFrom;
    boolean canBook;

    String back;

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public boolean isCanBook() {
		return canBook;
	}

	public void setCanBook(boolean canBook) {
		this.canBook = canBook;
	}

	public boolean isVshopFrom() {
		return vshopFrom;
	}
	/**
	 * Returns the same field as isVshopFrom, so either name gives an identical value.
	 */
	public boolean getVshopFrom() {
		return vshopFrom;
	}
	public void setVshopFrom(boolean vshopFrom) {
		this.vshopFrom = vshopFrom;
	}
	public int getActivityid() {
		return activityid;
	}
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	public String getSharetype() {
		return sharetype;
	}
	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public int getSaleCityId() {
		return saleCityId;
	}
	public void setSaleCityId(int saleCityId) {
		this.saleCityId = saleCityId;
	}
	public int getDepartCityId() {
		return departCityId;
	}
	public void setDepartCityId(int departCityId) {
		this.departCityId = departCityId;
	}
	public String getCtm_ref() {
		return ctm_ref;
	}
	public void setCtm_ref(String ctm_ref) {
		this.ctm_ref = ctm_ref;
	}
	/**
	 * Starts as the empty string, unlike the other String fields, which stay null until set.
	 */
	String ctm_ref = "";
}
