/*
 * Holds the price-calendar state as one mutable bean. Each field has a plain getter and setter
 * that return or store the reference itself, with no copying, checks or side effects. Lists and
 * the map handed in stay shared with the caller, so a change made on either side is seen by both.
 * Every field starts null except calendarFlag, which starts true.
 */
package ctrip.android.tour.priceCalendar.utils;

import java.util.List;
import java.util.TreeMap;

import ctrip.android.tour.priceCalendar.model.CalendarDataInfo;
import ctrip.android.tour.priceCalendar.model.CityInfo;
import ctrip.android.tour.priceCalendar.model.DepartInfo;
import ctrip.android.tour.priceCalendar.model.Form;
import ctrip.android.tour.priceCalendar.model.MultiLineInfo;
import ctrip.android.tour.priceCalendar.model.PassengerInfo;
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo;
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo;
import ctrip.android.tour.priceCalendar.model.ProposalFlgs;
import ctrip.android.tour.priceCalendar.model.TourInfo;
import ctrip.android.tour.priceCalendar.model.WechatConfig;
import ctrip.android.tour.vacationDetail.modelV4.XRecommend;

/** What the visitor has chosen on the price calendar, and the data it was chosen from. */
public class PriceCalendarParams {
    private List<MultiLineInfo> multiLineList;
    private List<TourInfo> tourList;
    private WechatConfig wechatConfig;
    /**
     * This is the only field with a non-default start value, so a new instance answers true from
     * isCalendarFlag until setCalendarFlag(false) is called.
     */
    private boolean calendarFlag = true;
    private CityInfo arriveCity;
    private CityInfo departCity;
    private PassengerInfo passengerInfo;
    /**
     * A TreeMap iterates in ascending String key order, compared character by character rather
     * than by numeric value. For example, "2019-10" comes before "2019-9", and so does "10" before
     * "9".
     */
    private TreeMap<String, PriceCalendarInfo> yearMonthMap;
    private PriceCalendarQueryInfo queryInfo;
    private Form form;
    private ProposalFlgs proposalFlags;
    private XRecommend recommend;
    private DepartInfo departInfo;
    private MultiLineInfo multiLineInfo;
    private CalendarDataInfo calendarData;
    /**
     * Stays null until setSelectedProductIds is called, so readers must handle null as well as an
     * empty list.
     */
    private List<Integer> selectedProductIds;

    public List<MultiLineInfo> getMultiLineList() { return multiLineList; }
    public void setMultiLineList(List<MultiLineInfo> multiLineList) { this.multiLineList = multiLineList; }
    public List<TourInfo> getTourList() { return tourList; }
    public void setTourList(List<TourInfo> tourList) { this.tourList = tourList; }
    public WechatConfig getWechatConfig() { return wechatConfig; }
    public void setWechatConfig(WechatConfig wechatConfig) { this.wechatConfig = wechatConfig; }
    public boolean isCalendarFlag() { return calendarFlag; }
    public void setCalendarFlag(boolean calendarFlag) { this.calendarFlag = calendarFlag; }
    public CityInfo getArriveCity() { return arriveCity; }
    public void setArriveCity(CityInfo arriveCity) { this.arriveCity = arriveCity; }
    public CityInfo getDepartCity() { return departCity; }
    public void setDepartCity(CityInfo departCity) { this.departCity = departCity; }
    public PassengerInfo getPassengerInfo() { return passengerInfo; }
    public void setPassengerInfo(PassengerInfo passengerInfo) { this.passengerInfo = passengerInfo; }
    /**
     * Returns the live map, not a copy. Entries put into it here are seen by every other holder of
     * the same map, in the same sorted key order.
     */
    public TreeMap<String, PriceCalendarInfo> getYearMonthMap() { return yearMonthMap; }
    public void setYearMonthMap(TreeMap<String, PriceCalendarInfo> yearMonthMap) { this.yearMonthMap = yearMonthMap; }
    public PriceCalendarQueryInfo getQueryInfo() { return queryInfo; }
    public void setQueryInfo(PriceCalendarQueryInfo queryInfo) { this.queryInfo = queryInfo; }
    public Form getForm() { return form; }
    public void setForm(Form form) { this.form = form; }
    public ProposalFlgs getProposalFlags() { return proposalFlags; }
    public void setProposalFlags(ProposalFlgs proposalFlags) { this.proposalFlags = proposalFlags; }
    public XRecommend getRecommend() { return recommend; }
    public void setRecommend(XRecommend recommend) { this.recommend = recommend; }
    public DepartInfo getDepartInfo() { return departInfo; }
    public void setDepartInfo(DepartInfo departInfo) { this.departInfo = departInfo; }
    public MultiLineInfo getMultiLineInfo() { return multiLineInfo; }
    public void setMultiLineInfo(MultiLineInfo multiLineInfo) { this.multiLineInfo = multiLineInfo; }
    public CalendarDataInfo getCalendarData() { return calendarData; }
    public void setCalendarData(CalendarDataInfo calendarData) { this.calendarData = calendarData; }
    public List<Integer> getSelectedProductIds() { return selectedProductIds; }
    public void setSelectedProductIds(List<Integer> selectedProductIds) { this.selectedProductIds = selectedProductIds; }
}
