/*
 * Binds a list of search suggestion items to list rows. Each row is drawn in one of two ways: as a
 * product, with a coloured label, the product name and a price, or as a place, with a type icon,
 * the query highlighted and optional chip rows. Row clicks and chip clicks open a search page or a
 * product detail page through CTTourSearchJumpUtil. Each click is then recorded by
 * sendAssociateLog, and chip clicks first pass through onTagClick. Recycled rows find their
 * ViewHolder under tag_1 and their bound item under tag_2. Because of this, the one row listener
 * always acts on the item most recently bound to that view.
 */
package ctrip.android.tour.destination.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.component.FlowLayout
import ctrip.android.tour.destination.AssociationActicity
import ctrip.android.tour.destination.DestinationStatLogger
import ctrip.android.tour.destination.model.AssociationalOptimizedItem
import ctrip.android.tour.destination.model.AssociationalType
import ctrip.android.tour.destination.model.InputInfo
import ctrip.android.tour.destination.model.OptimizedTag
import ctrip.android.tour.util.CTTourSearchJumpUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil

/**
 * A null datas counts as empty. type, defaultTab, category and isOnReuslt are passed unchanged
 * into every open call this adapter makes.
 */
class AssociationAdapter(var datas: List<AssociationalOptimizedItem>?, val activity: AssociationActicity, val type: String?, val defaultTab: String?, val category: String?, var isOnReuslt: Boolean) : BaseAdapter() {
    /**
     * Read when a row is bound, for highlighting, and again when a click happens, for logging. A
     * change therefore affects only later binds and clicks.
     */
    var keyword: String? = null

    override fun getCount(): Int {
        // A missing list gives zero rows instead of failing.
        return datas?.size?:0
    }

