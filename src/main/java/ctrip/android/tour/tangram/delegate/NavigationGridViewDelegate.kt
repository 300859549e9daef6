/*
 * Renders a navigation-icon grid floor as swipeable pages inside an AutoSlideView. The constructor
 * parses the template list into gridData once. Each bind builds fresh page views, each with a
 * NaviGridAdapter over one slice of the icon list, passes them to the slide view, and sizes the
 * background image after layout. Exposure logging runs only on the first bind and only for data
 * that is not cached.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.NonScrollGridLayoutManager
import ctrip.android.tour.tangram.adapter.NaviGridAdapter
import ctrip.android.tour.tangram.component.AutoSlideView
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.GridFloorData
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil
import java.util.ArrayList

class NavigationGridViewDelegate(
        private val context: Context?,
        private val normalFloor: TangramModel.NormalFloor?,
        templateDataList: ArrayList<TemplateData>,
        private val cacheData: Boolean) : BaseDelegate() {

    private val simpleName = javaClass.simpleName
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var gridData: GridFloorData? = null
        private set
    /**
     * Cleared on the first bind, so the exposure event below is sent at most once per delegate.
     */
    private var firstLoad = true

    init {
        this.gridData = GridFloorData.parse(templateDataList)
        viewHolderType = TangramViewHolderType.NavigationGridView
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // 导航宫格楼层布局
        val itemView = layoutInflater.inflate(1677918528, parent, false)
        return NavigationGridViewViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Missing floor fields are logged as 0 or an empty name.
        if (!cacheData && firstLoad) {
            firstLoad = false
            PageLogger.trackModuleExposure(15, normalFloor?.sort ?: 0, normalFloor?.name ?: "", normalFloor?.floorId ?: 0)
        }

        val grid = holder as NavigationGridViewViewHolder

        val listOfView = arrayListOf<View>()
        // rows holds the page count and allPages the row count per page; a full page holds
        // allPages times columnCount icons.
        val rows = this.gridData?.pageCount ?: 0
        var allPages = this.gridData?.rowCount ?: 0

        // 每页行数不超过数据能填满的行数
        try {
            val listSize = this.gridData?.iconList?.size ?: 0
            // A zero or missing columnCount throws ArithmeticException here, which the catch
            // swallows, leaving allPages at rowCount.
            val singlePage = listSize / (this.gridData?.columnCount ?: 0)
            if (singlePage < allPages) {
                allPages = singlePage
            }
        } catch (e: Throwable) {
            // ignore...
        }
        // Example: 10 icons, 4 columns, rowCount 2 and pageCount 1 give singlePage 2, offset 8 and
        // lastPageListSize 2, so one page shows icons 0 to 7 and a trailing page shows 8 and 9.
        val offset = allPages * (this.gridData?.columnCount ?: 0)
        var lastPageListSize = (this.gridData?.iconList?.size ?: 0) - (rows * offset)

        if (rows > 0) {
            for (index in 0..(rows - 1)) {
                val view = layoutInflater.inflate(R.layout.lib_tour_layout_navi_grid, null, false)
                val gridRecyclerView = view.findViewById<View>(R.id.recycler_grid) as RecyclerView
                // Page index covers the half-open slice from index*offset to index*offset+offset
                // of the icon list.
                val adapter = NaviGridAdapter(context, normalFloor, this.gridData, index * offset, (index * offset) + offset)
                gridRecyclerView.adapter = adapter
                gridRecyclerView.layoutManager = NonScrollGridLayoutManager(context, this.gridData?.columnCount ?: 0)
                // With no image URL the colour goes on the shared slide view; otherwise the same
                // bitmap is loaded into the holder's background image on every pass of the loop.
                if (this.gridData?.backgroundImageUrl.isNullOrEmpty()) {
                    grid.slideView.setBackgroundColor(this.gridData?.backgroundColor ?: 0)
                } else {
                    ImageLoader.loadBitmap(this.gridData?.backgroundImageUrl, grid.imageView)
                }
                listOfView.add(view)
            }
        }

        // Icons left over beyond the full pages get one extra page, with a plain GridLayoutManager
        // and its own background colour.
        if (lastPageListSize > 0) {
            val view = layoutInflater.inflate(R.layout.lib_tour_layout_navi_grid, null, false)
            val gridRecyclerView = view.findViewById<View>(R.id.recycler_grid) as RecyclerView
            val adapter = NaviGridAdapter(context, normalFloor, this.gridData, rows * offset, (rows * offset) + lastPageListSize)
            gridRecyclerView.adapter = adapter
            gridRecyclerView.layoutManager = GridLayoutManager(context, this.gridData?.columnCount ?: 0)
            if (this.gridData?.backgroundImageUrl.isNullOrEmpty()) {
                view.setBackgroundColor(this.gridData!!.backgroundColor)
            } else {
                ImageLoader.loadBitmap(this.gridData?.backgroundImageUrl, grid.imageView)
            }
            listOfView.add(view)
        }

        // Called before setData; the last setData argument is true when only one page was built.
        grid.slideView.init(true)

        // 按指示器样式选择指示器资源
        if (this@NavigationGridViewDelegate.gridData?.indicatorStyle == 1) {
            grid.slideView.setData(listOfView, false, 1677853344, CommonUtil.dp2px(context, 4f),
                    CommonUtil.dp2px(context, 5f), listOfView.size == 1)
        } else {
            grid.slideView.setData(listOfView, false, 1677853345, CommonUtil.dp2px(context, 4f),
                    CommonUtil.dp2px(context, 5f), listOfView.size == 1)
        }

        var slideViewHeight = 0
        // Posted so it runs after layout, when slideView.height is measured; the background image
        // is then set to that height, plus 5dp when pageCount is not 1.
        grid.slideView.post(object : Runnable {
            override fun run() {
                slideViewHeight = grid.slideView.height
                if (this@NavigationGridViewDelegate.gridData?.pageCount != 1) {
                    slideViewHeight += CommonUtil.dp2px(context, 5f)
                }
                val gridLayoutParams = grid.imageView.layoutParams
                gridLayoutParams.height = slideViewHeight
                grid.imageView.layoutParams = gridLayoutParams
            }
        })
    }

    override fun getItemViewType(itemIndex: Int?): Int {
        return 2006
    }

    /**
     * Marked non-recyclable, so RecyclerView does not reuse this holder for another position; each
     * bind still rebuilds all pages.
     */
    private inner class NavigationGridViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<View>(R.id.img_navigation_background) as ImageView
        val slideView = itemView.findViewById<View>(R.id.home_slideView_layout) as AutoSlideView

        init {
            this.setIsRecyclable(false)
        }
    }
}
