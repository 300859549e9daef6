/*
 * Shows recommended nearby destinations in a RecyclerView and reports their clicks and exposures.
 * Each item gets an image, a name, a distance and up to four POI name/tag pairs. A click logs a
 * trace and opens a vacation search for that destination. trackExposure is called with the
 * enclosing scroll view and logs each visible destination once. Views from createHolder are kept
 * in itemViews, which trackExposure reads by destination index, and the city captured at
 * construction feeds every trace and the search URL.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.component.NestedScrollView
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.ubt.CtripActionLogUtil

class HotDestAdapter(context: Context?, destinations: List<BIRecommendDestInfo>?, recyclerView: RecyclerView?) : RecyclerView.Adapter<HotDestAdapter.DestViewHolder>() {
    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    private var destinations: List<BIRecommendDestInfo>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Every inflated item view is appended in creation order and never removed; trackExposure
     * looks views up here by destination index.
     */
    private var itemViews = ArrayList<View>()
    /**
     * Scratch rect shared by all visibility checks; each getLocalVisibleRect call overwrites it.
     */
    private val visibleRect = Rect()

    private var currentCity: CurrentCityModel? = null
    /**
     * Both ids stay 0 until the first click copies them from currentCity.
     */
    private var saleCityId = 0
    private var departureCityId = 0
    private var departureCityName: String? = null

    init {
        this.context = context
        this.destinations = destinations
        this.recyclerView = recyclerView
        itemViews.clear()
        inflater = LayoutInflater.from(context)

        // The city is read once here, so a later change of city is not seen by this adapter.
        currentCity = CurrentCityManager.getCurrentCityModel()
        departureCityName = currentCity?.departureCityName
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DestViewHolder {
        return createHolder(viewGroup, i)
    }

    override fun onBindViewHolder(holder: DestViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun createHolder(viewGroup: ViewGroup?, i: Int): DestViewHolder {
        // The parent is passed only for layout params and is not attached to; a null inflater
        // makes this throw.
        val view = inflater?.inflate(R.layout.around_travel_home_guess_like_hot_dest_item, viewGroup, false)
            ?: throw NullPointerException()
        itemViews.add(view)
        return DestViewHolder(view)
    }

    override fun getItemCount(): Int {
        return destinations?.size ?: 0
    }

    /**
     * The whole bind sits in one try, so any exception is printed and leaves the holder partly
     * bound.
     */
    fun bindHolder(holder: DestViewHolder?, position: Int) {
        val data = destinations
        if (holder == null || data == null) return

        try {
            if (data.isEmpty()) return

            // A position at or past the end leaves the holder untouched.
            if (position < data.size) {
                val options = DisplayImageOptions.createSimple()
                // The 3-pixel corner radius is set only when both the options and their round
                // params exist.
                options?.roundParams?.radius = 3f

                CTTourLogUtil.e("nx", "c_around_home_hotdcity_udp ------------------------- " + " ${data.getOrNull(position)?.image}")
                // The else branch runs when the destination has no image URL.
                data.getOrNull(position)?.image?.let {
                    CtripImageLoader.getInstance().displayImage(data.getOrNull(position)?.image, holder.image, options)
                } ?: let {
                    // No image: trace the missing image and show an empty one
                    val baseParams = HashMap<String, Any?>()
                    AroundTravelUtil.putCityParams(baseParams, currentCity)

                    CtripActionLogUtil.logTrace("c_around_home_hotdcity_udp", baseParams)
                    CTTourLogUtil.e("nx", "c_around_home_hotdcity_udp ------------------------- " + " $baseParams")
                    CtripImageLoader.getInstance().displayImage("", holder.image, options)
                }

                holder.destName?.text = data.getOrNull(position)?.destName

                // Recycled holders keep old state, so the distance starts hidden and is shown only
                // for a positive value.
                holder.distance?.visibility = View.INVISIBLE
                var tDistance = 0
                try {
                    // A failed conversion leaves tDistance at 0, which keeps the distance hidden.
                    tDistance = data.getOrNull(position)?.distance?.toInt() ?: 0
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (data.getOrNull(position)?.distance != null && tDistance > 0) {
                    holder.distance?.visibility = View.VISIBLE
                    // The raw distance text is shown, e.g. a distance converting to 12 shows
                    // "距您12km".
                    holder.distance?.text = "距您" + data.getOrNull(position)?.distance + "km"
                }

                // All four POI slots are hidden first so that slots filled by an earlier bind do
                // not carry over.
                holder.poi1Name?.visibility = View.INVISIBLE
                holder.poi1Tag?.visibility = View.INVISIBLE

                holder.poi3Name?.visibility = View.INVISIBLE
                holder.poi3Tag?.visibility = View.INVISIBLE

                holder.poi2Name?.visibility = View.INVISIBLE
                holder.poi2Tag?.visibility = View.INVISIBLE

                holder.poi4Name?.visibility = View.INVISIBLE
                holder.poi4Tag?.visibility = View.INVISIBLE

                if ((data.getOrNull(position)?.pois?.size ?: 0) > 0) {
                    val poiInfos = data.getOrNull(position)?.pois ?: throw NullPointerException()
                    for (index in poiInfos.indices) {
                        if (poiInfos[index].poiName == null) {
                            // A POI without a name is skipped; its slot stays hidden and the
                            // later POIs are still shown.
                            continue
                        }
                        val tagList = poiInfos[index].tag

                        if (tagList?.size ?: 0 <= 0) {
                            // A POI with no tags is also skipped; the tag view shows only
                            // the first tag.
                            continue
                        }

                        // List order maps to views 1, 3, 2, 4, and entries past index 3 are
                        // ignored. For example, with three POIs whose second has no name, poi1 and
                        // poi2 show and poi3 stays hidden.
                        when (index) {
                            0 -> {
                                holder.poi1Name?.visibility = View.VISIBLE
                                holder.poi1Tag?.visibility = View.VISIBLE
                                holder.poi1Name?.text = poiInfos[index].poiName
                                holder.poi1Tag?.text = tagList?.get(0)
                            }

                            1 -> {
                                holder.poi3Name?.visibility = View.VISIBLE
                                holder.poi3Tag?.visibility = View.VISIBLE
                                holder.poi3Name?.text = poiInfos[index].poiName
                                holder.poi3Tag?.text = tagList?.get(0)
                            }

                            2 -> {
                                holder.poi2Name?.visibility = View.VISIBLE
                                holder.poi2Tag?.visibility = View.VISIBLE
                                holder.poi2Name?.text = poiInfos[index].poiName
                                holder.poi2Tag?.text = tagList?.get(0)
                            }

                            3 -> {
                                holder.poi4Name?.visibility = View.VISIBLE
                                holder.poi4Tag?.visibility = View.VISIBLE
                                holder.poi4Name?.text = poiInfos[index].poiName
                                holder.poi4Tag?.text = tagList?.get(0)
                            }
                        }
                    }
                }

                // A new listener is set on every bind and captures this bind's position and list.
                holder.layout?.setOnClickListener {
                    if (currentCity == null) {
                        // Without a city the click does nothing: no trace and no navigation.
                        return@setOnClickListener
                    }

                    val params = HashMap<String, Any?>()
                    AroundTravelUtil.putCityParams(params, currentCity)
                    params["kwd"] = data.getOrNull(position)?.destName
                    // The reported position is 1-based.
                    params["pos"] = position + 1

                    val map = HashMap<String, Any?>()
                    map["data"] = params
                    CtripActionLogUtil.logTrace("o_around_home_hotdcity_click", map)
                    CTTourLogUtil.e("nx", "o_around_home_hotdcity_click ------------------------- " + " $params")
                    // The listener runs at click time, outside bindHolder's try, so these throws
                    // are not caught there.
                    saleCityId = currentCity?.saleCityId ?: throw NullPointerException()
                    departureCityId = currentCity?.departureCityId ?: throw NullPointerException()

                    // Only the keyword is URI-encoded; the two ids are plain integers.
                    val url = "ctrip://wireless/tour_vacation_search?" +
                            "salecity=" + saleCityId + "&scity=" + departureCityId + "&searchtype=around&kwd=" + Uri.encode(data.getOrNull(position)?.destName)
                    CtripH5Manager.openUrl(context, url, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null itemView throws at construction. A view whose id is missing or has another type gives
     * null, and binding skips it through the safe calls.
     */
    class DestViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val layout = itemView?.findViewById<View>(R.id.around_home_guesslike_hot_dest_item_layout) as? RelativeLayout
        val image = itemView?.findViewById<View>(R.id.around_home_guesslike_hot_dest_item_image) as? ImageView
        val destName = itemView?.findViewById<View>(R.id.around_home_guesslike_hot_dest_item_name) as? TextView
        val distance = itemView?.findViewById<View>(R.id.around_home_guesslike_hot_dest_item_distance) as? TextView
        val poi1Name = itemView?.findViewById<View>(R.id.tv_poi_1_name) as? TextView
        val poi1Tag = itemView?.findViewById<View>(R.id.tv_tag_1) as? TextView
        val poi2Name = itemView?.findViewById<View>(R.id.tv_poi_2_name) as? TextView
        val poi2Tag = itemView?.findViewById<View>(R.id.tv_tag_2) as? TextView
        val poi3Name = itemView?.findViewById<View>(R.id.tv_poi_3_name) as? TextView
        val poi3Tag = itemView?.findViewById<View>(R.id.tv_tag_3) as? TextView
        val poi4Name = itemView?.findViewById<View>(R.id.tv_poi_4_name) as? TextView
        val poi4Tag = itemView?.findViewById<View>(R.id.tv_tag_4) as? TextView
    }

    /**
     * Logs exposure for each destination whose item view is visible and whose hasExposed flag is
     * false, with a 500 ms delay.
     */
    fun trackExposure(view: NestedScrollView?) {
        if (destinations == null) {
            return
        }
        view?.getHitRect(visibleRect)
        // Items are checked only while some part of the RecyclerView is visible.
        if (recyclerView?.getLocalVisibleRect(visibleRect) == true) {
            val size = destinations?.size ?: throw NullPointerException()
            for (i in 0 until size) {
                // getOrNull skips destinations with no recorded item view.
                if (itemViews.getOrNull(i)?.getLocalVisibleRect(visibleRect) == true) {
                    // A null flag counts as already exposed, so only an explicit false leads to a
                    // log.
                    val allowed = destinations?.getOrNull(i)?.hasExposed ?: true
                    if (!allowed) {
                        // The flag is set before the delayed post, so calls repeated within the
                        // 500 ms do not queue a second log.
                        destinations?.getOrNull(i)?.hasExposed = true
                        view?.postDelayed({
                            val baseParams = HashMap<String, Any?>()
                            AroundTravelUtil.putCityParams(baseParams, currentCity)
                            // Positions are 1-based, and a missing name is sent as an empty
                            // keyword.
                            baseParams["pos"] = i + 1
                            val keyword = destinations?.getOrNull(i)?.destName ?: ""
                            baseParams["kwd"] = keyword
                            val map = HashMap<String, Any?>()
                            map["data"] = baseParams
                            CtripActionLogUtil.logTrace("o_around_home_hotdcity_expo", map)
                            CTTourLogUtil.e("nx", "o_around_home_hotdcity_expo ------------------------- " + " $baseParams")
                        }, 500)
                    }
                }
            }
        }
    }
}
