package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class HandPOIInfo.
 */
@SuppressWarnings("serial")
public class HandPOIInfo implements Serializable{
	
	/** The 	top id. */
	 
	public String TopID;
	
	/** The 	poiid. */
	 
	public String POIID;
	
	/** The 	poiname. */
	 
	public String POIName;
	
	/** The 	top name. */
	 
	public String TopName;
	
	/**
	 * The fields are public and have no getters. These setters write the upper-case fields, so
	 * setPoiId sets POIID.
	 */
	public void setPoiId(String poiId) {
		this.POIID = poiId;
	}
	
	public void setPoiName(String poiName) {
		this.POIName = poiName;
	}

	public void setTopName(String topName) {
		this.TopName = topName;
	}

	public void setTopId(String topId) {
		this.TopID = topId;
	}

}
