/*
 * Supplies a single RecyclerView row showing a titled grid of destinations from the first tab of a
 * HomePageFloorExact. Every position maps to the same FLOOR_EXACT view type. floorExact is a
 * public property set from outside. Binding reads it once, because onBindViewHolder fills the
 * holder only while needsBind is true and then clears it. The grid's ConcernDestAdapter receives
 * the first tab's destinations along with visibleRect and the itemVisible list.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.adapter.ConcernDestAdapter
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes

class FloorExactDelegate: AdapterDelegate {
    var floorExact: HomePageFloorExact? = null

    private var context: Context? = null
    private var visibleRect: Rect? = null
    private var videoCallback: PlayerController? = null
    private var position: Int = -1
    private var inflater: LayoutInflater? = null
    private var itemVisible: ArrayList<Boolean>? = null
    private var positionOffset = 6
    private var hasDests: Boolean = false

    constructor(context: Context?, viewHolderType: VacationHomeViewHolderType?, visibleRect:Rect?,
                videoCallback: PlayerController?, positionOffset: Int){
        this.context = context
        this.visibleRect = visibleRect
        this.videoCallback = videoCallback
        this.positionOffset = positionOffset
        this.inflater = LayoutInflater.from(context)
        this.viewType = viewHolderType
        this.itemVisible = ArrayList<Boolean>()
        // Adds one true flag per destination of the first tab, reading floorExact as it stands
        // when the constructor runs.
        floorExact?.tabs?.get(0)?.dests?.indices?.forEach {
            itemVisible?.add(true)
        }
        needsBind = true
    }


    override fun getItemViewType(position: Int): Int{
        this.position = position
        // Unlike DestUnitDelegate, this does not fold in the position, so all floor rows share one
        // view type.
        return VacationHomeViewTypes.FLOOR_EXACT
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder{
        return FloorExactViewHolder(inflater?.inflate(R.layout.tour_fragment_vacationhome_module_concern_dest, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?){
        // Fills the holder once; later binds do nothing until needsBind is set true again.
        if(needsBind == true) {
            needsBind = false
            when (holder) {
                is FloorExactViewHolder -> bindFloorHolder(holder)
            }
        }
    }

    private fun bindFloorHolder(holder: FloorExactViewHolder) {

        // A null floor hides the row and reports no destinations.
        if(floorExact == null){
            hasDests = false
            holder?.layout?.visibility = View.GONE
        }else{
            hasDests = true
            holder?.layout?.visibility = View.VISIBLE
            try {
                // Visibility depends on categoryTitle, but the text comes from the first tab's
                // tabName. With an empty tabs list, the title text is null and the layout is
                // hidden below.
                if(floorExact?.categoryTitle != null){
                    holder?.titleView?.visibility = View.VISIBLE
                    holder?.titleView?.text = floorExact?.tabs?.getOrNull(0)?.tabName
                }else{
                    holder?.titleView?.visibility = View.GONE
                }

                // If any tab is present, shows the grid built from tabs[0] and returns early; a
                // null or empty tab list falls through and hides the row. Only the first tab's
                // destinations are ever displayed.
                if (floorExact?.tabs != null && (floorExact?.tabs?.size?:0 > 0)) {
                    holder?.layout?.visibility = View.VISIBLE
                    hasDests = true
                    holder?.gridView?.setAdapter(ConcernDestAdapter(context, floorExact?.tabs!![0].dests, visibleRect, itemVisible))
                    return
                }
                hasDests = false
                holder?.layout?.visibility = View.GONE
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same view ids as DestUnitDelegate's grid holder, inflated here from a different
     * layout.
     */
    private inner class FloorExactViewHolder(item: View?): RecyclerView.ViewHolder(item!!){
        var layout: LinearLayout? = itemView?.findViewById(R.id.ll_dests)
        var titleView: TextView? = itemView?.findViewById(R.id.tv_concern_dest_title)
        var gridView: MyGridView? = itemView?.findViewById(R.id.mgv_concern_dests)
    }
}
