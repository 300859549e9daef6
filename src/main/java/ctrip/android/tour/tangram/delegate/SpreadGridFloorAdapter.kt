/*
 * Renders a floor of up to eight destination icons in two rows of four. Tapping an icon expands a
 * panel of that icon's sections, and tapping a section logs the tap and opens its app or H5 link.
 * The icon data is parsed once at construction into iconModel. onBindViewHolder logs one exposure
 * and hands the holder to renderGrid, which clears and rebuilds every row from that data on each
 * bind. Each row owns one expandable panel, but only one panel is shown at a time, and the
 * expanded icon is kept in pendingClickIndex so a rebuild can reopen it by replaying its click.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.model.SpreadGridIconModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil

/**
 * Delegate for one floor. Every log call reads sort, name and floorId from floor, templateDataList
 * is read only to build iconModel, and cacheData set to true suppresses the exposure log.
 */
class SpreadGridFloorAdapter(
    private val context: Context?,
    val floor: TangramModel.NormalFloor,
    templateDataList: ArrayList<TemplateData>,
    private val cacheData: Boolean
) : BaseDelegate() {
    private val className = javaClass.simpleName
    private var selectedPosition: Int? = 0
    private var firstLoad = true
    /**
     * Icons per row, and also text cells per line inside a section panel.
     */
    private val iconColumns = 4
    /**
     * Upper bound on both the icons shown and the section cells filled per panel.
     */
    private val maxItems = 8
    /**
     * Index of the icon whose panel is open, or -1 for none. It lives on the adapter rather than
     * the holder, so it survives a rebind.
     */
    private var pendingClickIndex = -1
    /**
     * Its config list supplies each icon's imgSrc, destName and sections. If parsing yields null,
     * onBindViewHolder renders nothing.
     */
    private var iconModel: SpreadGridIconModel? =
        SpreadGridIconModel.parse(templateDataList)
    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    private var itemWidth = 0

    init {
        viewHolderType = TangramViewHolderType.SpreadGrid
        // Screen width minus a 41dp margin, split into four cells. At 1080px and density 3, 41dp
        // is 123px, so the width is (1080 - 123) / 4 = 239 after integer division.
        itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 41F)) / 4
    }

    /**
     * Records the position and returns the same constant for every position, so all items of this
     * delegate share one view type.
     */
    override fun getItemViewType(position: Int?): Int {
        selectedPosition = position
        return 2019
    }

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the returned view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return SpreadGridViewHolder(
            inflater?.inflate(
                R.layout.tour_delegate_spread_grid,
                parent,
                false
            )
        )
    }

    /**
     * A holder of any other type becomes null, and renderGrid then touches no views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val actualHolder = holder as? SpreadGridViewHolder

        // firstLoad makes the exposure log fire at most once per adapter instance, however often
        // the item is rebound. With cacheData it never fires.
        if (!cacheData && firstLoad) {
            firstLoad = false
            PageLogger.trackModuleExposure(
                20,
                floor.sort,
                floor.name,
                floor.floorId
            )
        }

        if (iconModel != null) {
            renderGrid(actualHolder)
        }
    }

    /**
     * Rebuilds both icon rows and their section cells from scratch. It ends by calling
     * performClick on the icon at pendingClickIndex, which runs that icon's full listener, so a
     * restored panel also sends a click log. An index of -1 matches no view and nothing is
     * clicked.
     */
    private fun renderGrid(holder: SpreadGridViewHolder?) {
        // Each bind starts fully collapsed. The replayed click at the end reopens the panel that
        // was open before.
        holder?.iconRow1?.visibility = View.GONE
        holder?.iconRow2?.visibility = View.GONE
        holder?.sectionPanel1?.visibility = View.GONE
        holder?.sectionPanel2?.visibility = View.GONE

        holder?.sectionRow1?.visibility = View.GONE
        holder?.sectionMore1?.visibility = View.GONE
        holder?.sectionRow2?.visibility = View.GONE
        holder?.sectionMore2?.visibility = View.GONE

        // Holders are recycled, so without clearing, each bind would append another set of icons
        // and cells to the old ones.
        holder?.iconRow1?.removeAllViews()
        holder?.iconRow2?.removeAllViews()
        holder?.sectionRow1?.removeAllViews()
        holder?.sectionMore1?.removeAllViews()
        holder?.sectionRow2?.removeAllViews()
        holder?.sectionMore2?.removeAllViews()

        val bigIconList = iconModel?.config
        val iconCount = bigIconList?.size ?: 0
        // With fewer than four icons, the floor stays empty and every row remains hidden.
        if (iconCount < iconColumns) {
            return
        }

        // The icon and indicator lists are indexed by icon index, because row one adds entries 0-3
        // and row two adds 4-7. In detailH5List and detailH5List2, position j is the cell for
        // section j of the expanded icon.
        val bigIconItemViewList = ArrayList<View>()
        val bigIconCheckViewList = ArrayList<TextView>()
        val detailH5List = ArrayList<TextView>()
        val detailH5List2 = ArrayList<TextView>()

        if (iconCount >= iconColumns) {
            holder?.iconRow1?.visibility = View.VISIBLE
            // Creates eight cells per panel: indices 0-3 go into sectionRow1 and 4-7 into
            // sectionMore1, in that order within detailH5List.
            for (index in 0 until maxItems) {
                if (index < iconColumns) {
                    val cityItem = inflater?.inflate(
                        R.layout.city_show_item_activity_icon_h5, holder?.sectionRow1, false
                    )
                    val itemTextView = cityItem as? TextView
                    itemTextView?.width = itemWidth
                    holder?.sectionRow1?.addView(itemTextView)

                    // INVISIBLE rather than GONE keeps each cell's width, so a partly filled line
                    // stays aligned to the four-column grid.
                    itemTextView?.visibility = View.INVISIBLE
                    itemTextView?.let { detailH5List.add(it) }
                }

                if (index >= iconColumns) {
                    val moreItem = inflater?.inflate(
                        R.layout.city_show_item_activity_icon_h5, holder?.sectionMore1, false
                    )
                    val itemTextView = moreItem as? TextView
                    itemTextView?.width = itemWidth
                    holder?.sectionMore1?.addView(itemTextView)

                    itemTextView?.visibility = View.INVISIBLE
                    itemTextView?.let { detailH5List.add(it) }
                }
            }

            // First row: icons 0-3. iconCount of at least four guarantees each exists.
            for (index in 0 until iconColumns) {
                val iconItem = inflater?.inflate(
                    R.layout.city_show_item_fixed_icon_l1, holder?.iconRow1, false
                )
                holder?.iconRow1?.addView(iconItem)

                val iconImage = iconItem?.findViewById<ImageView>(R.id.iv_fixed_icon)
                val iconTitle = iconItem?.findViewById<TextView>(R.id.tv_fixed_title)
                val iconIndicator = iconItem?.findViewById<TextView>(R.id.tv_indicator)

                ImageLoader.displayImage(bigIconList?.getOrNull(index)?.imgSrc, iconImage)
                iconTitle?.text = bigIconList?.getOrNull(index)?.destName
                iconIndicator?.visibility = View.INVISIBLE

                iconIndicator?.let { indicator -> bigIconCheckViewList.add(indicator) }
                iconItem?.let { item -> bigIconItemViewList.add(item) }
                // The listener captures index, holder and this icon's indicator, so it acts on
                // whichever holder was bound when it was created.
                iconItem?.setOnClickListener {
                    val actId = HashMap<String, String>()
                    actId["moduleid"] = "20"
                    actId["module_sort"] = "${floor.sort}"
                    actId["floor"] = floor.name.toString()
                    actId["floorid"] = "${floor.floorId}"
                    actId["button"] = "icon"
                    actId["entryname"] = "${bigIconList?.getOrNull(index)?.destName ?: ""}"
                    // Positions are logged 1-based, so icon 0 is reported as 1. The log is sent
                    // before deciding whether to collapse or expand.
                    PageLogger.trackButtonClick(actId, index + 1)
                    // Clicking the selected icon again collapses its destination panel
                    if (holder?.sectionPanel1?.visibility == View.VISIBLE && iconIndicator?.visibility == View.VISIBLE) {
                        // Resetting pendingClickIndex to -1 keeps the next rebind from reopening
                        // this panel.
                        holder?.sectionPanel1?.visibility = View.GONE
                        iconIndicator.visibility = View.INVISIBLE
                        pendingClickIndex = -1
                    } else {
                        // The list holds the indicators of both rows by the time any click
                        // happens, so showing this one also clears a marked icon in the other row.
                        bigIconCheckViewList.forEachIndexed { i, it ->
                            if (i == index) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.INVISIBLE
                            }
                        }

                        // Clears the previous icon's cells. Cells beyond the new section count
                        // stay invisible.
                        detailH5List.forEach {
                            it.visibility = View.INVISIBLE
                        }

                        val sections = bigIconList?.getOrNull(index)?.sections
                        val sectionCount = sections?.size ?: 0

                        // With no sections, only the indicators change, and panel visibility and
                        // pendingClickIndex are left as they were.
                        if (sectionCount != 0) {
                            holder?.sectionPanel1?.visibility = View.VISIBLE
                            // Closing the other row's panel keeps at most one panel open.
                            holder?.sectionPanel2?.visibility = View.GONE

                            holder?.sectionRow1?.visibility = View.VISIBLE
                            // With six sections, the more line is shown: cells 0-3 fill
                            // sectionRow1, 4-5 fill sectionMore1, and cells 6-7 stay invisible.
                            // With three sections, the more line is hidden and cell 3 stays
                            // invisible.
                            if (sectionCount > iconColumns) {
                                holder?.sectionMore1?.visibility = View.VISIBLE
                            } else {
                                holder?.sectionMore1?.visibility = View.GONE
                            }

                            // Only eight cells exist, so getOrNull returns null for sections past
                            // the eighth and they are skipped.
                            for (j in 0 until sectionCount) {
                                val detailTextView = detailH5List.getOrNull(j)
                                detailTextView?.text = sections?.getOrNull(j)?.destName
                                detailTextView?.visibility = View.VISIBLE

                                // Each expand replaces the cell's listener, so cell j always opens
                                // section j of the icon expanded last.
                                detailTextView?.setOnClickListener {
                                    val actId = HashMap<String, String>()
                                    actId["moduleid"] = "20"
                                    actId["module_sort"] = "${floor.sort}"
                                    actId["floor"] = floor.name.toString()
                                    actId["floorid"] = "${floor.floorId}"
                                    actId["button"] = "destination"
                                    actId["entryname"] =
                                        "${bigIconList?.getOrNull(index)?.destName ?: ""}"
                                    actId["dtcityname"] = "${sections?.getOrNull(j)?.destName ?: ""}"
                                    // Logged 1-based by section position, with the icon name as
                                    // entryname and the section name as dtcityname.
                                    PageLogger.trackButtonClick(actId, j + 1)

                                    val appLinkUrl = sections?.getOrNull(j)?.appLinkUrl
                                    val h5LinkUrl = sections?.getOrNull(j)?.h5LinkUrl
                                    // The app link wins when present, and the H5 link goes through
                                    // the backupUrl parameter only when the app link is null or
                                    // empty. If both are empty, the tap is logged but nothing
                                    // opens.
                                    if (!appLinkUrl.isNullOrEmpty()) {
                                        H5Launcher.openFirstValidUrl(
                                            context,
                                            appLinkUrl
                                        )
                                    } else if (!h5LinkUrl.isNullOrEmpty()) {
                                        H5Launcher.openFirstValidUrl(context, backupUrl = h5LinkUrl)
                                    }
                                }
                            }

                            // Remembers this icon so the next renderGrid replays its click.
                            pendingClickIndex = index
                        }
                    }
                }
            }
        }

        // The second row appears only with eight or more icons. With five to seven icons, those
        // past the fourth are never shown, and entries past the eighth are always ignored.
        if (iconCount >= maxItems) {
            holder?.iconRow2?.visibility = View.VISIBLE

            // Same eight-cell layout as row one, built into sectionRow2 and sectionMore2 and
            // collected in detailH5List2.
            for (index in 0 until maxItems) {
                if (index < iconColumns) {
                    val cityItem = inflater?.inflate(
                        R.layout.city_show_item_activity_icon_h5, holder?.sectionRow2, false
                    )
                    val itemTextView = cityItem as? TextView
                    itemTextView?.width = itemWidth
                    holder?.sectionRow2?.addView(itemTextView)

                    itemTextView?.visibility = View.INVISIBLE
                    itemTextView?.let { detailH5List2.add(it) }
                }

                if (index >= iconColumns) {
                    val moreItem = inflater?.inflate(
                        R.layout.city_show_item_activity_icon_h5, holder?.sectionMore2, false
                    )
                    val itemTextView = moreItem as? TextView
                    itemTextView?.width = itemWidth
                    holder?.sectionMore2?.addView(itemTextView)

                    itemTextView?.visibility = View.INVISIBLE
                    itemTextView?.let { detailH5List2.add(it) }
                }
            }

            // Second row: icons 4-7, appended at positions 4-7 of both lists, so list position
            // still equals icon index.
            for (index in iconColumns until maxItems) {
                val iconItem = inflater?.inflate(
                    R.layout.city_show_item_fixed_icon_l1, holder?.iconRow2, false
                )
                holder?.iconRow2?.addView(iconItem)

                val iconImage = iconItem?.findViewById<ImageView>(R.id.iv_fixed_icon)
                val iconTitle = iconItem?.findViewById<TextView>(R.id.tv_fixed_title)
                val iconIndicator = iconItem?.findViewById<TextView>(R.id.tv_indicator)

                ImageLoader.displayImage(bigIconList?.getOrNull(index)?.imgSrc, iconImage)
                iconTitle?.text = bigIconList?.getOrNull(index)?.destName
                iconIndicator?.visibility = View.INVISIBLE

                iconIndicator?.let { indicator -> bigIconCheckViewList.add(indicator) }
                iconItem?.let { item -> bigIconItemViewList.add(item) }
                iconItem?.setOnClickListener {
                    val actId = HashMap<String, String>()
                    actId["moduleid"] = "20"
                    actId["module_sort"] = "${floor.sort}"
                    actId["floor"] = floor.name.toString()
                    actId["floorid"] = "${floor.floorId}"
                    actId["button"] = "icon"
                    actId["entryname"] = "${bigIconList?.getOrNull(index)?.destName ?: ""}"
                    PageLogger.trackButtonClick(actId, index + 1)
                    // Same toggle as row one, judged against panel two: the panel must be open and
                    // this icon's indicator shown.
                    if (holder?.sectionPanel2?.visibility == View.VISIBLE && iconIndicator?.visibility == View.VISIBLE) {
                        holder?.sectionPanel2?.visibility = View.GONE
                        iconIndicator.visibility = View.INVISIBLE
                        pendingClickIndex = -1
                    } else {
                        // Index runs 4-7 here, matching the list positions filled by this loop.
                        bigIconCheckViewList.forEachIndexed { i, it ->
                            if (i == index) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.INVISIBLE
                            }
                        }

                        // Clears only panel two's cells, since panel one is hidden below whenever
                        // this panel opens.
                        detailH5List2.forEach {
                            it.visibility = View.INVISIBLE
                        }

                        val sections = bigIconList?.getOrNull(index)?.sections
                        val sectionCount = sections?.size ?: 0

                        if (sectionCount != 0) {
                            // Mirror of row one: hides panel one so only this row's panel is
                            // visible.
                            holder?.sectionPanel1?.visibility = View.GONE
                            holder?.sectionPanel2?.visibility = View.VISIBLE

                            holder?.sectionRow2?.visibility = View.VISIBLE
                            // Same rule as row one: more than four sections show the second line
                            // of cells.
                            if (sectionCount > iconColumns) {
                                holder?.sectionMore2?.visibility = View.VISIBLE
                            } else {
                                holder?.sectionMore2?.visibility = View.GONE
                            }

                            for (j in 0 until sectionCount) {
                                val detailTextView = detailH5List2.getOrNull(j)
                                detailTextView?.text = sections?.getOrNull(j)?.destName
                                detailTextView?.visibility = View.VISIBLE

                                // The listener mirrors row one, but indexes into this icon's
                                // sections through detailH5List2.
                                detailTextView?.setOnClickListener {
                                    val actId = HashMap<String, String>()
                                    actId["moduleid"] = "20"
                                    actId["module_sort"] = "${floor.sort}"
                                    actId["floor"] = floor.name.toString()
                                    actId["floorid"] = "${floor.floorId}"
                                    actId["button"] = "destination"
                                    actId["entryname"] =
                                        "${bigIconList?.getOrNull(index)?.destName ?: ""}"
                                    actId["dtcityname"] = "${sections?.getOrNull(j)?.destName ?: ""}"
                                    PageLogger.trackButtonClick(actId, j + 1)

                                    val appLinkUrl = sections?.getOrNull(j)?.appLinkUrl
                                    val h5LinkUrl = sections?.getOrNull(j)?.h5LinkUrl
                                    // App link first, then the H5 link as backupUrl. Neither opens
                                    // anything when both are empty.
                                    if (!appLinkUrl.isNullOrEmpty()) {
                                        H5Launcher.openFirstValidUrl(
                                            context,
                                            appLinkUrl
                                        )
                                    } else if (!h5LinkUrl.isNullOrEmpty()) {
                                        H5Launcher.openFirstValidUrl(context, backupUrl = h5LinkUrl)
                                    }
                                }
                            }

                            // The stored index is 4-7, which addresses the same icon in
                            // bigIconItemViewList on the next bind.
                            pendingClickIndex = index
                        }
                    }
                }
            }
        }

        // Re-open the icon that was expanded before this bind
        bigIconItemViewList.getOrNull(pendingClickIndex)?.performClick()
    }

    /**
     * Holds two parallel view sets, one per icon row. Set one serves icons 0-3 and set two serves
     * icons 4-7.
     */
    private class SpreadGridViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
        /**
         * Panel one and its two cell lines, used only by first-row icon clicks.
         */
        val iconRow1: LinearLayout? = itemView?.findViewById(R.id.act_icon_list)
        val sectionPanel1: LinearLayout? = itemView?.findViewById(R.id.ll_detail_h5_panel)
        val sectionRow1: LinearLayout? = itemView?.findViewById(R.id.ll_activity_icon_list)
        val sectionMore1: LinearLayout? = itemView?.findViewById(R.id.ll_activity_icon_more)

        /**
         * Panel two and its two cell lines, used only by second-row icon clicks.
         */
        val iconRow2: LinearLayout? = itemView?.findViewById(R.id.act_icon_list_2)
        val sectionPanel2: LinearLayout? = itemView?.findViewById(R.id.ll_detail_h5_panel_2)
        val sectionRow2: LinearLayout? = itemView?.findViewById(R.id.ll_activity_icon_list_2)
        val sectionMore2: LinearLayout? = itemView?.findViewById(R.id.ll_activity_icon_more_2)
    }
}
