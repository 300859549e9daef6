/*
 * Binds one ranking card from a single RankingUnitInfo and records its click and exposure traces.
 * onCreateViewHolder inflates the rank layout into a RankingViewHolder that finds its child views
 * once; onBindViewHolder then widens the image, loads it with rounded corners, fills or hides
 * three text views, attaches a click listener that opens the link and logs a click code, and logs
 * an exposure trace the first time this delegate binds. Both logs use the inherited pageTab and
 * offset to compute the card's position within the tab.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.RankingUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * rankInfo may be null: every read goes through a safe call, so a null rankInfo hides all three
 * text views and opens no link, while both logs are still written.
 */
class RankingDelegate(private var context: Context?,
                      private var rootView: View?,
                      private var listening: Boolean,
                      type: VacationHomeViewHolderType?,
                      val rankInfo: RankingUnitInfo?) : PageTabBase() {
    private var inflater: LayoutInflater? = null
    /**
     * Set on the first bind and never reset, so the exposure trace fires once per delegate
     * instance however often the card is rebound.
     */
    private var exposureLogged = false

    init {
        viewType = type
        inflater = LayoutInflater.from(context)
    }

    /**
     * Returns the same fixed value for any position i.
     */
    override fun getItemViewType(i: Int): Int {
        return 1037
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        var view=inflater?.inflate(R.layout.vacation_flow_type_rank_item, viewGroup, false)
        return RankingViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder is RankingViewHolder) {
            val rankViewHolder = viewHolder
            rankViewHolder.bindContext(context)
            // Only the image width changes; its height stays as the layout defines it.
            val itemWidth = rankViewHolder.getItemWidth(context)
            if (rankViewHolder.imageView != null) {
                val layoutParam = rankViewHolder.imageView!!.getLayoutParams()
                if (layoutParam != null) {
                    layoutParam.width = itemWidth
                }
            }
            val cornerPx = CommonUtil.dp2px(context, 5f)
            val ctTourRoundParams = CTTourRoundParams(CommonUtil.dp2px(context, 0f).toFloat(), 0f, 0)
            // Only the first two of the four radii get the corner size; the last two are zero, so
            // just two corners are rounded.
            ctTourRoundParams.setCornersRadii(cornerPx.toFloat(), cornerPx.toFloat(), 0f, 0f)
            CTTourImageLoader.setScaleType(rankViewHolder.imageView, ImageView.ScaleType.FIT_XY)
            // Both branches use the same round params; a null or empty imgUrl is passed as an
            // empty string rather than null.
            if (!TextUtils.isEmpty(rankInfo?.imgUrl)) {
                CTTourImageLoader.displayImage4Round(rankInfo?.imgUrl, rankViewHolder.imageView,
                        ctTourRoundParams)
            } else {
                CTTourImageLoader.displayImage4Round("", rankViewHolder.imageView,
                        ctTourRoundParams)
            }
            if (rankViewHolder.getDestNameView() != null) {
                // Empty or null text hides the view and also clears it, so a recycled holder keeps
                // nothing from an earlier card; the subtitle and title below follow the same rule.
                if (TextUtils.isEmpty(rankInfo?.getDestName())) {
                    rankViewHolder.getDestNameView()!!.setVisibility(View.GONE)
                    rankViewHolder.getDestNameView()!!.setText("")
                } else {
                    rankViewHolder.getDestNameView()!!.setVisibility(View.VISIBLE)
                    rankViewHolder.getDestNameView()!!.setText(rankInfo?.getDestName()
                            ?: "")
                }
            }
            if (rankViewHolder.getSubTitleView() != null) {
                if (!TextUtils.isEmpty(rankInfo?.getSubTitle())) {
                    rankViewHolder.getSubTitleView()!!.setVisibility(View.VISIBLE)
                    rankViewHolder.getSubTitleView()!!.setText(rankInfo?.getSubTitle())
                } else {
                    rankViewHolder.getSubTitleView()!!.setVisibility(View.GONE)
                    rankViewHolder.getSubTitleView()!!.setText(rankInfo?.getSubTitle()
                            ?: "")
                }
            }
            if (rankViewHolder.getTitleView() != null) {
                if (!TextUtils.isEmpty(rankInfo?.getTitle())) {
                    rankViewHolder.getTitleView()!!.setVisibility(View.VISIBLE)
                    rankViewHolder.getTitleView()!!.setText(rankInfo?.getTitle())
                } else {
                    rankViewHolder.getTitleView()!!.setVisibility(View.GONE)
                    rankViewHolder.getTitleView()!!.setText("")
                }
            }
            // Each bind replaces any earlier listener; it reads the holder's position when
            // clicked, not when bound.
            rankViewHolder.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The link opens only when it is non-empty, but the click is logged either
                    // way.
                    if (!TextUtils.isEmpty(rankInfo?.getLinkUrl())) {
                        CtripH5Manager.openUrl(v.getContext(), rankInfo!!.getLinkUrl(), null)
                    }
                    //UBT-打点
                    try {
                        val map: MutableMap<String, Any?> = HashMap()
                        map["departcityid"] = CurrentCityManager.getDepartureCityId()
                        map["pagetab"] = pageTab
                        // Position relative to the tab: with adapter position 7 and offset 3,
                        // tab_pos is 4.
                        map["tab_pos"] = rankViewHolder.getAdapterPosition() - offset
                        // A null destination name is logged as an empty string.
                        map["dtcityname"] = if(rankInfo?.getDestName() != null )rankInfo?.getDestName() else  ""
                        map["prodcategory"] = "榜单"
                        val ubtmap: MutableMap<String, Any> = HashMap()
                        ubtmap["data"] = map
                        // Fields are nested under the key data; any exception while building or
                        // sending is caught and dropped, so the click itself still works.
                        CtripActionLogUtil.logCode("vac-vac_home-pkg-click", ubtmap)
                    } catch (e: Exception) {
                    }
                }
            })
            //UBT-打点
            try {
                if (!exposureLogged) {
                    // The flag is set before the map is built, so even a failed attempt counts as
                    // the one exposure and is never retried.
                    exposureLogged = true;
                    val map: MutableMap<String, Any?> = HashMap()
                    map["departcityid"] = CurrentCityManager.getDepartureCityId()
                    map["pagetab"] = pageTab
                    map["tab_pos"] = rankViewHolder.getAdapterPosition() - offset
                    map["dtcityname"] = if (rankInfo?.getDestName() != null) rankInfo?.getDestName() else  ""
                    map["prodcategory"] = "榜单"
                    val ubtmap: MutableMap<String, Any> = HashMap()
                    ubtmap["data"] = map
                    // Exposure is sent through logTrace while the click uses logCode, with the
                    // same field set.
                    CtripActionLogUtil.logTrace("vac_page_list_expo", ubtmap)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Child views are found once here; the delegate null-checks the text views before each use.
     */
    private inner class RankingViewHolder(view: View?) : BaseViewHolder(view) {
        var imageView: ImageView? = null
            private set
        private var rootLayout: RelativeLayout? = null
        private var infoLayout: LinearLayout? = null
        private var destNameView: TextView? = null
        private var titleView: TextView? = null
        private var subTitleView: TextView? = null

        fun getDestNameView(): TextView? {
            return destNameView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun getSubTitleView(): TextView? {
            return subTitleView
        }

        init {
            // The as T? casts turn a missing view into null instead of throwing, though a view of
            // another type under the same id would throw ClassCastException.
            rootLayout = view?.findViewById(R.id.root_rl) as RelativeLayout?
            imageView = view?.findViewById(R.id.head_iv) as ImageView?
            infoLayout = view?.findViewById(R.id.info_ll) as LinearLayout?
            destNameView = view?.findViewById(R.id.dest_name_tv) as TextView?
            titleView = view?.findViewById(R.id.title_tv) as TextView?
            subTitleView = view?.findViewById(R.id.sub_title_tv) as TextView?
        }
    }
}
