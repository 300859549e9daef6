/*
 * Mutable, serializable holder for the values that identify and shape one product detail query:
 * product, sale, depart and locate city ids, sharing and source tags, booking flag, referral and
 * origin strings, and the crh depart/destination names and types. Callers fill it through the
 * setters and read it back through the getters. No method reads or changes more than one field,
 * and none validates its input. Fields start with fixed defaults, so a getter that is read before
 * its setter is called returns that default.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class DetailQueryInfo implements Serializable{
	/**
	 * These three ids have no initializer, so each reads 0 until it is set.
	 */
	int productId,saleCityId,departCityId;
	String shareType;
	int activityId;
	boolean vshopFrom;
	boolean canBook;
	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	/**
	 * back has no initializer and stays null until setBack is called, whereas ctmRef starts as an
	 * empty string.
	 */
	String back;
	String ctmRef = "";
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * These strings start empty rather than null, so their getters return an empty string until a
	 * setter replaces it.
	 */
	String originUrl = "", guid = "";
	private String identifier = "";
	/**
	 * locateCityId, the two crh types and tabId start at -1, while deptChange and lineProductId
	 * below have no initializer and start at 0.
	 */
	private int locateCityId = -1;
	private String crhDepartName = "" , crhDestName = "";
	private int crhDepartType = -1, crhDestType = -1;
	private int tabId = -1;
	private int deptChange;
	private int lineProductId;
	private String sourcetype = "";

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}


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

	/**
	 * isVshopFrom and getVshopFrom read the same field, so the two accessors always agree.
	 */
	public boolean isVshopFrom() {
		return vshopFrom;
	}

	public boolean getVshopFrom() {
		return vshopFrom;
	}

	public void setVshopFrom(boolean vshopFrom) {
		this.vshopFrom = vshopFrom;
	}

	/**
	 * The accessor names spell activityid, sharetype and ctm_ref differently from the fields
	 * activityId, shareType and ctmRef, so any lookup by property name must use the accessor
	 * spelling.
	 */
	public int getActivityid() {
		return activityId;
	}
	public void setActivityid(int activityid) {
		this.activityId = activityid;
	}
	public String getSharetype() {
		return shareType;
	}
	public void setSharetype(String sharetype) {
		this.shareType = sharetype;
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
		return ctmRef;
	}

	/**
	 * A null argument is stored as given and replaces the empty default, after which getCtm_ref
	 * returns null.
	 */
	public void setCtm_ref(String ctm_ref) {
		this.ctmRef = ctm_ref;
	}

	public int getLocateCityId() {
		return locateCityId;
	}

	public void setLocateCityId(int cityId){this.locateCityId = cityId;}

	public String getCrhDepartName(){return this.crhDepartName;}
	public void setCrhDepartName(String name){this.crhDepartName = name;}

	public String getCrhDestName(){return this.crhDestName;}
	public void setCrhDestName(String name){this.crhDestName = name;}

	public int getCrhDepartType(){return this.crhDepartType;}
	public void setCrhDepartType(int type){this.crhDepartType = type;}
	public int getCrhDestType(){return this.crhDestType;}
	public void setCrhDestType(int type){this.crhDestType = type;}

	public int getTabId() {return tabId;}

	public void setTabId(int tabId) {this.tabId = tabId;}

	public int getDeptChange() {return deptChange;}

	public void setDeptChange(int deptChange) {this.deptChange = deptChange;}

	public int getLineProductId() {return lineProductId;}

	public void setLineProductId(int lineProductId) {this.lineProductId = lineProductId;}
}
