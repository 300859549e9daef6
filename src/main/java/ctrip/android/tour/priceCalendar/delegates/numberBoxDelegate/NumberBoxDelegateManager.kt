/*
 * Routes price-calendar number-box work to one of two delegates, chosen by
 * PriceCalendarUtil.isTour2 on the presenter. initDelegate must run first: it builds either
 * NumberBoxDelegate2 or DiyNumberBoxDelegate from the shared context, views, cache and listener.
 * Each later update method forwards its data to that delegate. Notice and reset calls reach only
 * the Diy variant.
 */
package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate

import android.content.Context
import android.view.View
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo

class NumberBoxDelegateManager(
  private var context: Context?, private var rootView: View,
  private var cacheUtil: CTTourDBCacheUtil?,
  private var presenter: PriceCalendarPresenter
) {

  /**
   * Null until initDelegate runs; the forwarding methods use safe calls, so data sent earlier is
   * dropped without error.
   */
  private var delegate: NumberBoxDelegate? = null

  fun initDelegate(onChangeNumListener: OnChangeNumListener) {
    // The branch is taken once per call, so a later change in isTour2 takes effect only if
    // initDelegate runs again.
    delegate =
      if (PriceCalendarUtil.isTour2(presenter)) {
        NumberBoxDelegate2(context, rootView, cacheUtil, presenter, onChangeNumListener)
      } else {
        DiyNumberBoxDelegate(
          context, rootView, cacheUtil, presenter, onChangeNumListener)
      }
  }

  fun updateCalendarData(calendarDataInfo: CalendarDataInfo, fromNetwork: Boolean) {
    delegate?.bindCalendarData(calendarDataInfo, fromNetwork)
  }

  fun updateShareData(data: WechatShareData?) {
    delegate?.shareToWechat(data)
  }

  fun updateWechatConfig(config: WechatConfig?) {
    delegate?.bindShareConfig(config)
  }

  fun updatePriceInfo(info: PriceInfo?) {
    delegate?.bindPriceInfo(info)
  }

  fun refresh() {
    // Any exception while reading or binding the calendar data is discarded, so refresh never
    // throws; it rebinds with fromNetwork false.
    try {
      this.updateCalendarData(PriceCalendarUtil.getCalendarData(presenter), false)
    } catch (e: Exception) {}
  }

  /**
   * With NumberBoxDelegate2 or no delegate, the safe cast yields null and nothing happens.
   */
  fun resetNumbers() {
    (delegate as? DiyNumberBoxDelegate)?.showUnselectedNotices()
  }

  fun setNoticeText(noticeText: String) {
    (delegate as? DiyNumberBoxDelegate)?.showTipDialog(noticeText)
  }

  interface OnChangeNumListener : NumberBoxContract.NumberChangeListener {

    override fun onChangeNum(isTour2: Boolean)
  }
}
