/*
 * Renders one floor title row in a RecyclerView-based Tangram page, using one of three title
 * layouts chosen from FloorInfo built out of the template data. The constructor derives floorInfo
 * and viewHolderType once. onCreateViewHolder, getItemViewType and onBindViewHolder then all
 * branch on that same viewHolderType, so the inflated layout, the holder class being bound and the
 * returned view type number stay in step. Binding copies colours, texts, images, margins and the
 * more arrow from floorInfo, logs a module exposure at most once per cell, and sets a click
 * handler that logs a button click and opens the floor's jump target.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.FloorInfo
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil

/**
 * Tangram 楼层标题 Delegate
 */

class FloorTitleCell(
        val context: Context?,
        val normalFloor: TangramModel.NormalFloor,
        private val templateDataList: ArrayList<TemplateData>,
        private val cacheData: Boolean) : BaseDelegate() {

    /**
     * Written by getItemViewType on each call; nothing else in this class reads it.
     */
    private var itemIndex: Int? = null
    /**
     * Starts true and is set to false after the first exposure log, so a cell logs one exposure
     * however many times it is bound.
     */
    private var reported = true
    /**
     * Public to read, writable only here; init replaces this default with the parsed value before
     * any other method runs.
     */
    var floorInfo: FloorInfo = FloorInfo()
        private set

    init {
        // templateDataList is read only here, so later changes to that list do not reach
        // floorInfo.
        floorInfo = FloorInfo.create(context, templateDataList)
        // The checks run in order, so useTitle3 wins over useTitle1. With useTitle3 = 1 and
        // useTitle1 = 1 the type is FloorTitle3. With both not equal to 1 the type falls to
        // FloorTitle2.
        viewHolderType = when {
            floorInfo.useTitle3 == 1 -> TangramViewHolderType.FloorTitle3
            floorInfo.useTitle1 == 1 -> TangramViewHolderType.FloorTitle1
            else -> TangramViewHolderType.FloorTitle2
        }
    }

    /**
     * Each layout is inflated with attachToRoot false, so RecyclerView attaches the view itself.
     * The holder class must match what onBindViewHolder casts to for the same viewHolderType.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return if (viewHolderType == TangramViewHolderType.FloorTitle1) {
            FloorTitle1ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tangram_floor_title_1, parent, false))
        } else if (viewHolderType == TangramViewHolderType.FloorTitle2) {
            FloorTitle2ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tangram_floor_title_2, parent, false))
        } else {
            FloorTitle3ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tangram_floor_title_3, parent, false))
        }
    }

    /**
     * Every field is written again on each bind, because RecyclerView may hand over a holder that
     * still shows another floor's values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Cells built from cached data never log an exposure. Fresh cells log once, on their first
        // bind.
        if (!cacheData && reported) {
            reported = false
            PageLogger.trackModuleExposure(
                    11,
                    normalFloor.sort,
                    normalFloor.name,
                    normalFloor.floorId)
        }
        // The holder is cast with as?, so a holder of another class skips these writes instead of
        // throwing.
        if (viewHolderType == TangramViewHolderType.FloorTitle1) {
            (holder as? FloorTitle1ViewHolder)?.itemView?.setBackgroundColor(floorInfo.backgroundColor)
            // An empty backgroundImage puts a ColorDrawable in the background view rather than
            // leaving it as is, so a recycled holder does not keep the previous floor's image.
            if (floorInfo.backgroundImage.isEmpty()) {
                (holder as? FloorTitle1ViewHolder)?.backgroundView?.setImageDrawable(ColorDrawable(0x0000000))
            } else {
                ImageLoader.displayImage(floorInfo.backgroundImage, (holder as? FloorTitle1ViewHolder)?.backgroundView)
            }
            (holder as? FloorTitle1ViewHolder)?.titleView?.text = floorInfo.title
            (holder as? FloorTitle1ViewHolder)?.titleView?.setTextColor(floorInfo.titleColor)
            // displayImageOrHide gets the URL and the view. The more arrow is written again below
            // when showMore is 1.
            ImageLoader.displayImageOrHide(floorInfo.iconUrl, (holder as? FloorTitle1ViewHolder)?.iconView)
            ImageLoader.displayImageOrHide(floorInfo.moreIconUrl, (holder as? FloorTitle1ViewHolder)?.arrowView)
            (holder as? FloorTitle1ViewHolder)?.subtitleView?.text = floorInfo.moreText
            (holder as? FloorTitle1ViewHolder)?.subtitleView?.setTextColor(floorInfo.moreTextColor)
            ((holder as? FloorTitle1ViewHolder)?.leftLayout?.layoutParams as RelativeLayout.LayoutParams).setMargins(CommonUtil.dp2px(context, floorInfo.margin), 0, 0, 0)
            ((holder as? FloorTitle1ViewHolder)?.rightLayout?.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, CommonUtil.dp2px(context, floorInfo.margin), 0)
            // Only the value 1 shows the arrow and the more text. Any other value, such as 0 or 2,
            // sets both to GONE.
            if (floorInfo.showMore == 1) {
                // An empty moreIconUrl falls back to the bundled right-arrow drawable, so the
                // arrow still shows when showMore is 1 but no icon URL is given.
                if (floorInfo.moreIconUrl.isEmpty()) {
                    (holder as? FloorTitle1ViewHolder)?.arrowView?.setImageDrawable(ActivityCompat.getDrawable(context!!, R.drawable.tour_icon_arrow_right_darken))
                } else {
                    ImageLoader.displayImage(floorInfo.moreIconUrl, (holder as? FloorTitle1ViewHolder)?.arrowView)
                }
                (holder as? FloorTitle1ViewHolder)?.arrowView?.visibility = View.VISIBLE
                (holder as? FloorTitle1ViewHolder)?.subtitleView?.visibility = View.VISIBLE
            } else {
                (holder as? FloorTitle1ViewHolder)?.arrowView?.visibility = View.GONE
                (holder as? FloorTitle1ViewHolder)?.subtitleView?.visibility = View.GONE
            }
            (holder as? FloorTitle1ViewHolder)?.itemView?.setOnClickListener {
                // The click log carries the floor's sort, name and id as strings, plus a fixed
                // module id and button label. It is sent before the page is opened.
                val map = HashMap<String, String>()
                map["moduleid"] = "11"
                map["module_sort"] = "${normalFloor.sort}"
                map["floor"] = normalFloor.name
                map["floorid"] = "${normalFloor.floorId}"
                map["button"] = "arrow"
                PageLogger.trackButtonClick(map)
                // floorInfo is read when the click happens, not when it is bound. Since only init
                // sets it, both give the same value.
                H5Launcher.openFirstValidUrl(context, floorInfo.jumpUrl, floorInfo.jumpParam, floorInfo.jumpType)
            }
        }

        // Same steps as FloorTitle1 with three differences. The arrow view takes arrowIconUrl. The
        // more icon goes to a separate rightImage. The margin is set only as the right margin of
        // leftLayout.
        if (viewHolderType == TangramViewHolderType.FloorTitle2) {
            (holder as? FloorTitle2ViewHolder)?.itemView?.setBackgroundColor(floorInfo.backgroundColor)
            // As in FloorTitle1, the background is reset when no image URL is given.
            if (floorInfo.backgroundImage.isEmpty()) {
                (holder as? FloorTitle2ViewHolder)?.backgroundView?.setImageDrawable(ColorDrawable(0x0000000))
            } else {
                ImageLoader.displayImage(floorInfo.backgroundImage, (holder as? FloorTitle2ViewHolder)?.backgroundView)
            }
            (holder as? FloorTitle2ViewHolder)?.titleView?.text = floorInfo.title
            (holder as? FloorTitle2ViewHolder)?.titleView?.setTextColor(floorInfo.titleColor)
            // The icon is written once per bind from iconUrl.
            ImageLoader.displayImageOrHide(floorInfo.iconUrl, (holder as? FloorTitle2ViewHolder)?.iconView)
            // arrowView gets arrowIconUrl. The showMore branch below controls rightImage instead,
            // so arrowView's visibility depends only on this call.
            ImageLoader.displayImageOrHide(floorInfo.arrowIconUrl, (holder as? FloorTitle2ViewHolder)?.arrowView)
            (holder as? FloorTitle2ViewHolder)?.subtitleView?.text = floorInfo.moreText
            (holder as? FloorTitle2ViewHolder)?.subtitleView?.setTextColor(floorInfo.moreTextColor)
            ((holder as? FloorTitle2ViewHolder)?.leftLayout?.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, CommonUtil.dp2px(context, floorInfo.margin), 0)

            // Shows or hides rightImage and the more text together, keyed on showMore being 1.
            if (floorInfo.showMore == 1) {
                // An empty moreIconUrl falls back to the same bundled arrow drawable used by the
                // other layouts.
                if (floorInfo.moreIconUrl.isEmpty()) {
                    (holder as? FloorTitle2ViewHolder)?.rightImage?.setImageDrawable(ActivityCompat.getDrawable(context!!, R.drawable.tour_icon_arrow_right_darken))
                } else {
                    ImageLoader.displayImage(floorInfo.moreIconUrl, (holder as? FloorTitle2ViewHolder)?.rightImage)
                }
                (holder as? FloorTitle2ViewHolder)?.rightImage?.visibility = View.VISIBLE
                (holder as? FloorTitle2ViewHolder)?.subtitleView?.visibility = View.VISIBLE
            } else {
                (holder as? FloorTitle2ViewHolder)?.rightImage?.visibility = View.GONE
                (holder as? FloorTitle2ViewHolder)?.subtitleView?.visibility = View.GONE
            }
            (holder as? FloorTitle2ViewHolder)?.itemView?.setOnClickListener {
                // Same click log and navigation as the other two layouts, so all three title types
                // report and jump the same way.
                val map = HashMap<String, String>()
                map["moduleid"] = "11"
                map["module_sort"] = "${normalFloor.sort}"
                map["floor"] = normalFloor.name
                map["floorid"] = "${normalFloor.floorId}"
                map["button"] = "arrow"
                PageLogger.trackButtonClick(map)
                H5Launcher.openFirstValidUrl(context, floorInfo.jumpUrl, floorInfo.jumpParam, floorInfo.jumpType)
            }
        }

        // This layout has no icon. It shows subtitle with subtitleColor, and shows moreText in
        // descView next to the arrow image.
        if (viewHolderType == TangramViewHolderType.FloorTitle3) {
            (holder as? FloorTitle3ViewHolder)?.itemView?.setBackgroundColor(floorInfo.backgroundColor)
            // Background reset works the same way as in the other two layouts.
            if (floorInfo.backgroundImage.isEmpty()) {
                (holder as? FloorTitle3ViewHolder)?.backgroundView?.setImageDrawable(ColorDrawable(0x0000000))
            } else {
                ImageLoader.displayImage(floorInfo.backgroundImage, (holder as? FloorTitle3ViewHolder)?.backgroundView)
            }
            (holder as? FloorTitle3ViewHolder)?.titleView?.text = floorInfo.title
            (holder as? FloorTitle3ViewHolder)?.titleView?.setTextColor(floorInfo.titleColor)

            (holder as? FloorTitle3ViewHolder)?.subtitleView?.text = floorInfo.subtitle
            (holder as? FloorTitle3ViewHolder)?.subtitleView?.setTextColor(floorInfo.subtitleColor)
            ((holder as? FloorTitle3ViewHolder)?.layout?.layoutParams as? RelativeLayout.LayoutParams)?.setMargins(CommonUtil.dp2px(context, floorInfo.margin), 0, 0, 0)

            (holder as? FloorTitle3ViewHolder)?.descView?.text = floorInfo.moreText
            (holder as? FloorTitle3ViewHolder)?.descView?.setTextColor(floorInfo.moreTextColor)
            ((holder as? FloorTitle3ViewHolder)?.rightLayout?.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, CommonUtil.dp2px(context, floorInfo.margin), 0)

            // Shows or hides imageView and descView together. The subtitle stays visible whatever
            // showMore holds.
            if (floorInfo.showMore == 1) {
                // An empty moreIconUrl falls back to the bundled arrow drawable here too.
                if (floorInfo.moreIconUrl.isEmpty()) {
                    (holder as? FloorTitle3ViewHolder)?.imageView?.setImageDrawable(ActivityCompat.getDrawable(context!!, R.drawable.tour_icon_arrow_right_darken))
                } else {
                    ImageLoader.displayImage(floorInfo.moreIconUrl, (holder as? FloorTitle3ViewHolder)?.imageView)
                }
                (holder as? FloorTitle3ViewHolder)?.imageView?.visibility = View.VISIBLE
                (holder as? FloorTitle3ViewHolder)?.descView?.visibility = View.VISIBLE
            } else {
                (holder as? FloorTitle3ViewHolder)?.imageView?.visibility = View.GONE
                (holder as? FloorTitle3ViewHolder)?.descView?.visibility = View.GONE
            }
            (holder as? FloorTitle3ViewHolder)?.itemView?.setOnClickListener {
                // The click handler covers the whole row, not just the arrow, yet logs the same
                // button label as the other layouts.
                val map = HashMap<String, String>()
                map["moduleid"] = "11"
                map["module_sort"] = "${normalFloor.sort}"
                map["floor"] = normalFloor.name
                map["floorid"] = "${normalFloor.floorId}"
                map["button"] = "arrow"
                PageLogger.trackButtonClick(map)
                H5Launcher.openFirstValidUrl(context, floorInfo.jumpUrl, floorInfo.jumpParam, floorInfo.jumpType)
            }
        }
    }

    /**
     * The three numbers differ, so RecyclerView keeps a separate pool for each layout. This stops
     * it from giving a FloorTitle1 view to a cell that binds FloorTitle2.
     */
    override fun getItemViewType(itemIndex: Int?): Int {
        // Stores the position passed in on every call, overwriting the last one.
        this.itemIndex = itemIndex
        return if (viewHolderType == TangramViewHolderType.FloorTitle1) {
            2007
        } else if (viewHolderType == TangramViewHolderType.FloorTitle2) {
            2008
        } else {
            2009
        }
    }

    /**
     * Each lookup uses !!, so the inflated layout must contain every listed id or building the
     * holder fails at once.
     */
    private inner class FloorTitle1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.floor_title_1_title)!!
        val iconView: ImageView = itemView.findViewById(R.id.floor_title_1_icon)!!
        val arrowView: ImageView = itemView.findViewById(R.id.floor_title_1_arrow)!!
        val subtitleView: TextView = itemView.findViewById(R.id.floor_title_1_subtitle)!!
        val leftLayout: LinearLayout = itemView.findViewById(R.id.floor_title_1_text_layout)!!
        val rightLayout: LinearLayout = itemView.findViewById(R.id.floor_title_1_subtitle_layout)!!
        val backgroundView: ImageView = itemView.findViewById(R.id.floor_title_1_background)!!
    }

    /**
     * Unlike FloorTitle1 there is no right-side layout; rightImage holds the more icon apart from
     * arrowView.
     */
    private inner class FloorTitle2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.floor_title_2_title)!!
        val iconView: ImageView = itemView.findViewById(R.id.floor_title_2_icon)!!
        val arrowView: ImageView = itemView.findViewById(R.id.floor_title_2_arrow)!!
        val subtitleView: TextView = itemView.findViewById(R.id.floor_title_2_subtitle)!!
        val rightImage: ImageView = itemView.findViewById(R.id.floor_title_2_more)!!
        val leftLayout: LinearLayout = itemView.findViewById(R.id.floor_title_2_text_layout)!!
        val backgroundView: ImageView = itemView.findViewById(R.id.floor_title_2_background)!!
    }

    /**
     * The ids must exist in the third title layout. This holder has no icon view, and the more
     * image is in imageView.
     */
    private inner class FloorTitle3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.floor_title_3_title)!!
        val subtitleView: TextView = itemView.findViewById(R.id.floor_title_3_subtitle)!!
        val layout: LinearLayout = itemView.findViewById(R.id.floor_title_3_text_layout)!!
        val descView: TextView = itemView.findViewById(R.id.floor_title_3_desc)!!
        val imageView: ImageView = itemView.findViewById(R.id.floor_title_3_image)!!
        val rightLayout: LinearLayout = itemView.findViewById(R.id.floor_title_3_right_layout)!!
        val backgroundView: ImageView = itemView.findViewById(R.id.floor_title_3_background)!!
    }
}
