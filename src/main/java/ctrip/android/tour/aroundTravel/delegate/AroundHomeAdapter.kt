/*
 * Renders a carousel of cards for one RecyclerView row, built from the entries in
 * PageTabInfo.carousels. setPageTabInfo supplies the data. On bind, the needsBind flag lets the
 * card views be rebuilt only once. inflateCards builds one card per usable entry into the parallel
 * lists cardViews and cardDatas, and bindCarousel hands those cards to the AutoSlideView.
 * Selecting a page schedules a delayed exposure log for that card. Each card's Boolean tag records
 * whether its exposure is still pending, so the exposure is logged at most once per card view.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.component.AutoSlideView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.BlocksInfo
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.TopicListInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * The needsBind argument is unwrapped with !!, so passing null throws during construction.
 * scrollBounds is the rectangle reused by the exposure visibility check.
 */
class AroundHomeAdapter(context: Context?, needsBind: Boolean?, rootView: View?, private val scrollBounds: Rect?) : AdapterDelegate() {

    private var pageTabInfo: PageTabInfo? = null
    /**
     * Read only through getPosition, which both exposure and click logs send as a one-based "pos".
     */
    private var position: Int = 0
    /**
     * Holds the most recently created holder; stopAutoSlide acts only on this one.
     */
    private var carouselHolder: CarouselViewHolder? = null
    private var isShow = true
    private var isFirst = true
    /**
     * Card views in slide order, cleared and refilled on every carousel bind; index i always pairs
     * with cardDatas[i].
     */
    val cardViews = ArrayList<View>()

    private val context: Context? = context
    private val inflater: LayoutInflater? = LayoutInflater.from(context)
    private val rootView: View? = rootView

    init {
        needsBind(needsBind!!)
        // Fixes the delegate's view type; the click logging and the tag styling in addTopicTag
        // compare viewType against these codes.
        setViewType(ErrorCodes.instance.code10009)
    }

    override fun onCreateViewHolder(dataView: ViewGroup?): RecyclerView.ViewHolder? {
        return createCarouselHolder(dataView)
    }

    /**
     * The flag is cleared before binding, so later binds of the same row leave the existing cards
     * untouched until needsBind(true) is set again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as? CarouselViewHolder
        if (needsBind()) {
            needsBind(false)
            viewHolder?.let {
                // A non-null pageTabInfo with null carousels fails both tests here (null == 0 is
                // false) and takes the else branch; inflateCards then gets null, builds no cards,
                // and bindCarousel hides the layouts.
                if (pageTabInfo == null || pageTabInfo?.carousels?.size == 0) {
                    viewHolder.slideView?.visibility = View.GONE
                    viewHolder.tagLayout?.visibility = View.GONE
                } else {
                    viewHolder.imageView?.visibility = View.GONE
                    viewHolder.slideView?.visibility = View.VISIBLE
                    viewHolder.tagLayout?.visibility = View.VISIBLE
                    // The slider is reset and restarted before new cards are set on it.
                    reStart(viewHolder.slideView)
                    bindCarousel(viewHolder, viewHolder.slideView, pageTabInfo,true)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.instance.code10009
    }

    /**
     * The parent argument is ignored and the layout is inflated with no parent; each call replaces
     * carouselHolder.
     */
    fun createCarouselHolder(parent: ViewGroup?): CarouselViewHolder? {
        carouselHolder = CarouselViewHolder(inflater?.inflate(R.layout.item_around_carousel, null, false))
        return carouselHolder
    }


    fun getScrollBounds(): Rect? {
        return scrollBounds
    }
    fun setPageTabInfo(pageTabInfo: PageTabInfo?) {
        this.pageTabInfo = pageTabInfo
    }


    fun getPosition(): Int {
        return position
    }


    /**
     * Calls reset, init(true) and startScroll in a chain, each on the result of the previous call
     * through safe calls.
     */
    private fun reStart(slideView: AutoSlideView?) {
        slideView?.reset()?.init(true)?.startScroll()
    }




