/*
 * Shows a list of followed destination names, opens a vacation search for the tapped row, and logs
 * one exposure trace per row once it has stayed visible. The caller supplies the destination list,
 * a Rect for the visibility check and a parallel list of Boolean flags, and keeps them. A true
 * flag marks a position as not yet logged, and the adapter sets it to false after logging, so the
 * caller decides when a position may be counted again. Click listeners and delayed visibility
 * checks read the fields through the public getters when they run, not when the row is bound.
 */
package ctrip.android.tour.vacationhome.adapter

import ctrip.android.tour.R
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
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class ConcernDestAdapter(context: Context?, dests: ArrayList<HomePageFloorExactTabsDests>?, scrollBounds: Rect?, isExpose: ArrayList<Boolean>?) :
    BaseAdapter() {
    private var context :Context? = context
    private var dests:ArrayList<HomePageFloorExactTabsDests>? = dests
    private var scrollBounds:Rect? = scrollBounds
    /**
     * One flag per position, read by index; a position with no entry in this list is never logged.
     */
    private var isExpose:ArrayList<Boolean>? = isExpose
    private var typeface = Typeface.createFromAsset(context?.assets, "fonts/ct_font_tour.ttf")
    private var inflater:LayoutInflater? = LayoutInflater.from(context)

    fun getContext(): Context? {
        return context
    }

    fun getDests(): ArrayList<HomePageFloorExactTabsDests>? {
        return dests
    }

    fun getExposeFlags(): ArrayList<Boolean>? {
        return isExpose
    }

    fun getScrollBounds(): Rect? {
        return scrollBounds
    }

    /**
     * Caches the row's views once per inflated view, and records which position the view currently
     * shows.
     */
    private inner class ViewHolder{
        private var textView:TextView? = null
        private var layout:RelativeLayout? = null
        /**
         * Stays -1 until the first bind, and each bind overwrites it, so a delayed check can tell
         * that its view now shows another position.
         */
        var boundPosition: Int = -1
        public fun setTextView(textView: TextView?) {
            this.textView = textView
        }

        public fun getTextView():TextView? {
            return textView
        }
        public fun setLayout(layout: RelativeLayout?) {
            this.layout = layout
        }

        public fun getLayout():RelativeLayout? {
            return layout
        }
    }

    override fun getCount(): Int {
        // An empty adapter is reported when no list was given.
        return dests?.size?: 0
    }

    override fun getItem(position: Int): Any? {
        return dests?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a new row only when there is no view to recycle; otherwise it reuses the ViewHolder
     * stored in the view's tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var viewHolder:ViewHolder? = null
        if (convertView == null) {
            viewHolder = ViewHolder()
            view = inflater?.inflate(R.layout.vac_home_group_concern_dest_item,parent,false)
            var textView: TextView? = view?.findViewById(R.id.vac_home_concern_dest_text)
            viewHolder.setTextView(textView)
            var layout:RelativeLayout? = view?.findViewById(R.id.vac_home_concern_dest_name_layout)
            viewHolder.setLayout(layout)
            view?.tag = viewHolder
        }else{
            viewHolder = convertView.getTag() as? ViewHolder
        }
        try {

            viewHolder?.getTextView()?.text = dests?.get(position)?.destName
            viewHolder?.boundPosition = position
            var searchKey:String? = dests?.get(position)?.searchword
            // The URL is built at bind time, so a tap uses the sale and departure city ids read
            // then, with the search word URI-encoded.
            var url = "app://wireless.example/tour_vacation_search?kwd="+Uri.encode(searchKey)+"&saleCityId="+CurrentCityManager.getSaleCityId()+"&scity="+CurrentCityManager.getDepartureCityId()+"&searchtype=all&sourcefrom=vac"
            viewHolder?.getLayout()?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The click code joins destId and the zero-based position, e.g. destId 12 at
                    // position 3 gives "vac-vac_home-concern-dest-12-3".
                    CtripActionLogUtil.logCode("vac-vac_home-concern-dest-" + (getDests()?.get(position)?.destId).toString() + "-" + position.toString())
                    CtripH5Manager.openUrl(getContext(), url, null)
                }
            })
            // Exposure is checked 1000 ms after binding, so a row that is scrolled past quickly, or
            // whose view has been bound to another position since, is not counted.
            viewHolder?.getLayout()?.postDelayed({
                // Requires a flag entry for this position (size 5 allows 0 to 4) and a holder
                // still bound to it. getLocalVisibleRect returns true if any part of the layout is
                // visible, and writes that visible area into the shared Rect.
                if (getExposeFlags() != null && ((getExposeFlags()?.size ?: 0) - 1 >= position) && viewHolder?.boundPosition == position && viewHolder?.getLayout()
                        ?.getLocalVisibleRect(getScrollBounds()) == true) {
                    if (getExposeFlags()?.getOrNull(position) == true) {
                        //滑动到区域内的时候，曝光
                        getExposeFlags()?.set(position, false)
                        // Basic statistics are filled first, then the destination id, the
                        // zero-based sort position and the page id are added on top.
                        var extraMap = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(extraMap)
                        extraMap["dtcityid"] = getDests()?.get(position)?.destId
                        extraMap["sortid"] = position
                        extraMap["pageid"] = "vac_home"
                        CtripActionLogUtil.logTrace("vac_concern_dest_expo",extraMap)

                    }
                }
            }, 1000L)

        }catch (ex:Exception){
            ex.toString()
        }

        return view
    }
}
