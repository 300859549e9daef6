/*
 * Binds a list of DestinationInfo items into list item views, shown as tall image cards for the
 * first three positions and as shorter text rows for the rest. getView inflates or reuses an item
 * view through a ViewHolder stored in its tag. It sizes the view from the screen width and fills
 * in the text and image. It then records an exposure trace the first time each item is bound and
 * sets a click handler that logs a trace and opens a search URL. Exposure state is kept on the
 * DestinationInfo objects themselves, so it lasts across rebinds of the same list.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.DestinationInfo
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * A null destinations list is treated as empty by getCount and getItem. The adapter writes the
 * exposure flag back into the list's items.
 */
class HotDestinationAdapter(private val context: Context?, private var destinations: List<DestinationInfo>?) : BaseAdapter() {
    private val inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * The corner radius is 5dp, converted to pixels once when the adapter is built.
     */
    private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5.0f).toFloat(), 0.0f, 0)
    /**
     * This is recomputed on every getView as (screen width - 50dp) / 3. For example, a 1080px
     * screen at density 3 gives (1080 - 150) / 3 = 310.
     */
    private var itemHeight: Int = 0

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return destinations?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return destinations?.getOrNull(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var holder: ViewHolder?
        var view: View?
        val data = destinations?.getOrNull(position) ?: return null
        itemHeight = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50f)) / 3

        // A new view caches its child views in a ViewHolder kept in its tag, so a recycled
        // convertView skips the findViewById lookups.
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater?.inflate(R.layout.tour_around_home_hot_destination_item, parent, false)
            holder.cardLayout = view?.findViewById(R.id.rl_hot_destination_item) as? RelativeLayout
            holder.extraLayout = view?.findViewById(R.id.rly_hot_destination_extra_item) as? LinearLayout
            holder.image = view?.findViewById<View>(R.id.img_hot_destination_pic) as ImageView
            holder.cityName = view?.findViewById(R.id.tv_hot_destination_city_name) as? TextView
            holder.distance = view?.findViewById(R.id.tv_hot_destination_distance) as? TextView
            holder.footerLayout = view?.findViewById(R.id.ll_hot_destination_footer_item) as? LinearLayout
            holder.footerCityName = view?.findViewById(R.id.tv_hot_destination_footer_city_name) as? TextView
            holder.footerDistance = view?.findViewById(R.id.tv_hot_destination_footer_distance) as? TextView
            view?.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        // The first three destinations are shown as image cards, the rest as compact rows.
        if (position < 3) {
            holder.cardLayout?.visibility = View.VISIBLE
            holder.footerLayout?.visibility = View.GONE

            var params = holder.cardLayout?.layoutParams
            params?.height = itemHeight
            holder.cardLayout?.layoutParams = params
            holder.cityName?.text = data.destinationCityName
            // A distance of zero or below shows a fixed fallback label instead of the distance
            // text.
            if (data.distance > 0) {
                holder.distance?.text = "距您" + data.distance + "km"
            } else {
                holder.distance?.text = "玩转当地"
            }

            // The first image URL is used only if it exists and is non-empty; otherwise a fixed
            // default image is loaded.
            if (data.imgUrl.getOrNull(0) != null && data.imgUrl[0].isNotEmpty()) {
                CTTourImageLoader.displayImage4Round(data.imgUrl[0], holder.image, roundParams)
            } else {
                CTTourImageLoader.displayImage4Round(
                        "http://pic.example/VacationH5Pic/group_travel/index/around_pic.png", holder.image, roundParams)
            }

        } else {
            holder.cardLayout?.visibility = View.GONE
            holder.footerLayout?.visibility = View.VISIBLE
            var params = holder.footerLayout?.layoutParams
            // Rows are 13/20 of the card height, using integer division: 310 * 13 / 20 = 201.
            params?.height = itemHeight * 13 / 20
            holder.footerLayout?.layoutParams = params
            holder.footerCityName?.text = data.destinationCityName
            if (data.distance > 0) {
                holder.footerDistance?.text = "距您" + data.distance + "km"
            } else {
                holder.footerDistance?.text = "玩转当地"
            }
        }

        // Runs on every bind, but logExposure sends the trace only once per item.
        logExposure(position)

        // The listener is set again on each bind so that it captures this position's data instead
        // of what the recycled view held before.
        view?.setOnClickListener {
            CtripActionLogUtil.logTrace("o_around_home_hotdcity_click", buildCityLogParams(position))
            // The city name is URI-encoded, and the sale and departure city ids are read at click
            // time, not at bind time.
            val url = "ctrip://wireless/tour_vacation_search?kwd=" +
                    Uri.encode(data.destinationCityName) +
                    "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() +
                    "&searchtype=around"
            CtripH5Manager.openUrl(context, url, null)
        }

        return view
    }

    private fun logExposure(position: Int) {
        // Once the flag on the item is set, later binds of the same item, for example after
        // scrolling, send no further exposure traces.
        val hasExposed = destinations?.get(position)?.isHasExposed ?: false
        if (!hasExposed) {
            CtripActionLogUtil.logTrace("o_around_home_hotdcity_expo", buildCityLogParams(position))
            destinations?.get(position)?.isHasExposed = true
        }
    }

    /**
     * Both the exposure and click traces use this map: city parameters plus kwd and a 1-based pos,
     * nested under the "data" key.
     */
    private fun buildCityLogParams(position: Int): HashMap<String, Any> {
        val params: HashMap<String, Any> = hashMapOf()
        AroundTravelUtil.putCityParams(params, CurrentCityManager.getCurrentCityModel())
        params["kwd"] = destinations?.get(position)?.destinationCityName ?: ""
        params["pos"] = position + 1
        val ubtParams =  HashMap<String, Any>()
        ubtParams["data"] = params
        return ubtParams
    }

    /**
     * Holds the item's child views for reuse. The card fields and the footer fields belong to the
     * two alternative layouts.
     */
    private class ViewHolder {
        var cardLayout: RelativeLayout? = null
        var extraLayout: LinearLayout? = null
        var image: ImageView? = null
        var cityName: TextView? = null
        var distance: TextView? = null
        var footerLayout: LinearLayout? = null
        var footerCityName: TextView? = null
        var footerDistance: TextView? = null
    }

}
