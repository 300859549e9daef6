/*
 * Defines the set of callbacks a price calendar screen implements so that its controlling logic
 * can push data into it. That data covers calendar months held in a TreeMap sorted by year-month
 * string key, adult and child counts, coupons, tips, sharing, errors and footer controls. Many of
 * the init and refresh methods take fromNetwork, which tells whether the data came from a network
 * response. No method returns a value, so every result shows up as a change in the UI.
 */
package ctrip.android.tour.priceCalendar.view

import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import java.util.TreeMap

interface PriceCalendarView {
    /**
     * 初始化日历视图
     *
     * @param mYearMonthMap
     */
    fun initCalendarView(mYearMonthMap: TreeMap<String, PriceCalendarInfo>, fromNetwork: Boolean)

    /**
     * 当没有选择日期时刷新界面
     */
    fun refreshWhenNoneDateSelect()

    /**
     * 跳转至预订页面
     */
    fun jump2OrderCompletePage()

    /**
     * 初始化错误提示视图
     *
     * @param error
     */
    fun initErrorView(error: Error)

    /**
     * 初始化成人及儿童数量
     *
     * @param calendarDataInfo
     */
    fun initNumBoxView(calendarDataInfo: CalendarDataInfo, fromNetwork: Boolean)

    /**
     * Sets up the footer's next-step button. Unlike the neighbouring init methods, it takes no
     * data.
     */
    fun initFooterNextBtnView()
    /**
     * Sets up the footer's IM entry from a non-null imEntryInfo, unlike the nullable coupon and
     * tips data.
     */
    fun initFooterIMView(imEntryInfo: IMEntryInfo, fromNetwork: Boolean)

    /**
     * 初始化优惠券视图
     *
     * @param classifyPromotionInfo
     */
    fun initCouponView(classifyPromotionInfo: ClassifyPromotionInfo?, fromNetwork: Boolean)

    /**
     * 初始化降价提示视图
     *
     * @param childCount
     * @param adultCount
     */
    fun initPriceChangeView(adultCount: Int, childCount: Int)

    /**
     * 刷新产品详情
     *
     * @param priceInfo
     */
    fun refreshTips(priceInfo: PriceInfo?, fromNetwork: Boolean)

    /**
     * 初始化微信视图
     *
     * @param wechatConfig
     */
    fun refreshShare(wechatConfig: WechatConfig?)

    /**
     * 分享
     */
    fun go2Share(wechatShareData: WechatShareData?)

    /**
     * 显示未订详情提示tooltip
     */
    fun showUnbookToastView(isShow: Boolean)

    /**
     * 完成拉取产品明细信息
     */
    fun completeFetchTourInfo()

    /**
     * 初始化价格说明视图
     *
     * @param priceRemark
     */
    fun initPriceDescriptionView(priceRemark: String?, fromNetwork: Boolean)
}
