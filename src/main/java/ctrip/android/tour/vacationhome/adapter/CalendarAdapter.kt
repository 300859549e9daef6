/*
 * Binds a RecyclerView of calendar destination cards, one per entry of specialSaleInfos, each with
 * a background, a title, a reason text and two product tiles. onCreateViewHolder and
 * onBindViewHolder hand off to createItemView and bindItemView, and bindItemView starts
 * loadBackgroundImage before it fills the text and product views. On tablets, widths, heights,
 * text sizes and margins are worked out again from the screen width on every bind. Tapping the
 * more area or a product tile builds a route URL, opens it through the H5 manager, then logs a
 * trace event with the city name, 1-based position and tab name.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.utils.AroundTravelViewUtil
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.CalendarInfoListData
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.imageloader.RoundParams
import ctrip.business.imageloader.listener.ImageLoadListener
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.DeviceUtil

/**
 * 日历页适配器
 */
class CalendarAdapter(
    private val context: Context?,
    private val specialSaleInfos: ArrayList<CalendarInfoListData>?,
    private val isExposeProduct: Boolean,
    calendarName: String?
) : RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder>() {

    private var currentCityId: Int? = null
    /**
     * Holds the constructor's calendarName, with null turned into an empty string. It is appended
     * to the city name in the more-search keyword and sent as tabname in every click trace.
     */
    private var tabName: String = ""

    init {
        this.tabName = calendarName ?: ""
        this.currentCityId = currentCityId
    }

    private val landingUrls = arrayListOf<String>()

    // 默认背景图
    private val defaultBackgroundUrl = "https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE1.png"
    
    // 背景图片列表（按位置轮流使用）
    private val calendarImageUrls = arrayListOf<String>().apply {
        // Backgrounds are picked by position modulo the list size in loadBackgroundImage.
        // Positions 0 to 4 use them in order, and position 5 starts again at the first.
        add("https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE1.png")
        add("https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE2.png")
        add("https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE3.png")
        add("https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE4.png")
        add("https://images.travelapp.example/groupTravelUED/rili/%E8%83%8C%E6%99%AF%E5%9B%BE5.png")
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        bindItemView(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        return createItemView(parent, viewType)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so the RecyclerView has no rows to bind.
        return specialSaleInfos?.size ?: 0
    }

    fun createItemView(parent: ViewGroup?, viewType: Int): CalendarViewHolder {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself. viewType
        // is ignored because every row uses the same layout.
        return CalendarViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_vacation_calendar, parent, false)
        )
    }

    /**
     * Fills one card from the entry at position and sets its click listeners. Nullable holder and
     * view lookups are handled with safe calls, so a view missing from the layout is skipped, not
     * treated as an error.
     */
    fun bindItemView(holder: CalendarViewHolder?, position: Int) {
        if (position < 0) return
        
        val isPad = DeviceUtil.isTablet()
        val screenWidth = CommonUtil.getScreenWidth(context)
        // Card width is the screen width minus 30dp of spacing, scaled by 220/345 with integer
        // arithmetic. For example, a 1080px screen at density 3 gives (1080 - 60 - 30) * 220 / 345
        // = 631, and contentWidth is 631 - 60 = 571.
        val width = (screenWidth - CommonUtil.dp2px(context, 20f) - CommonUtil.dp2px(context, 10f))*220/345
        val contentWidth = width - CommonUtil.dp2px(context, 20f)
        //平板适配
        if (isPad) {
            AroundTravelViewUtil.setViewWidth(holder?.moreLayout, width)
            AroundTravelViewUtil.setViewWidth(holder?.headerLayout, width)
            AroundTravelViewUtil.setViewWidth(holder?.reasonView, contentWidth)
            AroundTravelViewUtil.setViewWidth(holder?.topLayout, contentWidth)

        }
        // getOrNull keeps a position past the list end from throwing. calendarInfo is then null,
        // and the card's texts come out empty.
        val calendarInfo = specialSaleInfos?.getOrNull(position)
        //背景图
        loadBackgroundImage(holder, position)
        val recommendTopic = calendarInfo?.recommendAera?.topic
        val cityName = calendarInfo?.cityName ?: ""
        //标题
        if (recommendTopic != null && !TextUtils.isEmpty(recommendTopic)) {
            holder?.titleView?.text = "${cityName}·${recommendTopic}"
        } else {
            holder?.titleView?.text = calendarInfo?.cityName
        }
        //推荐理由
        holder?.reasonView?.text = calendarInfo?.recommendAera?.topicReason
        //产品区
        val product1ImageView = holder?.product1View?.findViewById<ImageView>(R.id.iv_product_image)
        val product2ImageView = holder?.product2View?.findViewById<ImageView>(R.id.iv_product_image)
        val product1NameTextView = holder?.product1View?.findViewById<TextView>(R.id.tv_product_name)
        val product2NameTextView = holder?.product2View?.findViewById<TextView>(R.id.tv_product_name)
        val product1PriceTextView = holder?.product1View?.findViewById<TextView>(R.id.tv_price)
        val product2PriceTextView = holder?.product2View?.findViewById<TextView>(R.id.tv_price)
        val product1PriceWord  = holder?.product1View?.findViewById<TextView>(R.id.tv_price_word)
        val product2PriceWord  = holder?.product2View?.findViewById<TextView>(R.id.tv_price_word)
        val product1PriceLayout  = holder?.product1View?.findViewById<LinearLayout>(R.id.ll_price)
        val product2PriceLayout  = holder?.product2View?.findViewById<LinearLayout>(R.id.ll_price)
        //产品图片
        val product1ImageUrl = calendarInfo?.products?.getOrNull(0)?.imgUrl?.getOrNull(0)
        val product2ImageUrl = calendarInfo?.products?.getOrNull(1)?.imgUrl?.getOrNull(0)
        //文字平板适配
        if (isPad){
            VacationHomeUtil.setTextSizeByScreen(context!!,product1NameTextView,12f)
            VacationHomeUtil.setTextSizeByScreen(context!!,product2NameTextView,12f)
            VacationHomeUtil.setTextSizeByScreen(context!!,product1PriceTextView,14f)
            VacationHomeUtil.setTextSizeByScreen(context!!,product2PriceTextView,14f)
            VacationHomeUtil.setTextSizeByScreen(context!!,product1PriceWord,12f)
            VacationHomeUtil.setTextSizeByScreen(context!!,product2PriceWord,12f)
        }
        //圆角
        val productImageRadius = CommonUtil.dp2px(context, 6f).toFloat()
        // Built with zeros, then all four corners are set to the same 6dp radius. This one
        // instance is shared by both product images in this bind.
        val imageRoundParam = CTTourRoundParams(0F, 0F, 0)
        imageRoundParam.setCornersRadii(
            productImageRadius,
            productImageRadius,
            productImageRadius,
            productImageRadius
        )
        //产品1图片
        if (product1ImageUrl != null && product1ImageView != null) {
            CTTourImageLoader.displayImage4Round(
                product1ImageUrl,
                product1ImageView,
                imageRoundParam
            )
        } else {
            CTTourImageLoader.displayImage4Round("", product1ImageView, imageRoundParam)
        }
        //产品2图片
        if (product2ImageUrl != null && product2ImageView != null) {
            CTTourImageLoader.displayImage4Round(
                product2ImageUrl,
                product2ImageView,
                imageRoundParam
            )
        } else {
            CTTourImageLoader.displayImage4Round("", product2ImageView, imageRoundParam)
        }
        //图片平板适配
        if (isPad){
            // Product images become square at 45% of contentWidth. With contentWidth 571 that is
            // 256px, and ll_content gets the same height so the text column lines up with the
            // image.
            val productSize = (contentWidth * 0.45f).toInt()
            AroundTravelViewUtil.setViewWidth(product1ImageView, productSize)
            AroundTravelViewUtil.setViewHeight(product1ImageView,productSize)
            AroundTravelViewUtil.setViewWidth(product2ImageView,productSize)
            AroundTravelViewUtil.setViewHeight(product2ImageView,productSize)

            var product1Width = holder?.product1View?.findViewById<View>(R.id.ll_content)
            AroundTravelViewUtil.setViewHeight(product1Width, productSize)
            val layoutParams1 = product1Width?.layoutParams as? ViewGroup.MarginLayoutParams
            // The start margin scales with the screen width; a 1080px screen gives 23px.
            layoutParams1?.marginStart = (screenWidth * 0.021333333f).toInt()
            
            var product2Width = holder?.product2View?.findViewById<View>(R.id.ll_content)
            AroundTravelViewUtil.setViewHeight(product2Width, productSize)
            val layoutParams2 = product2Width?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams2?.marginStart = (screenWidth * 0.021333333f).toInt()
        }

        //产品名称
        product1NameTextView?.text = calendarInfo?.products?.getOrNull(0)?.productName
        product2NameTextView?.text = calendarInfo?.products?.getOrNull(1)?.productName
        //产品价格
        val product1Price  = calendarInfo?.products?.getOrNull(0)?.price
        // A price of exactly 0.0 hides the price row with INVISIBLE, not GONE, so the tile keeps
        // its height. Any other value is formatted by VacationHomeUtil.formatPrice.
        if(product1Price != 0.0){
            val textPrice = VacationHomeUtil.formatPrice(product1Price ?: 0.0)
            product1PriceLayout?.visibility=View.VISIBLE
            product1PriceTextView?.text = textPrice
        }else{
            product1PriceLayout?.visibility=View.INVISIBLE
        }

        val product2Price  = calendarInfo?.products?.getOrNull(1)?.price
        if(product2Price != 0.0){
            val textPrice = VacationHomeUtil.formatPrice(product2Price ?: 0.0)
            product2PriceLayout?.visibility=View.VISIBLE
            product2PriceTextView?.text = textPrice
        }else{
            product2PriceLayout?.visibility=View.INVISIBLE
        }

        //查看更多
        holder?.moreLayout?.setTag(
            R.id.fragment_tag,
            "vac-vac_home-calendar-picture-${
            cityName}-更多-${position+1}")

        // Each bind installs a new listener, which replaces the previous one. A recycled row
        // therefore opens and logs the values of its current entry, which are captured as
        // cityName, calendarInfo and position.
        holder?.moreLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The search keyword is the city name followed by the tab name, URI-encoded as one
                // string. Sale and departure city ids are read from CurrentCityManager when the
                // click happens, not when the row is bound.
                var moreUrl =
                    "travelapp://wireless/tour_vacation_search?kwd=${Uri.encode("${cityName}${tabName}")}&saleCityId=${CurrentCityManager.getSaleCityId()}&scity=${CurrentCityManager.getDepartureCityId()}&searchtype=all&sourcefrom=vac"
                CtripH5Manager.openUrl(context, moreUrl, null)

                // 埋点
                val pageMap = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(pageMap)
                pageMap["button"] = cityName
                pageMap["button_sort"] = "更多"
                pageMap["sortid"] = position+1
                pageMap["tabname"] = tabName

                val flowMap = HashMap<String, Any>()
                CommonUtil.setBasicStatistics(flowMap)
                flowMap["data"] = pageMap
                CtripActionLogUtil.logTrace("vac_home_calendar_picture", flowMap)
            }
        })

        //产品 1---------------------
        holder?.product1View?.setTag(
            R.id.fragment_tag,
            "vac-vac_home-calendar-picture-${
            cityName}-产品1-${position+1}")

        holder?.product1View?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val departureCityId1 = calendarInfo?.products?.getOrNull(0)?.departureCityId
                val productId1 = calendarInfo?.products?.getOrNull(0)?.productId
                val productType1 = calendarInfo?.products?.getOrNull(0)?.productType
                // Branches are checked in order. A "sence" product type always goes to the H5
                // detail page built from the environment H5 base URL, whatever its departure city.
                val url1 = when {
                    "sence" == productType1 -> {
                        // productType=sence，使用H5详情页
                        "${TourConfig.getInstance().GetEnvH5URL()}" +
                                "vacations/diysh/detail?productId=$productId1"
                    }

                    // A product with no departure city, or with 0, falls back to the user's
                    // current departure city. Any other value is passed through as departCityId.
                    departureCityId1 == null || departureCityId1 == 0 -> {
                        "travelapp://wireless/tour_vacation_detail?productId=" +
                                "${productId1}&saleCityId=${CurrentCityManager.getSaleCityId()}&" +
                                "departCityId=${CurrentCityManager.getDepartureCityId()}&isHideNavBar=YES"
                    }

                    else -> {
                        "travelapp://wireless/tour_vacation_detail?productId=" +
                                "${productId1}&saleCityId=${CurrentCityManager.getSaleCityId()}&" +
                                "departCityId=${departureCityId1}&isHideNavBar=YES"
                    }
                }
                CtripH5Manager.openUrl(context, url1, null)

                // 埋点
                val pageMap = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(pageMap)
                pageMap["button"] = cityName
                pageMap["button_sort"] = "产品1"
                pageMap["sortid"] = position+1
                pageMap["tabname"] = tabName

                val flowMap = HashMap<String, Any>()
                CommonUtil.setBasicStatistics(flowMap)
                flowMap["data"] = pageMap
                CtripActionLogUtil.logTrace("vac_home_calendar_picture", flowMap)
            }
        })
        //产品 2---------------------
        holder?.product2View?.setTag(
            R.id.fragment_tag,
            "vac-vac_home-calendar-picture-${
                cityName}-产品2-${position+1}")

        // Mirrors the product 1 listener, but reads the product at index 1 and logs "产品2". A card
        // with only one product still builds a URL here, with a null productId.
        holder?.product2View?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val departureCityId2 = calendarInfo?.products?.getOrNull(1)?.departureCityId
                val productId2 = calendarInfo?.products?.getOrNull(1)?.productId
                val productType2 = calendarInfo?.products?.getOrNull(1)?.productType
                val url2 = when {
                    "sence" == productType2 -> {
                        // productType=sence，使用H5详情页
                        "${TourConfig.getInstance().GetEnvH5URL()}" +
                                "vacations/diysh/detail?productId=$productId2"
                    }

                    departureCityId2 == null || departureCityId2 == 0 -> {
                        "travelapp://wireless/tour_vacation_detail?productId=" +
                                "${productId2}&saleCityId=${CurrentCityManager.getSaleCityId()}&" +
                                "departCityId=${CurrentCityManager.getDepartureCityId()}&isHideNavBar=YES"
                    }

                    else -> {
                        "travelapp://wireless/tour_vacation_detail?productId=" +
                                "${productId2}&saleCityId=${CurrentCityManager.getSaleCityId()}&" +
                                "departCityId=${departureCityId2}&isHideNavBar=YES"
                    }
                }
                CtripH5Manager.openUrl(context, url2, null)

                // 埋点
                val pageMap = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(pageMap)
                pageMap["button"] = cityName
                pageMap["button_sort"] = "产品2"
                pageMap["sortid"] = position+1
                pageMap["tabname"] = tabName

                val flowMap = HashMap<String, Any>()
                CommonUtil.setBasicStatistics(flowMap)
                flowMap["data"] = pageMap
                CtripActionLogUtil.logTrace("vac_home_calendar_picture", flowMap)
            }
        })
    }

    /**
     * 加载背景图片
     * 按位置轮流使用背景图片列表
     */
    private fun loadBackgroundImage(holder: CalendarViewHolder?, position: Int) {
        // Picks the background by position: with five URLs, position 7 maps to index 2. The
        // empty-list and out-of-range fallbacks both use defaultBackgroundUrl.
        val imageCount = calendarImageUrls.size
        val imageUrl = if (imageCount > 0) {
            // 按位置轮流使用5张图片
            val index = position % imageCount
            calendarImageUrls.getOrNull(index) ?: defaultBackgroundUrl
        } else {
            defaultBackgroundUrl
        }
        
        // The loader caches in memory and on disk, and rounds corners at 10dp. The bitmap it
        // returns is wrapped again below, with a 6dp radius.
        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .setRoundParams(RoundParams(CommonUtil.dp2px(context, 10f).toFloat(), 0f, 0))
            .build()
        // The load is asynchronous and the drawable is applied to the holder given at bind time.
        // The listener ignores the start and failure callbacks, so a failed load leaves the
        // previous background in place.
        CtripImageLoader.getInstance()
            .loadBitmap(imageUrl, options, object : ImageLoadListener {
                override fun onLoadingStarted(s: String, view: ImageView?) {
                }

                override fun onLoadingFailed(s: String, view: ImageView?, throwable: Throwable?) {
                }

                override fun onLoadingComplete(
                    s: String,
                    view: ImageView?,
                    bitmap: Bitmap?
                ) {
                    // Skips null bitmaps and bitmaps already recycled, because a recycled bitmap
                    // cannot be drawn.
                    if (bitmap != null && !bitmap.isRecycled) {
                        try {
                            // 创建圆角背景图
                            val context = this@CalendarAdapter.context
                            if (context != null) {
                                val roundedDrawable = RoundedBitmapDrawableFactory.create(
                                    context.getResources(), 
                                    bitmap
                                )
                                // Anti-aliasing smooths the rounded edges. Any exception while
                                // building or applying the drawable is swallowed, leaving the
                                // background unchanged.
                                roundedDrawable.setAntiAlias(true)
                                roundedDrawable.cornerRadius = 
                                    CommonUtil.dp2px(this@CalendarAdapter.context, 6f).toFloat()
                                holder?.moreLayout?.background = roundedDrawable

                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
    }

    /**
     * holder
     */
    class CalendarViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * All card-level views are looked up once when the holder is created, so bindItemView
         * reuses them. The product tiles' inner views, by contrast, are looked up again on every
         * bind.
         */
        val moreLayout = itemView?.findViewById<LinearLayout?>(R.id.ll_more)
        val titleView = itemView?.findViewById<TextView?>(R.id.tv_title)
        val headerLayout = itemView?.findViewById<RelativeLayout?>(R.id.rl_header)
        val topLayout = itemView?.findViewById<LinearLayout?>(R.id.ll_top)
        val reasonView = itemView?.findViewById<TextView?>(R.id.tv_reason)
        val product1View = itemView?.findViewById<View?>(R.id.view_product_1)
        val product2View = itemView?.findViewById<View?>(R.id.view_product_2)
    }
}
