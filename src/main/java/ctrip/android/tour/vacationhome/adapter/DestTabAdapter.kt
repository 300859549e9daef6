/*
 * Shows destination entries: each row displays a destination name and an optional label. Tapping
 * the row's container opens that entry's link in an H5 page. An exposure trace is logged the first
 * time each position is bound. Row views are cached in a holder stored on the row's tag, and
 * exposedPositions is the only state kept between getView calls.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class DestTabAdapter(private val context: Context?, val tabsData: ArrayList<HomePageFloorExactTabsDests>?) : BaseAdapter() {
    private val inflater: LayoutInflater
    /**
     * Positions already traced as exposed. This lives as long as the adapter, so scrolling back to
     * a row never logs it twice.
     */
    private val exposedPositions = ArrayList<Int>()

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // Drops the remainder after dividing by three, so only whole groups of three are shown.
        // For example, 7 entries give 7 - 1 = 6 rows, 2 entries give 0, and a null list gives 0.
        return (tabsData?.size?:0)-(tabsData?.size?:0)%3;
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        var holder: DestTabHolder? = null
        var convertView:View? = view
        if (convertView == null) {
            holder = DestTabHolder()
            convertView = inflater.inflate(R.layout.vacation_home_floor_dest_item_layout, parent, false)
            holder.tagView = convertView?.findViewById(R.id.home_dest_item_tag) as? TextView
            holder.titleView = convertView?.findViewById(R.id.home_dest_name_item) as? TextView
            holder.container = convertView?.findViewById(R.id.home_dest_item_container) as? RelativeLayout
            convertView?.tag = holder
        } else {
            holder = convertView.tag as? DestTabHolder
        }
        // tagView receives the destination name and titleView receives the tag text. titleView is
        // hidden when that text is null or empty.
        holder?.tagView?.let { it.text = tabsData?.get(position)?.destName; }
         if (TextUtils.isEmpty(tabsData?.get(position)?.tag)) {
             holder?.titleView?.visibility = View.GONE;
         } else {
             holder?.titleView?.visibility = View.VISIBLE;
             holder?.titleView?.let { it.text = tabsData?.get(position)?.tag };
         }
        // The log code ends with the one-based position and the departure city id. For example,
        // position 0 with city 2 ends in -1-2.
        holder?.container?.setTag(R.id.tag_logcode, "vac-vac_home-ttd-entry-必玩卡片-"+(position+1)+"-"+CurrentCityManager.getDepartureCityId());
        holder?.container?.setOnClickListener {
            CtripH5Manager.openUrl(context, tabsData?.get(position)?.url, null);
        }
        // The trace payload nests button, sortid and departcityid under a single data key.
        if (!exposedPositions.contains(position)) {
            exposedPositions.add(position);
            val ubtValue:HashMap<String?, Any?> = HashMap();
            ubtValue.put("button", tabsData?.getOrNull(position)?.destName);
            ubtValue.put("sortid", position+1);
            ubtValue.put("departcityid", CurrentCityManager.getDepartureCityId());
            val value:HashMap<String?, Any?> = HashMap();
            value.put("data", ubtValue)
            CtripActionLogUtil.logTrace("vac_home_ttd_overseas_icon_expo", value)
        }
        return convertView;
    }

    inner  class  DestTabHolder {
         var container: RelativeLayout? = null
         var titleView: TextView? = null
         var tagView: TextView? = null
    }


}
