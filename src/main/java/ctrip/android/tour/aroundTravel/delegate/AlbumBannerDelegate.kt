/*
 * Renders a header row of a RecyclerView: a swiping ViewPager banner of albums with indicator dots
 * and auto-advance, plus a vertical list of further albums and a "more" link. The first
 * onBindViewHolder does all of the setup once, guarded by needsBind: it logs an exposure, builds
 * the dots, attaches BannerPagerAdapter and the listeners, and starts AutoScrollHandler. The
 * handler and the page listener share the viewHolder field and dotViews. Each page selection
 * resizes the dots and logs that album's exposure at most once, using its hasExposed flag.
 * Touching the pager pauses the timer, lifting the finger resumes it, and release() stops it.
 */
package ctrip.android.tour.aroundTravel.delegate

import ctrip.android.tour.R
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.aroundTravel.adapter.AlbumAdapter
import ctrip.android.tour.aroundTravel.model.AlbumInfo
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.map.adapter.ListPagerAdapter
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * @Desc 头部专辑的banner
 */
class AlbumBannerDelegate(private val context: Context, private val albums: ArrayList<AlbumInfo>, moreAlbums: ArrayList<AlbumInfo>): AdapterDelegate(){

    // 自动轮播 每隔两秒
    private val autoScrollWhat = 1
    private val pageChangeWhat = autoScrollWhat + 1
    /**
     * Delay before the first auto step after bind and after each touch ends; AutoScrollHandler
     * schedules its later steps 2000 ms apart.
     */
    private val autoScrollDelay = 3000L

    private var pagerAdapter: BannerPagerAdapter? = null

    /**
     * Most recently bound holder; it is set on every bind, even when setup is skipped, and
     * AutoScrollHandler reads it to reach the pager.
     */
    private var viewHolder: BannerViewHolder? = null
    /**
     * Filled by buildDots in page order so onPageSelected can look up dot i by index; it stays
     * empty when there is only one album, which makes the dot loop do nothing.
     */
    private val dotViews: ArrayList<View?> = ArrayList()

    // 查看更多的专辑列表
    private val moreAlbums = moreAlbums

