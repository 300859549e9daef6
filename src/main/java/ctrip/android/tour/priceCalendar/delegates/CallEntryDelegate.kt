/*
 * Binds the price calendar's bottom call/IM entry from an IMEntryInfo. It sets the entry's
 * visibility, a logging tag and a click handler, and on the first binding it can open the group
 * chat. PriceCalendarUtil.isTour2(presenter) picks one of two paths. The tour2 path shows a new
 * CallPopupWindowV2 when calling or IM is available. The other path shows a cached CallPopupWindow
 * with pre-sale and after-sale numbers, but only when calling is possible. That window is built
 * once in showCallPopup and reused until dismissCallPopup clears it; numbers are dialed through
 * Bus "call/goCall".
 */
package ctrip.android.tour.priceCalendar.delegates

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import ctrip.android.bus.Bus
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.widget.CallPopupWindow
import ctrip.android.tour.util.widget.CallPopupWindowV2
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo

class CallEntryDelegate(
    private val context: Context?,
    private val rootView: View,
    private val dbCacheUtil: CTTourDBCacheUtil?,
    private val presenter: PriceCalendarPresenter,
    private val activity: TourBaseActivity?
) {

    /**
     * Created on the first call-popup click and kept afterwards, so later clicks reuse this window
     * with the imEntryInfo and listener it was built with. Only dismissCallPopup resets it.
     */
    private var callPopup: CallPopupWindow? = null
    /**
     * Stays true until the group chat has been started automatically once, so later bindEntry
     * calls do not start it again.
     */
    private var firstShow = true

    fun bindEntry(imEntryInfo: IMEntryInfo, startChat: Boolean) {
        try {
            val displaySalePhone = !TextUtils.isEmpty(imEntryInfo.afterSaleTel)
            val displayPhone = !TextUtils.isEmpty(imEntryInfo.mobile)
            // Calling needs inquiry enabled and at least one non-empty number. For example,
            // inquiry true with only mobile set gives true, while inquiry false gives false
            // whatever numbers are present.
            val canCall = imEntryInfo.inquiry && (displaySalePhone || displayPhone)
            val imSwitch = imEntryInfo.imSwitch
            val callLayout = rootView.findViewById<View>(
                R.id.bottom_layout_call_und_im_ok
            ) as? RelativeLayout

            // tag read by the bury-point logger when the entry is clicked
            if (PriceCalendarUtil.isTour2(presenter)) {
                callLayout?.setTag(
                    R.id.view_data_log,
                    PriceCalendarBuryPoint.buildKey(
                        "bottom-IM-${PriceCalendarUtil.getBasicInfo2(presenter)?.productId}",
                        presenter
                    )
                )
            } else {
                callLayout?.setTag(
                    R.id.view_data_log,
                    PriceCalendarBuryPoint.buildKey("bottom-tel-dail", presenter)
                )
            }

            // The listener captures canCall and imSwitch from this binding, and each bindEntry
            // call replaces the previous listener.
            callLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (PriceCalendarUtil.isTour2(presenter)) {
                        if (canCall || imSwitch) {
                            val callWindowV2 = CallPopupWindowV2()
                            callWindowV2.showPopupWindow(
                                activity as? Activity,
                                imEntryInfo,
                                "${PriceCalendarUtil.getBasicInfo2(presenter)?.productId}",
                                PriceCalendarBuryPoint.buildPrefix(presenter),
                                PriceCalendarUtil.getImArgument(presenter),
                                PriceCalendarUtil.isShowIntentSheet(presenter),
                                false,
                                "",
                                PriceCalendarUtil.getCommonPassenger(presenter),
                                TourSenderModuleCode.TOUR_NATIVE_CALENDAR
                            )
                        }
                    } else if (canCall) {
                        // Only the non-tour2 path reaches the cached single-window popup built in
                        // showCallPopup.
                        showCallPopup(imEntryInfo, activity!!, presenter)
                    }
                }
            })

            // Visibility follows the same conditions as the click handler: tour2 shows the entry
            // when calling or IM is available, and the other mode shows it only when calling is
            // possible.
            if (PriceCalendarUtil.isTour2(presenter)) {
                if (!canCall && !imSwitch) {
                    callLayout?.visibility = android.view.View.GONE
                } else {
                    callLayout?.visibility = android.view.View.VISIBLE
                }
            } else {
                if (canCall) {
                    callLayout?.visibility = android.view.View.VISIBLE
                } else {
                    callLayout?.visibility = android.view.View.GONE
                }
            }

            // the group chat is opened automatically only on the first binding
            if (firstShow && startChat && imSwitch) {
                // Cleared before startGroupChat runs, so an exception caught below still leaves
                // the auto-start used up.
                firstShow = false
                PriceCalendarUtil.startGroupChat(presenter, activity as? Activity, imEntryInfo)
            }
        } catch (e: Exception) {
        }
    }

    private fun showCallPopup(
        imEntryInfo: IMEntryInfo,
        activity: TourBaseActivity,
        presenter: PriceCalendarPresenter
    ) {
        val productId = "${PriceCalendarUtil.getBasicInfo2(presenter)?.productId}"
        // The listener closes over this first imEntryInfo and activity, so the dialed numbers come
        // from the binding that created the window.
        if (callPopup == null) {
            callPopup = CallPopupWindow(
                activity,
                imEntryInfo,
                object : CallPopupWindow.OnClickCallListener {
                    override fun doCallPreSalePhone() {
                        dialPhone(imEntryInfo.mobile, imEntryInfo.mobileCode, activity)
                        PriceCalendarBuryPoint.logCode("hint-tel-售前", presenter)
                    }

                    override fun doCallPostSalePhone() {
                        dialPhone(imEntryInfo.afterSaleTel, imEntryInfo.afterSaleExtTel, activity)
                        PriceCalendarBuryPoint.logCode("hint-tel-售后", presenter)
                    }

                    override fun doCancel() {
                    }
                },
                productId,
                PriceCalendarBuryPoint.buildPrefix(presenter)
            )
        }
        try {
            // The showing check keeps showAtLocation from being called on a window that is already
            // visible.
            if (callPopup != null && callPopup!!.isShowing == false) {
                // Dims the activity background to half opacity while the popup is open.
                callPopup?.setBackgroundAlpha(0.5f)
                callPopup?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dialPhone(phone: String?, extension: String?, activity: TourBaseActivity) {
        // An extension is joined with a comma, e.g. phone "123" and extension "45" give "123,45".
        // With no extension the phone is used as is, and an empty result skips dialing.
        val callString = if (!TextUtils.isEmpty(extension)) {
            "${phone},${extension}"
        } else {
            phone
        }
        if (!TextUtils.isEmpty(callString)) {
            // The bus call receives the activity, the number string and two empty strings as its
            // arguments.
            Bus.callData(activity, "call/goCall", *arrayOf(activity, callString, "", ""))
        }
    }

    /**
     * Acts only when the popup is showing, so a hidden popup stays cached. The finally block
     * clears the field even if dismiss throws, so the next click builds a fresh window.
     */
    fun dismissCallPopup() {
        if (callPopup != null && callPopup!!.isShowing) {
            try {
                callPopup?.dismiss()
            } finally {
                callPopup = null
            }
        }
    }
}
