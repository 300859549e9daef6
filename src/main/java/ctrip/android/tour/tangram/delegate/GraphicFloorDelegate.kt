/*
 * Renders one page floor of image cards in one of two layouts, chosen once from the floor's parsed
 * config. The constructor parses the template data into a CardFloorConfig and picks the view
 * holder type. The recycler then calls getItemViewType, onCreateViewHolder and onBindViewHolder,
 * and all three branch on that same type. Style 1 binds three fixed square cards, with tags, mask
 * bars and click tracking. Style 2 hands the config to a horizontal PhotoCardAdapter. A one-shot
 * exposure report is sent on the first bind of freshly loaded data.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.adapter.PhotoCardAdapter
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.CardFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil

/**
 * Delegate for a single floor; cacheData marks whether templateDataList came from cached data,
 * which controls exposure reporting, and normalFloor supplies the sort, name and floorId sent with
 * every tracking event.
 */
class GraphicFloorDelegate(val context: Context?,
                           val normalFloor: TangramModel.NormalFloor,
                           private val templateDataList: ArrayList<TemplateData>,
                           private val cacheData: Boolean) : BaseDelegate() {

    /**
     * Parsed once in init and never reassigned, so every bind and every click listener reads the
     * same config; it is also shared with PhotoCardAdapter in style 2.
     */
    var floorModel: CardFloorConfig? = null
        private set
    /**
     * Starts true and is cleared on the first eligible bind, so exposure is reported at most once
     * per delegate instance even though the recycler may rebind many times.
     */
    private var pendingReport = true

    init {
        // Parsing happens before the type is chosen because the choice depends on displayType.
        floorModel = CardFloorConfig.parse(templateDataList)
        // Only displayType 1 selects the three-card layout; any other value, or a null config,
        // falls back to the scrolling style 2.
        if (floorModel != null && floorModel!!.displayType == 1) {
            viewHolderType = TangramViewHolderType.GraphicStyle1
        } else {
            viewHolderType = TangramViewHolderType.GraphicStyle2
        }
    }

    /**
     * The position argument is ignored, so every row this delegate produces shares one view type,
     * 2015 or 2016, matching the layout chosen in init.
     */
    override fun getItemViewType(position: Int?): Int {
        return if (viewHolderType == TangramViewHolderType.GraphicStyle1) {
            2015
        } else {
            2016
        }
    }

    /**
     * Inflates against parent without attaching, which lets the RecyclerView add the view itself
     * while the layout params still come from the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return if (viewHolderType == TangramViewHolderType.GraphicStyle1) {
            val v = LayoutInflater.from(context).inflate(R.layout.cell_graphic_style1, parent, false)
            GraphicStyle1Holder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.cell_graphic_style2, parent, false)
            GraphicStyle2Holder(v)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        // Exposure is reported once, and only for data that did not come from the cache
        if (!cacheData && pendingReport) {
            // Cleared before the tracking call so the report is not repeated if a later bind
            // happens.
            pendingReport = false
            PageLogger.Tracker.trackModuleExposure(
                    14,
                    normalFloor.sort,
                    normalFloor.name,
                    normalFloor.floorId)
        }
        // Style 1 sets every property on each bind, because holders are recycled and may carry
        // state from a previous bind.
        if (viewHolderType == TangramViewHolderType.GraphicStyle1) {
            val holder = viewHolder as? GraphicStyle1Holder

            // Side length of each of the three square cards in a row, after 60dp of spacing
            val size = ((CommonUtil.getScreenWidth(context).toFloat() - CommonUtil.dp2px(context, 60f)) / 3).toInt()


            // Tag and sub-tag text share one color taken from the config.
            holder?.tag1?.setTextColor(floorModel!!.tagColor)
            holder?.tag2?.setTextColor(floorModel!!.tagColor)
            holder?.tag3?.setTextColor(floorModel!!.tagColor)
            holder?.subTag1?.setTextColor(floorModel!!.tagColor)
            holder?.subTag2?.setTextColor(floorModel!!.tagColor)
            holder?.subTag3?.setTextColor(floorModel!!.tagColor)
            // The style 1 background is applied unconditionally from the config.
            holder?.itemView?.setBackgroundColor(floorModel!!.floorBgColor!!)
            // borderRadius is in dp and is converted to pixels; a null config gives a radius of 0.
            holder?.card1?.radius = CommonUtil.dp2px(context, floorModel?.borderRadius ?: 0f).toFloat()
            holder?.card2?.radius = CommonUtil.dp2px(context, floorModel?.borderRadius ?: 0f).toFloat()
            holder?.card3?.radius = CommonUtil.dp2px(context, floorModel?.borderRadius ?: 0f).toFloat()
            // getOrNull lets a cardList shorter than three leave the extra slots with a null image
            // source instead of throwing.
            ImageLoader.displayImageWithPlaceholder(floorModel?.cardList?.getOrNull(0)?.cardImage, holder?.image1)
            ImageLoader.displayImageWithPlaceholder(floorModel?.cardList?.getOrNull(1)?.cardImage, holder?.image2)
            ImageLoader.displayImageWithPlaceholder(floorModel?.cardList?.getOrNull(2)?.cardImage, holder?.image3)
            // Text is only written when tags are shown; when hidden, the views are set GONE and
            // any older text is left in place.
            if (floorModel?.showTag == 1) {
                // A missing card or a null tagText becomes an empty string, so the tag still takes
                // its place in the row.
                holder?.tag1?.text = floorModel?.cardList?.getOrNull(0)?.tagText ?: ""
                holder?.tag2?.text = floorModel?.cardList?.getOrNull(1)?.tagText ?: ""
                holder?.tag3?.text = floorModel?.cardList?.getOrNull(2)?.tagText ?: ""
                holder?.tag1?.visibility = View.VISIBLE
                holder?.tag2?.visibility = View.VISIBLE
                holder?.tag3?.visibility = View.VISIBLE
            } else {
                holder?.tag1?.visibility = View.GONE
                holder?.tag2?.visibility = View.GONE
                holder?.tag3?.visibility = View.GONE
            }
            if (floorModel?.showSubTag == 1) {
                holder?.subTag1?.text = floorModel?.cardList?.getOrNull(0)?.subTagText ?: ""
                holder?.subTag2?.text = floorModel?.cardList?.getOrNull(1)?.subTagText ?: ""
                holder?.subTag3?.text = floorModel?.cardList?.getOrNull(2)?.subTagText ?: ""
                holder?.subTag1?.visibility = View.VISIBLE
                holder?.subTag2?.visibility = View.VISIBLE
                holder?.subTag3?.visibility = View.VISIBLE
            } else {
                holder?.subTag1?.visibility = View.GONE
                holder?.subTag2?.visibility = View.GONE
                holder?.subTag3?.visibility = View.GONE
            }
            // Each click area logs a button click with the floor's identifiers and its own index
            // (1, 2 or 3). It then passes that card's native, hybrid and http links, in that
            // order, to H5Launcher. The listener reads floorModel when it is clicked, not when it
            // is bound.
            holder?.click1?.setOnClickListener {
                val map = HashMap<String, String>()
                map["moduleid"] = "14"
                map["module_sort"] = normalFloor.sort.toString()
                map["floor"] = normalFloor.name
                map["floorid"] = normalFloor.floorId.toString()
                map["button"] = "photo"
                PageLogger.Tracker.trackButtonClick(map, 1)
                H5Launcher.openFirstValidUrl(context,
                        floorModel?.cardList?.getOrNull(0)?.clickLinkNative,
                        floorModel?.cardList?.getOrNull(0)?.clickLinkHybrid,
                        floorModel?.cardList?.getOrNull(0)?.clickLinkHttp)
            }
            // Same as the first card, with click index 2 and cardList entry 1.
            holder?.click2?.setOnClickListener {
                val map = HashMap<String, String>()
                map["moduleid"] = "14"
                map["module_sort"] = normalFloor.sort.toString()
                map["floor"] = normalFloor.name
                map["floorid"] = normalFloor.floorId.toString()
                map["button"] = "photo"
                PageLogger.Tracker.trackButtonClick(map, 2)
                H5Launcher.openFirstValidUrl(context,
                        floorModel?.cardList?.getOrNull(1)?.clickLinkNative,
                        floorModel?.cardList?.getOrNull(1)?.clickLinkHybrid,
                        floorModel?.cardList?.getOrNull(1)?.clickLinkHttp)
            }
            // Same as the first card, with click index 3 and cardList entry 2.
            holder?.click3?.setOnClickListener {
                val map = HashMap<String, String>()
                map["moduleid"] = "14"
                map["module_sort"] = normalFloor.sort.toString()
                map["floor"] = normalFloor.name
                map["floorid"] = normalFloor.floorId.toString()
                map["button"] = "photo"
                PageLogger.Tracker.trackButtonClick(map, 3)
                H5Launcher.openFirstValidUrl(context,
                        floorModel?.cardList?.getOrNull(2)?.clickLinkNative,
                        floorModel?.cardList?.getOrNull(2)?.clickLinkHybrid,
                        floorModel?.cardList?.getOrNull(2)?.clickLinkHttp)
            }
            // The tag rows sit inside a RelativeLayout, so their params are cast to
            // RelativeLayout.LayoutParams before tagPos adds its placement rules.
            val layoutParams1 = holder?.row1?.layoutParams as RelativeLayout.LayoutParams
            val layoutParams2 = holder.row2?.layoutParams as RelativeLayout.LayoutParams
            val layoutParams3 = holder.row3?.layoutParams as RelativeLayout.LayoutParams
            // Each bar's background is a GradientDrawable whose corner radius is matched to the
            // card radius, so the mask follows the card's rounded shape.
            if (floorModel!!.showMask == 1) {
                holder.bar1?.visibility = View.VISIBLE
                holder.bar2?.visibility = View.VISIBLE
                holder.bar3?.visibility = View.VISIBLE
                (holder.bar1?.background as GradientDrawable).cornerRadius =
                        CommonUtil.dp2px(context, floorModel!!.borderRadius).toFloat()
                (holder.bar2?.background as GradientDrawable).cornerRadius =
                        CommonUtil.dp2px(context, floorModel!!.borderRadius).toFloat()
                (holder.bar3?.background as GradientDrawable).cornerRadius =
                        CommonUtil.dp2px(context, floorModel!!.borderRadius).toFloat()
            } else {
                holder.bar1?.visibility = View.GONE
                holder.bar2?.visibility = View.GONE
                holder.bar3?.visibility = View.GONE
            }
            // tagPos: 1 = centered, 2 = bottom center, 3 = bottom left
            if (floorModel?.tagPos == 1) {
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // Bottom-center adds a 10dp bottom margin so the tags do not touch the card's bottom
            // edge, then sizes the mask bars from the card size.
            if (floorModel?.tagPos == 2) {
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams1.setMargins(0, 0, 0, CommonUtil.dp2px(context, 10f))
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams2.setMargins(0, 0, 0, CommonUtil.dp2px(context, 10f))
                layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams3.setMargins(0, 0, 0, CommonUtil.dp2px(context, 10f))
                applyImageHeight(holder, size.toFloat())
            }
            // Bottom-left adds 10dp left and bottom margins and also left-aligns each tag inside
            // its LinearLayout row.
            if (floorModel?.tagPos == 3) {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams1.setMargins(CommonUtil.dp2px(context, 10f),
                        0, 0,
                        CommonUtil.dp2px(context, 10f))
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams2.setMargins(CommonUtil.dp2px(context, 10f),
                        0, 0,
                        CommonUtil.dp2px(context, 10f))
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams3.setMargins(CommonUtil.dp2px(context, 10f),
                        0, 0,
                        CommonUtil.dp2px(context, 10f))
                // The tag text views are children of a LinearLayout, so their gravity is set
                // through LinearLayout.LayoutParams; visibility is set again here to match
                // showTag.
                if (floorModel?.showTag == 1) {
                    (holder.tag1?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    (holder.tag2?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    (holder.tag3?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    holder.tag1?.visibility = View.VISIBLE
                    holder.tag2?.visibility = View.VISIBLE
                    holder.tag3?.visibility = View.VISIBLE
                } else {
                    holder.tag1?.visibility = View.GONE
                    holder.tag2?.visibility = View.GONE
                    holder.tag3?.visibility = View.GONE
                }
                // Sub-tags get the same left gravity and visibility handling, driven by
                // showSubTag.
                if (floorModel?.showSubTag == 1) {
                    (holder.subTag1?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    (holder.subTag2?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    (holder.subTag3?.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                    holder.subTag1?.visibility = View.VISIBLE
                    holder.subTag2?.visibility = View.VISIBLE
                    holder.subTag3?.visibility = View.VISIBLE
                } else {
                    holder.subTag1?.visibility = View.GONE
                    holder.subTag2?.visibility = View.GONE
                    holder.subTag3?.visibility = View.GONE
                }
                applyImageHeight(holder, size.toFloat())
            }
            // Each click area becomes a size-by-size square. For example, on a 1080px-wide screen
            // at density 3, the 60dp gap is 180px, so each side is (1080 - 180) / 3 = 300px.
            holder.click1?.layoutParams?.width = size
            holder.click1?.layoutParams?.height = size
            holder.click2?.layoutParams?.width = size
            holder.click2?.layoutParams?.height = size
            holder.click3?.layoutParams?.width = size
            holder.click3?.layoutParams?.height = size
        } else {
            // Style 2 builds a new adapter and layout manager on every bind, so the inner list
            // always reflects the current config.
            val holder = viewHolder as? GraphicStyle2Holder
            // The background color is applied only when floorModel and its floorBgColor are non-null.
            floorModel?.floorBgColor?.let { holder?.itemView?.setBackgroundColor(it) }
            val adapter = PhotoCardAdapter(context, normalFloor, floorModel)
            // The horizontal orientation makes the cards scroll sideways inside the floor.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder?.recyclerView?.layoutManager = layoutManager
            holder?.recyclerView?.adapter = adapter
        }
    }

    // Mask bars cover the lower half of each card when shown
    private fun applyImageHeight(holder: GraphicStyle1Holder, layoutSize: Float) {
        // Each bar height is half the card side, truncated to an int. With a 300px card that gives
        // 150px, and with 301px it gives 150px as well.
        if (floorModel?.showMask == 1) {
            holder.bar1?.layoutParams?.height = (layoutSize / 2).toInt()
            holder.bar2?.layoutParams?.height = (layoutSize / 2).toInt()
            holder.bar3?.layoutParams?.height = (layoutSize / 2).toInt()
            holder.bar1?.visibility = View.VISIBLE
            holder.bar2?.visibility = View.VISIBLE
            holder.bar3?.visibility = View.VISIBLE
        } else {
            holder.bar1?.visibility = View.GONE
            holder.bar2?.visibility = View.GONE
            holder.bar3?.visibility = View.GONE
        }
    }

    /**
     * Finds each view once, when the holder is created, so binds reuse the references. The suffix
     * 1, 2 or 3 ties the card, image, tags, click area, tag row and mask bar to cardList index 0,
     * 1 or 2.
     */
    private inner class GraphicStyle1Holder(view: View) : RecyclerView.ViewHolder(view) {
        val card1: CardView = view.findViewById<View>(R.id.card_1) as CardView
        val card2: CardView = view.findViewById<View>(R.id.card_2) as CardView
        val card3: CardView = view.findViewById<View>(R.id.card_3) as CardView
        val image1: ImageView? = view.findViewById<View>(R.id.image_1) as ImageView
        val image2: ImageView? = view.findViewById<View>(R.id.image_2) as ImageView
        val image3: ImageView? = view.findViewById<View>(R.id.image_3) as ImageView
        val tag1: TextView? = view.findViewById<View>(R.id.tag_1) as TextView
        val tag2: TextView? = view.findViewById<View>(R.id.tag_2) as TextView
        val tag3: TextView? = view.findViewById<View>(R.id.tag_3) as TextView
        val subTag1: TextView? = view.findViewById<View>(R.id.sub_tag_1) as TextView
        val subTag2: TextView? = view.findViewById<View>(R.id.sub_tag_2) as TextView
        val subTag3: TextView? = view.findViewById<View>(R.id.sub_tag_3) as TextView
        val click1: View? = view.findViewById(R.id.layout_click_1)
        val click2: View? = view.findViewById(R.id.layout_click_2)
        val click3: View? = view.findViewById(R.id.layout_click_3)
        val row1: View? = view.findViewById(R.id.row_1)
        val row2: View? = view.findViewById(R.id.row_2)
        val row3: View? = view.findViewById(R.id.row_3)
        val bar1: View? = view.findViewById(R.id.bar_1)
        val bar2: View? = view.findViewById(R.id.bar_2)
        val bar3: View? = view.findViewById(R.id.bar_3)
    }

    /**
     * Holds only the nested list that style 2 fills with its own adapter.
     */
    private inner class GraphicStyle2Holder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView? = view.findViewById<View>(R.id.recyclerView) as RecyclerView
    }
}
