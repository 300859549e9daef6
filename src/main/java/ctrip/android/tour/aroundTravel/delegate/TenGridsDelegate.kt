/*
 * Shows the page's icons as a grid inside one RecyclerView row. setIcons stores the list and
 * raises needsBind. onBindViewHolder then trims the list to gridCount, gives it to a BaseAdapter
 * and adds a click handler that opens the tapped icon's url. A later bind with no new icons leaves
 * the grid as it is.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.Icon
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.view.h5.CtripH5Manager

/**
 * 十宫格: the icon floor of the around page. Shows at most gridCount icons; a click opens the
 * icon's url.
 */
class TenGridsDelegate(private val context: Context?) : AdapterDelegate() {

    private var icons: List<Icon> = listOf()
    /**
     * gridCount is read only during a bind with needsBind set, so a change takes effect after the
     * next setIcons.
     */
    var gridCount = 10

    init {
        viewType = ErrorCodes.DelegateType.tenGridsType()
        needsBind = true
    }

    fun setIcons(icons: List<Icon>) {
        this.icons = icons
        needsBind = true
    }

    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.DelegateType.tenGridsType()
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return GridHolder(LayoutInflater.from(context).inflate(R.layout.tour_around_ten_grids_delegate, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // A holder of any other type is ignored.
        val gridHolder = holder as? GridHolder ?: return
        if (needsBind) {
            needsBind = false
            // take returns the whole list when it is shorter than gridCount. For example, 12 icons
            // with gridCount 10 show the first 10, and gridCount 0 shows none. A negative count
            // throws.
            val shown = icons.take(gridCount)
            gridHolder.grid?.adapter = IconGridAdapter(shown)
            gridHolder.grid?.setOnItemClickListener { _, _, position, _ ->
                val url = shown.getOrNull(position)?.url
                // Tapping an icon with a null or empty url does nothing.
                if (!url.isNullOrEmpty()) {
                    CtripH5Manager.openUrl(context, url, null)
                }
            }
        }
    }

    private inner class IconGridAdapter(private val items: List<Icon>) : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled convertView is refilled with the title and image of the new position.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.tour_around_ten_grids_item, parent, false)
            val icon = items[position]
            (view.findViewById<View>(R.id.around_ten_grids_title) as? TextView)?.text = icon.title
            CTTourImageLoader.displayImage(icon.iconUrl, view.findViewById<View>(R.id.around_ten_grids_icon) as? ImageView)
            return view
        }
    }

    class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is null when the layout's view is not a GridView, which is why bind uses safe
         * calls.
         */
        val grid: GridView? = itemView.findViewById<View>(R.id.around_ten_grids) as? GridView
    }
}
