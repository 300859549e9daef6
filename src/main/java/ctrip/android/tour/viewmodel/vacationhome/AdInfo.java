package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class AdInfo.
 */
public class AdInfo implements Serializable{
	
	/** The 	advertisement position list. */
	 
	public ArrayList<String> AdvertisementPositionList;
	
	/** The 	click url list. */
	 
	public ArrayList<String> ClickUrlList;
	
	/** The 	image url list. */
	public ArrayList<String> ImageUrlList;

}
