/*
 * Binds a list of recommended destinations into reusable row views and reports clicks and first
 * impressions to the action log. getView inflates a row only when no recycled view is passed in,
 * caching its children in a ViewHolder stored as the view's tag. It then shows either a large
 * image card or a compact text item, depending on position. Both variants open the same search
 * deep link, built from the destination's search word and the current sale and departure city ids,
 * and log the same fields. Exposure logging only runs when isExposeProduct is true, and a position
 * list kept for the adapter's lifetime stops it repeating.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.tour.vacationhome.model.PoiObj
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * The list is held by reference, not copied, so callers that change it must call
 * notifyDataSetChanged for the ListView to pick it up.
 */
class DestinationAdapter(
    context: Context?,
    listDestinationInfo: List<HomePageFloorExactTabsDests>?,
    tagName: String?,
    bubbleName: String?,
    isExposeProduct: Boolean,
    scrollBounds: Rect?
) : BaseAdapter() {
    private var inflater: LayoutInflater?
    private var listDestInfo: List<HomePageFloorExactTabsDests>? = null
    private var mContext: Context?
    private var isExposeProduct = false
    /**
     * Positions whose exposure has already been traced. It is never cleared, so scrolling a row
     * off and back on does not log it again for this adapter instance.
     */
    private var mExposeList: ArrayList<Int>? = null
    private var scrollBounds: Rect?
    private var tagName = ""
    private var bubbleName = ""

    init {
        mExposeList = ArrayList()
        inflater = LayoutInflater.from(context)
        listDestInfo = listDestinationInfo
        mContext = context
        this.isExposeProduct = isExposeProduct
        this.scrollBounds = scrollBounds
        // Null and empty both collapse to "", so the log maps below never carry a null tab or
        // bubble name.
        this.tagName = if (tagName == null || TextUtils.isEmpty(tagName)) "" else tagName
        this.bubbleName = if (bubbleName == null || TextUtils.isEmpty(bubbleName)) "" else bubbleName
    }


    /**
     * getOrNull returns null for a null list or an out-of-range position rather than throwing.
     */
    override fun getItem(position: Int): Any? {
        return listDestInfo?.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null list counts as zero rows, so the view simply shows nothing.
     */
    override fun getCount(): Int {
        return listDestInfo?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: ViewHolder?
        val info = listDestInfo?.getOrNull(position) ?: return null
        var mConvertView = convertView
        // A null convertView means the view is not being recycled, so the row is inflated and its
        // children are looked up once and kept in the holder.
        if (mConvertView == null) {
            holder = ViewHolder()
            mConvertView = inflater?.inflate(1677918386, parent, false)

            holder.bigLayout = mConvertView?.findViewById<View>(1678049803) as? RelativeLayout
            holder.bigImage = mConvertView?.findViewById<View>(1678049804) as ImageView
            holder.smallLayout = mConvertView?.findViewById<View>(1678049808) as? RelativeLayout
            holder.smallName = mConvertView?.findViewById<View>(1678049809) as? TextView
            holder.bottomBar = mConvertView?.findViewById(1678050054)
            holder.nameText = mConvertView?.findViewById(1678050059)
            holder.poiText = mConvertView?.findViewById(1678050058)
            holder.travelLabText = mConvertView?.findViewById(1678050060)
            holder.labelText = mConvertView?.findViewById(1678050061)
            holder.divider = mConvertView?.findViewById(1678049694)
            holder.rootLayout = mConvertView?.findViewById(1678049802)

            mConvertView?.setTag(holder)
        } else {
            // A recycled view always carries the holder set at inflation, so the cast relies on
            // every row coming from this adapter.
            holder = mConvertView.getTag() as ViewHolder
        }

        // Joined once per bind and reused by both click handlers and the exposure trace, so all
        // three report the same string.
        val poiList = joinPoiNames(info.poiList)
        val travelLab = if (TextUtils.isEmpty(info.travelLab)) "" else info.travelLab
        val tag = if (TextUtils.isEmpty(info.tag)) "" else info.tag

        // Three cards share the screen width minus 50dp. For example, a 1080px screen at density 3
        // gives (1080 - 150) / 3 = 310px per card.
        val width = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dp2px(mContext, 50f)) / 3
        // The first three destinations are shown as large image cards, the rest as compact items
        if (position < 3) {
            holder.bigLayout?.setVisibility(View.VISIBLE)
            holder.smallLayout?.setVisibility(View.GONE)

            var lp = holder.bigLayout?.getLayoutParams()
            // Multiplying before dividing keeps precision in integer math. For a 310px width, 310
            // * 140 / 105 = 43400 / 105 = 413px tall, a 105:140 aspect ratio.
            lp?.height = width * 140 / 105
            holder.bigLayout?.layoutParams = lp

            lp = holder.bottomBar?.layoutParams
            // The bottom bar is 5dp shorter than the card. At density 3, 413 - 15 = 398px.
            lp?.height = width * 140 / 105 - CommonUtil.dp2px(mContext, 5f)
            holder.bottomBar?.layoutParams = lp


            var fRadius = CommonUtil.dp2px(mContext, 5f).toFloat()
            val roundParams = CTTourRoundParams(0f, 0f, 0)
            // All four corners get the same 5dp radius, so the image is rounded to match the card.
            roundParams.setCornersRadii(fRadius, fRadius, fRadius, fRadius)
            CTTourImageLoader.setScaleType(holder.bigImage, ImageView.ScaleType.FIT_XY)

            holder.bigImage?.layoutParams?.height = width * 140 / 105
            holder.bigImage?.layoutParams?.width = width
            // An empty or missing URL still goes through the loader with "". This makes a recycled
            // ImageView get a new request instead of keeping the previous destination's picture.
            if (info.imgUrl != null && info.imgUrl?.isNotEmpty() == true) {
                CTTourImageLoader.displayImage4Round(info.imgUrl, holder.bigImage, roundParams)
            } else {
                CTTourImageLoader.displayImage4Round("", holder.bigImage, roundParams)
            }

            // INVISIBLE rather than GONE keeps the text's space, so card layouts stay aligned when
            // a field is blank.
            val destName = info.destName
            if (!TextUtils.isEmpty(destName)) {
                holder.poiText?.visibility = View.VISIBLE
            } else {
                holder.poiText?.visibility = View.INVISIBLE
            }
            holder.poiText?.text = destName

            if (!TextUtils.isEmpty(poiList)) {
                holder.nameText?.visibility = View.VISIBLE
            } else {
                holder.nameText?.visibility = View.INVISIBLE
            }
            holder.nameText?.text = poiList

            if (!TextUtils.isEmpty(info.travelLab)) {
                holder.travelLabText?.text = info.travelLab
                holder.travelLabText?.visibility = View.VISIBLE
            } else {
                holder.travelLabText?.visibility = View.INVISIBLE
            }
            holder.travelLabText?.text = info.travelLab

            // The divider sits between the travel label and the POI names, so it is hidden only
            // when both are empty.
            if (TextUtils.isEmpty(info.travelLab) && TextUtils.isEmpty(poiList)) {
                holder.divider?.visibility = View.INVISIBLE
            } else {
                holder.divider?.visibility = View.VISIBLE
            }

            // The listener is replaced on every bind. Each click therefore captures this bind's
            // info and position, not those of whatever item the recycled view showed before.
            holder.bigLayout?.setOnClickListener {
                val sb = StringBuilder()

                // The search word is URI-encoded so spaces, ampersands or non-ASCII names cannot
                // break the query string. The city ids are read at click time, not at bind time.
                val keyWord = sb.append("ctrip://wireless/tour_vacation_search?kwd=")
                    .append(Uri.encode(info.searchword)).append("&saleCityId=")
                    .append(CurrentCityManager.getSaleCityId()).append("&scity=")
                    .append(CurrentCityManager.getDepartureCityId())
                    .append("&searchtype=all&sourcefrom=vac").toString()
                CtripH5Manager.openUrl(mContext, keyWord, null)

                // dtcity_pos is 1-based (position 0 logs 1), and the string fields are the
                // empty-normalized values computed above.
                val logParam: MutableMap<String, Any?> = HashMap()
                logParam["departcityid"] = CurrentCityManager.getDepartureCityId()
                logParam["button"] = "" + info.destName
                logParam["dtcity_pos"] = position + 1
                logParam["tab_pos"] = tagName
                logParam["labelname"] = tag
                logParam["poiid"] = poiList
                logParam["day"] = travelLab
                CtripActionLogUtil.logCode("vac-vac_home-recommend-dest", logParam)
            }
        } else {
            // Compact rows use GONE for the big card so it takes no space, the opposite of the
            // card branch.
            holder.bigLayout?.setVisibility(View.GONE)
            holder.smallLayout?.setVisibility(View.VISIBLE)
            holder.smallName?.text = info.destName

            // Here the tag uses GONE, so an untagged compact row collapses the label's space.
            if (!TextUtils.isEmpty(info.tag)) {
                holder.labelText?.visibility = View.VISIBLE
            } else {
                holder.labelText?.visibility = View.GONE
            }
            holder.labelText?.text = info.tag

            // Same deep link and log code as the card click, so analytics cannot tell the two
            // layouts apart except by dtcity_pos.
            holder.smallLayout?.setOnClickListener {
                val sb = StringBuilder()

                val keyWord = sb.append("ctrip://wireless/tour_vacation_search?kwd=")
                    .append(Uri.encode(info.searchword)).append("&saleCityId=")
                    .append(CurrentCityManager.getSaleCityId()).append("&scity=")
                    .append(CurrentCityManager.getDepartureCityId())
                    .append("&searchtype=all&sourcefrom=vac").toString()
                CtripH5Manager.openUrl(mContext, keyWord, null)

                val logParam: MutableMap<String, Any?> = HashMap()
                logParam["departcityid"] = CurrentCityManager.getDepartureCityId()
                logParam["button"] = "" + info.destName
                logParam["dtcity_pos"] = position + 1
                logParam["tab_pos"] = tagName
                logParam["labelname"] = tag
                logParam["poiid"] = poiList
                logParam["day"] = travelLab
                CtripActionLogUtil.logCode("vac-vac_home-recommend-dest", logParam)
            }
        }

        if (mExposeList != null && isExposeProduct) {
            // Checking and adding before logging makes each position trace at most once, even
            // though getView is called many times for the same position.
            if (!mExposeList!!.contains(position)) {
                mExposeList!!.add(position)
                val mParams: MutableMap<String, Any?> = HashMap()
                mParams["departcityid"] = CurrentCityManager.getDepartureCityId()
                mParams["button"] = "" + info.destName
                mParams["dtcity_pos"] = position + 1
                mParams["tab_pos"] = tagName
                mParams["labelname"] = tag
                mParams["poiid"] = poiList
                // Unlike the click logs, the trace wraps its fields under a single "data" key.
                mParams["day"] = "${travelLab}"
                val extentParams: MutableMap<String, Any?> = HashMap()
                extentParams["data"] = mParams
                CtripActionLogUtil.logTrace("vac_recommend_dest_expo", extentParams)
            }
        }
        return mConvertView
    }

    /**
     * Builds names joined by a middle dot, skipping null or empty names. For example, ["A", "",
     * "B"] builds "A·B·", then trims to "A·B". A null or empty list gives "".
     */
    private fun joinPoiNames(list: ArrayList<PoiObj>?): String {
        var result = ""
        if (list != null) {
            for (poi in list) {
                if (!TextUtils.isEmpty(poi.poiName)) {
                    result += poi.poiName
                    result += "·"
                }
            }
        }
        // Each appended name leaves a trailing separator, and this single trim removes only the
        // last one.
        if (result.endsWith("·")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    /**
     * Inner class, so every holder keeps a reference to its adapter. It is stored as the row
     * view's tag to avoid repeated findViewById lookups when views are recycled.
     */
    private inner class ViewHolder {
        var rootLayout: LinearLayout? = null
        var bigLayout: RelativeLayout? = null
        var bigImage: ImageView? = null
        var smallLayout: RelativeLayout? = null

        var smallName: TextView? = null
        var nameText: TextView? = null
        var travelLabText: TextView? = null
        var labelText: TextView? = null
        var poiText: TextView? = null
        var divider: View? = null
        var bottomBar: View? = null
    }

}
