/*
 * Binds a nullable list of destination items into recycled list cells, using a ViewHolder kept in
 * each cell's tag so lookups run only when a cell is first inflated. Positions 0 to 2 become image
 * cards sized from a width computed once at construction, and later positions become centred text
 * rows. Both layouts format the same distance value, attach an auto-trace tag, and open either the
 * item's own URL or a route built from its id. When exposure logging is enabled, the first binding
 * of each position sends one trace event, and exposedPositions records which positions have
 * already been sent.
 */
package ctrip.android.tour.vacationhome.adapter

import ctrip.android.tour.R
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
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
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class MainlandGridAdapter(context: Context?, listDestinationInfo: List<HomePageFloorExactTabsDests>?, isExposeProduct: Boolean, isShowTag: Boolean) : BaseAdapter() {
    /**
     * Held by reference; a null list behaves like an empty one in getCount and getItem.
     */
    private val destinations: List<HomePageFloorExactTabsDests>?
    private val inflater: LayoutInflater?
    private val context: Context?
    private var itemWidth = 0
    /**
     * Positions already reported as exposed, kept for the life of this adapter so that rebinding a
     * scrolled-back cell sends no second event.
     */
    private val exposedPositions = ArrayList<Int>()
    private var showTag = false
    private var isExposeProduct = false
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (destinations != null) {
            destinations.size
        } else {
            0
        }
    }

    /**
     * getOrNull makes an out-of-range position return null rather than throw, and getView then
     * returns null for it.
     */
    override fun getItem(position: Int): Any? {
        return if (destinations != null) {
            destinations.getOrNull(position)
        } else {
            null
        }
    }

    /**
     * Both branches set the visibility of cardLayout and detailLayout on every bind, so a recycled
     * cell shows the correct layout whatever position it held before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val holder: ViewHolder
        val dest = getItem(position) as HomePageFloorExactTabsDests? ?: return null
        // Views are looked up only on first inflation and cached in the holder stored as the
        // view's tag, which the else branch reads back.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = inflater?.inflate(R.layout.item_mainland_grid, parent, false)
            holder.cardLayout = convertView?.findViewById<View>(R.id.mainland_grid_card_layout_root) as? RelativeLayout
            holder.contentLayout = convertView?.findViewById<View>(R.id.mainland_grid_content_layout) as? LinearLayout
            holder.imageView = convertView?.findViewById<View>(R.id.mainland_grid_img) as ImageView
            holder.titleView = convertView?.findViewById<View>(R.id.mainland_grid_title_textview) as? TextView
            holder.distanceView = convertView?.findViewById<View>(R.id.mainland_grid_distance_textview) as? TextView
            holder.detailLayout = convertView?.findViewById<View>(R.id.mainland_grid_detail_layout_root) as? RelativeLayout
            holder.nameView = convertView?.findViewById<View>(R.id.mainland_grid_name_textview) as? TextView
            holder.centeredDistanceView = convertView?.findViewById<View>(R.id.mainland_grid_distance_textview_centered) as? TextView
            holder.imageArea = convertView?.findViewById<View>(R.id.mainland_grid_img_layout)
            holder.indexView = convertView?.findViewById<View>(R.id.item_mainland_ranking_tag_textview) as? TextView
            holder.topBadgeLayout = convertView?.findViewById<View>(R.id.item_mainland_ranking_badge_layout) as? RelativeLayout
            holder.tagView = convertView?.findViewById<View>(R.id.item_mainland_ranking_tag2) as? TextView
            holder.rankLayout = convertView?.findViewById<View>(R.id.item_mainland_ranking_tag_layout) as? LinearLayout
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // The first three items are shown as image cards, the rest as compact rows
        if (position < 3) {
            // The badge is only ever switched on here, never hidden.
            if (showTag) {
                holder.topBadgeLayout?.visibility = View.VISIBLE
            }
            holder.rankLayout?.background = null
            holder.cardLayout?.visibility = View.VISIBLE
            holder.detailLayout?.visibility = View.GONE
            // With a screen width of 1080 and dp2px(40) giving 120, itemWidth is 320, so the card
            // is 320 high and the image area is 320 * 62 / 105 = 188 after integer division.
            var layoutParam = holder.cardLayout?.layoutParams
            layoutParam?.height = itemWidth
            holder.cardLayout?.layoutParams = layoutParam
            layoutParam = holder.imageArea?.layoutParams
            layoutParam?.height = itemWidth * 62 / 105
            holder.imageArea?.layoutParams = layoutParam
            holder.titleView?.text = dest.destName
            holder.indexView?.text = (position + 1).toString()
            val df = DecimalFormat("0.0")
            df.roundingMode = RoundingMode.HALF_UP
            // A null distance counts as 0.0 and hides the text with INVISIBLE, which keeps its
            // space in the layout. Values under 1000 print as they are to one decimal, so 532.46
            // gives 532.5. Larger values are divided by 1000 first, so 1250 gives 1.25, which
            // HALF_UP rounds to 1.3.
            if ((dest.distance ?: 0.0) < 1000) {
                if ((dest.distance ?: 0.0) == 0.0) {
                    holder.distanceView?.visibility = View.INVISIBLE
                } else {
                    holder.distanceView?.visibility = View.VISIBLE
                    // The value passes through its string form into BigDecimal, so the rounding
                    // acts on the printed decimal rather than on the binary double.
                    holder.distanceView?.text = "距您" + df.format(BigDecimal(dest.distance.toString())) + "米"
                }
            } else {
                holder.distanceView?.visibility = View.VISIBLE
                holder.distanceView?.text = "距您" + df.format(BigDecimal(((dest.distance ?: 0.0) / 1000).toString())) + "公里"
            }
            // All four corners of the image get the same 5dp radius.
            val radius = CommonUtil.dp2px(context, 5f)
            val params_img = CTTourRoundParams(0f, 0f, 0)
            params_img.setCornersRadii(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())
            // An empty or null image URL falls back to a fixed default picture.
            if (dest.imgUrl != null && dest.imgUrl!!.length > 0) {
                CTTourImageLoader.displayImage4Round(dest.imgUrl, holder.imageView, params_img)
            } else {
                CTTourImageLoader.displayImage4Round("http://pic.c-ctrip.com/VacationH5Pic/group_travel/index/around_pic.png", holder.imageView, params_img)
            }
            // The auto-trace tag joins the current departure city name with the 1-based position,
            // so each cell carries a distinct trace id.
            holder.cardLayout?.setTag(R.id.key_autotrace_col, "vac-vac_home-ttd-button-" + CurrentCityManager.getDepartureCityName() + "-景点-" + (position + 1))
            // A new listener replaces the old one on each bind, so a recycled cell opens the item
            // it currently shows. A non-empty url is opened directly, and otherwise a route is
            // built from destId.
            holder.cardLayout?.setOnClickListener(View.OnClickListener {
                if (dest.url != null && !TextUtils.isEmpty(dest.url)) {
                    CtripH5Manager.openUrl(context, dest.url, null)
                } else {
                    val url = "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=" + dest.destId
                    CtripH5Manager.openUrl(context, url, null)
                }
            })
        } else {
            // Compact rows show the 1-based rank in tagView instead of the card's indexView.
            if (showTag) {
                holder.tagView?.visibility = View.VISIBLE
            }
            holder.cardLayout?.visibility = View.GONE
            holder.detailLayout?.visibility = View.VISIBLE
            holder.nameView?.text = dest.destName
            val df = DecimalFormat("0.0")
            df.roundingMode = RoundingMode.HALF_UP
            if ((dest.distance ?: 0.0) < 1000) {
                if ((dest.distance ?: 0.0) == 0.0) {
                    holder.centeredDistanceView?.visibility = View.INVISIBLE
                } else {
                    holder.centeredDistanceView?.visibility = View.VISIBLE
                    holder.centeredDistanceView?.text = "距您" + df.format(BigDecimal(dest.distance.toString())) + "米"
                }
            } else {
                holder.centeredDistanceView?.visibility = View.VISIBLE
                holder.centeredDistanceView?.text = "距您" + df.format(BigDecimal(((dest.distance ?: 0.0) / 1000).toString())) + "公里"
            }
            // Gravity is set on every bind, so these rows are centred however the layout file
            // defines them.
            holder.centeredDistanceView?.gravity = Gravity.CENTER
            holder.nameView?.gravity = Gravity.CENTER
            holder.detailLayout?.setTag(R.id.key_autotrace_col, "vac-vac_home-ttd-button-" + CurrentCityManager.getDepartureCityName() + "-景点-" + (position + 1))
            holder.tagView?.text = (position + 1).toString()
            holder.detailLayout?.setOnClickListener(View.OnClickListener {
                if (dest.url != null && !TextUtils.isEmpty(dest.url)) {
                    CtripH5Manager.openUrl(context, dest.url, null)
                } else {
                    val url = "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=" + dest.destId
                    CtripH5Manager.openUrl(context, url, null)
                }
            })
        }
        // Each position's exposure is logged only once
        if (isExposeProduct) {
            // This check runs during getView, so an item counts as exposed once it has been bound,
            // even if it was never fully on screen.
            if (!exposedPositions.contains(position)) {
                exposedPositions.add(position)
                // The inner map holds the departure city id, the item name and the 1-based
                // position. It is wrapped under a data key before being sent as the trace payload.
                val map_click = HashMap<String, Any?>()
                map_click["departcityid"] = CurrentCityManager.getDepartureCityId()
                map_click["button"] = dest.destName.toString()
                map_click["dtcity_pos"] = position + 1
                val mapClick = HashMap<String, Any?>()
                mapClick["data"] = map_click
                CtripActionLogUtil.logTrace("vac_recommend_dest_expo", mapClick)
            }
        }
        return convertView
    }

    init {
        inflater = LayoutInflater.from(context)
        destinations = listDestinationInfo
        // This uses the screen width rather than the parent's width. Subtracting 40dp and then
        // dividing by 3 leaves room for margins between three columns.
        itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 40f)) / 3
        this.context = context
        this.isExposeProduct = isExposeProduct
        showTag = isShowTag
    }

    private class ViewHolder {
        var cardLayout: RelativeLayout? = null
        var contentLayout: LinearLayout? = null
        var imageView: ImageView? = null
        var titleView: TextView? = null
        var detailLayout: RelativeLayout? = null
        var nameView: TextView? = null
        var centeredDistanceView: TextView? = null
        var distanceView: TextView? = null
        var imageArea: View? = null
        var indexView: TextView? = null
        var topBadgeLayout: RelativeLayout? = null
        var tagView: TextView? = null
        var rankLayout: LinearLayout? = null
    }
}
