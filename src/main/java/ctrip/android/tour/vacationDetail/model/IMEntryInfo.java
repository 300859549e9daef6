/*
 * Groups the settings for one entry point: a list of country ids, service-time strings for IM and
 * mobile, two flags, a mobile number and code, category and pattern ids, a sale mode and an extra
 * JSON string. Each accessor only reads or writes its field; nothing here parses extendJson or
 * checks the time strings.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class IMEntryInfo implements Serializable {
	/**
	 * Holds boxed Integer values; the getter returns the stored list, not a copy, and it stays
	 * null until set.
	 */
	private List<Integer> countryIdList;
	private String imServiceTime;
	/**
	 * The boolean getters use get rather than is (getIMSwitch, getInquiry), and the IM accessors
	 * capitalize the prefix, so look them up by those exact names.
	 */
	private boolean imSwitch;
	private boolean inquiry;
	private String mobile;
	private String mobileCode;
	private String mobileServiceTime;
	private int productCategoryId;
	private int productPatternId;
	private String saleMode;
	private String extendJson;
	
	public String getExtendJson() {
		return extendJson;
	}
	public void setExtendJson(String extendJson) {
		this.extendJson = extendJson;
	}
	public List<Integer> getCountryIdList() {
		return countryIdList;
	}
	public void setCountryIdList(List<Integer> countryIdList) {
		this.countryIdList = countryIdList;
	}
	public String getIMServiceTime() {
		return imServiceTime;
	}
	public void setIMServiceTime(String imServiceTime) {
		this.imServiceTime = imServiceTime;
	}
	public boolean getIMSwitch() {
		return imSwitch;
	}
	public void setIMSwitch(boolean imSwitch) {
		this.imSwitch = imSwitch;
	}
	public boolean getInquiry() {
		return inquiry;
	}
	public void setInquiry(boolean inquiry) {
		this.inquiry = inquiry;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobileCode() {
		return mobileCode;
	}
	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}
	public String getMobileServiceTime() {
		return mobileServiceTime;
	}
	public void setMobileServiceTime(String mobileServiceTime) {
		this.mobileServiceTime = mobileServiceTime;
	}
	public int getProductCategoryId() {
		return productCategoryId;
	}
	public void setProductCategoryId(int productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public int getProductPatternId() {
		return productPatternId;
	}
	public void setProductPatternId(int productPatternId) {
		this.productPatternId = productPatternId;
	}
	public String getSaleMode() {
		return saleMode;
	}
	public void setSaleMode(String saleMode) {
		this.saleMode = saleMode;
	}
}
