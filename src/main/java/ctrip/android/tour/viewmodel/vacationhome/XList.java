package ctrip.android.tour.viewmodel.vacationhome;

import ctrip.android.tour.independentTravel.model.ViewHolderType;
import ctrip.android.tour.viewmodel.x.XResourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class XList.
 */
public class XList implements Serializable {

	/*
	* The promotionId
	*/
	public String PromotionId;
	
	/**
	 * Defaults to 0. Nothing in this class sets or checks it, and the three lists start null.
	 */
	public int PromotionStatus;

	/** The flight x hotel list. */
	public ArrayList<FlightXHotelDetail> FlightXHotelList;

	/** The diy recommendation list. */

	public ArrayList<XDiyDetail> DiyRecommendationList;

	/** The x resource order list. */

	public ArrayList<XResourceInfo> XResourceOrderList;

	public ViewHolderType getType() {
		return null;
	}
}
