/*
 * Builds a trip outline card and its detail popup from a TravelOverviewInfo. fillFromInfo clears
 * and refills two parallel lists in a fixed category order: short summary entries for the card,
 * and fuller popup entries that carry an icon-font glyph. updateInfo lays the summary entries out
 * as a grid of at most two rows of two columns. Tapping the card opens a popup that lists the
 * popup entries as they stand at that moment. bindViews must run before updateInfo because it
 * finds the row container, computes the column width and wires the tap.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.widget.CustomPopupWindow
import ctrip.android.tour.vacationDetail.modelV5.TravelDinnerTimeAssign
import ctrip.android.tour.vacationDetail.modelV5.TravelOverviewInfo
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.adapter.Description
import ctrip.android.tour.vacationDetailNew.adapter.DescriptionAdapter2
import java.util.ArrayList

/**
 * outlineView is where updateInfo looks up the schedule icon and the outline container, and where
 * the popup is anchored; characteristic is shown at the top of the popup and hidden when blank.
 */
class TravelOutlineDelegate(context: Context?, activity: TourBaseActivity?, private var scheduleCallback: VacationDetailPresenter?, private var outlineView: View?, view: View?, private val characteristic: String) : BaseDelegate<TravelOverviewInfo>(context, activity, view) {

    private var rowContainer: LinearLayout? = null
    private var iconFont:CTTourIconFont? = null
    /**
     * Set while a popup is open or being opened, so repeated taps do not stack popups; cleared on
     * dismiss or when showing fails.
     */
    private var popupShown = false
    /**
     * When true, updateInfo leaves the schedule icon height alone even if there are no summary
     * entries.
     */
    private var compactMode = false
    /**
     * Pixel width of each grid column, shared by bindViews, adjustItemWidths and the rows built in
     * updateInfo.
     */
    private var itemWidth: Int = 0
    /**
     * Only matters when the flight duration is zero: then the flight entry is added only if this
     * is true.
     */
    private var showFlightDetail = true

    /**
     * Card entries; updateInfo trims this list to its first four after filling, so category order
     * decides what the card shows.
     */
    private val summaryItems = mutableListOf<Description>()
    /**
     * Popup entries, never trimmed, so the popup can show more categories than the card.
     */
    private val popupItems = mutableListOf<Description>()

