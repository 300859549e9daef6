package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class DesListDetail.
 */
public class DesListDetail implements Serializable{
	
	/** The 	search tag. */
	 
	public String SearchTag;

}
