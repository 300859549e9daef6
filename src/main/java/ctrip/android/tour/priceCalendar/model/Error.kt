/*
 * Three constants tagging an error by the screen or data it concerns.
 */
package ctrip.android.tour.priceCalendar.model

enum class Error {
    Order,  //创建订单页
    Price,  //价格日历
    CalendarInfo
}
