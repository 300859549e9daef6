/*
 * Builds and shows the bottom "咨询" popup, whose sections are online chat, phone lines and an
 * expert-booking card, plus a second popup with a booking form that the booking card opens.
 * showPopupWindow decides which sections are visible from the IMEntryInfo and inflates a fresh
 * view each time. The fill helpers then wire each section's click to callIm, callPhone or
 * showIntentSheetPopupWindow. A successful form submit reopens the consult popup in its "success"
 * state, with the submitted details on a green card. The instance keeps two show flags, the
 * current consult popup and the chosen country code, and shares them across these calls, so one
 * instance should serve a page.
 */
package ctrip.android.tour.util.widget

import ctrip.android.tour.R
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import ctrip.android.bus.Bus
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.priceCalendar.model.CommonPassengerInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.abtest.TourABTestManager
import ctrip.android.tour.util.implus.IMUtil
import ctrip.android.tour.util.widget.sender.CreateTrackOrderSender
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.business.login.CtripLoginManager
import ctrip.business.login.CtripLoginModel
import ctrip.business.login.GetCountryCode
import ctrip.business.ubt.CtripActionLogUtil

import org.json.JSONObject

/**
 * Holds state between calls, so the booking form and the reopened consult popup both see the last
 * chosen country code and the popup being shown.
 */
class CallPopupWindowV2 {

    /**
     * Width in pixels for the section description text, scaled from a 375-wide design width; set
     * on each showPopupWindow call before any fill helper reads it.
     */
    private var sectionWidth = 0
    /**
     * Width for the description text on the green success card, which has no face icon, so it gets
     * the wider 274.5 design width.
     */
    private var intentSheetWidth = 0
    private var isShowPopupWindow = false
    private var isShowIntentSheetPopupWindow = false
    /**
     * The consult popup currently or last shown. callIm, callPhone and the booking card dismiss
     * it, and the form's close button shows it again.
     */
    private var popupWindow: CustomPopupWindow? = null
    /**
     * Dialing code used by the form's label, its 11-digit check, the submitted IntCode and the
     * success text. It starts at 86 and changes only through selectCountryCode, so it carries over
     * to later forms on this instance.
     */
    private var countryCode = 86

    /**
     * Entry point for callers that may be off the UI thread: the whole build runs inside
     * runOnUiThread, and nothing happens when activity is null. runOnUiThread runs the block at
     * once if the caller is already on the UI thread.
     */
    fun showPopupWindowForCrn(activity: Activity?, imEntryInfo: IMEntryInfo?, productId: String?, pageId: String?,
                              imArgument: String?, isShowIntentSheet: Boolean = false, intentSheetSuccess: Boolean = false,
                              intentSheetContent: String? = "", commonPassengerInfo: CommonPassengerInfo? = null,
                              tourSenderModuleCode: TourSenderModuleCode = TourSenderModuleCode.TOUR_NATIVE_DETAIL) {
        activity?.runOnUiThread {
            showPopupWindow(activity, imEntryInfo, productId, pageId, imArgument, isShowIntentSheet,
                    intentSheetSuccess, intentSheetContent, commonPassengerInfo, tourSenderModuleCode)
        }
    }

