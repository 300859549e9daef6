/*
 * Binds up to ten home-page album cards into RecyclerView rows and picks one of two layouts by the
 * type value taken from the first market-extension entry. createAlbumViewHolder sizes each card
 * from the screen width and keeps that width in itemWidth, which bindAlbumCard reuses for the
 * price row and for the last card's extra layout. In the "2" layout, a sec-kill card with positive
 * remaining seconds starts a loop on a fixed thread pool. That loop counts down the value stored
 * in remainingTimes and posts each value through updateCountdown on the UI thread. secKillFlags
 * and the shared CancelFlag stop these loops, and release cancels them and shuts the pool down.
 */
package ctrip.android.tour.vacationhome.adapter

import ctrip.android.tour.R
import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter
import ctrip.android.tour.vacationhome.model.HomePageAlbumCard
import ctrip.android.tour.vacationhome.model.HomePageMarketExtData
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.util.CheckDoubleClick

import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 首页专辑适配器
 */
class AlbumCardAdapter(private val activity: Activity?,
                       private var cards: List<HomePageAlbumCard>?,
                       private val sourceType: Int?,
                       private val sessionKey: String?,
                       private val countdownListener: HomePagePresenter?,
                       extDataList: ArrayList<HomePageMarketExtData>?) : RecyclerView.Adapter<AlbumCardAdapter.AlbumViewHolder>() {
    //条目宽度
    private var itemWidth: Int = 0

    /**
     * Set only when the first extension entry's key is "type"; "2" selects the sec-kill layout and
     * countdowns, and any other value, including null, selects the second layout.
     */
    private var extDataTypeVale: String? = null

    /**
     * 标记
     */
    private val cancelFlag = CancelFlag()

    /**
     * 当前ViewHolder
     */
    private var currentViewHolder: AlbumViewHolder? = null
    /**
     * 记录秒杀倒计时列表
     */
    private var remainingTimes: ArrayList<Long>?=null

    /**
     * 控制线程是否执行的标记
     */
    private var secKillFlags: ArrayList<Boolean>?=null
    /**
     * The pool has one thread per card, at least one. Each running countdown loop holds a thread
     * for as long as it runs, so loops beyond the pool size wait in the pool's queue.
     */
    private var exectuor : ExecutorService? = null
    /**
     * Maps a position to the holder last bound there with a positive countdown, so updateCountdown
     * can fall back to it when the holder a loop captured now shows another position.
     */
    private val countdownHolders = HashMap<Int, AlbumViewHolder?>()

    /**
     * remainingTimes and secKillFlags start empty and are filled by position as cards are bound.
     */
    init {
        if (TextUtils.equals(extDataList?.getOrNull(0)?.key, "type")) {
            extDataTypeVale = extDataList?.getOrNull(0)?.value
        }
        remainingTimes = ArrayList()
        secKillFlags = ArrayList()
        // For example, null or empty cards give a one-thread pool, and twelve cards give a
        // twelve-thread pool even though only ten are displayed.
        exectuor = Executors.newFixedThreadPool(cards?.size?.takeIf { it > 0 } ?: 1)
    }

    /**
     * 获取倒计时补位刷新监听器
     */
    fun getCountdownListener(): HomePagePresenter? {
        return countdownListener
    }

    /**
     * 释放倒计时线程
     */
    fun release() {

        // The flag is set first so that loops exit at their next check. shutdownNow then
        // interrupts threads sleeping in Thread.sleep, and the loop catches and prints the
        // InterruptedException.
        cancelFlag?.setCancelController(true)
        exectuor?.shutdownNow()
    }

    /**
     * 获取cancelFlag
     */
    fun getCancelFlag(): CancelFlag {
        // Countdown runnables read the flag through this getter on every pass.
        return cancelFlag
    }


    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        bindAlbumCard(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return createAlbumViewHolder( parent,  viewType)
    }

    /**
     * Shows at most ten cards whatever the list size: 14 cards give 10 items, and null gives 0.
     */
    override fun getItemCount(): Int {
        var count = cards?.size ?: 0
        //最多十个
        if (count > 10)
            count = 10
        return count
    }

    /**
     * Inflates the layout for the current type and fixes the card width from the screen width. It
     * also overwrites itemWidth, which bindAlbumCard reads, so binding relies on at least one
     * holder having been created.
     */
    fun createAlbumViewHolder(parent: ViewGroup?, viewType: Int): AlbumViewHolder {
        var viewHolder: AlbumViewHolder

        if (extDataTypeVale == "2") {
            val convertView: View = LayoutInflater.from(activity).inflate(R.layout.v_gs_view_home_album_item_special_sale, parent, false)

            val params = convertView.layoutParams
            // With a 1080 px screen where dp2px gives 45 for 15 dp and 30 for 10 dp, this is (1080
            // - 45 - 90) * 105 / 325 = 305 in integer math. The same value is passed as the height
            // rate, so the cover and root heights equal the card width.
            itemWidth = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 15f) - CommonUtil.dp2px(activity, 10f) * 3) * 105 / 325
            params.width = itemWidth
            convertView.layoutParams = params
            viewHolder = AlbumViewHolder(convertView, itemWidth.toFloat(), extDataTypeVale)
        }
        else {
            val convertView: View = LayoutInflater.from(activity).inflate(R.layout.v_gs_view_home_album_item_special_sale_v2, parent, false)

            val params = convertView.layoutParams
            // Same example: (1080 - 45 - 60) * 163 / 342 = 464. The height passed on is 464 / 163
            // * 105 ≈ 298.9, which the holder truncates to 298.
            val cardWidth = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 15f) - CommonUtil.dp2px(activity, 10f) * 2) * 163 / 342
            params.width = cardWidth
            itemWidth = cardWidth
            convertView.layoutParams = params
            viewHolder = AlbumViewHolder(convertView, (cardWidth / 163f * 105f), extDataTypeVale)
        }
        return viewHolder
    }

    /**
     * Fills one card and resets views first, because a recycled holder keeps the state of its
     * previous position. It also records the holder as currentViewHolder for setSlideHint.
     */
    fun bindAlbumCard(holder: AlbumViewHolder?, position: Int) {
    // Negative positions, such as RecyclerView.NO_POSITION (-1), bind nothing.
    if (position<0)return
        currentViewHolder=holder
        // Hides views an earlier binding may have left visible. The "2" layout keeps its countdown
        // views here, and the sec-kill branch below sets them.
        holder?.tagView?.visibility = View.GONE

        if (extDataTypeVale != "2") {
            holder?.countdownLabel?.visibility = View.GONE
            holder?.countdownLayout?.visibility = View.GONE
        }
        holder?.secKillBadge?.visibility = View.GONE


        val orgModel = cards?.getOrNull(position)
        val productType = orgModel?.productType

        var time = -1L

        // Remaining seconds are computed only on the first binding of a position. Later bindings
        // reuse the stored value, which a running loop keeps decrementing, so scrolling back does
        // not restart the countdown.
        if (remainingTimes?.getOrNull(position) == null) {
            // effectDate is in milliseconds, so 90000 gives 90 seconds. A missing date gives -1 /
            // 1000 = 0 in Long math, which shows no countdown.
            time = (orgModel?.effectDate ?: -1L)/1000

            //修正倒计时
            val loadTime = countdownListener?.getLoadState() ?: 0L
            // When the presenter reports a load time, the time elapsed since then is subtracted:
            // 90000 ms with the page loaded 30000 ms ago gives 60 seconds.
            if (loadTime > 0) {
                val elapsed = System.currentTimeMillis() - loadTime
                time = ((orgModel?.effectDate ?: -1L) - elapsed) / 1000
            }


            // add(index, value) needs the list to already hold at least position entries, so
            // positions must first be bound in ascending order.
            remainingTimes?.add(position,time)
        }
        else {
            time = remainingTimes?.get(position)?:-1L
        }

        //最后一项显示secKillLayout，需要调整宽高
        val lastIndex: Int? = itemCount - 1
        // lastIndex comes from the item count capped at 10, not from the full card list.
        if (lastIndex != null && position == lastIndex){

            // The last card's extra layout is as tall as itemWidth, and its price row widens by 56
            // dp to span it.
            val secKillLayoutParams = holder?.secKillLayout?.layoutParams
            secKillLayoutParams?.height = itemWidth
            holder?.secKillLayout?.layoutParams = secKillLayoutParams

            val priceRowParams = holder?.priceRow?.layoutParams
            priceRowParams?.width = itemWidth + CommonUtil.dp2px(activity, 56f)
            holder?.priceRow?.layoutParams = priceRowParams
            holder?.secKillLayout?.visibility=View.VISIBLE
        }
        //否则需要保持固定宽度
        else{
            // Other cards set the price row back to itemWidth and hide the extra layout, undoing
            // an earlier last-card binding on a recycled holder.
            val priceRowParams = holder?.priceRow?.layoutParams
            priceRowParams?.width = itemWidth
            holder?.priceRow?.layoutParams = priceRowParams
            holder?.secKillLayout?.visibility=View.GONE
        }


        //值为空则隐藏
        if (orgModel?.departureCityName == null) {
            holder?.typeLabel?.visibility = View.GONE
            holder?.cityLabel?.visibility = View.GONE
        } else {
            holder?.typeLabel?.visibility = View.VISIBLE
            holder?.cityLabel?.visibility = View.VISIBLE

            // Only product types 1, 2, 12 and 13 get a type label. Any other type hides the type
            // label while the city label stays visible.
            when (productType) {
                1 -> {
                    holder?.typeLabel?.visibility = View.VISIBLE
                    holder?.typeLabel?.text = "跟团游"
                }
                2 -> {
                    holder?.typeLabel?.visibility = View.VISIBLE
                    holder?.typeLabel?.text = "自由行"
                }
                12 -> {
                    holder?.typeLabel?.visibility = View.VISIBLE
                    holder?.typeLabel?.text = "自由行"
                }

                13 -> {
                    holder?.typeLabel?.visibility = View.VISIBLE
                    holder?.typeLabel?.text = "酒+景"
                }
                //其他类型隐藏
                else -> {
                    holder?.typeLabel?.visibility = View.GONE
                }
            }
            holder?.cityLabel?.text = "${orgModel?.departureCityName ?: ""}出发"
        }

        try {

            // The city label sits flush left when it is the only label shown, and 40.5 dp in
            // otherwise. Any exception here is ignored, so the rest of the card still binds.
            if (holder?.typeLabel?.visibility==View.GONE&&holder?.cityLabel?.visibility==View.VISIBLE) {
                val lp=holder?.cityLabel?.layoutParams
                if(lp is ViewGroup.MarginLayoutParams){
                    lp?.leftMargin=0
                }
            }
            else{
                val lp=holder?.cityLabel?.layoutParams
                if(lp is ViewGroup.MarginLayoutParams){
                    lp?.leftMargin=CommonUtil.dp2px(activity,40.5f)
                }
            }
        } catch (e: Exception) {

        }

        //值为空则隐藏
        if (orgModel?.productName == null) {
            holder?.productName?.visibility = View.GONE
        } else {
            holder?.productName?.visibility = View.VISIBLE
            holder?.productName?.text = orgModel?.productName
        }

        //值为空或者为零则隐藏
        if (orgModel?.salePrice == null || orgModel?.salePrice == 0.0) {
            // A missing or zero price clears the text and hides the symbol and suffix instead of
            // showing 0.
            holder?.priceSymbol?.visibility = View.GONE
            holder?.priceText?.text = ""


            holder?.priceSuffix?.visibility = View.GONE
        } else {
            val price = VacationHomeUtil.formatPrice(orgModel?.salePrice?:0.0)
            holder?.priceSymbol?.visibility = View.VISIBLE
            holder?.priceSuffix?.visibility = View.VISIBLE
            holder?.priceText?.text = price
        }

        // All four corners are rounded by 5 dp, and the image is center-cropped to fill the view.
        val mRadius = CommonUtil.dp2px(activity, 5f).toFloat()
        val mParam = CTTourRoundParams(0.0f, 0.0f, 0)
        mParam.setCornersRadii(mRadius, mRadius, mRadius, mRadius)
        CTTourImageLoader.setScaleType(holder?.coverImage, ImageView.ScaleType.CENTER_CROP)

        //封面图
        if (orgModel?.coverImageUrl == null || holder?.coverImage == null) {
            CTTourImageLoader.displayImage4Round("", holder?.coverImage, mParam)
        } else {
            CTTourImageLoader.displayImage4Round(orgModel?.coverImageUrl, holder?.coverImage, mParam)
        }

        // A missing isSecKill counts as true here, and this value feeds only the tracking tag. The
        // countdown branch below requires isSecKill to be exactly true.
        val isSecKill = orgModel?.isSecKill ?: true
        val switchName = if (isSecKill) {
            "秒杀"
        } else {
            "普通产品"
        }
        // Covers more product types than the visible label and is used only in the tag. Unmapped
        // types give an empty segment.
        val productCommonValue = when (orgModel?.productType) {
            1 -> {
                "跟团游"
            }
            2 -> {
                "自由行"
            }
            4 -> {
                "邮轮"
            }
            5 -> {
                "邮轮"
            }
            6 -> {
                "当地玩乐"
            }
            8 -> {
                "当地玩乐"
            }
            9 -> {
                "当地玩乐"
            }
            10 -> {
                "自由行"
            }
            11 -> {
                "门票"
            }
            12->{
                "自由行"
            }
            13->{
                "景酒"
            }
            else -> {
                ""
            }
        }

        // The tag joins the departure city id, product id, 1-based position, sale kind and product
        // kind; position 0 yields the segment 1.
        val tag = "vac-vac_home-deal-product-${CurrentCityManager.getDepartureCityId()}-${orgModel?.productId}-${position + 1}-${switchName}-${productCommonValue}"
        holder?.actionLayout?.setTag(R.id.bi_tag_key, tag)
        holder?.actionLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Rapid repeat taps are dropped. The detail URL carries the card's departure city
                // id as both sale and departure city, plus its product id.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return
                }

                CtripH5Manager.openUrl(activity, "travelapp://wireless.example/tour_vacation_detail?saleCityId=${orgModel?.departureCityId}&departCityId=${orgModel?.departureCityId}&productId=${orgModel?.productId}", null)
            }
        })

        // The slide hint's text size is scaled to the screen for every card, whichever layout is
        // in use.
        VacationHomeUtil.setTextSizeByScreen(activity as Context, holder?.slideHint, 10f)

        if (extDataTypeVale == "2") {
            //秒杀样式
            if (orgModel?.isSecKill==true){
                // Sec-kill cards show the badge, divider and countdown row, and the timer text
                // sizes are then scaled to the screen.
                holder?.countdownRow?.visibility=View.VISIBLE
                holder?.secKillBadge?.visibility=View.VISIBLE
                holder?.divider?.visibility=View.VISIBLE

                if (holder != null) {
                    val context = activity as Context
                    VacationHomeUtil.setTextSizeByScreen(context, holder.countdownLabel, 12f)
                    VacationHomeUtil.setTextSizeByScreen(context, holder.hoursText, 10f)
                    VacationHomeUtil.setTextSizeByScreen(context, holder.hoursSeparator, 12f)
                    VacationHomeUtil.setTextSizeByScreen(context, holder.minutesText, 10f)
                    VacationHomeUtil.setTextSizeByScreen(context, holder.minutesSeparator, 12f)
                    VacationHomeUtil.setTextSizeByScreen(context, holder.secondsText, 10f)
                }
                // Only a positive remaining time shows the timer and may start a loop; zero or
                // less hides it.
                if (time > 0) {

                    holder?.countdownLayout?.visibility=View.VISIBLE
                    holder?.countdownLabel?.visibility=View.VISIBLE

                    // Records the holder for this position and paints the current value at once,
                    // before the first one-second tick.
                    countdownHolders[position] = holder
                    updateCountdown(holder, time, position)

                    // Pads secKillFlags with false up to this position. With size 2 and position
                    // 4, two entries are added, so the lookups below address this card.
                    while ((secKillFlags?.size ?: position) < position) secKillFlags?.add(false)
                    // The flag is read before it is set: true means a loop for this position
                    // already runs, so only the flag is refreshed and no second loop starts.
                    val running = secKillFlags?.getOrNull(position) == true
                    if (secKillFlags?.getOrNull(position)==null){
                        secKillFlags?.add(position,true)

                    }else{
                        secKillFlags?.set(position,true)
                    }
                    // Each running countdown holds one pool thread: it decrements the stored
                    // seconds, sleeps one second, then posts the new value. The loop ends when
                    // this position's flag turns false (set once time drops below zero) or the
                    // shared cancel flag is set. It updates whichever holder is bound to this
                    // position when each tick lands, and a rebind while it runs starts no second loop.
                    if (!running) this.exectuor?.execute(object:Runnable{
                        override fun run() {
                            try {
                                // The check comes before the decrement, so the loop posts one
                                // value below zero before it stops. Starting from 1, it posts 0,
                                // then -1, and the -1 post clears the flag.
                                while (secKillFlags?.getOrNull(position)?:false&&!getCancelFlag().isCancelled()){
                                    // time is the captured local variable, so the stored value and
                                    // the posted value stay equal.
                                    if (remainingTimes!=null)remainingTimes?.set(position,--time)
                                    Thread.sleep(1000)
                                    updateCountdown(holder, time, position)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
                else{
                    // Hides the timer views a recycled holder may still show from a card that had
                    // time left.
                    holder?.countdownLayout?.visibility=View.GONE
                    holder?.countdownLabel?.visibility=View.GONE
                }
            } else {
                // Non-sec-kill cards hide every countdown view, because the holder may have shown
                // one before.
                holder?.divider?.visibility=View.GONE
                holder?.countdownRow?.visibility=View.GONE
                holder?.countdownLayout?.visibility=View.GONE
                holder?.countdownLabel?.visibility=View.GONE
            }
        }


    }

    /**
     * Posts to the UI thread; with a null activity, the update is dropped.
     */
    fun updateCountdown(holder: AlbumViewHolder?, time: Long, pos: Int) {

        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Writes go to the captured holder only if it is still at this position. Otherwise
                // they go to the holder recorded for the position, if that one is still there. If
                // neither is, the tick changes nothing on screen, but the countdown keeps running.
                val shown = holder?.takeIf { it.layoutPosition == pos } ?: countdownHolders[pos]?.takeIf { it.layoutPosition == pos }
                if (time < 0) {
                    // The flag check makes expiry run once per position: the flag turns false, the
                    // timer views hide, and the presenter reloads coupons with the session key.
                    if (secKillFlags?.getOrNull(pos) == true) {
                        secKillFlags?.set(pos,false)
                        shown?.countdownRow?.visibility=View.GONE
                        shown?.divider?.visibility=View.GONE
                        shown?.countdownLayout?.visibility = View.GONE
                        val countdownListener = getCountdownListener()
                        countdownListener?.loadCoupon(false, true, sessionKey)
                    }
                } else {
                    // 3725 seconds gives 5 seconds and 62 minutes, which becomes 1 hour and 2
                    // minutes, shown as 01, 02, 05. Hours are not wrapped, so 100 hours shows
                    // three digits.
                    val countSecond = time % 60
                    var countMinute = time / 60
                    val countHour = countMinute / 60
                    if (countMinute >= 60) {
                        countMinute %= 60
                    }
                    //不足两位补零
                    val hourText = if (countHour < 10) "0$countHour" else "" + countHour
                    val minuteText = if (countMinute < 10) "0$countMinute" else "" + countMinute
                    val secondText = if (countSecond < 10) "0$countSecond" else "" + countSecond
                    shown?.hoursText?.text = hourText
                    shown?.minutesText?.text = minuteText
                    shown?.secondsText?.text = secondText
                }
            }
        })
    }

    /**
     * Acts only on the holder bound most recently, which need not be the last card; before any
     * binding it does nothing.
     */
    fun setSlideHint(isReleaseSearch: Boolean) {
        val viewHolder=currentViewHolder
        if (true == isReleaseSearch) {
            viewHolder?.slideHint?.text= "释放查看"
        } else {
            viewHolder?.slideHint?.text= "左滑查看更多"
        }
    }

    /**
     * mHeightRate is a pixel height applied to the cover and root, and in the "2" layout also used
     * as the action area's width. itemView must be non-null.
     */
    class AlbumViewHolder(itemView: View?, mHeightRate: Float, extDataTypeVale: String?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * 封面图
         */
        val coverImage: ImageView?

        /**
         * 根布局
         */
        private val cardLayout: RelativeLayout?
        /**
         * 秒杀标签
         */
        val secKillBadge: TextView?
        /**
         *
         *倒计时标签
         */
        val countdownLabel: TextView?
        /**
         * 商品主题
         */
        val productName: TextView?
        /**
         * 价格
         */
        val priceText: TextView?
        val tagView: TextView?
        /**
         * 价格前缀
         */
        val priceSymbol: TextView?
        /**
         * 价格后缀
         */
        val priceSuffix: TextView?
        /**
         * 点击跳转详情区域
         */
        val actionLayout: LinearLayout?

         /**
          * 类型标签
          */
         val typeLabel:TextView?

        /**
         * 出发城市标签
         */
        val cityLabel:TextView?
        /**
         * 倒计时挂件
         */
        val countdownLayout:LinearLayout?
        /**
         * 小时
         */
        val hoursText:TextView?
        /**
         * 小时分割线
         */
        val hoursSeparator:TextView?
        /**
         * 分
         */
        val minutesText:TextView?
        /**
         * 分割线
         */
        val minutesSeparator:TextView?
        /**
         * 秒
         */
        val secondsText:TextView?

        /**
         * 秒杀抢购区域
         */
        val secKillLayout:LinearLayout?

        /**
         * 倒计时行
         */
         val countdownRow:LinearLayout?

        /**
         * 价钱行
         */
        val priceRow:LinearLayout?
        /**
         * 滑动提示语
         */
        val slideHint:TextView?

        /**
         * 分割线
         */
         val divider: View?

        init {
            coverImage = itemView?.findViewById(R.id.v_a_home_album_item_cover_image)
            val coverImageParams = coverImage?.layoutParams
            // A non-positive rate leaves the layout's own heights in place.
            if (mHeightRate > 0) {
                coverImageParams?.height = mHeightRate.toInt()
                coverImage?.layoutParams = coverImageParams
            }
            cardLayout = itemView?.findViewById(R.id.v_a_home_album_item_root)
            val cardLayoutParams = cardLayout?.layoutParams
            if (mHeightRate > 0) {
                cardLayoutParams?.height = mHeightRate.toInt()
                cardLayout?.layoutParams = cardLayoutParams
            }
            secKillBadge=itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_tag)
            countdownLabel=itemView?.findViewById(R.id.v_a_home_album_item_countdown_label)
            productName = itemView?.findViewById(R.id.v_a_home_album_item_product_name)
            priceSuffix = itemView?.findViewById(R.id.v_a_home_album_item_price_suffix)
            priceSymbol = itemView?.findViewById(R.id.v_a_home_album_item_price_symbo)
            priceText = itemView?.findViewById(R.id.v_a_home_album_item_price_text)
            tagView = itemView?.findViewById(R.id.v_a_home_album_item_tag)
            actionLayout = itemView?.findViewById(R.id.v_a_home_album_item_action)

            if (extDataTypeVale == "2") {
                val orderParams = actionLayout?.layoutParams
                if (mHeightRate > 0) {
                    orderParams?.width = mHeightRate.toInt()
                    actionLayout?.layoutParams = orderParams
                }
            }

            typeLabel= itemView?.findViewById(R.id.v_a_home_album_item_right_tag)
            cityLabel= itemView?.findViewById(R.id.v_a_home_album_item_city_tag)
            countdownLayout= itemView?.findViewById(R.id.v_a_home_album_item_countdown_layout)
            hoursText= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_hour_text)
            hoursSeparator= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_hour_label)
            minutesText= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_minute)
            minutesSeparator= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_minute_label)
            secondsText= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_second)
            priceRow=itemView?.findViewById(R.id.v_a_home_album_item_layout_price)
            countdownRow=itemView?.findViewById(R.id.v_a_home_album_item_layout_countdown)
            secKillLayout=itemView?.findViewById(R.id.v_a_home_album_item_sectkill_layout)

            slideHint=itemView?.findViewById(R.id.v_a_home_album_item_hint)
            divider= itemView?.findViewById(R.id.v_a_home_album_item_sec_kill_divider)
        }

    }

    /**
     * 取消标记，用于停止子线程执行
     */
    class CancelFlag {
        /**
         * release sets this flag on its calling thread, and every countdown loop reads it; nothing
         * here sets it back to false.
         */
        private var isCancelController = false

        fun setCancelController(isCancelController: Boolean) {
            this.isCancelController = isCancelController
        }

        fun isCancelled(): Boolean {
            return isCancelController
        }

    }

}
