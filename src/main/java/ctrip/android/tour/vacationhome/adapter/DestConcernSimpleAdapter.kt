/*
 * Binds destinations into rows that show only a name, using the simple item layout. Tapping a row
 * logs a click event and opens a vacation search deep link built from the destination's search
 * word and the current sale and departure cities. One second after each bind, a posted check logs
 * an exposure event if the row still shows the same position, is visible within scrollBounds, and
 * has a true exposeFlags entry, and then it sets that entry false. destList, scrollBounds and
 * exposeFlags come from the caller and are read or changed in place.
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
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.model.DestInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class DestConcernSimpleAdapter(
    var context: Context?,
    var destList: ArrayList<DestInfo>?,
    var scrollBounds: Rect?,//to judge whether item is visible
    var exposeFlags: ArrayList<Boolean>?//true => expose
) : BaseAdapter() {

    private var typeface: Typeface? = Typeface.createFromAsset(context?.getAssets(), "fonts/ct_font_tour.ttf")
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getCount(): Int {
        // Returns 0 while destList is null.
        return destList?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return destList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids are not tied to particular destinations.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder?
        var view = convertView

        //init view
        if(convertView == null){
            holder = ViewHolder()
            // The row is inflated against parent for layout params but not attached; the holder is
            // kept in the tag so recycled rows reuse its lookups.
            view = inflater?.inflate(R.layout.vacation_home_dest_concern_item_simple, parent, false)
            holder.nameView = view?.findViewById<View>(R.id.vacation_dest_concern_item_name) as? TextView
            holder.container = view?.findViewById<View>(R.id.vacation_dest_concern_item_container) as? RelativeLayout
            view?.tag = holder
        }else{
            // A tag that is not a ViewHolder leaves holder null, and the safe calls then skip all
            // binding.
            holder = convertView.tag as? ViewHolder
        }

        try {
            //set data to view
            holder?.boundPosition = position
            holder?.nameView?.text = destList?.get(position)?.destName

            //set click listener
            val url = "ctrip://wireless/tour_vacation_search?kwd=${Uri.encode(destList?.get(position)?.searchWord)}&saleCityId=${CurrentCityManager.getSaleCityId()}&scity=${CurrentCityManager.getDepartureCityId()}&searchtype=all&sourcefrom=vac"
            // Captures this bind's position and url and replaces the listener from any earlier
            // bind of this view.
            holder?.container?.setOnClickListener {
                val map = HashMap<String, Any>()
                CommonUtil.setBasicStatistics(map)
                map["pagetab"] = "vac"
                map["pagebu"] = "vac_home"
                map["dtcityname"] = destList?.get(position)?.destName.toString() + ""
                // Logged counting from 1, so position 0 is sent as 1.
                map["dtcityname_pos"] = position + 1
                CtripActionLogUtil.logCode("c_vac_home_concern_click", map)
                CtripH5Manager.openUrl(context, url, null)
            }
            
            //expose
            holder?.container?.postDelayed({
                if(exposeFlags != null && holder?.boundPosition == position){
                    // Same as position < size: with 3 flags, position 2 passes and 3 is skipped.
                    if((exposeFlags?.size ?: 0) - 1 >= position){
                        // Fills the shared scrollBounds with the row's visible area and returns
                        // true if any part of the row is shown.
                        val visible = holder?.container?.getLocalVisibleRect(scrollBounds) ?: false
                        if (visible) {
                            val exposed = exposeFlags?.getOrNull(position) ?: false
                            if (exposed) {
                                // Clearing the entry keeps the exposure event to one per position
                                // until the caller resets the flag.
                                exposeFlags?.set(position, false)

                                val map = HashMap<String, Any>()
                                CommonUtil.setBasicStatistics(map)
                                map["pagetab"] = "vac"
                                map["pagebu"] = "vac_home"
                                map["dtcityname"] = destList?.get(position)?.destName.toString() + ""
                                map["dtcityname_pos"] = position + 1
                                CtripActionLogUtil.logCode("c_vac_home_concern_expo", map)
                            }
                        }
                    }
                }
            }, 1000)
        } catch (e: Exception) {
            e.toString()
        }
        return view
    }

    private inner class ViewHolder{
        var nameView: TextView?=null
        var container: RelativeLayout?=null
        var boundPosition: Int = -1
    }
}
