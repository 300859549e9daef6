/*
 * Binds a list of destination entries into reusable list rows, each showing a destination name and
 * opening a link when tapped. getView keeps a holder in each row's tag and records which position
 * the row now shows. The link is the entry's own url when it is set, otherwise a search deep link
 * built from the search word and the current sale and departure city ids. One second after
 * binding, a delayed check reads the shared isExpose flag list, logs an exposure trace and clears
 * that position's flag, so later checks for that position skip logging unless the flag is set true
 * again.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.model.PageCategoryBlockInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

class StrategyAdapter(
    val context: Context?,
    val dests: ArrayList<PageCategoryBlockInfo>?,
    val scrollBounds: Rect?,
    val isExpose: ArrayList<Boolean>?
) : BaseAdapter() {
    private var typeface: Typeface? = Typeface.createFromAsset(context?.assets, "fonts/ct_font_tour.ttf")
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getCount(): Int {
        // With no list, the adapter reports zero rows.
        return dests?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dests?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val strategyViewHolder: StrategyViewHolder?
        if (view == null) {
            strategyViewHolder = StrategyViewHolder()
            view = inflater?.inflate(1677918421, parent, false)
            strategyViewHolder.nameView = view?.findViewById<TextView>(1678050139) as? TextView
            strategyViewHolder.container = view?.findViewById<RelativeLayout>(1678050137) as? RelativeLayout
            view?.tag = strategyViewHolder
        } else {
            strategyViewHolder = view.tag as? StrategyViewHolder
        }
        try {
            strategyViewHolder?.nameView?.text = dests?.get(position)?.dest?.destName
            // The delayed exposure check compares against this position, so a recycled row that
            // has since been rebound to another position does not log the old one.
            strategyViewHolder?.boundPosition = position
            var str = ""
            // Both null and an empty url fall through to the search link; for example, url ""
            // builds the search URL instead.
            if (!"".equals(dests?.get(position)?.dest?.url) && dests?.get(position)?.dest?.url != null) {
                str = dests?.get(position)?.dest?.url!!
            } else {
                // Uri.encode keeps a search word containing spaces or '&' from breaking the query
                // string.
                str = "ctrip://wireless/tour_vacation_search?kwd=" + Uri.encode(dests?.get(position)?.dest?.searchword) + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&searchtype=all&sourcefrom=vac"
            }
            strategyViewHolder?.container?.setOnClickListener {
                // The click code carries the destination name and the zero-based position.
                CtripActionLogUtil.logCode("vac-vac_home-recommend-strategy-" + dests?.get(position)?.dest?.destName + "-" + position)
                CtripH5Manager.openUrl(context, str, null)
            }
            // Logs the exposure once, if the item is still visible after the delay
            strategyViewHolder?.container?.postDelayed({
                // The exposure is logged only when the flag list covers this position, the row
                // still shows this position and overlaps scrollBounds, and its flag is still true.
                if (isExpose != null && (isExpose?.size ?: 0) - 1 >= position
                    && strategyViewHolder?.boundPosition == position
                    && (strategyViewHolder?.container?.getLocalVisibleRect(scrollBounds) ?: false)
                    && (isExpose?.getOrNull(position) ?: false)
                ) {
                    // The flag is cleared before the trace is sent, so a second delayed run for
                    // the same position finds false and logs nothing.
                    isExpose?.set(position, false)
                    val hashMap = HashMap<String, Any?>()
                    CommonUtil.setBasicStatistics(hashMap)
                    hashMap["pageid"] = "vac_home"
                    hashMap["playnam"] = dests?.get(position)?.dest?.destName
                    // sortid is zero-based, so the first row reports 0.
                    hashMap["sortid"] = position
                    CtripActionLogUtil.logTrace("vac_recommend_strategy_expo", hashMap)
                }
            }, 1000L)
        } catch (e: Exception) {
            e.toString()
        }
        return view
    }

    private inner class StrategyViewHolder {
        var nameView: TextView? = null
        var container: RelativeLayout? = null
        var boundPosition: Int = -1
    }
}
