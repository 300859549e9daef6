/*
 * Shows a horizontal strip of hot scenic spots as a single RecyclerView row with the fixed view
 * type ErrorCodes.instance.code10040. The first onBindViewHolder call, guarded by needsBind, does
 * all the work. It logs an exposure trace, installs a HotScenicItemAdapter with a horizontal
 * layout manager, and wires the "more" view to open a list page for the current departure city.
 * Later binds change nothing.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.HotScenicAdapter as HotScenicItemAdapter
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

import java.net.URLEncoder
import java.util.HashMap

class HotScenicAdapter(context: Context, scenics: ArrayList<HotScenicItemModel>?) : AdapterDelegate() {

    private val context: Context = context
    private var scenics: ArrayList<HotScenicItemModel>? = scenics

    init {
        needsBind = needsBind
        viewType = ErrorCodes.instance.code10040
        // needsBind ends up true, so the first bind performs the setup.
        needsBind = true
    }

    override fun getItemViewType(position: Int): Int {
        // Every position maps to the same type, whatever its index.
        return ErrorCodes.instance.code10040
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return ScenicListHolder(LayoutInflater.from(context).inflate(R.layout.atom_around_travel_scenic_list_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (needsBind) {
            needsBind = false
            // The exposure is logged once, on the first bind, not on every bind.
            logExposure()
            val adapter = HotScenicItemAdapter(context, scenics)
            var lm = LinearLayoutManager(context)
            lm.orientation = LinearLayoutManager.HORIZONTAL
            (holder as? ScenicListHolder)?.recyclerView?.layoutManager = lm
            (holder as? ScenicListHolder)?.recyclerView?.adapter = adapter
            (holder as? ScenicListHolder)?.moreView?.setTag(R.id.atom_around_traval_tag_viewid, "jid-10320662802-spot-more-" + CurrentCityManager.getDepartureCityId())
            (holder as? ScenicListHolder)?.moreView?.setOnClickListener(object : View.OnClickListener{
                // The URL carries the departure city id and its name, which is URL-encoded with
                // the one-argument URLEncoder.encode and therefore uses the platform default
                // charset.
                override fun onClick(v: View?) {
                    var url = "/rn_ttd/crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=list&type=ct&id=" +
                    CurrentCityManager.getDepartureCityId() + "&name=" + URLEncoder.encode(CurrentCityManager.getDepartureCityName())
                    CtripH5Manager.openUrl(context, url, "")
                }

            })
        }
    }

    /**
     * The city id is nested under a "data" key before being sent with the trace name
     * jid_home_spot_expo.
     */
    private fun logExposure() {
        var data = HashMap<String, Any?>()
        data["departcityid"] = CurrentCityManager.getDepartureCityId()
        var infoMap = HashMap<String, Any?>()
        infoMap["data"] = data
        CtripActionLogUtil.logTrace("jid_home_spot_expo", infoMap)
    }

    /**
     * A null view throws a NullPointerException here, because view!! is evaluated before the base
     * constructor runs.
     */
    inner class ScenicListHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val moreView: View? = view?.findViewById<View>(R.id.atom_around_traval_scenic_more)
        val recyclerView: RecyclerView? = view?.findViewById<RecyclerView>(R.id.atom_around_traval_scenic_list)

    }
}
