package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class FlightXHotelDetail.
 */
public class FlightXHotelDetail implements Serializable{
	
	/** The 	scene id. */
	public int SceneId = 0;
	
	/** The 	title. */
	public String Title = "";
	
	/** The 	sub title. */
	public String SubTitle = "";
	
	/** The 	destination list. */
	public ArrayList<DesListDetail> DestinationList;
	
	/** The 	hotel list. */
	public ArrayList<HotelListDetail> HotelList;
	
}
