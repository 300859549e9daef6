/*
 * Delegate that renders a plain spacer floor whose height and colour come from template key-value
 * pairs. The constructor reads the height and backgroundColor keys into fields once. Each bind
 * applies those fields to the divider view, and the first bind of live data logs the floor's
 * exposure.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.DimenUtil
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import java.util.ArrayList

class FloorDividerItem(private val context: Context?, private val normalFloor: TangramModel.NormalFloor,
                       private val templateDataList: ArrayList<TemplateData>,
                       private val cacheData: Boolean) : BaseDelegate() {

    private var firstBind: Boolean = true
    private var height: Int = 0
    private var backgroundColor: Int = 0
    private var inflater: LayoutInflater? = null

    init {
        // Keys other than height and backgroundColor are ignored; if a key repeats, the last entry
        // wins.
        templateDataList.forEach {
            when (it.columnKey) {
                "height" -> {
                    // A missing or non-numeric value yields 0, so the divider collapses to zero
                    // height.
                    height = DimenUtil.rpxToPx(context, it.columnValue?.toIntOrNull() ?: 0).toInt()
                }
                "backgroundColor" -> {
                    try {
                        // An unparsable colour is caught and leaves the previous value, which
                        // starts at 0, transparent.
                        backgroundColor = Color.parseColor(it.columnValue)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
        inflater = LayoutInflater.from(context)

        viewHolderType = TangramViewHolderType.FloorDivider
    }

    override fun getItemViewType(integer: Int?): Int {
        return 2001
    }


    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        // The layout root must be a LinearLayout; the cast throws otherwise.
        val rootView = inflater?.inflate(R.layout.tour_business_vh_tangram_divider, group, false) as LinearLayout
        return DividerHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val h = holder as? DividerHolder
        // Cached data never logs exposure; live data logs it once per delegate instance.
        if (!cacheData && firstBind) {
            firstBind = false
            PageLogger.trackModuleExposure(3, normalFloor.sort, normalFloor.name, normalFloor.floorId)
        }
        try {
            val params = h?.dividerView?.layoutParams
            params?.height = height
            h?.dividerView?.layoutParams = params
            h?.dividerView?.setBackgroundColor(backgroundColor)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private class DividerHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val dividerView = view?.findViewById<View>(R.id.divider_tangram_floor)
    }

}
