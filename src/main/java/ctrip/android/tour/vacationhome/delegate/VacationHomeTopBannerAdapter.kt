/*
 * Renders the home page's top banner. For each floor, the first tab becomes one horizontal row of
 * images, and the images share the screen width equally. Tapping an image opens its url through
 * CtripH5Manager. setFloors stores the list that onBindViewHolder reads, and each bind rebuilds
 * every row from scratch. The exposure of each row is logged once per delegate instance, keyed by
 * its 1-based index in exposedPositions.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

import java.util.HashMap

class VacationHomeTopBannerAdapter(val context: Context?, needsBind: Boolean?): AdapterDelegate(){


    init {
        this.needsBind = needsBind
    }

    private var inflater: LayoutInflater? = null
    private var floors: ArrayList<HomePageFloorExact>? = null
    private var position = -1

    init {
        this.inflater = LayoutInflater.from(context)
        this.viewType = VacationHomeViewHolderType.AdSale
    }


    /**
     * Row indexes whose exposure trace has already been sent. The list is never cleared here, so
     * rebinding does not send a trace again.
     */
    private var exposedPositions: ArrayList<Int>? = null
    init {
        exposedPositions= ArrayList<Int>()
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it appear at the
     * next bind.
     */
    fun setFloors(floors: ArrayList<HomePageFloorExact>?,insert: Boolean?) {
        this.floors = floors
    }


    override fun getItemViewType(position: Int): Int {
        this.position = position
        return VacationHomeViewTypes.TOP_BANNER
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return VacationHomeBannerHolder(inflater?.inflate(R.layout.vacation_home_hotbanner,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val bannerHolder = holder as? VacationHomeBannerHolder
        val layout = bannerHolder?.layout
        // Hidden first, so a null or empty floor list leaves the banner invisible instead of
        // showing old rows.
        layout?.visibility = View.GONE

        if (floors != null && floors!!.size > 0) {

            layout?.visibility = View.VISIBLE

            try {
                layout?.let {
                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

                    var options = CTTourRoundParams(CommonUtil.dp2px(context, 0f).toFloat(), 0f, 0x00000000)

                    // i counts the floors that have at least one tab, starting at 1. It is used
                    // both as the ubt tag suffix and as ad_pos. A floor whose tab has no dests
                    // still moves it forward.
                    var i = 0
                    val screenWidth = CommonUtil.getScreenWidth(context)
                    // A recycled holder keeps its old rows, so they are cleared before new ones
                    // are added.
                    it.removeAllViews()

                    for (floor in floors!!) {
                        // Floors with null or empty tabs are skipped.
                        if((floor?.tabs?.size ?: 0) > 0){
                            i++
                            val floor = floor?.tabs?.get(0)
                            val dests = floor?.dests

                            if (dests != null && dests.size > 0) {
                                val rowView = inflater?.inflate(R.layout.vacation_home_hotbanner_row, null, false)

                                val rowLayout = rowView?.findViewById<View>(R.id.bannerBottomLL) as? LinearLayout

                                val lps = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                                lps.width = screenWidth
                                // The row height is 170/750 of the screen width, so a 1080px
                                // screen gives 244px.
                                lps.height = (170f / 750f * CommonUtil.getScreenWidth(context)).toInt()
                                rowLayout?.layoutParams = lps


                                for (dest in dests) {
                                    val bannerView = inflater?.inflate(R.layout.vacation_home_hotbanner_item, null, false)
                                    val bannerImg = bannerView?.findViewById<View>(R.id.bannerImg) as? ImageView
                                    // This is integer division: 1080px shared by 7 dests gives
                                    // 154px each and leaves 2px unfilled.
                                    var itemWidth = screenWidth/ dests.size
                                    var itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                    itemParams.width = itemWidth
                                    bannerView?.layoutParams = itemParams
                                    CTTourImageLoader.displayImage4Round(dest.imgUrl, bannerImg, options)

                                    rowLayout?.addView(bannerView)

                                    bannerView?.setTag(R.id.ubt_tag,
                                            "vac-vac_home-top-banner-" + CurrentCityManager.getDepartureCityId() + "-" + i)
                                    // Each listener captures its own dest, so every image opens
                                    // its own url.
                                    bannerView?.setOnClickListener {
                                        CtripH5Manager.openUrl(context, dest.url, null)
                                    }
                                }
                                it.addView(rowView)

                                // vac_top_banner_expo is logged only the first time a row index is
                                // bound, with the departure city and the row index.
                                exposedPositions?.let {
                                    if(!it.contains(i)){
                                        it.add(i)
                                        val map = HashMap<String, Any>()
                                        CommonUtil.setBasicStatistics(map)
                                        map["departcityid"] = CurrentCityManager.getDepartureCityId()
                                        map["ad_pos"] = i
                                        CtripActionLogUtil.logTrace("vac_top_banner_expo", map)
                                    }
                                }

                            }
                        }


                    }
                }

            } catch (e: Exception) {
                // An exception stops the remaining rows from being built, and the rows already
                // added stay in place.
                e.printStackTrace()
            }
        }

    }



    /**
     * itemView must not be null. The banner layout is looked up once for each holder.
     */
    private inner class VacationHomeBannerHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val layout: LinearLayout? = itemView?.findViewById(R.id.bannerLayout)
    }
}