    /**
     * Recomputes the column width and applies it to the first two children of every row already
     * built; any exception is printed and swallowed.
     */
    fun adjustItemWidths() {
        try {
            // Two columns share the screen width minus 75dp, e.g. 1080px at density 3 gives (1080
            // - 225) / 2 = 427px after integer division.
            itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 36f + 39f)) / 2
            val rowCount = rowContainer?.childCount ?: 0
            for (i in 0 until rowCount) {
                val row = rowContainer?.getChildAt(i) as? LinearLayout
                row?.getChildAt(0)?.layoutParams?.width = itemWidth
                row?.getChildAt(1)?.layoutParams?.width = itemWidth
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun bindViews() {
        // The card starts hidden and becomes visible only once updateInfo has at least one summary
        // entry to lay out.
        parentVisibility =  View.GONE
        rowContainer = parentView?.findViewById<View>(R.id.vd_layout_outline_desc_rows) as LinearLayout
        iconFont = parentView?.findViewById<View>(R.id.vd_iconfont_outline) as CTTourIconFont

        iconFont?.typeface = typeface

        itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 36f + 39f)) / 2
        // Attaches the tracking event key to the card view so the tap can be logged under the
        // "start-schedule" event.
        parentView?.setTag(R.id.vd_atom_button, VacationTrackingUtils.buildEventKey("start-schedule", scheduleCallback))
        parentView?.setOnClickListener {
            showOutlinePopup()
        }
    }

    fun setCompactMode(compactMode: Boolean) {
        this.compactMode = compactMode
    }

    fun setShowFlightDetail(showFlightDetail: Boolean) {
        this.showFlightDetail = showFlightDetail
    }

    /**
     * A null info hides the card. Otherwise both lists are rebuilt. If no summary entries result,
     * the card's visibility is left unchanged, and in non-compact mode the icon is resized. If
     * there are entries, the rows are rebuilt and the card is shown.
     */
    override fun updateInfo(info: TravelOverviewInfo?, refresh: Boolean) {

        if(info == null) {
            parentVisibility = View.GONE
        }
        info?.let {
            fillFromInfo(info, showFlightDetail)
            if (summaryItems.size <= 0) {
                if (!compactMode) {
                    val iconImage = outlineView?.findViewById<ImageView>(R.id.vd_iv_sch_icon)
                    var layout = iconImage?.layoutParams
                    layout?.apply {
                        // With nothing to summarise, the schedule icon height is set to 57dp.
                        height = CommonUtil.dp2px(context, 57f)
                    }
                    iconImage?.layoutParams = layout
                }
            } else {
                outlineView?.findViewById<RelativeLayout>(R.id.vd_layout_sch_outline_container)?.visibility = View.VISIBLE

                // Removes entries from the end until four remain. With 6 entries, deleteCount is 2
                // and indices 5 then 4 are removed; itemCount is captured first so the indices
                // stay fixed.
                var deleteCount = 0
                if (summaryItems.size > 4) {
                    val itemCount = summaryItems.size
                    deleteCount = summaryItems.size - 4
                    for (i in 0 until deleteCount) {
                        summaryItems.removeAt(itemCount - i - 1)
                    }
                }

                // Three or four entries need two rows, one or two need one row; with three, the
                // second row fills only its first column.
                val rowCount = if (summaryItems.size > 2) 2 else 1
                // Clears old rows so that calling updateInfo again replaces the grid instead of
                // appending to it.
                rowContainer?.removeAllViews()

                for (i in 0 until rowCount) {
                    val row = LayoutInflater.from(context).inflate(R.layout.vd_sch_item_outline_desc_row, null)
                    val firstColumn = row.findViewById<View>(R.id.outline_parent_before)
                    firstColumn!!.layoutParams.width = itemWidth
                    val nameText1 = firstColumn!!.findViewById<View>(R.id.vd_tv_outline_desc_name) as TextView
                    val contText1 = firstColumn!!.findViewById<View>(R.id.vd_tv_outline_desc_content) as TextView
                    nameText1.text = summaryItems[i*2].iconText
                    contText1.text = summaryItems[i*2].content
                    // The second column is filled only when an entry exists for it; otherwise it
                    // keeps whatever the row layout defines.
                    if (i*2+1 < summaryItems.size) {
                        val secondColumn = row.findViewById<View>(R.id.outline_parent_after)
                        secondColumn!!.layoutParams.width = itemWidth
                        val nameText2 = secondColumn!!.findViewById<View>(R.id.vd_tv_outline_desc_name2) as TextView
                        val contText2 = secondColumn!!.findViewById<View>(R.id.vd_tv_outline_desc_content2) as TextView
                        nameText2.text = summaryItems[i*2+1].iconText
                        contText2.text = summaryItems[i*2+1].content
                    }
                    // Rows after the first get a 12dp top margin; the first row is added with
                    // default params.
                    if(i > 0) {
                        val layout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        layout.topMargin = CommonUtil.dp2px(context, 12f)
                        rowContainer?.addView(row, layout)
                    } else {
                        rowContainer?.addView(row)
                    }
                }

                parentVisibility =  View.VISIBLE
            }
        }
    }

    /**
     * Category order here is hotel, sights, meals, flight, driving, free activity, shopping; since
     * the card keeps only the first four summary entries, later categories may appear only in the
     * popup.
     */
    private fun fillFromInfo(info: TravelOverviewInfo, showFlightDetail: Boolean) {
        summaryItems.clear()
        popupItems.clear()
        // 住宿
        val hotelInfo = info.hotelRemark ?: ""
        if (!TextUtils.isEmpty(hotelInfo)) {
            addHotelItems(hotelInfo)
        }
        // 景点
        val sceneryCount = info.scenicTimes
        val canOnlyPickSceneryCount = info.classicScenicTimes
        if (sceneryCount > 0) {
            addSightseeingItems(sceneryCount, canOnlyPickSceneryCount, info.classicScenicTagList)
        }
        // 用餐
        val careByGroupCount = info.careDinnerTimes
        val careBySelfCount = info.noCareDinnerTimes
        // Meals are always passed on; addMealItems itself adds nothing when both counts are zero.
        addMealItems(careByGroupCount, careBySelfCount, info.travelDinnerInfo)
        // 交通
        val isDirectFlight = info.isDirectFlight // true-直飞，false-中转
        val flightDuration = info.flightTimeLen ?: 0.0
        // A zero duration means no fixed flight, which is shown as a selectable-flight entry only
        // when showFlightDetail allows it; any other duration is always added.
        if (flightDuration == 0.0) {
            if (showFlightDetail) {
                addFlightItems(isDirectFlight, flightDuration)
            }
        } else {
            addFlightItems(isDirectFlight, flightDuration)
        }
        // 用车
        val carDuration = info.driveTimeLen ?: 0.0
        if (carDuration > 0.0) {
            addDrivingItems(carDuration)
        }
        // 自由活动
        val activityCount = info.activityTimes
        val activityDuration = info.activityTimeSpan ?: 0.0
        if (activityCount > 0) {
            addFreeActivityItems(activityCount, activityDuration)
        }
        // 购物
        val shopCount = info.shopTimes
        val shopDuration = info.shopTimeLen
        // Shopping is shown if either the stop count or the duration is positive, so hours alone
        // are enough.
        if (shopCount > 0 || shopDuration > 0.0) {
            addShoppingItems(shopCount, shopDuration)
        }
    }

    /**
     * With no stop count only hours are shown; e.g. 2 stops and 1.5 hours give a summary of "2次 ·
     * 1.5小时".
     */
    private fun addShoppingItems(shopCount: Int, shopDuration: Double) {
        val shopDurationStr = formatHours(shopDuration)
        if(shopCount == 0){
            addSummaryItem("购物", shopDurationStr + "小时")
            addPopupItem("\uea34", "购物", "约" + shopDurationStr + "小时")
        } else {
            addSummaryItem("购物", shopCount.toString() + "次 · " + shopDurationStr + "小时")
            addPopupItem("\uea34", "购物", shopCount.toString() + "个购物点，约" + shopDurationStr + "小时")
        }
    }

    private fun addHotelItems(hotelInfo: String) {
        addSummaryItem("住宿", hotelInfo)
        addPopupItem("\ue3de", "住宿", hotelInfo)
    }

    private fun addFlightItems(isDirectFlight: Boolean, flightDuration: Double) {
        // A zero duration replaces both the summary and the popup text with the selectable-flight
        // wording; e.g. direct with 3.0 hours gives "直飞 · 3小时".
        var flightType = if (isDirectFlight) "直飞" else "中转"
        val flightDurationStr = formatHours(flightDuration)
        var flightDetail = "$flightType，飞行时间${flightDurationStr}小时"
        if(flightDuration == 0.0){
            flightDetail = "可自选航班"
            addSummaryItem("航班", "可自选航班")
        } else {
            addSummaryItem("航班", "$flightType · ${flightDurationStr}小时")
        }
        addPopupItem("\ue3e8", "航班", flightDetail)
    }

    private fun addSightseeingItems(sceneryCount: Int, canOnlyPickSceneryCount: Int, scenicStrList: List<String>?) {
        var detail = "共" + sceneryCount.toString() + "个"
        var detail2 = "总共" + sceneryCount.toString() + "个景点"
        // With a positive classic count, the popup text appends the tag names in parentheses
        // joined by full-width commas, e.g. tags A and B give "（A，B）". The parentheses are added
        // even when the tag list is null or empty.
        if (canOnlyPickSceneryCount > 0) {
            detail2 += " · " + canOnlyPickSceneryCount.toString() + "个经典"
            detail += "，其中经典景点" + canOnlyPickSceneryCount.toString() + "个"
            detail += "（"
            var i = 0
            scenicStrList?.forEach { str ->
                detail += if (i == scenicStrList.size - 1) str else "$str，"
                i++
            }
            detail += "）"
        }
        addSummaryItem("景点", detail2)
        addPopupItem("\uea41", "景点", detail)
    }

    private fun addDrivingItems(carDuration: Double) {
        // The hours come straight from Double.toString, not formatHours, so 2.0 shows as "2.0".
        addSummaryItem("用车", "${carDuration}小时 · 用车")
        addPopupItem("\ue0f1", "用车", "${carDuration}小时")
    }

    /**
     * mealTip is the short card text built from the two counts. mealDetail is built from
     * travelDinnerInfo: entries with dinnerCareType 2 feed the included section and entries with
     * dinnerCareType 1 feed the self-paid section. Within each entry, breakfast, lunch and dinner
     * are always listed in that order with zero counts skipped. With a null travelDinnerInfo, only
     * the bare counts are used.
     */
    private fun addMealItems(careByGroupCount: Int, careBySelfCount: Int, travelDinnerInfo: ArrayList<TravelDinnerTimeAssign>?) {
        var mealTip = ""
        var mealDetail = ""
        if (careByGroupCount > 0) {
            mealTip = "${careByGroupCount}次包含"
            if (travelDinnerInfo == null) {
                mealDetail = "${careByGroupCount}次包含"
            }else {
                travelDinnerInfo.forEach { travelDinnerTimeAssign ->
                    if (travelDinnerTimeAssign.dinnerCareType == 2) {
                        // E.g. a count of 3 with 2 breakfasts and 1 dinner appends "3次包含: 2早餐
                        // 1晚餐".
                        mealDetail += "${careByGroupCount}次包含:"
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 1 && it.times > 0) {
                                mealDetail += " ${it.times}早餐"
                            }
                        }
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 2 && it.times > 0) {
                                mealDetail += " ${it.times}午餐"
                            }
                        }
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 3 && it.times > 0) {
                                mealDetail += " ${it.times}晚餐"
                            }
                        }
                    }
                }
            }
            // A newline separates the included part from the self-paid part that may follow, added
            // only when the included part wrote something.
            if (mealDetail.length > 0) {
                mealDetail += "\n"
            }
        }
        if (careBySelfCount > 0) {
            if(mealTip.isEmpty()){
                mealTip += "${careBySelfCount}次自理"
            } else {
                mealTip += " · ${careBySelfCount}次自理"
            }
            if (travelDinnerInfo == null) {
                mealDetail += "${careBySelfCount}次自理"
            }else {
                travelDinnerInfo.forEach { travelDinnerTimeAssign ->
                    if (travelDinnerTimeAssign.dinnerCareType == 1) {
                        mealDetail += "${careBySelfCount}次自理:"
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 1 && it.times > 0) {
                                mealDetail += " ${it.times}早餐"
                            }
                        }
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 2 && it.times > 0) {
                                mealDetail += " ${it.times}午餐"
                            }
                        }
                        travelDinnerTimeAssign.dinnerTimeInfo?.forEach {
                            if (it.dinnerType == 3 && it.times > 0) {
                                mealDetail += " ${it.times}晚餐"
                            }
                        }
                    }
                }
            }
        }
        // Summary and popup entries are added independently: a non-null travelDinnerInfo with no
        // matching care type yields a card entry but no popup entry.
        if (!TextUtils.isEmpty(mealTip)) {
            addSummaryItem("用餐", mealTip)
        }
        if (!TextUtils.isEmpty(mealDetail)) {
            addPopupItem("\ue3e0", "用餐", mealDetail)
        }
    }

    private fun addFreeActivityItems(activityCount: Int, activityDuration: Double) {
        val activityDurationStr = formatHours(activityDuration)
        // Approximate hours are shown only for a positive duration; otherwise only the activity
        // count is shown.
        if(activityDuration > 0){
            addSummaryItem("自由活动", "${activityCount}次 · 约${activityDurationStr}小时")
            addPopupItem("\uea40", "自由活动", "${activityCount}次，约${activityDurationStr}小时")
        } else {
            addSummaryItem("自由活动", "${activityCount}次")
            addPopupItem("\uea40", "自由活动", "${activityCount}次")
        }
    }

    /**
     * Summary entries store the category label in iconText and leave name unset, while popup
     * entries put the glyph in iconText and the label in name.
     */
    private fun addSummaryItem(name: String, content: String) {
        val temp = Description()
        temp.iconText = name
        temp.content = content
        summaryItems.add(temp)
    }

    private fun addPopupItem(textFont: String, name: String, content: String) {
        val temp = Description()
        temp.iconText = textFont
        temp.name = name
        temp.content = content
        popupItems.add(temp)
    }

    private fun showOutlinePopup() {
        // The popup content is inflated fresh on each opening, so the characteristic text and the
        // list reflect current state.
        if (!popupShown) {
            popupShown = true;

            val popContent = LayoutInflater.from(context).inflate(R.layout.vd_po_schedule_outline, null)
            // 行程描述
            val charContainer = popContent.findViewById<LinearLayout>(R.id.vd_layout_po_sch_outline_charac)
            // A blank characteristic hides the whole description section rather than showing an
            // empty text.
            if (characteristic.isBlank()) {
                charContainer!!.visibility = View.GONE
            } else {
                val charContent = popContent.findViewById<View>(R.id.vd_tv_po_sch_outline_charac) as TextView
                charContent.text = characteristic
            }
            // 列表
            val list = popContent.findViewById<View>(R.id.vd_lv_sch_outline_popup) as RecyclerView

            list.layoutManager = LinearLayoutManager(context)
            val adapter = DescriptionAdapter2(context)
            // The adapter receives popupItems as it is when the popup opens; updateInfo clears and
            // refills that list on each call.
            adapter.setItems(popupItems)
            list.adapter = adapter
            list.setHasFixedSize(true)
            // Nested scrolling is turned off, so the list does not take part in nested scrolling
            // inside the popup.
            list.isNestedScrollingEnabled = false

            val popup = CustomPopupWindow(activity, popContent).apply {
                setTitle("行程概要")
            }
            // Dismissal clears the guard so the card can be tapped again, resets the background
            // alpha to 1 and removes the list's child views.
            popup.setOnDismissListener(PopupWindow.OnDismissListener {
                popupShown = false
                popup.setBackgroundAlpha(1f)
                list.removeAllViews()
            })
            try {
                popup.showAtLocation(outlineView, Gravity.BOTTOM, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                // If showing throws, the guard is reset so a later tap can try again.
                popupShown = false
            }
        }
    }

    /**
     * Drops a trailing ".0" so whole hours read as integers: 3.0 becomes "3", while 1.5 stays
     * "1.5".
     */
    private fun formatHours(hours: Double) : String{
        var str = hours.toString()
        return if(str.endsWith(".0")){
            str.split(".")[0]
        } else {
            str
        }
    }

}
