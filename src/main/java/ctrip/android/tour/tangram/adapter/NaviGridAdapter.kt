/*
 * Binds a slice of a grid floor's icon list into a RecyclerView, showing each icon's image and
 * title and, on tap, logging a click and opening the icon's link. The floor's style picks one of
 * two holder layouts: style 0 gives the normal layout, and any other style or a null icon floor
 * gives the mini one. onCreateViewHolder and onBindViewHolder test the same condition, so the cast
 * in binding matches the holder that was created. The floor model is used only for the tracking
 * fields.
 */
package ctrip.android.tour.tangram.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.GridFloorData
import ctrip.android.tour.tangram.model.TangramModel
import java.util.HashMap

internal class NaviGridAdapter(private val context: Context?, val floor: TangramModel.NormalFloor?, private val iconFloor: GridFloorData?, private val startIndex: Int, private val endIndex: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // this adapter shows the slice [startIndex, endIndex) of the icon list
        val index = position + startIndex
        // getOrNull yields null when the index falls outside the list, so the image and title are
        // then bound as null rather than throwing. For startIndex 8, position 0 reads icon 8.
        val iconContent = iconFloor?.iconList?.getOrNull(index)
        if (null != iconFloor && iconFloor.style == 0) {
            val itemHolder = holder as NaviGridNormalVH
            ImageLoader.displayImage(iconContent?.image, itemHolder.icon)
            itemHolder.title.text = iconContent?.title
            itemHolder.title.setTextColor(iconFloor.textColor)
            holder.itemView.setOnClickListener {
                val map = HashMap<String, String>()
                map["moduleid"] = "15"
                map["module_sort"] = floor?.sort.toString()
                map["floor"] = floor?.name.toString()
                map["floorid"] = floor?.floorId.toString()
                map["button"] = "icon"
                map["entryname"] = iconContent?.title.toString()
                // The tracked position is 1-based across the whole icon list, not the slice: with
                // startIndex 8, position 0 is logged as 9. Null floor fields are logged as the
                // string "null" by toString.
                PageLogger.trackButtonClick(map, position + 1 + startIndex)

                // Passes the native, hybrid and HTTP links in that order; H5Launcher decides which
                // one opens.
                H5Launcher.openFirstValidUrl(context,
                        iconContent?.clickLinkNative,
                        iconContent?.clickLinkHybrid,
                        iconContent?.clickLinkHttp
                )
            }
        } else {
            val itemHolder = holder as NaviGridMiniVH
            ImageLoader.displayImage(iconContent?.image, itemHolder.icon)
            itemHolder.title.text = iconContent?.title
            // This branch also serves a null iconFloor, so the color is set only when there is
            // one.
            iconFloor?.let { itemHolder.title.setTextColor(it.textColor) }
            holder.itemView.setOnClickListener {
                val map = HashMap<String, String>()
                map["moduleid"] = "15"
                map["module_sort"] = floor?.sort.toString()
                map["floor"] = floor?.name.toString()
                map["floorid"] = floor?.floorId.toString()
                map["button"] = "icon"
                map["entryname"] = iconContent?.title.toString()
                PageLogger.trackButtonClick(map, position + 1 + startIndex)

                H5Launcher.openFirstValidUrl(context,
                        iconContent?.clickLinkNative,
                        iconContent?.clickLinkHybrid,
                        iconContent?.clickLinkHttp
                )
            }
        }
    }

    /**
     * viewType is ignored: the style is fixed at construction, so every holder of one adapter has
     * the same type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (null != iconFloor && iconFloor.style == 0) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.tour_tangram_navi_grid_normal_item, parent, false)
            holder = NaviGridNormalVH(view)
        } else {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.tour_tangram_navi_grid_mini_item, parent, false)
            holder = NaviGridMiniVH(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // Size of the slice; for startIndex 8 and endIndex 16 the grid shows 8 icons.
        return endIndex - startIndex
    }

    inner class NaviGridMiniVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<View>(R.id.tour_navi_grid_mini_item_icon) as ImageView
        val title: TextView = itemView.findViewById<View>(R.id.tour_navi_grid_mini_item_title) as TextView


        init {
            // Holders are marked not recyclable, so RecyclerView does not reuse them for other
            // positions.
            setIsRecyclable(false)
        }

    }

    inner class NaviGridNormalVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<View>(R.id.tour_navi_grid_normal_item_icon) as ImageView
        val title: TextView = itemView.findViewById<View>(R.id.tour_navi_grid_normal_item_title) as TextView

        init {
            setIsRecyclable(false)
        }

    }
}