    override fun getItem(position: Int): Any? {
        // Returns null only when there is no list. An out-of-range position still throws from
        // List.get.
        return datas?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are the row positions, so they do not stay stable when datas is replaced.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val itemView: View?
        val holder: ViewHolder
        // 初始化ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            // Inflating with a null parent means the root layout params in the XML are not applied
            // here.
            itemView = LayoutInflater.from(parent?.context).inflate(R.layout.tour_destination_adapter_association, null)
            holder.nameView = itemView?.findViewById<View>(R.id.tv_name) as TextView
            holder.upperNameView = itemView?.findViewById<View>(R.id.tv_upper_name) as TextView
            holder.iconView = itemView?.findViewById<View>(R.id.tv_icon_associative) as CTTourIconFont
            holder.tagsLayout = itemView?.findViewById<View>(R.id.constraint_container_inner) as LinearLayout
            holder.flowLayout = itemView?.findViewById<View>(R.id.otherFLowlayout) as FlowLayout
            holder.poiLayout = itemView?.findViewById<View>(R.id.destination_association_container) as LinearLayout
            holder.productLayout = itemView?.findViewById<View>(R.id.destination_association_product) as LinearLayout
            holder.productNameView = itemView?.findViewById<View>(R.id.tv_product_name) as TextView
            holder.priceView = itemView?.findViewById<View>(R.id.tv_product_price) as TextView
            // Caching the looked-up views on the row lets a recycled row skip every findViewById
            // call.
            itemView?.setTag(R.id.tag_1, holder)
        } else {
            itemView = convertView
            // This assumes each convertView was created by the branch above, so tag_1 is always
            // set.
            holder = itemView.getTag(R.id.tag_1) as ViewHolder
        }
        val item = datas?.get(position)
        // The listener reads the item back from tag_2 when clicked. Reading it at click time keeps
        // a recycled row from opening the item it showed before.
        itemView?.setTag(R.id.tag_2, item)
        itemView?.setOnClickListener(View.OnClickListener { v ->
            val viewTag = v.getTag(R.id.tag_2) as AssociationalOptimizedItem
            // A product with a productId opens its detail page and returns early. A product
            // without one falls through to the generic open below.
            if (viewTag.showType === AssociationalType.ProductId) {
                if (viewTag.productResponseType?.productId != null) {
                    var showSpecial = 0
                    // A pattern id of 30 passes the flag value 262144 to openSearchDetail. Every
                    // other id passes 0.
                    if (viewTag.productResponseType?.productPatternId != null && (viewTag.productResponseType?.productPatternId == 30)) {
                        showSpecial = 262144
                    }
                    CTTourSearchJumpUtil.openSearchDetail(activity, type, category, viewTag.productResponseType?.productId!!, showSpecial)
                    // Positions in the logs are 1-based, so the first row is logged as pos 1.
                    sendAssociateLog(keyword, viewTag.productResponseType?.productName, position + 1)
                    return@OnClickListener
                }
            }
            val name = viewTag.displayName
            val filter = viewTag.filter
            // A click on the body of a Complex row does nothing. Only its chips, wired further
            // down, open anything.
            if (viewTag.showType !== AssociationalType.Complex) {
                try {
                    // The click is logged only when open completes; an exception is written to the debug log.
                    CTTourSearchJumpUtil.open(activity, type, name, viewTag.poid.toString(), filter, defaultTab, viewTag.searchType, "assword", viewTag.linkUrl, category, isOnReuslt)
                    sendAssociateLog(keyword, name, position + 1)
                } catch (e: Exception) {
                    CTTourLogUtil.d("association open failed: " + e.toString())
                }
            }
        })
        if (item?.showType === AssociationalType.ProductId) {//标准产品
            holder.poiLayout?.setVisibility(View.GONE)
            holder.productLayout?.setVisibility(View.VISIBLE)

            // The tag map supplies the badge text under "content" and its background colour under
            // "color".
            val tagColor = item.productResponseType?.getTagColor()
            val content = tagColor?.get("content")
            // The badge text is padded with one space on each side. The spans below cover the text
            // plus those two spaces. For example, 2-character content spans 0..4, and a null
            // content gives a span of length 0.
            val ss = SpannableString(" $content " + item.productResponseType?.productName)
            val bgColorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
            // Together with the span above, this gives white text on the tag's background colour.
            val foregroundColorSpan = BackgroundColorSpan(Color.parseColor(tagColor?.get("color")))
            ss.setSpan(bgColorSpan, 0, content?.length?.plus(2) ?: 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.setSpan(foregroundColorSpan, 0, content?.length?.plus(2) ?: 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.productNameView?.text = ss
            // A missing or zero minimum price shows a real-time pricing placeholder at 15sp
            // instead of a number.
            if (item.productResponseType?.minPrice == null || item.productResponseType?.minPrice == 0.0) {
                holder.priceView?.textSize = 15f
                holder.priceView?.text = "实时计价"
            } else {
                // The price is cut to an integer before formatting, so 1299.5 becomes "¥1299起".
                val priceStr = "¥" + item.productResponseType?.minPrice?.toInt() + "起"
                val ps = SpannableString(priceStr)
                val fcs = ForegroundColorSpan(Color.parseColor("#999999"))
                val rsr0 = RelativeSizeSpan(0.8f)
                val rsr1 = RelativeSizeSpan(0.7f)
                // For "¥1299起" (length 6), the last character (5..6) is turned grey here and
                // shrunk to 0.7 below. The currency sign (0..1) is shrunk to 0.8.
                ps.setSpan(fcs, priceStr.length - 1, priceStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ps.setSpan(rsr0, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ps.setSpan(rsr1, priceStr.length - 1, priceStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.priceView?.textSize = 18f
                holder.priceView?.text = ps
            }
        } else {// poi
            holder.poiLayout?.setVisibility(View.VISIBLE)
            holder.productLayout?.setVisibility(View.GONE)

            val searchType = item?.searchType
            // Search type codes are compared ignoring case. A null or unknown code falls to the
            // generic location icon.
            if ("R".equals(searchType, ignoreCase = true) || "D".equals(searchType, ignoreCase = true)) {
                holder.iconView?.setText(R.string.font_dest_icon_searchdistrict)
            } else if ("SS".equals(searchType, ignoreCase = true)) {
                holder.iconView?.setText(R.string.font_dest_icon_searchspot)
            } else if ("H".equals(searchType, ignoreCase = true) || "HB".equals(searchType, ignoreCase = true)) {
                holder.iconView?.setText(R.string.font_dest_icon_searchhotel)
            } else {
                holder.iconView?.setText(R.string.font_dest_icon_searchlocation)
            }
            if (!TextUtils.isEmpty(item?.displayName)) {
                // The search ignores case. For example, displayName "Tokyo Tower" and keyword
                // "tow" give index 6 and a highlight span of 6..9. A miss (-1) shows the name
                // without highlighting.
                val index = item?.displayName?.toLowerCase()?.indexOf(keyword?.toLowerCase().toString(), 0) ?: 0
                if (index >= 0) {
                    val ss = SpannableString(item?.displayName)
                    val fcs = ForegroundColorSpan(-0xff6022)
                    ss.setSpan(fcs, index, index + (keyword?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.nameView?.text = ss
                } else {
                    holder.nameView?.text = item?.displayName
                }
            }
            if (item?.showType === AssociationalType.Complex) {
                holder.flowLayout?.visibility = View.VISIBLE
                try {
                    // Recycled rows still hold the previous item's chips, so the flow layout is
                    // cleared before new ones are added.
                    holder.flowLayout?.removeAllViews()
                    // Destinations take precedence. Tags are used only when there are no
                    // destinations, and the flow layout is hidden when neither exists.
                    if (item.optimizedDestinations != null && (item.optimizedDestinations?.size ?: 0) > 0) {
                        val width = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val layoutParams = ViewGroup.MarginLayoutParams(width)
                        // These margins are raw pixels, not dp, so their visual size depends on
                        // screen density.
                        layoutParams.rightMargin = 5
                        layoutParams.bottomMargin = 5
                        for (info in item.optimizedDestinations!!) {
                            val view = View.inflate(activity, R.layout.tour_destination_flow_item, null)
                            val tv = view.findViewById<View>(R.id.tv_tag) as TextView
                            tv.text = info?.displayName
                            // The chip stores its InputInfo in its plain tag, which the click
                            // listener below reads back.
                            tv.tag = info
                            tv.setTextColor(Color.parseColor("#222222"))
                            tv.setOnClickListener(View.OnClickListener { v ->
                                val info = v.tag as InputInfo
                                // searchName is preferred as the search term, and displayName is
                                // used when it is null.
                                var name = info.searchName
                                if (name == null) {
                                    name = info.displayName
                                }
                                CTTourSearchJumpUtil.open(
                                    activity,
                                    type,
                                    name,
                                    info.poid?.toString(),
                                    null as String?,
                                    defaultTab,
                                    null as String?,
                                    "assword",
                                    category,
                                    isOnReuslt
                                )
                                sendAssociateLog(keyword, name, position + 1)
                            })
                            holder.flowLayout?.addView(view, layoutParams)
                        }
                    } else if (item.optimizedTags != null && (item.optimizedTags?.size ?: 0) > 0) {
                        // Tag chips replace the search-type icon chosen above with the filter
                        // icon.
                        holder.iconView?.setText(R.string.icon_dest_type_filter)
                        val width = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val layoutParams = ViewGroup.MarginLayoutParams(width)
                        layoutParams.rightMargin = 5
                        layoutParams.bottomMargin = 5
                        for (optimizedTag in item.optimizedTags!!) {
                            val view = View.inflate(activity, R.layout.tour_destination_flow_item, null)
                            val tv = view.findViewById<View>(R.id.tv_tag) as TextView
                            tv.text = optimizedTag?.displayName
                            // onTagClick reads the tag from tag_4 and the owning item from tag_5.
                            tv.setTag(R.id.tag_4, optimizedTag)
                            tv.setTag(R.id.tag_5, item)
                            tv.setTextColor(Color.parseColor("#222222"))
                            tv.setOnClickListener { v -> onTagClick(v, position + 1) }
                            holder.flowLayout?.addView(view, layoutParams)
                        }
                    } else {
                        holder.flowLayout?.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    holder.flowLayout?.visibility = View.GONE
                }
            } else {
                holder.flowLayout?.visibility = View.GONE
            }
            // Only Default rows show upperName. Every other row clears the field so a recycled row
            // does not keep stale text.
            if (!TextUtils.isEmpty(item?.upperName) && item?.showType === AssociationalType.Default) {
                holder.upperNameView?.text = item.upperName
            } else {
                holder.upperNameView?.text = ""
            }
            // Default rows with tags get inline tag views, built separately from the Complex flow
            // chips above.
            if (item?.optimizedTags != null && item.optimizedTags!!.isNotEmpty() && item.showType === AssociationalType.Default) {
                // The container is hidden and emptied first, then made visible again inside the
                // loop once the first tag has been added.
                holder.tagsLayout?.visibility = View.GONE
                holder.tagsLayout?.removeAllViews()
                for (tag in item.optimizedTags!!) {
                    val tv = View.inflate(activity, R.layout.tour_destination_association_tag_item, null) as TextView
                    val t = tv.findViewById<View>(R.id.tv_associate_tag) as TextView
                    t.text = tag?.displayName
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.leftMargin = CommonUtil.dp2px(activity, 10.0f)
                    tv.setTag(R.id.tag_4, tag)
                    // Each tag starts INVISIBLE and keeps its space in the layout. The posted
                    // LineCountVisibilityTask is queued on the view's message queue, so it runs
                    // after this bind has finished.
                    tv.visibility = View.INVISIBLE
                    tv.setTag(R.id.tag_5, item)
                    tv.setOnClickListener { v -> onTagClick(v, position + 1) }
                    holder.tagsLayout?.addView(tv, layoutParams)
                    tv.post(LineCountVisibilityTask(tv))
                    holder.tagsLayout?.visibility = View.VISIBLE
                }
            } else {
                holder.tagsLayout?.visibility = View.GONE
            }
        }
        return itemView
    }

    /**
     * Each field stays null until getView fills it when a row is first inflated. That is why every
     * access in getView uses a safe call.
     */
    class ViewHolder {
        var nameView: TextView? = null
        var upperNameView: TextView? = null
        var iconView: CTTourIconFont? = null
        var tagsLayout: LinearLayout? = null
        var flowLayout: FlowLayout? = null
        var poiLayout: LinearLayout? = null
        var productLayout: LinearLayout? = null
        var productNameView: TextView? = null
        var priceView: TextView? = null
    }

    /**
     * Callers pass an already 1-based position, so it goes to the log without adding 1.
     */
    fun onTagClick(view: View, position: Int) {
        val optimizedTag = view.getTag(R.id.tag_4) as OptimizedTag
        val optimizedItem = view.getTag(R.id.tag_5) as AssociationalOptimizedItem
        // The fixed suffix is removed from the item's display name before it is used as the search
        // name and in the log.
        val assoName = optimizedItem.displayName?.replace("的旅行方式", "")
        val poi = optimizedItem.poid?.toString()
        // A tab tag opens the tag's own tabId and url with no filter. Any other tag is sent as a
        // filter (tagType) under defaultTab and also writes an extra action log.
        if (optimizedTag.isTab == true) {
            CTTourSearchJumpUtil.open(
                activity,
                type,
                assoName,
                poi,
                null as String?,
                optimizedTag.tabId,
                optimizedItem.searchType,
                "assword",
                optimizedTag.url,
                category
            )
        } else {
            CTTourSearchJumpUtil.open(
                activity,
                type,
                assoName,
                poi,
                optimizedTag.tagType,
                defaultTab,
                optimizedItem.searchType,
                "assword",
                null as String?,
                category
            )
            // The code is built as tab, page code, "associate-label", departure city id, poid and
            // tag name, joined with hyphens.
            val udbLog = DestinationStatLogger.getPageTab(type) +
                    "-" + DestinationStatLogger.getPageCode(type, activity.source) +
                    "-associate-label-" + CurrentCityManager.getDepartureCityId() + "-" + optimizedItem.poid + "-" + optimizedTag.displayName
            CTTourLogUtil.d(udbLog)
            CtripActionLogUtil.logCode(udbLog)
        }
        // Both branches log the click, joining the association name and tag name with an
        // underscore, for example "Kyoto_Food".
        sendAssociateLog(keyword, assoName + "_" + optimizedTag.displayName, position)
    }

    /**
     * Builds the parameter map for one suggestion click event and sends it under a fixed event
     * code. A null kwd or associatekwd is left out of the map instead of being sent as null.
     */
    private fun sendAssociateLog(kwd:String?, associatekwd:String?, position:Int) {
        val param = HashMap<String, Any?>()
        // Basic statistics fields are filled in first, so the keys set after this call replace any
        // of them that have the same name.
        CommonUtil.setBasicStatistics(param)
        if (kwd != null) {
            param["kwd"] = kwd
        }
        if (associatekwd != null) {
            param["associatekwd"] = associatekwd
        }
        param["pos"] = position

        // Page code and page tab are derived from the adapter's type and the activity's source,
        // the same inputs used to build the label log in onTagClick.
        DestinationStatLogger.putPageCode(type, activity.source, param)
        DestinationStatLogger.putPageTab(type, param)
        param["uid"] = User.getUserID()
        // pagebu is always the same fixed value, whatever the type or source.
        param["pagebu"] = "dcitys_list"
        CtripActionLogUtil.logCode("c_dcitys_associate_v2_click", param)
        CTTourLogUtil.d("c_dcitys_associate_v2_click :$param")
    }
}
