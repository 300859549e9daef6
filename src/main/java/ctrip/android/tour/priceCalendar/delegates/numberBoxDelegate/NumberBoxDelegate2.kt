/*
 * Drives the passenger-count section of a price calendar: adult and child number boxes, an infant
 * toggle, the people-limit notice and a WeChat share entry. bindCalendarData wires the boxes to
 * the PassengerInfo that PriceCalendarUtil returns for the presenter, and the box listeners change
 * that object in place. Each change is also written to the VisitInfo kept in CTTourDBCacheUtil.
 * Each count change then re-seats the other box, refreshes the share entry and, when the depart
 * date passes validation, notifies the NumberChangeListener. The limit rules differ for isTour2
 * products: those use maxPerson and plain counts, while other products derive each box's limits
 * from the other box's count.
 */
package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.tour.R
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.priceCalendar.component.PriceCalendarNumberBox
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.ChildStandard
import ctrip.android.tour.priceCalendar.model.DepartInfo
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.PassengerInfo
import ctrip.android.tour.priceCalendar.model.VisitInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.business.share.CTShare
import ctrip.business.share.CTShareModel
import org.json.JSONObject

/**
 * Holds no passenger state of its own; every method re-reads the shared PassengerInfo,
 * WechatConfig and DepartInfo through PriceCalendarUtil and the presenter.
 */
