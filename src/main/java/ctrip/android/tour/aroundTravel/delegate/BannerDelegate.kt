/*
 * Builds one advertising banner section for a RecyclerView, loading an H5AdView into the holder's
 * container on the first bind and sizing it from the screen width and adHeight. The first
 * constructor uses the built-in query, code10000 as view type and a 142dp height. The second takes
 * height, query and type from the caller, and that type also decides whether an exposure trace is
 * logged and the placeholder shown. After the first bind, needsBind is false, so later binds leave
 * the holder as it is unless the flag is set again. setAdHeight only affects binds that come after
 * it.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.base.ui.advertisement.H5AdView
import ctrip.business.ubt.CtripActionLogUtil

/**
 * 广告
 */
class BannerDelegate : AdapterDelegate {

    private var context: Context?= null
    private var fragment: Fragment?= null
    private var inflater: LayoutInflater?= null
    /**
     * Height in pixels, used both as the AdvHeight query value and as the stub's layout height.
     */
    private var adHeight = 0
    /**
     * Width and height parameters are appended to this at bind time; the second constructor
     * replaces it with the caller's path.
     */
    private var adQuery = "&BizType=2207&PageCode=1&TraceName=tour&ChannelID=8888"
    /**
     * Stays 0 with the first constructor and is compared with code10016 on bind to pick the trace
     * and placeholder behaviour.
     */
    private var bannerType = 0

    constructor(context: Context?, fragment: Fragment?) {
        this.context = context
        this.fragment = fragment
        if (context != null) {
            inflater = LayoutInflater.from(context)
        }
        viewType = ErrorCodes.instance.code10000
        needsBind = true
        adHeight = CommonUtil.dp2px(context, 142f)
    }
    /**
     * The type argument becomes both viewType and bannerType, so one value controls the holder
     * kind and the trace branch.
     */
    constructor(context: Context?, fragment: Fragment?, adHeight: Int, path: String, type: Int) {
        this.context = context
        this.fragment = fragment
        this.adHeight = adHeight
        this.adQuery = path
        this.bannerType = type
        if (context != null) {
            inflater = LayoutInflater.from(context)
        }
        viewType = type
        needsBind = true
    }

    fun setAdHeight(adHeight: Int){
        this.adHeight = adHeight
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return BannerViewHolder(inflater?.inflate(R.layout.tour_item_sv_banner, parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as? BannerViewHolder
        // The flag is cleared before the null checks below, so a missing context or fragment means
        // no ad is built on later binds either.
        if (needsBind) {
            needsBind = false

            // Local copies of the mutable properties let the null check below smart-cast them.
            val context = context
            val fragment = fragment
            if (fragment != null && context != null) {
                val view = H5AdView(context)
                view.setDefaultAdViewImageResource(R.drawable.tour_banner_default)

                val screenWidth = CommonUtil.getScreenWidth(context)
                // 设置view状态
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // 添加到Container上
                viewHolder?.container?.removeAllViews()
                viewHolder?.container?.addView(view, layoutParams)
                // For example, with a 1080 px screen and a 142dp height at density 3 (426 px), the
                // query ends with "&AdvWidth=1080&AdvHeight=426".
                var query = adQuery + "&AdvWidth=" + CommonUtil.getScreenWidth(context) + "&AdvHeight=" + adHeight
                view.initWebView(fragment, query)
                // 设置Stub参数
                val mlp = viewHolder?.stub?.getLayoutParams() as ViewGroup.MarginLayoutParams
                mlp.height = adHeight
                mlp.width = screenWidth
                viewHolder?.stub?.setLayoutParams(mlp)

                // Only code10016 banners log an exposure trace carrying the departure and location
                // city ids and show the placeholder; every other type hides it.
                if (bannerType == ErrorCodes.instance.code10016) {
                    val data = HashMap<String, Any?>()
                    data["departcityid"] = CurrentCityManager.getDepartureCityId()
                    data["geo_cityid"] = CurrentCityManager.getLocationCityId()
                    val map = HashMap<String, Any?>()
                    map["data"] = data
                    CtripActionLogUtil.logTrace("jid_home_marketing_banner_expo", map)

                    viewHolder?.placeholder?.visibility = View.VISIBLE
                }else{
                    viewHolder?.placeholder?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The stub is inflated during construction, before the container and placeholder are looked
     * up.
     */
    private inner class BannerViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var stub: ViewStub? = null
        var container: LinearLayout? = null
        var placeholder: View? = null

        init {
            this.stub = view?.findViewById(R.id.adview_stub)
            this.stub?.inflate()
            this.container = view?.findViewById(R.id.container)
            this.placeholder = view?.findViewById(R.id.adview_placeholder)
        }
    }
}