    /**
     * Rebuilds both card lists from scratch. Example: 3 usable entries give 3 cards with loop
     * false. 2 usable entries give 4 cards (A, B, A, B) with loop true. Any exception is printed
     * and leaves the lists as far as they got.
     */
    private fun bindCarousel(holder: CarouselViewHolder, slideView: AutoSlideView?,pageTabInfo: PageTabInfo?,needTrack :Boolean) {
        try {
            cardViews.clear()
            cardDatas.clear()
            loop = false
            val datas = pageTabInfo?.carousels
            inflateCards(holder, datas, cardViews)
            // With exactly two cards the cards are inflated a second time and looping is enabled
            if (cardViews.size == 2) {
                // loop is reset on every bind, so it is true only when two cards were inflated.
                loop = true
                inflateCards(holder, datas, cardViews)
            }
            // The shared AroundTravelUtil.subtractOne flag records whether this carousel produced
            // any card.
            if (cardViews.size == 0) {
                holder.tagLayout?.visibility = View.GONE
                holder.slideView?.visibility = View.GONE
                AroundTravelUtil.subtractOne = false
            } else {
                AroundTravelUtil.subtractOne = true
                // Passes the cards, the loop flag, an animation array resource and two sizes of
                // 6dp and 15dp converted to pixels.
                slideView?.setData(cardViews, loop,R.array.animations,CommonUtil.dp2px(context,6f), CommonUtil.dp2px(context,15f))
                slideView?.setOnPageChangeListener(object : AutoSlideView.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // needTrack is captured from the bind call. getOrNull turns an out-of-range
                    // page into a null view, which makes trackExposure do nothing.
                    override fun onPageSelected(position: Int) {
                        if(needTrack){
                            // cardDatas holds the entry of each card at the same index as cardViews.
                            @Suppress("NAME_SHADOWING") val temp = cardViews.getOrNull(position)
                            @Suppress("NAME_SHADOWING") val datas = cardDatas.getOrNull(position)
                            trackExposure(slideView,position,temp,datas)
                        }
                    }
                })
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
    /**
     * A card's tag being true means its exposure has not been logged yet. After a 1000 ms delay
     * the tag is checked again, and the log is sent only if the card is still partly visible. If
     * it is not visible, the tag stays true and a later selection of the same page can try again.
     */
    private fun trackExposure(slideView: AutoSlideView?,position :Int,temp:View?,datas:BlocksInfo?){
        temp?.let { view ->
            try {
                val tag = view.tag as? Boolean
                tag?.let {
                    if (tag){
                        view.tag = true
                        // The delay means a card only counts as seen if it stays on screen; the
                        // tag re-check inside skips cards already logged by an earlier runnable.
                        slideView?.postDelayed(object : Runnable {
                            override fun run() {
                                val tag = temp?.tag as? Boolean
                                tag?.let {
                                    if (tag) {
                                        val rect = getScrollBounds()
                                        // getLocalVisibleRect writes the card's visible area into
                                        // the shared scrollBounds rect and returns whether any
                                        // part of the card is visible.
                                        if (temp?.getLocalVisibleRect(rect) == true) {
                                            // Cleared before logging so no other pending runnable
                                            // for this view logs it again.
                                            temp?.tag = false
                                            val kv = HashMap<String, Any>()
                                            CommonUtil.setBasicStatistics(kv)
                                            // String concatenation turns a null products value
                                            // into the text "null".
                                            kv["strategyid"] = "" + datas?.bICardUnit?.products
                                            kv["pos"] = getPosition() + 1
                                            kv["pageid"] = "10320662802"
                                            kv["pagetab"] = "around"
                                            kv["pagebu"] = "around_home"
                                            CtripActionLogUtil.logCode("c_around_home_infostream_you_expo", kv)
                                        }
                                    }
                                }


                            }
                        }, 1000)
                    }
                }



            } catch (e: Exception) {
            }
        }
    }

    /**
     * Does nothing if no holder has been created yet.
     */
    fun stopAutoSlide() {
        carouselHolder?.slideView?.cancel()
    }

    /**
     * Each lookup uses as?, so a missing id or a view of another type gives null rather than
     * throwing.
     */
    inner class CarouselViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView? = view?.findViewById<View>(R.id.ad_image) as? ImageView
        val slideView: AutoSlideView? = view?.findViewById<View>(R.id.slide_view_pager) as? AutoSlideView
        val tagLayout: LinearLayout? = view?.findViewById<View>(R.id.tag_layout) as? LinearLayout
    }

    /**
     * Reset to false at the start of every bindCarousel and set to true only when exactly two
     * cards were inflated.
     */
    private var loop: Boolean = false

    /**
     * Entry behind each card, at the same index as in cardViews, so the page position can find the
     * data to log.
     */
    private val cardDatas = ArrayList<BlocksInfo>()


   /**
    * Entries whose bICardUnit is null produce no card, so a card's index in content can differ
    * from its entry's index in datas; each card's entry is kept in cardDatas at the card's index.
    */
   private fun inflateCards(holder: AroundHomeAdapter.CarouselViewHolder, datas: ArrayList<BlocksInfo>?, content: ArrayList<View>?) {
        // Exceptions are swallowed silently. A failure partway through leaves the cards added
        // before it in place.
        try {
            if (datas != null) {
                for (i in datas.indices) {
                    if (datas[i].bICardUnit != null) {
                        val cardView: View? = this.inflater?.inflate(R.layout.layout_carousel_card, null)
                        val imageView: ImageView? = cardView?.findViewById<View>(R.id.imageView) as? ImageView
                        val nameText : TextView? = cardView?.findViewById<View>(R.id.textView_card_name) as? TextView
                        val descText : TextView? = cardView?.findViewById<View>(R.id.textView_card_desc) as? TextView
                        val layout : LinearLayout? = cardView?.findViewById<View>(R.id.card_tag_layout) as? LinearLayout
                        // All four corners of the card image get a 5dp radius converted to pixels.
                        val fivedp = CommonUtil.dp2px(context,5f).toFloat()
                        val params = CTTourRoundParams(0f, 0f, 0)
                        params.setCornersRadii(fivedp,fivedp,fivedp,fivedp)
                        // A null imageUrl is passed to the loader as an empty string.
                        CTTourImageLoader.displayImage4Round(datas[i].bICardUnit?.imageUrl?:"", imageView, params)

                        val name = datas[i].bICardUnit?.title

                        // Only null hides the title; an empty string still leaves the view visible
                        // with no text.
                        if (name == null){
                            nameText?.visibility = View.GONE
                        }else{
                            nameText?.visibility = View.VISIBLE
                            nameText?.text = name
                        }
                        val text = datas[i].bICardUnit?.subTitle
                        if (text == null){
                            descText?.visibility = View.GONE
                        }else{
                            descText?.visibility = View.VISIBLE
                            descText?.text = text
                        }
                        layout?.removeAllViews()
                        val topic = datas[i].bICardUnit?.topicList
                        if (topic != null){
                            if (topic.size  > 0) {
                                // Passing z means the first tag gets no margin and each later tag
                                // gets a left margin; the -1 styling in addTopicTag is never used
                                // from here.
                                for (z in 0 until topic.size ){
                                    addTopicTag(z, layout, topic[z])
                                }

                            }
                        }

                        CTTourImageLoader.setScaleType(imageView, ImageView.ScaleType.FIT_XY)

                        val url =  datas[i].bICardUnit?.linkUrl
                        // Cards without a linkUrl get no click listener. The listener reads
                        // datas[i] again when clicked, so it uses the entry in the list at that
                        // time.
                        if (url != null && cardView != null){
                            cardView.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(p0: View?) {
                                    // The click is logged only while the view type is code10009;
                                    // the URL is opened either way.
                                    if (viewType == ErrorCodes.instance.code10009){
                                        val kv = HashMap<String, Any>()
                                        CommonUtil.setBasicStatistics(kv)
                                        kv["strategyid"] = "" + datas[i].bICardUnit?.products
                                        kv["pos"] = getPosition() + 1
                                        kv["pageid"] = "10320662802"
                                        kv["pagetab"] = "around"
                                        kv["pagebu"] = "around_home"
                                        CtripActionLogUtil.logCode("c_around_home_infostream_you_click", kv)
                                    }
                                    val targetUrl = datas[i].bICardUnit?.linkUrl
                                    CtripH5Manager.openUrl(context, targetUrl, null)
                                }
                            })}
                        // The view and its entry are appended together to keep the two lists
                        // index-aligned. The true tag marks the card's exposure as not yet logged.
                        if (cardView != null) {
                            content?.add(cardView)
                            cardDatas.add(datas[i])
                            cardView.tag = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }



    /**
     * Builds one small single-line tag label and appends it to tagLayout. A null topic gets
     * default text chosen by the view type. index -1 gets highlighted colors and background, and
     * any other index gets the plain tag style. Any exception is printed and no tag is added.
     */
    private fun addTopicTag(index: Int, tagLayout: LinearLayout?, topicListInfo: TopicListInfo?) {
        try {
            if (tagLayout != null){
                val dView = TextView(context)
                if (topicListInfo == null){
                    if (viewType == ErrorCodes.instance.code10005){
                        dView.text = "线路"
                    }else {
                        dView.text = "攻略"
                    }
                }else{
                    dView.text = topicListInfo.topicName
                }

                dView.textSize = 8f
                dView.setSingleLine()
                dView.ellipsize = TextUtils.TruncateAt.END
                dView.setPadding(CommonUtil.dp2px(context,3f),CommonUtil.dp2px(context,1f),CommonUtil.dp2px(context,3f),CommonUtil.dp2px(context,1f))
                val layoutParams = LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                // Example spacing: indexes 0, 1 and 2 give margins of none, 3.35dp left and 3.35dp
                // left, so adjacent tags sit 3.35dp apart. -1 instead puts 3.35dp on the right.
                when (index) {
                    -1 -> {
                        layoutParams.setMargins(0, 0,CommonUtil.dp2px(context,3.35f), 0)
                    }
                    0 -> {
                        // first add don't need margin
                    }
                    else -> {
                        layoutParams.setMargins(CommonUtil.dp2px(context,3.35f), 0,0, 0)
                    }
                }
                dView.layoutParams = layoutParams
                // Highlight colors depend on whether the view type is code10005; every other view
                // type gets the second style.
                if (index == -1){
                    if (viewType == ErrorCodes.instance.code10005){
                        dView.setTextColor(Color.parseColor("#19A0F0"))
                        dView.setBackgroundResource(R.drawable.bg_saliu_gonglue_line)
                    }else{
                        dView.setTextColor(Color.parseColor("#FF4646"))
                        dView.setBackgroundResource(R.drawable.bg_saliu_gonglue_you)
                    }
                }else{
                    if(viewType == ErrorCodes.instance.code10005){
                        dView.setTextColor(Color.parseColor("#666666"))
                    }else{
                        dView.setTextColor(Color.parseColor("#444444"))
                    }
                    dView.setBackgroundResource(R.drawable.bg_saliu_tag)
                }
                tagLayout.addView(dView)
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

}
