/*
 * Groups the booking data shown with the price calendar into one serializable object. Every
 * section starts as null and stays so until set, so readers must null-check each one.
 */
package ctrip.android.tour.priceCalendar.model

import ctrip.android.tour.vacationDetail.modelV4.BasicInfo
import ctrip.android.tour.vacationDetail.modelV4.BookInfo
import ctrip.android.tour.vacationDetail.modelV4.IntentOrderInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo
import ctrip.android.tour.vacationDetail.modelV4.TravelInfo
import java.io.Serializable

class CalendarDataInfo : Serializable{
    var basicInfo: BasicInfo?=null
    var priceInfo:PriceInfo?=null
    var tourGroupInfo: TourGroupInfo?=null
    var bookInfo: BookInfo?=null
    var travelList: List<TravelInfo>?=null
    /**
     * Unlike travelList, this list is mutable, so callers can add tips after it is set.
     */
    var bookingTips: MutableList<String>?=null
    var intentOrderInfo: IntentOrderInfo? = null
}
