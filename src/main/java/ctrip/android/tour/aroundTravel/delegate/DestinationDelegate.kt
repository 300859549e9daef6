/*
 * Builds the hot-destinations section: a GridView filled by HotDestinationAdapter, with its height
 * worked out from the number of destinations, and a footer that opens the all-destinations H5
 * page. The two-argument constructor sets code10002 as view type and sets needsBind. Binding does
 * nothing while the list is null or empty. Otherwise it runs once: it sizes the grid, attaches the
 * adapter and sets the footer click handler.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.HotDestinationAdapter
import ctrip.android.tour.aroundTravel.model.DestinationInfo
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.view.h5.CtripH5Manager

/**
 * 热门目的地
 */
class DestinationDelegate : AdapterDelegate {

    private var context: Context?= null
    private var destinations: List<DestinationInfo>?= null
    private var inflater: LayoutInflater?= null
    /**
     * Pixel height of one grid cell, taken as one third of the screen width after 50dp of spacing
     * is removed.
     */
    private var itemHeight = 0

    /**
     * Leaves needsBind false and no list, so binding this instance returns at once.
     */
    constructor()
    constructor(context: Context?, list: List<DestinationInfo>?) {
        this.context = context
        this.destinations = list
        inflater = LayoutInflater.from(context)
        viewType = ErrorCodes.instance.code10002
        needsBind = true
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return DestinationViewHolder(inflater?.inflate(R.layout.tour_item_exploer_destination, parent,false))
    }

    override fun getItemViewType(position: Int): Int {
        // Returns code10002 for every position, matching viewType.
        return ErrorCodes.instance.code10002
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {

        // This return happens before needsBind is cleared, so the delegate stays pending until a
        // holder is bound with a non-empty list.
        if ((destinations?.size ?: 0) == 0) return

        val viewHolder = holder as? DestinationViewHolder
        if (needsBind) {

            // For example, a 1080 px screen at density 3 gives (1080 - 150) / 3 = 310.
            itemHeight = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50f)) / 3
            needsBind = false

            val size = destinations?.size ?: 0
            var gridHeight = 0
            // The first row gets a full itemHeight; each further row adds 13/20 of itemHeight plus
            // 4dp. With itemHeight 310: 3 items give nRow 0 and height 310; 5 items give 310 + 201
            // + 12 = 523; 7 items give 310 + 403 + 24 = 737.
            val row = size / 3
            // 去掉恰好3/6/9个情况
            var nRow = row
            if (size == 3 || size ==6 || size == 9) {
                nRow -= 1
            }
            // 计算grid高度
            if (nRow >= 0) {
                gridHeight = itemHeight + ((itemHeight * nRow) * 13 / 20) + CommonUtil.dp2px(context, (4f * nRow))
            }
            // 设置gridview的高度
            var layoutParams = viewHolder?.grid?.layoutParams
            layoutParams?.height = gridHeight
            viewHolder?.grid?.layoutParams = layoutParams
            // 设置adapter
            val adapter = HotDestinationAdapter(context, destinations)
            viewHolder?.grid?.adapter = adapter

            // City ids and names are read when the footer is clicked, so the URL uses the cities
            // current at that moment.
            viewHolder?.footerLayout?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Path and query are appended to the environment's H5 base URL; the page opens
                    // with its navigation bar hidden.
                    var url = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/all-destination" +
                            "?departurecity=" + CurrentCityManager.getDepartureCityId() +
                            "&departurecityname=" + CurrentCityManager.getDepartureCityName() +
                            "&salecity=" + CurrentCityManager.getSaleCityId() +
                            "&salecityname=" + CurrentCityManager.getSaleCityName() +
                            "&pagefrom=aroundhome" +
                            "&isHideNavBar=YES"
                    CtripH5Manager.openUrl(context, url, null)
                }
            })
        }
    }

    private inner class DestinationViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var headerLayout: LinearLayout? = null
        var footerLayout: LinearLayout? = null
        var grid: GridView? = null

        init {
            headerLayout = view?.findViewById(R.id.header_layout)
            footerLayout = view?.findViewById(R.id.footer_layout)
            grid = view?.findViewById(R.id.sv_grid)
        }
    }
}
