/*
 * Serializable holder for a product's instant-messaging and customer-service entry settings: the
 * IM switch and its service hours, whether inquiry is on, the hotline and after-sale phone numbers
 * with their hours, chat type, product category and pattern ids, and a raw extension JSON string.
 * Every field is private and is reached only through a plain getter and setter pair that stores
 * and returns the value unchanged. No field has an initializer, so objects read null, booleans
 * false and ints 0 until set.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class IMEntryInfo implements Serializable{
	/**
	 * The list reference is stored and returned without a copy, so changes made through either
	 * reference show up in this object.
	 */
	private List<Integer> countryIdList;
	private String imServiceTime;//im服务时间
	private boolean imSwitch;
	private boolean inquiry;//是否开启询价
	private String mobile;//客服热线号码
	private String mobileCode;//热线号码区号
	private String mobileServiceTime;//热线服务时间
	private int productCategoryId;
	private int productPatternId;
	private String saleMode;//销售模式

	/**
	 * extendJson is held as a plain string, and nothing in this class parses it.
	 */
	private String extendJson;
	private String afterSaleTel;//售后服务电话
	private String afterSaleExtTel;//售后服务分机号
	private String afterSaleServiceTime;//售后服务时间
	private String chatType;//GROUP or SINGLE
	private String resolveImCode;

	public String getExtendJson() {
		return extendJson;
	}

	public void setExtendJson(String extendJson) {
		this.extendJson = extendJson;
	}

	public List<Integer> getCountryIdList() {return countryIdList;}

	public void setCountryIdList(List<Integer> countryIdList) {this.countryIdList = countryIdList;}
	/**
	 * These accessors spell the prefix as IM, so a lookup by property name sees IMServiceTime and
	 * IMSwitch, not imServiceTime and imSwitch.
	 */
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

	/**
	 * Like getIMSwitch, this boolean getter uses the get prefix instead of is.
	 */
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
	public int getProductPatternId() {return productPatternId;}
	public void setProductPatternId(int productPatternId) {this.productPatternId = productPatternId;}
	public String getSaleMode() {return saleMode;}
	public void setSaleMode(String saleMode) {this.saleMode = saleMode;}
	public String getAfterSaleTel() {return afterSaleTel;}

	public void setAfterSaleTel(String afterSaleTel) {this.afterSaleTel = afterSaleTel;}

	public String getAfterSaleExtTel() {return afterSaleExtTel;}

	public void setAfterSaleExtTel(String afterSaleExtTel) {this.afterSaleExtTel = afterSaleExtTel;}

	public String getAfterSaleServiceTime() {return afterSaleServiceTime;}

	public void setAfterSaleServiceTime(String afterSaleServiceTime) {this.afterSaleServiceTime = afterSaleServiceTime;}
	public String getChatType() {return chatType;}

	/**
	 * Any string is accepted and stored as given.
	 */
	public void setChatType(String chatType) {this.chatType = chatType;}

	public String getResolveImCode() {return resolveImCode;}

	public void setResolveImCode(String resolveImCode) {this.resolveImCode = resolveImCode;}
}
