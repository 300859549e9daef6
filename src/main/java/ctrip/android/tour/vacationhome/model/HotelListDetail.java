/*
 * Holds one hotel's id, name and search tag in public fields, unset until assigned.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

/**
 * 酒店列表内容
 */
public class HotelListDetail implements Serializable {
    public int Id;
    public String Name;
    public String SearchTag;

    public HotelListDetail() {
    }
}
