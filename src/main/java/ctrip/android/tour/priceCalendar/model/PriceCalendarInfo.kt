/*
 * Calendar data for one product and departure city: festivals, daily lowest prices, the overall
 * lowest price and festival work dates.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable
import java.util.ArrayList

class PriceCalendarInfo : Serializable {
    var festivals: MutableList<Festival>? = null
    var productId = 0
    /**
     * Each entry is one DailyMinPrice.
     */
    var dailyMinPrices: ArrayList<DailyMinPrice>? = null
    var departureCityId = 0
    var minPrice: MinPrice? = null
    var festivalWorkDates: MutableList<String>? = null
}
