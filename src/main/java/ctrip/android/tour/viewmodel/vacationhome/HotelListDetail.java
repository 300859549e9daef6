package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class HotelListDetail.
 */
public class HotelListDetail implements Serializable{
	
	/** The 	id. */
	 
	public int Id;
	
	/** The 	name. */
	 
	public String Name;
	
	/** The 	search tag. */
	 
	public String SearchTag;

}