    /**
     * Builds the consult popup synchronously and so must run on the UI thread. The same defaults
     * as the Crn entry point apply, so a caller that passes only the first five arguments gets no
     * booking section.
     */
    fun showPopupWindow(activity: Activity?, imEntryInfo: IMEntryInfo?, productId: String?, pageId: String?,
                        imArgument: String?, isShowIntentSheet: Boolean = false, intentSheetSuccess: Boolean = false,
                        intentSheetContent: String? = "", commonPassengerInfo: CommonPassengerInfo? = null,
                        tourSenderModuleCode: TourSenderModuleCode = TourSenderModuleCode.TOUR_NATIVE_DETAIL) {
        // Does nothing without an activity or entry info, or while a consult popup from this
        // instance is still showing.
        if (activity == null || imEntryInfo == null || isShowPopupWindow) {
            return
        }
        val isIMSwitchOpen = imEntryInfo.getIMSwitch()
        // Because && binds tighter than ||, phone counts as stopped when inquiry is off, or when
        // both the pre-sale mobile and the after-sale number are empty.
        val isPhoneStopSale = !imEntryInfo.inquiry || TextUtils.isEmpty(imEntryInfo.mobile) && TextUtils.isEmpty(imEntryInfo.afterSaleTel)
        // Returns without showing only when all three sections would be hidden. Example: IM switch
        // off, inquiry true with a mobile set, no booking card: isPhoneStopSale is false, so the
        // popup still shows with just the phone section.
        if (!isIMSwitchOpen && isPhoneStopSale && !isShowIntentSheet) {
            return
        }
        // Set before any view work and cleared by the dismiss listener below, or when showing
        // fails, so repeated taps cannot stack a second popup.
        isShowPopupWindow = true
        // Scales the screen width. Example: a 1080 px screen gives 1080/375×250 = 720 for
        // sectionWidth and 1080/375×274.5 = 790.56, truncated to 790, for intentSheetWidth.
        sectionWidth = (CommonUtil.getScreenWidth(activity).toDouble() / 375 * 250).toInt()
        intentSheetWidth = (CommonUtil.getScreenWidth(activity).toDouble() / 375 * 274.5).toInt()
        val view = LayoutInflater.from(activity).inflate(R.layout.tour_call_window_layout_v2, null)
        var nowLayout = view.findViewById<LinearLayout>(R.id.ll_online_service)
        nowLayout.visibility = if (isIMSwitchOpen) {
            // A null or empty IM service time falls back to the fixed "8:00-23:00" label.
            val serviceTime = if (imEntryInfo.getIMServiceTime().isNullOrEmpty()) {
                "8:00-23:00"
            } else {
                imEntryInfo.getIMServiceTime()
            }
            // The isGroup flag comes from VacationDetailUtils.isChatAvailable, with a second
            // argument that is true when the sale mode equals "R" in any case. callIm uses the
            // flag to choose the chat business type.
            fillOnlineServiceItem(activity, nowLayout, serviceTime, imArgument,
                    VacationDetailUtils.isChatAvailable(imEntryInfo, "R".equals(imEntryInfo.getSaleMode(), ignoreCase = true)), pageId, productId)
            View.VISIBLE
        } else {
            View.GONE
        }

        nowLayout = view.findViewById(R.id.ll_phone)
        // This condition is the negation of isPhoneStopSale, so the phone section shows exactly
        // when the early return did not count phone as stopped.
        nowLayout.visibility = if (imEntryInfo.inquiry && (!TextUtils.isEmpty(imEntryInfo.mobile) || !TextUtils.isEmpty(imEntryInfo.getAfterSaleTel()))) {
            fillPhoneItem(activity, nowLayout, imEntryInfo, productId, pageId)
            View.VISIBLE
        } else {
            View.GONE
        }

        nowLayout = view.findViewById(R.id.ll_intent_sheet)
        // The booking card depends only on the caller's flag, not on the IM entry data.
        nowLayout.visibility = if (isShowIntentSheet) {
            fillIntentSheetItem(activity, imEntryInfo, productId, pageId, imArgument, isShowIntentSheet,
                    intentSheetSuccess, intentSheetContent, commonPassengerInfo, nowLayout, tourSenderModuleCode)
            View.VISIBLE
        } else {
            View.GONE
        }

        // Replaces any earlier popup reference. The listeners below are bound to this new instance
        // and to the pageId and productId of this call.
        popupWindow = CustomPopupWindow(activity, view)
        // Logs a click code built as pageId + "popups-close-" + productId. A null pageId or
        // productId is concatenated as the text "null".
        popupWindow?.setCloseListener {
            CtripActionLogUtil.logCode(pageId + "popups-close-" + productId)
        }
        popupWindow?.setTitle("咨询")
        // Runs on every dismiss, including those from callIm, callPhone and the booking card.
        // Clearing the flag here is what lets the success flow call showPopupWindow again.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                popupWindow?.setBackgroundAlpha(1f)
                isShowPopupWindow = false
            }
        })
        try {
            popupWindow?.apply { this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0) }
        } catch (e: Exception) {
            e.printStackTrace()
            isShowPopupWindow = false
        }
    }

    // 联系在线客服
    private fun fillOnlineServiceItem(activity: Activity, view: View, serviceTime: String?, imArgument: String?, isGroup: Boolean,
                                      pageId: String?, productId: String?) {
        // Each section layout holds its own title and item views, so the lookups below are scoped
        // to the passed section view rather than the whole popup.
        view.findViewById<LinearLayout>(R.id.ll_section_title).findViewById<TextView>(R.id.tv_section_title).text = "联系在线客服"

        val nowLayout = view.findViewById<LinearLayout>(R.id.ll_section_item)
        with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_icon)) {
            this.text = "\ueab6"
        }

        with(nowLayout.findViewById<TextView>(R.id.tv_service_hour)) {
            text = "服务时间 $serviceTime"
        }

        with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_face_icon)) {
            this.text = "\ue010"
        }

        with(nowLayout.findViewById<TextView>(R.id.tv_desc)) {
            val layoutParams = this.layoutParams
            // The layout params object is changed in place and then assigned back, so the view
            // requests a new layout with the computed width.
            layoutParams.width = sectionWidth
            this.layoutParams = layoutParams
            text = "携程客服专员提供在线服务，解答度假相关问题"
        }

        with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_arrow_icon)) {
            this.text = "\ue363"
        }

        // The click does nothing when imArgument is null or blank, so the row stays visible but
        // inert. callIm repeats a weaker emptiness check of its own.
        nowLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!imArgument.isNullOrBlank()) {
                    callIm(activity, imArgument, isGroup, pageId, productId)
                }
            }
        })
    }

    // 拨打客服电话
    private fun fillPhoneItem(activity: Activity, view: View, imEntryInfo: IMEntryInfo, productId: String?, pageId: String?) {
        view.findViewById<LinearLayout>(R.id.ll_section_title).findViewById<TextView>(R.id.tv_section_title).text = "拨打客服电话"

        var nowLayout = view.findViewById<LinearLayout>(R.id.ll_section_item)
        // The pre-sale row is hidden when there is no mobile. Its click listener is still attached
        // further down and then dials with an empty number, which callPhone ignores.
        nowLayout.visibility = if (TextUtils.isEmpty(imEntryInfo.mobile)) {
            View.GONE
        } else {
            with(nowLayout.findViewById<TextView>(R.id.ctf_icon)) {
                this.text = "售前咨询"
                this.setTextColor(Color.parseColor("#222222"))
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }

            with(nowLayout.findViewById<TextView>(R.id.tv_service_hour)) {
                // Shows the mobile's own service time, or "8:00-23:00" when that time is empty.
                text = "服务时间 ${if (TextUtils.isEmpty(imEntryInfo.mobileServiceTime)) "8:00-23:00" else imEntryInfo.mobileServiceTime}"
            }

            with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_face_icon)) {
                this.text = "\ue010"
            }

            with(nowLayout.findViewById<TextView>(R.id.tv_desc)) {
                val layoutParams = this.layoutParams
                layoutParams.width = sectionWidth
                this.layoutParams = layoutParams
                val sb = SpannableString("电话接通后，请告知客服产品编号:$productId")
                // Colors only the text after the first colon. Example: with productId "123" the
                // span covers "123". A null productId is appended as "null" and is colored the
                // same way.
                sb.setSpan(ForegroundColorSpan(Color.parseColor("#222222")), sb.indexOf(":") + 1, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = sb
            }

            with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_arrow_icon)) {
                this.text = "\ue016"
            }
            View.VISIBLE
        }

        // The after-sale row is filled the same way but without the product-number span, and its
        // time comes from afterSaleServiceTime with the same fallback.
        nowLayout = view.findViewById(R.id.ll_phone_after_Sale)
        nowLayout.visibility = if (TextUtils.isEmpty(imEntryInfo.afterSaleTel)) {
            View.GONE
        } else {
            with(nowLayout.findViewById<TextView>(R.id.ctf_icon)) {
                this.text = "售后咨询"
                this.setTextColor(Color.parseColor("#222222"))
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }
            with(nowLayout.findViewById<TextView>(R.id.tv_service_hour)) {
                text = "服务时间 ${if (TextUtils.isEmpty(imEntryInfo.getAfterSaleServiceTime())) "8:00-23:00" else imEntryInfo.afterSaleServiceTime}"
            }

            with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_face_icon)) {
                this.text = "\ue010"
            }

            with(nowLayout.findViewById<TextView>(R.id.tv_desc)) {
                val layoutParams = this.layoutParams
                layoutParams.width = sectionWidth
                this.layoutParams = layoutParams
                text = "如您订单已提交，可联系售后客服查询及修改"
            }

            with(nowLayout.findViewById<CTTourIconFont>(R.id.ctf_arrow_icon)) {
                this.text = "\ue016"
            }
            View.VISIBLE
        }

        // Both click listeners are attached whether or not their row is visible. The pre-sale row
        // dials mobile with mobileCode as the extension, and the after-sale row dials afterSaleTel
        // with afterSaleExtTel.
        nowLayout = view.findViewById(R.id.ll_section_item)
        nowLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callPhone(activity, imEntryInfo.mobile, imEntryInfo.mobileCode, pageId, productId)
            }
        })

        nowLayout = view.findViewById(R.id.ll_phone_after_Sale)
        nowLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callPhone(activity, imEntryInfo.afterSaleTel, imEntryInfo.afterSaleExtTel, pageId, productId)
            }
        })
    }

    // 预约目的地专家
    private fun fillIntentSheetItem(activity: Activity, imEntryInfo: IMEntryInfo, productId: String?, pageId: String?,
                                    imArgument: String?, isShowIntentSheet: Boolean, intentSheetSuccess: Boolean,
                                    intentSheetContent: String?, commonPassengerInfo: CommonPassengerInfo?,
                                    view: View, tourSenderModuleCode: TourSenderModuleCode) {
        // One card holds two alternative layouts, "before" and "success", and intentSheetSuccess
        // picks which one shows and how the shared icon and description views are styled.
        view.findViewById<LinearLayout>(R.id.ll_section_title).findViewById<TextView>(R.id.tv_section_title).text = "预约目的地专家"

        val nowLayout = view.findViewById<LinearLayout>(R.id.ll_section_item)
        val llSuccess = nowLayout.findViewById<CardView>(R.id.ll_card_success)
        val successLayout = llSuccess.findViewById<LinearLayout>(R.id.ll_section_item_success)
        val llBefore = llSuccess.findViewById<LinearLayout>(R.id.ll_section_item_before)
        val ctfIconTop = nowLayout.findViewById<CTTourIconFont>(R.id.ctf_icon)
        val tvServiceHour = nowLayout.findViewById<TextView>(R.id.tv_service_hour)
        val ctfFaceIcon = nowLayout.findViewById<CTTourIconFont>(R.id.ctf_face_icon)
        val tvDesc = nowLayout.findViewById<TextView>(R.id.tv_desc)
        val ctfIconBottom = nowLayout.findViewById<CTTourIconFont>(R.id.ctf_arrow_icon)
        // Success state: the description becomes a single ellipsized white line showing
        // intentSheetContent, at the wider intentSheetWidth with no start margin, on a green card
        // with no face icon.
        if (intentSheetSuccess) {
            successLayout.visibility = View.VISIBLE
            llBefore.visibility = View.GONE
            ctfFaceIcon.visibility = View.GONE
            (tvDesc.layoutParams as ViewGroup.MarginLayoutParams).run {
                width = intentSheetWidth
                setMarginStart(CommonUtil.dp2px(activity, 0f))
                tvDesc.layoutParams = this
            }
            with(tvDesc) {
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
                text = intentSheetContent
                setTextColor(Color.WHITE)
            }
            with(ctfIconBottom) {
                text = "\ue831"
                setTextColor(Color.WHITE)
            }
            with(llSuccess) {
                setCardBackgroundColor(Color.parseColor("#0DBA0D"))
            }
        } else {
            // Booking not yet made: the white card shows the workday service hours and the prompt
            // text, with a 5dp start margin on the description.
            successLayout.visibility = View.GONE
            llBefore.visibility = View.VISIBLE
            with(ctfIconTop) {
                text = "\ueab6"
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }

            with(tvServiceHour) {
                text = "服务时间 工作日全天"
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }

            with(ctfFaceIcon) {
                text = "\ue010"
                visibility = View.VISIBLE
            }

            with(tvDesc) {
                text = "选品有困难？预约专家帮我订"
                setTextColor(Color.parseColor("#666666"))
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.setMarginStart(CommonUtil.dp2px(activity, 5f))
                layoutParams = params
            }

            with(ctfIconBottom) {
                text = "\uEBD6"
            }
            with(llSuccess) {
                setCardBackgroundColor(Color.WHITE)
            }
        }

        // The click handler captures every argument of this call so it can pass them on unchanged
        // to the form popup.
        nowLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CtripActionLogUtil.logCode(pageId + "popups-order-" + productId)
                // A logged-out user is sent to login, and the popup stays open; after login the
                // card has to be tapped again to open the form.
                if (CtripLoginManager.isLoginOut()) {
                    val loginModelBuilder = CtripLoginModel.LoginModelBuilder(3, "coupon_obtain")
                    loginModelBuilder.setShowMemberOrNot(false)
                    CtripLoginManager.goLogin(loginModelBuilder.creat(), activity, 38930)
                } else {
                    // The consult popup is dismissed before the form opens, which clears
                    // isShowPopupWindow. This is required for a successful submit to be able to
                    // show it again.
                    popupWindow?.dismiss()
                    showIntentSheetPopupWindow(activity, imEntryInfo, productId, pageId, imArgument, isShowIntentSheet,
                            intentSheetSuccess, intentSheetContent, commonPassengerInfo, tourSenderModuleCode)
                }
            }
        })
    }


    /**
     * Opens group chat when logged in. When logged out it only starts the login flow and leaves
     * the popup open.
     */
    private fun callIm(activity: Activity, imArgument: String?, isGroup: Boolean, pageId: String?, productId: String?) {
        CtripActionLogUtil.logCode(pageId + "popups-IM-" + productId)
        if (!TextUtils.isEmpty(imArgument)) {
            if (CtripLoginManager.isLoginOut()) {
                Bus.callData(activity, "login/setLoginEntranceForLogin")
                Bus.asyncCallData(null,
                        "login/jumpToMemberLoginWithBlock", null, activity, false, 1)
            } else {
                popupWindow?.dismiss()
                // Picks the chat business type and IM-plus flag. Group with the AB test on gives
                // "1105" with IM plus. Not group gives "1115" with IM plus. Group with the test
                // off gives "1105" without IM plus.
                var groupBizType = "1105"
                var openIMPlus = true
                if (isGroup && TourABTestManager.callIMPlus()) {
                    groupBizType = "1105"
                } else if (!isGroup) {
                    groupBizType = "1115"
                } else {
                    openIMPlus = false
                }
                IMUtil.callIm(activity, "groupchat", imArgument!!, groupBizType, openIMPlus)
            }
        }
    }

    /**
     * Each tap is logged first, even when there is no number to dial.
     */
    private fun callPhone(activity: Activity, phoneNum: String?, exName: String?, pageId: String?, productId: String?) {
        CtripActionLogUtil.logCode(pageId + "popups-tel-" + productId)
        var callTel: String? = null
        // Joins number and extension with a comma, the dial-string pause before the extension.
        // Example: "12345" with extension "678" becomes "12345,678". An empty extension leaves the
        // number alone.
        callTel = if (TextUtils.isEmpty(exName)) {
            phoneNum
        } else {
            "$phoneNum,$exName"
        }
        if (!TextUtils.isEmpty(callTel)) {
            try {
                popupWindow?.dismiss()
                // The popup is already dismissed at this point. On API 23 and later without
                // CALL_PHONE, it only requests the permission (request code 6) and does not dial,
                // so the user has to tap the number again after granting.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), 6)
                    } else {
                        Bus.callData(activity, "call/goCall", activity, callTel, "", "")
                    }
                } else {
                    Bus.callData(activity, "call/goCall", activity, callTel, "", "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Shows the booking form as a second popup. Its local popupWindow shadows the field, so the
     * field is reached through this@CallPopupWindowV2.
     */
    private fun showIntentSheetPopupWindow(activity: Activity?, imEntryInfo: IMEntryInfo?, productId: String?, pageId: String?,
                                           imArgument: String?, isShowIntentSheet: Boolean, intentSheetSuccess: Boolean,
                                           intentSheetContent: String?, commonPassengerInfo: CommonPassengerInfo?,
                                           tourSenderModuleCode: TourSenderModuleCode) {
        // This flag is separate from the consult popup's flag and is cleared in the form's
        // dismiss listener, or when showing the form fails.
        if (activity == null || isShowIntentSheetPopupWindow) {
            return
        }
        isShowIntentSheetPopupWindow = true
        val view = LayoutInflater.from(activity).inflate(R.layout.tour_call_intent_sheet_layout, null)
        val tvClose = view.findViewById<TextView>(R.id.tv_close_icon)
        val tvSubmit = view.findViewById<TextView>(R.id.tv_submit)
        val etName = view.findViewById<EditText>(R.id.et_name)
        val tvNamePrompt = view.findViewById<TextView>(R.id.tv_name_prompt)
        val llCountryCode = view.findViewById<LinearLayout>(R.id.ll_country_code)
        val tvCountryCode = llCountryCode.findViewById<TextView>(R.id.tv_country_code)
        // The label is set from the shared countryCode, so a code picked in an earlier form on
        // this instance is shown again here.
        tvCountryCode.text = "+$countryCode"
        llCountryCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectCountryCode(activity, tvCountryCode)
            }
        })
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val tvPhonePrompt = view.findViewById<TextView>(R.id.tv_phone_prompt)
        val etBeginAirport = view.findViewById<EditText>(R.id.et_begin_airport)
        val tvAirportPrompt = view.findViewById<TextView>(R.id.tv_airport_prompt)
        val viewDivide = view.findViewById<View>(R.id.view_line)
        var layoutParams = viewDivide.layoutParams
        // Prefills from passenger info. Data the user typed before (userInput) restores name,
        // phone and remark. Other data fills only name and phone, and only when its country code
        // is "86".
        if (commonPassengerInfo != null) {
            if (commonPassengerInfo.userInput) {
                if (!TextUtils.isEmpty(commonPassengerInfo.CNName)) {
                    etName.setText(commonPassengerInfo.CNName)
                    etName.setSelection(commonPassengerInfo.CNName.length)
                }
                if (!TextUtils.isEmpty(commonPassengerInfo.mobilePhone)) {
                    etPhone.setText(commonPassengerInfo.mobilePhone)
                    etPhone.setSelection(commonPassengerInfo.mobilePhone.length)
                }
                // The country label shows the last chosen code in every case, not only in
                // this branch.
                tvCountryCode.text = "+$countryCode"
                if (!TextUtils.isEmpty(commonPassengerInfo.remark)) {
                    etBeginAirport.setText(commonPassengerInfo.remark)
                    etBeginAirport.setSelection(commonPassengerInfo.remark.length)
                }
            } else {
                if ("86" == commonPassengerInfo.countryCode) {
                    if (!TextUtils.isEmpty(commonPassengerInfo.CNName)) {
                        etName.setText(commonPassengerInfo.CNName)
                        etName.setSelection(commonPassengerInfo.CNName.length)
                    }
                    if (!TextUtils.isEmpty(commonPassengerInfo.mobilePhone)) {
                        etPhone.setText(commonPassengerInfo.mobilePhone)
                        etPhone.setSelection(commonPassengerInfo.mobilePhone.length)
                    }
                }
            }
        }

        val popupWindow = CustomPopupWindow(activity, view)
        // Hides the shared title bar, since the form layout has its own close and submit controls.
        popupWindow.setTitleLayoutVisibility(View.GONE)

        // A single watcher is shared by all three fields, so each edit re-checks every field, not
        // only the one that changed.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // hide the prompts once the related field has content
                if (!TextUtils.isEmpty(etName.text)) {
                    tvNamePrompt.visibility = View.GONE
                }
                // Typing only hides the phone prompt and restores the divider to full height. Only
                // submit can show the prompt again or shrink the divider.
                if (!TextUtils.isEmpty(etPhone.text)) {
                    tvPhonePrompt.visibility = View.GONE
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    viewDivide.layoutParams = layoutParams
                }
                // Unlike the name and phone prompts, the airport hint is toggled both ways and
                // reappears when the field is cleared.
                tvAirportPrompt.visibility = if (TextUtils.isEmpty(etBeginAirport.text)) View.VISIBLE else View.GONE
            }
        }
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(100)
        etName.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)
        // setFilters replaces any filters set on the field, leaving only the 100-character limit
        // on the airport field.
        etBeginAirport.setFilters(filterArray)
        etBeginAirport.addTextChangedListener(textWatcher)

        // Closing the form shows the earlier consult popup again at background alpha 0.5. This
        // reuses that popup object and does not go through showPopupWindow.
        tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
                try {
                    this@CallPopupWindowV2.popupWindow?.apply { this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0) }
                    this@CallPopupWindowV2.popupWindow?.setBackgroundAlpha(0.5f)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Clears the form's show flag, detaches the shared watcher from all three fields and hides
        // the soft keyboard. It runs on close, on a successful submit and on any other dismiss.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                isShowIntentSheetPopupWindow = false
                popupWindow.setBackgroundAlpha(1f)
                etName.removeTextChangedListener(textWatcher)
                etPhone.removeTextChangedListener(textWatcher)
                etBeginAirport.removeTextChangedListener(textWatcher)

                val manager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
                manager?.hideSoftInputFromWindow(etName.windowToken, 0)
            }
        })
        // Checks the form before sending. An empty name or phone shows its prompt and blocks the
        // send. The phone prompt text differs for an empty phone and for a badly formed one.
        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CtripActionLogUtil.logCode(pageId + "popups-submit-" + productId)
                val name = etName.text.toString()
                val phone = etPhone.text.toString()
                val airport = etBeginAirport.text.toString()
                var nameIsEmpty = false
                var phoneIsEmpty = false
                if (TextUtils.isEmpty(name)) {
                    nameIsEmpty = true
                    tvNamePrompt.visibility = View.VISIBLE
                } else {
                    tvNamePrompt.visibility = View.GONE
                }

                if (TextUtils.isEmpty(phone)) {
                    phoneIsEmpty = true
                    tvPhonePrompt.visibility = View.VISIBLE
                    tvPhonePrompt.text = "请填写手机号码"
                    layoutParams.height = CommonUtil.dp2px(activity, 32f)
                } else {
                    tvPhonePrompt.visibility = View.GONE
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }

                // Only code 86 checks the length. Example: "1380000000" has 10 digits and is
                // rejected with "请填写正确的手机号". With any other country code, every non-empty phone
                // passes.
                if (!TextUtils.isEmpty(phone)) {
                    if (this@CallPopupWindowV2.countryCode == 86) {
                        if (phone.length != 11) {
                            phoneIsEmpty = true
                            tvPhonePrompt.visibility = View.VISIBLE
                            tvPhonePrompt.text = "请填写正确的手机号"
                            layoutParams.height = CommonUtil.dp2px(activity, 32f)
                        } else {
                            tvPhonePrompt.visibility = View.GONE
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
                // Applies whichever height the checks above left on the shared divider params:
                // 32dp when a phone prompt shows, full height otherwise.
                viewDivide.layoutParams = layoutParams
                if (!nameIsEmpty && !phoneIsEmpty) {
                    val trackOrderSender = CreateTrackOrderSender()
                    // Without entry info the type defaults to pattern 1 and category 9, which
                    // getSbuType maps to "TeamTour". A null productId is sent as an empty string.
                    val sbuType = getSbuType(imEntryInfo?.productPatternId ?: 1, imEntryInfo?.productCategoryId ?: 9)
                    trackOrderSender.send(tourSenderModuleCode, buildTrackOrderJson(sbuType, productId
                            ?: "", name, phone, airport), object : BaseSend.CallBackObject {
                        override fun CallbackFunction(isSuccess: Boolean, response: Any?) {
                            // Success needs both the flag and a non-null response. Anything else
                            // only shows the "提交失败" toast and leaves the form open for another
                            // try.
                            if (isSuccess && response != null) {
                                popupWindow.dismiss()
                                // Example: name "N", code 86, phone "13800000000", airport "PEK"
                                // gives "N | +86 - 13800000000 | PEK". The airport part is left
                                // out when the airport field is empty.
                                val showText = "$name | +$countryCode - $phone${if (!TextUtils.isEmpty(airport)) " | $airport" else ""}"
                                val passengerInfo = CommonPassengerInfo()
                                passengerInfo.countryCode = countryCode.toString()
                                passengerInfo.CNName = name
                                passengerInfo.mobilePhone = phone
                                passengerInfo.remark = if (!TextUtils.isEmpty(airport)) airport else ""
                                passengerInfo.userInput = true
                                // The consult popup is rebuilt in its success state. The saved
                                // details have userInput set, so opening the form again from the
                                // green card refills all three fields.
                                showPopupWindow(activity, imEntryInfo, productId, pageId, imArgument,
                                        true, true, showText, passengerInfo, tourSenderModuleCode)
                                ctrip.android.basebusiness.utils.CommonUtil.showToast("预约成功")
                            } else {
                                ctrip.android.basebusiness.utils.CommonUtil.showToast("提交失败")
                            }
                        }
                    })
                }
            }
        })
        // If showing the form fails, the flag is cleared so a later tap can try again.
        try {
            popupWindow.apply { this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0) }
        } catch (e: Exception) {
            e.printStackTrace()
            isShowIntentSheetPopupWindow = false
        }
    }

    /**
     * Opens the country-code picker with 86 preset. A pick with code 0 is ignored, so both
     * countryCode and the label keep their earlier value.
     */
    private fun selectCountryCode(activity: Activity, tvCountryCode: TextView) {
        val model = GetCountryCode.CountryCodeInfoModel()
        model.code = 86
        Bus.callData(activity, "login/selectCountryCode", model, object : CtripLoginManager.CountryCodeSelCallBack {
            override fun onItemClick(infoModel: GetCountryCode.CountryCodeInfoModel) {
                if (infoModel.code != 0) {
                    countryCode = infoModel.code
                    tvCountryCode.text = "+$countryCode"
                }
            }
        })
    }

    /**
     * Maps the product pattern and category to the order's SbuType. Example: pattern 1 with
     * category 41 gives "StudyTour", and pattern 2 gives "FreeTour". Pattern 3 and every unknown
     * pattern give "TeamTour".
     */
    private fun getSbuType(productPatternId: Int, productCategoryId: Int): String {
        return when (productPatternId) {
            1 -> {
                //跟团
                when (productCategoryId) {
                    33, 34, 41, 42 -> "StudyTour"
                    else -> "TeamTour"
                }
            }
            2 -> {
                //自由行
                "FreeTour"
            }
            3 -> {
                "TeamTour"
            }
            else -> {
                "TeamTour"
            }
        }
    }

    /**
     * Builds the request body by adding a TrackOrder object to BaseSend's base JSON request. The
     * remark is added only when the airport text is non-empty.
     */
    private fun buildTrackOrderJson(sbuType: String, productId: String, name: String, phone: String, airport: String?): String {
        val baseSend = BaseSend()
        val request = baseSend.buildBaseJSONRequest()
        // intent sheet
        try {
            val order = JSONObject()
            order.put("SbuType", sbuType)
            order.put("OrderFrom", "Hybrid")
            order.put("OrderType", "WishOrder")
            // A productId that does not parse as a Long throws here. The catch then skips the
            // whole TrackOrder object, and the base request is returned without it.
            order.put("ProductId", productId.toLong())
            order.put("ContactName", name)
            order.put("ContactPhone", phone)
            // Sends the shared countryCode as a number, the same value the form showed and
            // checked.
            order.put("IntCode", countryCode)
            if (!TextUtils.isEmpty(airport)) {
                order.put("Remark", airport)
            }
            request.put("TrackOrder", order)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request.toString()
    }


}