class NumberBoxDelegate2(
    private var context: Context?,
    private var mRootView: View,
    private var cacheUtil: CTTourDBCacheUtil?,
    private val presenter: PriceCalendarPresenter,
    private val numberChangeListener: NumberBoxContract.NumberChangeListener?
) : NumberBoxDelegate {

    /**
     * Used both as the CTShare business type and as the CTStorage domain for the share status.
     */
    private val businessType = "tour"
    /**
     * Cache key whose empty value means the first-time share guide has not been shown yet.
     */
    private val firstWechatKey = "first_wechat"

    /**
     * Returns without touching any view when bookInfo is null. Child and infant rows show only for
     * isChildBook, while the adult box and the notice text are always refreshed. setupChildBox
     * runs before setupAdultBox, so the adult box's initial limits come from the count rules in
     * effect at bind time.
     */
    override fun bindCalendarData(calendarDataInfo: CalendarDataInfo, fromNetwork: Boolean) {
        calendarDataInfo.bookInfo ?: return
        mRootView.findViewById<LinearLayout>(R.id.llyt_passenger)?.visibility = View.VISIBLE
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val childBoxLayout = mRootView.findViewById<View>(R.id.tv_rela_child) as? RelativeLayout
        val infantLayout = mRootView.findViewById<View>(R.id.rl_chose_infant) as? RelativeLayout
        val noChildText = mRootView.findViewById<View>(R.id.tv_no_child) as? TextView
        if (passengerInfo.isChildBook) {
            childBoxLayout?.visibility = View.VISIBLE
            infantLayout?.visibility = View.VISIBLE
            noChildText?.visibility = View.GONE
            setupChildBox(passengerInfo)
            setupInfantToggle(passengerInfo)
        } else {
            childBoxLayout?.visibility = View.GONE
            infantLayout?.visibility = View.GONE
            noChildText?.visibility = View.VISIBLE
        }
        setupAdultBox(passengerInfo)
        updatePriceText(calendarDataInfo.priceInfo)
    }

    /**
     * A null payload only shows a failure toast. Otherwise the share status is stored before the
     * share starts, and the share goes to a WeChat friend as a mini program card with an empty
     * result listener.
     */
    override fun shareToWechat(shareData: WechatShareData?) {
        if (shareData == null) {
            Toast.makeText(context, "哎呀，分享失败了，请重试一下~", Toast.LENGTH_SHORT).show()
        } else {
            saveShareStatus()
            val ctShareModel = CTShareModel(shareData.title, shareData.content, shareData.shareUrl, shareData.photoUrl)
            ctShareModel.setMiniProgramPath(shareData.path, shareData.userName)
            val shareUtil = CTShare(context, businessType)
            shareUtil.doOneShare(ctShareModel, CTShare.CTShareType.CTShareTypeWeixinFriend, CTShare.CTShareResultListener { _, _, _ -> })
        }
    }

    override fun bindPriceInfo(priceInfo: PriceInfo?) {
        updatePriceText(priceInfo)
    }

    /**
     * The passed config is not read; setupShareEntry fetches the current config from the presenter
     * itself.
     */
    override fun bindShareConfig(shareConf: WechatConfig?) {
        setupShareEntry()
    }

    /**
     * Writes the JSON text {"share":1,"page":"price_calendar"} under the key
     * VACATION_WECHAT_SHARE_STATUS in the "tour" storage domain.
     */
    private fun saveShareStatus() {
        val statusInfo = JSONObject()
        statusInfo.put("share", 1)
        statusInfo.put("page", "price_calendar")
        CTStorage.getInstance()
            .set(businessType, "VACATION_WECHAT_SHARE_STATUS", statusInfo.toString(), -1.toLong())
    }

    /**
     * Builds a full-width, bottom-anchored dialog. The window attributes are set after show(), and
     * the package button asks the presenter for shopping recommendations without closing the
     * dialog. Any exception during setup, including a null context, leaves no dialog shown.
     */
    private fun showInfoDialog() {
        try {
            val rootView = View.inflate(context, R.layout.layout_price_calendar_share_info, null)
            val btnClose = rootView.findViewById<View>(R.id.btn_close) as TextView
            val btnPackage = rootView.findViewById<View>(R.id.btn_package) as TextView
            val dialog = Dialog(context!!, R.style.price_calendar_custom_dialog)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setWindowAnimations(R.style.price_calendar_bottom_dialog_style)
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.setContentView(rootView)
            dialog.show()
            val lp = dialog.window!!.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = lp
            dialog.setOnDismissListener { }
            btnPackage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    presenter.requestShoppingRecommend()
                }
            })
            btnClose.setOnClickListener { dialog.dismiss() }
        } catch (e: Exception) {
        }
    }

    private fun canShowShareEntry(): Boolean {
        val shareConf: WechatConfig? = PriceCalendarUtil.getWechatConfig(presenter)
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val isOpen = shareConf?.isOpen ?: false
        // The shareConf!! is reached only when isOpen is true, and isOpen can be true only for a
        // non-null config. Example: isOpen true, peopleCount 2, adultCount 1 gives false; it
        // becomes true at 2 adults if the AB result is "B".
        return isOpen && passengerInfo.adultCount >= shareConf!!.peopleCount && isWechatShareAbTest()
    }

    private fun showFirstWechatTip() {
        // The stub is found only until its first inflate replaces it in the hierarchy, so later
        // calls skip inflating. The inflated guide is then looked up by its own id and hides
        // itself on tap.
        val wechatGuide = mRootView.findViewById<View>(R.id.vs_price_calendar_wechat_share_guide) as? ViewStub
        wechatGuide?.inflate()
        mRootView.findViewById<View>(R.id.wechat_share_guide)!!.setOnClickListener { it.visibility = View.GONE }
        // Storing a non-empty value makes shouldShowWechatTip false from then on, so the guide
        // appears once per cache.
        cacheUtil?.put(firstWechatKey, "not_first")
    }

    /**
     * Runs on bind and after every passenger change. The tips view is only ever switched to
     * visible here, never hidden, so dropping below the people threshold leaves it showing. Each
     * call replaces the click listener, which logs the product id and opens the info dialog.
     */
    private fun setupShareEntry() {
        val canShow = canShowShareEntry()
        if (canShow && shouldShowWechatTip()) {
            showFirstWechatTip()
        }
        val wechat_share_tips = mRootView.findViewById<LinearLayout>(R.id.wechat_share_tips)!!
        if (wechat_share_tips.visibility != View.VISIBLE && canShow) {
            wechat_share_tips.visibility = View.VISIBLE
        }
        wechat_share_tips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                PriceCalendarBuryPoint.logCode(
                    "middle-share-" + PriceCalendarUtil.getProductId(presenter),
                    presenter
                )
                showInfoDialog()
            }
        })
    }

    private fun shouldShowWechatTip(): Boolean {
        // A missing cache or missing key both yield an empty string, which counts as not yet
        // shown.
        val wechatTip = cacheUtil?.getAsStringDefault(firstWechatKey, "")?: ""
        return wechatTip.isEmpty()
    }

    private fun setupChildBox(passengerInfo: PassengerInfo) {
        val adultBox = mRootView?.findViewById<View>(R.id.tvPriceCalendarAdultNum) as? PriceCalendarNumberBox
        val childBox = mRootView?.findViewById<View>(R.id.tvPriceCalendarChildNum) as? PriceCalendarNumberBox
        val childAgeStandard = mRootView?.findViewById<View>(R.id.tv_child_age_standard) as? TextView
        // Only non-isTour2 products show the fixed age-range label under the child box.
        if (!PriceCalendarUtil.isTour2(presenter)) {
            childAgeStandard?.visibility = View.VISIBLE
            childAgeStandard?.text = "2-12岁"
        } else {
            childAgeStandard?.visibility = View.GONE
        }
        // After the child count is applied, the adult box is re-seated with the limits just
        // recomputed, so its max reflects the new child count before the change is propagated.
        childBox?.numberListener = { curNum ->
            if (!PriceCalendarUtil.isTour2(presenter)) {
                applyChildCount(passengerInfo, curNum)
            } else {
                updatePassengerCount(passengerInfo, curNum, "child")
            }
            adultBox?.setCurNum(getPassengerLimit(passengerInfo, "adult"), passengerInfo.adultMinPerson, passengerInfo.adultCount)
            onPassengerChanged()
            PriceCalendarBuryPoint.logPriceMonitor(presenter)
        }
        val max = getPassengerLimit(passengerInfo, "child")
        // The child box's minimum is always 0, unlike the adult box, which uses adultMinPerson.
        childBox?.setCurNum(max, 0, passengerInfo.childCount)
    }

    /**
     * For isTour2, both boxes share maxPerson as their cap. Otherwise "adult" and "child" read the
     * adultMax and childMax stored by the apply methods, and any other type falls back to
     * maxPerson.
     */
    private fun getPassengerLimit(passengerInfo: PassengerInfo, type: String): Int {
        var max = passengerInfo.maxPerson
        if (!PriceCalendarUtil.isTour2(presenter) && TextUtils.equals(type, "adult")) {
            max = passengerInfo.adultMax
        } else if (!PriceCalendarUtil.isTour2(presenter) && TextUtils.equals(type, "child")) {
            max = passengerInfo.childMax
        }
        return max
    }

    private fun setupAdultBox(passengerInfo: PassengerInfo) {
        val adultBox = mRootView?.findViewById<View>(R.id.tvPriceCalendarAdultNum) as? PriceCalendarNumberBox
        val childBox = mRootView?.findViewById<View>(R.id.tvPriceCalendarChildNum) as? PriceCalendarNumberBox
        // Mirrors the child listener: apply the adult count, then re-seat the child box so its cap
        // and count match the adjusted values.
        adultBox?.numberListener = { curNum ->
            if (!PriceCalendarUtil.isTour2(presenter)) {
                applyAdultCount(passengerInfo, curNum)
            } else {
                updatePassengerCount(passengerInfo, curNum, "adult")
            }
            childBox?.setCurNum(getPassengerLimit(passengerInfo, "child"), 0, passengerInfo.childCount)
            onPassengerChanged()
            PriceCalendarBuryPoint.logPriceMonitor(presenter)
        }
        val max = getPassengerLimit(passengerInfo, "adult")
        adultBox?.setCurNum(max, passengerInfo.adultMinPerson, passengerInfo.adultCount)
    }

    /**
     * Example with maxPerson 9, childCount 3 and minPerson 2: choosing 1 adult gives childMax
     * min(8, 2) = 2, so the child count drops to 2, and adultMax becomes 9 - 3 = 6 from the old
     * child count.
     */
    private fun applyAdultCount(passengerInfo: PassengerInfo, curAdultNum: Int) {
        val max = passengerInfo.maxPerson - passengerInfo.childCount
        // 儿童数最多为成人数的两倍
        val childMax = Math.min(passengerInfo.maxPerson - curAdultNum, curAdultNum * 2)
        val minRoomCount = PriceCalendarUtil.getMinRoomCount(passengerInfo)
        // Without child booking, the adult minimum is minPerson; with it, the room-based minimum
        // from getMinRoomCount is used.
        val adultMinPerson = if (!passengerInfo.isChildBook) passengerInfo.minPerson else minRoomCount
        // When adults plus current children fall below minPerson, the children are raised to fill
        // the gap, and the result is then still capped by childMax.
        val childNum = if (passengerInfo.minPerson > passengerInfo.childCount + curAdultNum) {
            passengerInfo.minPerson - curAdultNum
        } else passengerInfo.childCount
        val finalChild = Math.min(childNum, childMax)
        passengerInfo.adultCount = curAdultNum
        passengerInfo.adultMax = max
        passengerInfo.childMax = childMax 
        passengerInfo.childCount = finalChild
        passengerInfo.adultMinPerson = adultMinPerson
        val info: VisitInfo? = PriceCalendarUtil.loadVisitInfo(cacheUtil)
        info?.adult = curAdultNum
        info?.child = passengerInfo.childCount
        PriceCalendarUtil.saveVisitInfo(cacheUtil, info)
    }

    private fun applyChildCount(passengerInfo: PassengerInfo, curChildNum: Int) {
        // The adult cap is the total left after the chosen children, e.g. maxPerson 9 with 3
        // children gives adultMax 6.
        val max = passengerInfo.maxPerson - curChildNum
        // childMax is computed from the adult count before finalAdult may raise it below. Example:
        // maxPerson 9 and 2 adults give min(7, 4) = 4.
        val adultMax = Math.min(passengerInfo.maxPerson - passengerInfo.adultCount, passengerInfo.adultCount * 2)
        val minRoomCount = PriceCalendarUtil.getMinRoomCount(passengerInfo)
        val adultNum = passengerInfo.adultCount
        // 总人数不足起订人数时补足成人数
        val finalAdult = if (passengerInfo.minPerson > passengerInfo.adultCount + curChildNum) {
            // Example: minPerson 4, 1 adult, 1 child selected: 4 > 2, so adults become 3.
            passengerInfo.minPerson - curChildNum
        } else {
            adultNum
        }
        //更新儿童票
        passengerInfo.childCount = curChildNum
        passengerInfo.childMax = adultMax
        passengerInfo.adultMax = max
        passengerInfo.adultMinPerson = minRoomCount
        passengerInfo.adultCount = finalAdult

        val info: VisitInfo? = PriceCalendarUtil.loadVisitInfo(cacheUtil)
        info?.child = curChildNum
        info?.adult = passengerInfo.adultCount
        PriceCalendarUtil.saveVisitInfo(cacheUtil, info)
    }

    /**
     * isTour2 path: only the count named by key changes, with no cross-limits or minimum filling,
     * and both counts are saved to the visit cache.
     */
    private fun updatePassengerCount(passengerInfo: PassengerInfo, curNum: Int, key: String) {
        var childNum = passengerInfo.childCount
        var adultNum = passengerInfo.adultCount
        if (TextUtils.equals(key, "child")) {
            childNum = curNum
        }
        if (TextUtils.equals(key, "adult")) {
            adultNum = curNum
        }
        passengerInfo.childCount = childNum
        passengerInfo.adultCount = adultNum
        val visitInfo: VisitInfo? = PriceCalendarUtil.loadVisitInfo(cacheUtil)
        visitInfo?.adult = adultNum
        visitInfo?.child = childNum
        PriceCalendarUtil.saveVisitInfo(cacheUtil, visitInfo)
    }

    /**
     * The row is hidden when isHideInfant is true, but the icon state and click handler are still
     * set up.
     */
    private fun setupInfantToggle(passengerInfo: PassengerInfo) {
        val layInfant = mRootView?.findViewById<View>(R.id.rl_chose_infant) as? RelativeLayout
        if (PriceCalendarUtil.isHideInfant(presenter)) {
            layInfant?.visibility = View.GONE
        } else {
            layInfant?.visibility = View.VISIBLE
        }
        val ivInfant = mRootView?.findViewById<View>(R.id.iv_chose_infant) as? CTTourIconFont
        // The selected flag, glyph and colour are all derived from haveInfant, so the tap handler
        // must update all three together to keep them consistent.
        ivInfant?.isSelected = passengerInfo.haveInfant

        if (passengerInfo.haveInfant) {
            ivInfant?.text = "\ue179"
            ivInfant?.setTextColor(Color.parseColor("#19a0f0"))
        } else {
            ivInfant?.text = "\ue178"
            ivInfant?.setTextColor(Color.parseColor("#666666"))
        }
        // The visit info is loaded fresh on every tap, then updated and saved.
        layInfant?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toggle flips the shared PassengerInfo first, and the icon, the logged code
                // and the cached value all follow that new state.
                passengerInfo.haveInfant = !passengerInfo.haveInfant
                if (passengerInfo.haveInfant) {
                    ivInfant?.text = "\ue179"
                    ivInfant?.setTextColor(Color.parseColor("#19a0f0"))
                    PriceCalendarBuryPoint.logCode("passenger-baby-1", presenter)
                } else {
                    ivInfant?.text = "\ue178"
                    ivInfant?.setTextColor(Color.parseColor("#666666"))
                    PriceCalendarBuryPoint.logCode("passenger-baby-0", presenter)
                }
                val infoVisitInfo: VisitInfo? = PriceCalendarUtil.loadVisitInfo(cacheUtil)
                infoVisitInfo?.haveInfant = passengerInfo.haveInfant
                PriceCalendarUtil.saveVisitInfo(cacheUtil, infoVisitInfo)
            }
        })
    }

    /**
     * Re-reads PassengerInfo rather than taking it as an argument, so the notice reflects counts
     * changed by the box listeners. The people-note block shows only for isTour2.
     */
    private fun updatePriceText(priceInfo: PriceInfo?) {
        try {
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            val tvPeopleNote = mRootView.findViewById<View>(R.id.tv_price_calendar_people_note) as? LinearLayout
            if (PriceCalendarUtil.isTour2(presenter)) {
                tvPeopleNote?.visibility = View.VISIBLE
            } else {
                tvPeopleNote?.visibility = View.GONE
            }
            val tvPriceCalendarPeopleNote = mRootView.findViewById<View>(R.id.tv_price_calendar_child_people_note) as? TextView
            val childStandard = getChildStandardText(priceInfo)
            // Example without child booking, minPerson 2 and maxPerson 9: the text reads
            // 最少2人起订，最多支持9人. With child booking, the child price standard text and the hotel child
            // policy note are inserted.
            val noticeMax: String =
                "<font>" + (if (!passengerInfo.isChildBook) "最少" + passengerInfo.minPerson + "人起订，最多支持" + passengerInfo.maxPerson + "人" else "最少" + passengerInfo.minPerson + "人起订，" + childStandard + "成人+儿童最多支持" + passengerInfo.maxPerson + "人，儿童入住需遵循酒店儿童政策") +
                        "</font>"
            tvPriceCalendarPeopleNote?.text = Html.fromHtml(noticeMax)
        } catch (e: Exception) {
        }
    }

    private fun getChildStandardText(priceInfo: PriceInfo?): String {
        // Parses the childrenPriceStandard JSON string from the price info. A null price info, an
        // unparsed object or empty content all fall back to the default standard text.
        val childStandard: ChildStandard? = JsonHelper.parseObject(priceInfo?.childrenPriceStandard, ChildStandard().javaClass)
        var childStandardStr = childStandard?.content ?: ""
        if (TextUtils.isEmpty(childStandardStr)) {
            childStandardStr = "儿童价标准：2-12岁"
        }
        return childStandardStr
    }

    private fun isWechatShareAbTest(): Boolean {
        // Share is enabled only for users whose result for this experiment code is exactly "B".
        return TextUtils.equals(TourABTestUtil.getABTestResultByExpCode("180806_vag_wxfxa"), "B")
    }

    /**
     * Fails when there is no depart date. A multiline product with no line info also fails, and
     * that case additionally shows the date error toast, asks the presenter for its unbook toast
     * and logs interruption code vac_0089.
     */
    private fun validateDepartInfo(): Boolean {
        val departInfo: DepartInfo? = PriceCalendarUtil.getDepartInfo(presenter)
        if (departInfo != null && !TextUtils.isEmpty(departInfo.departDate)) {
            //多线
            if (PriceCalendarUtil.isMultiline2(presenter) && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
                PriceCalendarUtil.showToast(context, ErrorStrings.getDateError())
                presenter.showUnbookToast(true)
                PriceCalendarBuryPoint.logInterruption(presenter, "vac_0089", ErrorStrings.getDateError())
                return false
            }
            return true
        }
        return false
    }

    /**
     * The share entry is refreshed first because its visibility depends on the new adult count;
     * the listener is told of the change only when the depart info validates.
     */
    private fun onPassengerChanged() {
        setupShareEntry()
        if (validateDepartInfo()) {
            notifyNumberChanged(PriceCalendarUtil.isTour2(presenter))
        }
    }

    /**
     * Passes isTour2 so the listener can tell which counting rules produced the change.
     */
    private fun notifyNumberChanged(isTour2: Boolean) {
        if (numberChangeListener != null) {
            numberChangeListener.onChangeNum(isTour2)
        }
    }

}
