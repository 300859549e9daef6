/*
 * Groups a scene id, title, subtitle and lists of hotels and destinations; the titles start as
 * empty strings while both lists start null.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机酒详情数据
 */
public class FlightXHotelDetail implements Serializable {
    public int SceneId;
    public String Title = "";
    public String SubTitle = "";
    public ArrayList<HotelListDetail> HotelList;
    public ArrayList<DesListDetail> DestinationList;

    public FlightXHotelDetail() {
    }
}
