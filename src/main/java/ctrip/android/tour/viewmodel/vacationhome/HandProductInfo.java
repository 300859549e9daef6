/*
 * Serializable record for one guide line product: name, id, image URL, a list of HandPOIInfo
 * points, suggested start day and trip length, discount and line type, plus two city ids and two
 * flags. Fields are public, so callers can read them directly; the line id, name, image URL and
 * POI list have camel-case setters such as setLineId but no getters.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class HandProductInfo.
 */
@SuppressWarnings("serial")
public class HandProductInfo implements Serializable{
	
	/** The 	line name. */
	 
	public String LineName;
	
	/** The 	line id. */
	 
	public String LineID;
	
	/** The 	line poi infos. */
	
	public ArrayList<HandPOIInfo> LinePOIInfos;
	
	/** The 	line img url. */
	 
	public String LineImgURL;
	
	/** The 	Advisedstartday. */
	 
	public String Advisedstartday = "";
	
	/** The 	Advisedtraveldays. */
	 
	public String Advisedtraveldays = "";
	
	/**
	 * Discount and LineType start as empty strings, unlike LineName, LineID and LineImgURL, which
	 * stay null until set.
	 */
	public String Discount = "";
	 
	public String LineType = "";
	
	/**
	 * Both flags start false and change only through their setters or direct field writes;
	 * isRecommend() and isHasExposured() return them unchanged.
	 */
	public boolean hasExposured = false;
	public boolean isRecommend = false;
	
	/**
	 * Defaults to 2 when never set; the setter takes any int without range checks.
	 */
	public int DepartureCityId = 2;
	
	public int getDepartureCityId() {
		return DepartureCityId;
	}
	
	public void setDepartureCityId(int DepartureCityId) {
		this.DepartureCityId = DepartureCityId;
	}
	
	/**
	 * Defaults to 0, unlike DepartureCityId.
	 */
	public int GpsCityID = 0;
	
	public int getGpsCityID() {
		return GpsCityID;
	}
	
	public void setGpsCityID(int GpsCityID) {
		this.GpsCityID = GpsCityID;
	}
	
	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	
	public boolean isHasExposured() {
		return hasExposured;
	}

	public void setHasExposured(boolean hasExposured) {
		this.hasExposured = hasExposured;
	}
	
	public String getAdvisedstartday() {
		return Advisedstartday;
	}

	public void setAdvisedstartday(String advisedstartday) {
		Advisedstartday = advisedstartday;
	}

	public String getAdvisedtraveldays() {
		return Advisedtraveldays;
	}

	public void setAdvisedtraveldays(String advisedtraveldays) {
		Advisedtraveldays = advisedtraveldays;
	}
	
	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}
	
	public String getLineType() {
		return LineType;
	}

	public void setLineType(String linetype) {
		LineType = linetype;
	}
	
	public void setLineId(String lineid) {
		this.LineID = lineid;
	}
	
	public void setLineName(String linename) {
		this.LineName = linename;
	}
	
	public void setLineImgUrl(String lineimageurl) {
		this.LineImgURL = lineimageurl;
	}
	
	public void setLinePOIInfos(ArrayList<HandPOIInfo> linepoiInfos) {
		this.LinePOIInfos = linepoiInfos;
	}

}
