/*
 * Serializable data model holding a promotion id and status plus three lists of
 * FlightXHotelDetail, XDiyDetail and XResourceInfo entries.
 */
package ctrip.android.tour.vacationhome.model;

import ctrip.android.tour.independentTravel.model.ViewHolderType;
import ctrip.android.tour.vacationhome.model.x.XResourceInfo;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class XList implements Serializable {

    public String PromotionId;
    public int PromotionStatus;

    /**
     * Returns null in every case, so callers never receive a ViewHolderType from it.
     */
    public ViewHolderType getType() {
        return null;
    }

    public ArrayList<FlightXHotelDetail> FlightXHotelList;
    public ArrayList<XDiyDetail> DiyRecommendationList;
    public ArrayList<XResourceInfo> XResourceOrderList;

}