    private val inflater = LayoutInflater.from(context)
    // 轮播图圆角
    private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context,5f).toFloat(),0f,0)

    // 轮播图自动滚动Handler
    private var scrollHandler: AutoScrollHandler? = null

    /**
     * needsBind starts true so the first onBindViewHolder runs setup; viewType matches the value
     * getItemViewType returns for every position.
     */
    init {
        this.needsBind = true
        viewType = ErrorCodes.instance.code10011
        scrollHandler = AutoScrollHandler()
    }

    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.instance.code10011
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return BannerViewHolder(inflater.inflate(R.layout.tour_album_delegate_item,group,false))
    }

    // 查看更多曝光
    private fun exposeMore(){
        // Logs one "more" exposure trace with payload {data: {departcityid}}; it is called only
        // inside the needsBind block, so once per setup.
        val map = HashMap<String,Any>()

        map["departcityid"] = CurrentCityManager.getDepartureCityId()

        val data = HashMap<String,Any>()
        data["data"] = map
        CtripActionLogUtil.logTrace("jid_infoflow_more_expo", data)
    }

    /**
     * Only the first call with a BannerViewHolder does setup; later calls just re-point
     * viewHolder. A holder of another type leaves viewHolder null, so the handler's steps then do
     * nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        viewHolder = holder as? AlbumBannerDelegate.BannerViewHolder
        viewHolder?.apply {
            if(needsBind){
                needsBind = false

                exposeMore()

                // Captured by onPageSelected; in the count > 0 branch it is never zero, so the
                // modulo there cannot divide by zero.
                val count = albums.size
                // banner上的banner
                if(count > 0){
                    pagerContainer?.visibility = View.VISIBLE

                    // Pixel size used as the dot height, the unselected width and the left margin.
                    val dotSize = CommonUtil.dp2px(context, 5f)
                    // 辅助圆点
                    buildDots(count,R.drawable.tour_icon_dot,dotSize,dotContainer)

                    pagerAdapter = BannerPagerAdapter(context,albums)
                    pager?.offscreenPageLimit = 1
                    pager?.adapter = pagerAdapter

                    pager?.currentItem = 0
                    // Starts the auto loop: the first step comes after autoScrollDelay (3000 ms),
                    // then AutoScrollHandler keeps rescheduling itself.
                    scrollHandler?.sendEmptyMessageDelayed(autoScrollWhat,autoScrollDelay)

                    pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {

                        }

                        // Maps the page into 0..count-1 before indexing dots and albums; e.g.
                        // count 3 and position 4 give p = 1.
                        override fun onPageSelected(position: Int) {
                            val p = position % count

                            // 曝光
                            exposeBanner(p)

                            // Widens the selected dot to 14 dp and resets every other one to
                            // dotSize; layoutParams is reassigned so the width change is applied.
                            for(i in 0 until count){
                                val dotV = dotViews.getOrNull(i)

                                if(p == i){
                                    dotV?.isSelected = true

                                    val layoutParams = dotV?.layoutParams
                                    // 选中dot长条型
                                    layoutParams?.width = CommonUtil.dp2px(context,14f)
                                    dotV?.layoutParams = layoutParams
                                }else{
                                    dotV?.isSelected = false

                                    // 恢复dot为正常大小
                                    val layoutParams = dotV?.layoutParams
                                    layoutParams?.width = dotSize
                                    dotV?.layoutParams = layoutParams
                                }
                            }
                        }
                    })

                    // 触摸时 停止自动滚动 离开时 恢复
                    pager?.setOnTouchListener(object : View.OnTouchListener{
                        // DOWN and MOVE clear every pending message, which pauses auto-scroll; UP
                        // or CANCEL schedules one new step. Returning false leaves the event to
                        // the ViewPager, so swiping still works.
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            when(event.action){
                                MotionEvent.ACTION_DOWN -> scrollHandler?.removeCallbacksAndMessages(null)
                                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollHandler?.sendEmptyMessageDelayed(autoScrollWhat,autoScrollDelay)
                                MotionEvent.ACTION_MOVE -> scrollHandler?.removeCallbacksAndMessages(null)
                            }
                            return false
                        }
                    })

                    // Viewpager之间有间隙
                    pager?.pageMargin = CommonUtil.dp2px(context,6f)
                }else{
                    // 隐藏专辑的轮播图
                    pagerContainer?.visibility = View.GONE
                }

                // The extra albums get a vertical list, set up once alongside the banner.
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView?.layoutManager = linearLayoutManager

                val adapter = AlbumAdapter(context,moreAlbums)
                recyclerView?.adapter = adapter

                // Logs the click trace, then opens the H5 page; city ids and names are read at tap
                // time, so they follow the current city rather than the one at bind.
                moreContainer?.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()

                        map["departcityid"] = CurrentCityManager.getDepartureCityId()

                        val data = HashMap<String,Any>()
                        data["data"] = map
                        CtripActionLogUtil.logTrace("jid_home_infoflow_more_click", data)

                        val h5H = "${TourConfig.getInstance().GetEnvH5URL()}vacations/diysh/zb-pop-play" +
                            "?departurecityid=${CurrentCityManager.getDepartureCityId()}" +
                            "&departurecityname=${CurrentCityManager.getDepartureCityName()}" +
                            "&salecity=${CurrentCityManager.getSaleCityId()}" +
                            "&salecityname=${CurrentCityManager.getSaleCityName()}" +
                            "&isHideNavBar=YES"

                        CtripH5Manager.openUrl(context, h5H,null)
                    }
                })
            }
        }
    }

    /**
     * view!! throws if inflation gave null; each lookup uses as?, so a missing id or a different
     * view type leaves that field null and the ?. calls in onBindViewHolder skip it.
     */
    private inner class BannerViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        // 头部轮播
        val pager = view?.findViewById(R.id.banner_viewpager) as? ViewPager
        // dot容器
        val dotContainer = view?.findViewById(R.id.tour_linearlayout_dots) as? LinearLayout
        // viewpager容器
        val pagerContainer = view?.findViewById(R.id.banner_rl_container) as? RelativeLayout
        // more
        val moreContainer = view?.findViewById(R.id.ll_more) as? LinearLayout
        // album
        val recyclerView = view?.findViewById(R.id.album_recyclerview) as? RecyclerView
    }

    /**
     * @ 曝光专辑
     */
    private fun exposeBanner(position: Int){
        // hasExposed on the AlbumInfo makes each album's exposure log fire at most once while the
        // flag stays set; sortid is 1-based, so p = 0 logs sortid 1.
        val album = albums.getOrNull(position)
        if(!(album?.hasExposed ?: false)){
            val map = HashMap<String,Any>()

            map["departcityid"] = CurrentCityManager.getDepartureCityId()
            map["youid"] = albums[position].cardId ?: ""
            map["sortid"] = position + 1

            val data = HashMap<String,Any>()
            data["data"] = map
            CtripActionLogUtil.logTrace("jid_infoflow_banner_expo", data)

            albums.getOrNull(position)?.hasExposed = true
        }
    }

    /**
     * Clears the container's views, then adds one dot per album only when there are at least two;
     * the first dot starts selected and 14 dp wide. E.g. count 3 and size 5 dp give widths of 14,
     * 5 and 5 dp, each with a 5 dp left margin.
     */
    private fun buildDots(count: Int, bgResId: Int, size: Int, layout: LinearLayout?) {
        layout?.removeAllViews()
        if (count > 1) {
            var layoutParams: LinearLayout.LayoutParams? = null
            for (i in 0 until count) {
                val view = View(context)
                // 第一个dot长条型
                if(i == 0){
                    view.isSelected = true
                    layoutParams = LinearLayout.LayoutParams(CommonUtil.dp2px(context,14f), size)
                }else{
                    layoutParams = LinearLayout.LayoutParams(size, size)
                }
                layoutParams!!.setMargins(size, 0, 0, 0)
                view.layoutParams = layoutParams
                view.setBackgroundResource(bgResId)
                dotViews.add(view)
                layout?.addView(view)
            }
        }
    }

    // 释放资源
    fun release(){
        // Clears pending steps and drops the handler; without this the handler reschedules itself
        // every 2000 ms. Later touch events can no longer restart it through the null reference.
        scrollHandler?.removeCallbacksAndMessages(null)
        scrollHandler = null
    }

    /**
     * Builds each banner page from items by position; context is kept as context2 for the click
     * listener, and corners are rounded by 5 dp, like the outer roundParams.
     */
    private class BannerPagerAdapter(context: Context?, albums: MutableList<AlbumInfo>) : ListPagerAdapter<AlbumInfo>(context,albums) {
        private val context2 = context
        private val inflater = LayoutInflater.from(context)
        private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context,5f).toFloat(),0f,0)

        override fun createView(position: Int): View? {
            // A position past the list gives null, and the page still inflates with the tag hidden
            // and a null image URL and link.
            val element = items?.getOrNull(position)

            val view = inflater.inflate(R.layout.tour_album_item,null)
            val tagV = view.findViewById(R.id.tv_tag) as? TextView
            val tag = element?.tag
            // The tag label shows only for a non-empty tag.
            if(tag != null && tag.isNotEmpty()){
                tagV?.visibility = View.VISIBLE

                tagV?.text = tag
            }else{
                tagV?.visibility = View.GONE
            }

            // 图片
            val banner = view.findViewById<View>(R.id.iv_banner) as ImageView
            CTTourImageLoader.displayImage4Round(element?.imageUrl,banner,roundParams)

            // 跳转
            view.setOnClickListener(object: View.OnClickListener{
                // Logs the banner click with the 1-based position, then opens the album's linkUrl.
                override fun onClick(v: View?) {

                    val map = HashMap<String,Any>()

                    map["departcityid"] = CurrentCityManager.getDepartureCityId()
                    map["youid"] = element?.cardId ?: ""
                    map["sortid"] = position + 1

                    val data = HashMap<String,Any>()
                    data["data"] = map
                    CtripActionLogUtil.logTrace("jid_home_infoflow_banner_click", data)

                    CtripH5Manager.openUrl(context2,element?.linkUrl,null)
                }
            })
            return view
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the delegate; as an inner class it
     * reads viewHolder and albums on each step.
     */
    inner class AutoScrollHandler: Handler(){
        override fun handleMessage(msg: Message) {
            when(msg?.what){
                autoScrollWhat -> {
                    // Advances one page and wraps at the end; e.g. size 3 and currentItem 2 give
                    // 3, which becomes 0. With no pager, current is null and nothing is set.
                    val current = viewHolder?.pager?.currentItem?.plus(1)
                    viewHolder?.pager?.currentItem = if(current == albums.size) {
                        0
                    }else{
                        current?: 0
                    }

                    // Reschedules itself every 2000 ms whether or not a pager exists, until
                    // removeCallbacksAndMessages or release stops it.
                    sendEmptyMessageDelayed(autoScrollWhat,2000)
                }
                pageChangeWhat ->{
                }
            }
        }
    }
}
