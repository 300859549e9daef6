/*
 * Aggregates the timing-related sections of a detail response: booking, pricing, private-tour,
 * schedule, travel, tour-group, vendor, segment, introduction and flight data, plus any errors. It
 * only stores references: each getter returns what its setter stored, null until then, and lists
 * are not copied. Most member types come from modelV4; TravelIntroductionInfo, FlightInfo and
 * Error come from this package.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import ctrip.android.tour.vacationDetail.modelV4.BasicExtendInfo;
import ctrip.android.tour.vacationDetail.modelV4.BookInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.ScheduleInfo;
import ctrip.android.tour.vacationDetail.modelV4.SegmentInfo;
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo;
import ctrip.android.tour.vacationDetail.modelV4.TravelInfo;
import ctrip.android.tour.vacationDetail.modelV4.VendorInfo;
import ctrip.android.tour.vacationDetail.modelV4.PrivateTourInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Timing part of the V5 detail response (VacationDetailTimingV5).
 */
public class DetailTimingInfoV5 implements Serializable {
    private BookInfo bookInfo;
    private BasicExtendInfo basicExtendInfo;
    private PriceInfo priceInfo;
    /**
     * PrivateTourInfo carries an int productId while PriceInfo's productId is a long, so comparing
     * the two widens the int.
     */
    private PrivateTourInfo privateTourInfo;
    private ScheduleInfo scheduleInfo;
    /**
     * An unset travelList is null, not empty, so loops over it need a null check first.
     */
    private List<TravelInfo> travelList;
    private TourGroupInfo tourGroupInfo;
    private VendorInfo vendorInfo;
    private SegmentInfo segmentInfo;
    private TravelIntroductionInfo travelIntroductionInfo;
    private FlightInfo flightInfo;
    /**
     * Error here resolves to this package's Error class, not java.lang.Error, because a type in
     * the same package takes precedence over the implicit java.lang import.
     */
    private List<Error> errors;

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BasicExtendInfo getBasicExtendInfo() {
        return basicExtendInfo;
    }

    public void setBasicExtendInfo(BasicExtendInfo basicExtendInfo) {
        this.basicExtendInfo = basicExtendInfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public PrivateTourInfo getPrivateTourInfo() {
        return privateTourInfo;
    }

    public void setPrivateTourInfo(PrivateTourInfo privateTourInfo) {
        this.privateTourInfo = privateTourInfo;
    }

    public ScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    public void setScheduleInfo(ScheduleInfo scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public List<TravelInfo> getTravelList() {
        return travelList;
    }

    public void setTravelList(List<TravelInfo> travelList) {
        this.travelList = travelList;
    }

    public TourGroupInfo getTourGroupInfo() {
        return tourGroupInfo;
    }

    public void setTourGroupInfo(TourGroupInfo tourGroupInfo) {
        this.tourGroupInfo = tourGroupInfo;
    }

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(VendorInfo vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    public SegmentInfo getSegmentInfo() {
        return segmentInfo;
    }

    public void setSegmentInfo(SegmentInfo segmentInfo) {
        this.segmentInfo = segmentInfo;
    }

    public TravelIntroductionInfo getTravelIntroductionInfo() {
        return travelIntroductionInfo;
    }

    public void setTravelIntroductionInfo(TravelIntroductionInfo travelIntroductionInfo) {
        this.travelIntroductionInfo = travelIntroductionInfo;
    }

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    /**
     * Returns the stored list without copying; null means no error list was set, which differs
     * from an empty list.
     */
    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

}
