/*
 * Supplies one marketing block for the vacation home list. A single view holder is inflated at
 * construction, handed out on every create call and filled on bind. Binding is gated by the
 * inherited needsBind flag: it loads a configured coupon header image, then shows either one deals
 * image or an auto-sliding carousel of bargain products, chosen by isShowProduct in marketingInfo.
 * Coupon content is driven through a CouponIndexDelegate, which gets the holder as its callback
 * before any refresh. Exposure events use view tags as once-only flags: true means not yet logged,
 * and a delayed check 1000 ms later logs the event and sets the tag to false only if the view is
 * still visible within scrollBounds.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.component.AutoSlideView
import ctrip.android.tour.business.config.TourDynamicConfigModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.BarginProductInfo
import ctrip.android.tour.vacationhome.model.HomePageMarketingInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.sender.VacationCouponSender
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.base.component.CtripBaseApplication
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

/**
 * scrollBounds is the rectangle passed to getLocalVisibleRect in the visibility checks, and that
 * call writes the view's visible area into it, so its contents change with each check.
 */
class VacationCouponDelegate(private var context: Context?, needsBind: Boolean?, private var rootView: View?, private var scrollBounds: Rect?) : AdapterDelegate() {
    /**
     * Must be assigned before onBindViewHolder runs with needsBind true; when it is null, binding
     * hides the footer and stops after the header image.
     */
    var marketingInfo: HomePageMarketingInfo? = null
    private var inflater: LayoutInflater? = null
    private var couponSender: VacationCouponSender? = null
    private var cacheUtil: CTTourDBCacheUtil? = null
    /**
     * Built once in init and never reassigned, so createViewHolder, bindCoupon, refreshCoupons and
     * cancelSlide all act on this same instance.
     */
    private var holder: CouponViewHolder? = null
    private var couponDelegate: CouponIndexDelegate? = null
    private var holderVisible = false
    /**
     * True when the slider was given a doubled list because there were exactly two products; the
     * page listener reads it to map a slide index back to a product.
     */
    private var twoProducts = false
    private var initialized = true
    private val pageType = "homepage_coupon"
    private var loadEnabled = true
    /**
     * Shared between bind passes: bindProductSlider clears and refills it, and the slide listener
     * indexes into it by slide position, so its order must match the order the slider received.
     */
    private val productViews: ArrayList<View> = ArrayList()
    init {
        this.needsBind = needsBind
        inflater = LayoutInflater.from(context)
        viewType = VacationHomeViewHolderType.Marketing
        couponSender = VacationCouponSender()
        if (context != null) {
            cacheUtil = CTTourDBCacheUtil.getInstance()
        }
        // Inflated without a parent, so it is not attached to any RecyclerView until the list
        // takes it from createViewHolder.
        holder = CouponViewHolder(inflater?.inflate(R.layout.home_page_coupon_box,null,false))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder? {
        return createViewHolder(viewGroup)
    }

    fun getContext():Context?{
        return context
    }

    fun setCouponDelegate(delegate: CouponIndexDelegate?){
        couponDelegate = delegate
    }

    fun getScrollBounds(): Rect?{
        return scrollBounds
    }

    /**
     * Each call in the chain is null-safe, so if view is null, or any step returns null, the
     * remaining steps are skipped.
     */
    private fun resetSlide(view: AutoSlideView?){
        view?.reset()?.init(true)?.startScroll()
    }

    /**
     * Registers the shared holder as callback only when the coupon delegate has none, so an
     * existing callback is kept; it then asks for a refresh if visible.
     */
    fun bindCoupon(){

        if(couponDelegate?.getCallback() == null){
            couponDelegate?.setCallback(holder)
        }

        couponDelegate?.refreshIfVisible()

    }
    /**
     * Does the same callback registration as bindCoupon, then refreshes with the caller's force
     * and uiChanged flags passed through unchanged.
     */
    fun refreshCoupons(force: Boolean, uiChanged: Boolean){

        if(couponDelegate?.getCallback() == null){
            couponDelegate?.setCallback(holder)
        }
        couponDelegate?.refreshCoupon(force, uiChanged)

    }
    /**
     * Returns MARKETING for every position, since this delegate only ever contributes the one
     * marketing item.
     */
    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.MARKETING
    }

    /**
     * Ignores viewGroup and returns the holder built in init, so repeated calls hand back the same
     * view.
     */
    fun createViewHolder(viewGroup: ViewGroup?): CouponViewHolder?{

        return holder

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {

        // A holder of another type becomes null here; the footer call is then skipped and the
        // method returns early.
        val holder:CouponViewHolder? = viewHolder as? CouponViewHolder

        // needsBind works as a one-shot switch: it is cleared before anything else, so the body runs
        // once each time needsBind is set back to true, even if it returns early below.
        if(needsBind == true){
            needsBind = false
            holder?.getFooterView()?.visibility = View.GONE
            if(holder == null){
                return
            }
            bindCouponImage(holder)
            // With no marketing info the footer stays hidden, and because needsBind is already false,
            // later binds skip this until needsBind is set again.
            if(marketingInfo == null){
                holderVisible = false
                return
            }else{
                holder.getFooterView()?.visibility = View.VISIBLE
            }
            holderVisible = true

            // When isShowProduct is false, the single deals image is shown and the slider hidden;
            // when it is true, the reverse happens and the slider is restarted before it gets
            // fresh product views.
            if(!marketingInfo!!.isShowProduct){
                holder.getSecondImage()?.visibility = View.VISIBLE
                holder.getSlider()?.visibility = View.GONE
                bindDealsImage(holder.getSecondImage(), marketingInfo)
            }else{
                holder.getSecondImage()?.visibility = View.GONE
                holder.getSlider()?.visibility = View.VISIBLE
                resetSlide(holder.getSlider())
                bindProductSlider(holder.getSlider(), marketingInfo,true)
            }

            // Tapping the deals view logs a click with module_pos 1, then opens the fixed deals
            // web page.
            holder.getDealsView()?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val map = HashMap<String, Any>()
                    map["module_pos"] = 1
                    CommonUtil.setBasicStatistics(map)
                    CtripActionLogUtil.logCode("c_vac_home_deals",map)
                    CTTourLogUtil.e("123","parseResponseData-----------------------"+map.toString())
                    CtripH5Manager.openUrl(context, "https://m.travel.example/webapp/deals/index",null)
                }
            })
            // A null tag means the view has not been seen yet, true means its exposure is still
            // pending, and false means it has been logged and will not log again.
            if(holder.getDealsView()?.tag == null){
                holder.getDealsView()?.tag = true
            }
            // Exposure is counted only when the deals view is visible both at bind time and again
            // 1000 ms later; the second check reads the bounds through getScrollBounds.
            if(scrollBounds != null && holder.getDealsView()?.getLocalVisibleRect(scrollBounds) == true && holder.getDealsView()?.tag == true) {
                holder.getDealsView()?.postDelayed({
                    val dealsView = holder.getDealsView()
                    if(dealsView?.getLocalVisibleRect(getScrollBounds()) == true && dealsView.tag == true){
                        dealsView.tag = false
                        val map = HashMap<String, Any>()
                        CommonUtil.setBasicStatistics(map)
                        map["module_pos"] = 1
                        CtripActionLogUtil.logCode("c_vac_home_deals_expo", map)
                    }
                }, 1000)
            }
        }

    }

    /**
     * Exceptions from the config lookup or image loading are caught and printed, so a failure
     * leaves the header without a loaded image while binding continues.
     */
    private fun bindCouponImage(holder: CouponViewHolder){
        try {
            val baseApp = CtripBaseApplication.getInstance()
            val configInfo: TourDynamicConfigModel? =
                CommonUtil.getConfigByCategory(baseApp.baseContext, "TourHomeConfig", TourDynamicConfigModel::class.java)
            // The first radius is 5dp converted to pixels; the other two arguments are passed as
            // zero.
            val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0f, 0)
            // With no configured URL, the header image stays as it was inflated from the layout.
            if(configInfo?.homeCouponImageUrl != null){
                CTTourImageLoader.displayImage4Round(configInfo.homeCouponImageUrl, holder.getHeaderImage() , roundParams)
                CTTourImageLoader.setScaleType(holder.getHeaderImage(), ImageView.ScaleType.FIT_XY)
            }

            // Registers the shared holder rather than the parameter; they are the same object
            // because createViewHolder only returns this.holder.
            couponDelegate?.setCallback(this.holder)

            if(holder.getHeaderImage()?.tag == null){
                holder.getHeaderImage()?.tag = true
            }
            if(holder.getHeaderImage()?.tag == true){
                holder.getHeaderImage()?.tag = false
                holder.getHeaderImage()?.postDelayed({ }, 1000)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun getProductViews(): ArrayList<View> {
        return productViews
    }

    /**
     * When logable is false, the listener is still installed but logs nothing.
     */
    private fun bindProductSlider(slider: AutoSlideView?, marketingInfo: HomePageMarketingInfo?, logable: Boolean){
        try {
            // Clearing first keeps views from an earlier bind out of the new slider list.
            productViews?.clear()
            twoProducts = false
            val products = marketingInfo?.barginProducts
            buildProductViews(products, productViews)
            // Exactly two products are built a second time, giving four views in the order 0, 1,
            // 0, 1; one product, or three or more, are built once.
            if(productViews.size == 2){
                twoProducts = true
                buildProductViews(products, productViews)
            }
            // The 4dp and 8dp values are converted to pixels and passed to the slider together
            // with the doubled-list flag.
            slider?.setData(productViews, twoProducts, R.drawable.tour_slide_list_item, CommonUtil.dp2px(context,4f) , CommonUtil.dp2px(context,8f), false)
            slider?.setOnPageChangeListener(object : AutoSlideView.OnSlideChangeListener{
                override fun onSlideScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onSlideSelected(i: Int) {

                    if(logable){
                        // i indexes the full view list, so in the doubled case it reaches views 2
                        // and 3 even though products has only two entries.
                        val productView = getProductViews().get(i)
                        // In the doubled list, indexes 2 and 3 map back to products 0 and 1.
                        val index = if (twoProducts) i % 2 else i
                        val productInfo = products?.getOrNull(index)
                        // Example: with two products and i = 3, index is 1, so product 1 is logged
                        // with pkg_pos "2".
                        logProductExposure(slider, index, productView, productInfo)
                    }
                }
            })
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Logs a slide's exposure at most once per view instance. The tag set to true at build time
     * gates it, and the tag changes to false only after the view is still visible 1000 ms later.
     * In the doubled list each product has two views, so it can be logged once per view. Any
     * exception is swallowed.
     */
    private fun logProductExposure(view: AutoSlideView?, i:Int, productView: View?, productInfo: BarginProductInfo?){
        try {
            if(productView?.tag == true){
                productView?.tag = true
                view?.postDelayed({
                    if(productView?.tag == true){
                        if(productView?.getLocalVisibleRect(getScrollBounds()) == true){
                            productView?.tag = false

                            val map = HashMap<String, Any?>()
                            CommonUtil.setBasicStatistics(map)
                            map["pkgid"] = productInfo?.productId
                            map["pagetab"] = "vac"
                            map["pagebu"] = "vac_home"
                            // pkg_pos is one-based, so index 0 is reported as "1".
                            map["pkg_pos"] = "${i + 1}"
                            CtripActionLogUtil.logCode("c_vac_home_dealslist_roll_expo", map)
                        }
                    }
                }, 1000)
            }
        }catch (e : Exception){}

    }


    /**
     * Stops the carousel on the shared holder; does nothing if the slider view was not found.
     */
    fun cancelSlide() {
        holder?.getSlider()?.cancel()
    }

    /**
     * Builds one slide view per product and appends it to views, so a second call appends a second
     * full set. Exceptions are swallowed, and views built before the failure stay in the list.
     */
    private fun  buildProductViews(products: ArrayList<BarginProductInfo>?, views: ArrayList<View>?) {
        try {
            if(products != null){
                for (i in 0 until products.size){
                    val productView = inflater?.inflate(R.layout.tour_slider_vacation_item,null)
                    val tag = productView?.findViewById<TextView>(R.id.slider_product_tag)
                    val source = productView?.findViewById<TextView>(R.id.slider_product_source)
                    val title = productView?.findViewById<TextView>(R.id.slider_product_title)
                    val travel = productView?.findViewById<TextView>(R.id.slider_product_travel)
                    val price = productView?.findViewById<TextView>(R.id.slider_product_price)
                    val imageView = productView?.findViewById<ImageView>(R.id.slider_product_img)

                    val product = products.get(i)

                    // The tag label and departure text are shown only when a departure city name
                    // exists; the tag label is chosen by whether productType equals 1.
                    if(product.departureCityName == null){
                        tag?.visibility = View.GONE
                        source?.visibility = View.GONE
                    }else{
                        tag?.visibility = View.VISIBLE
                        source?.visibility = View.VISIBLE
                        val department = if(product.productType == 1) "跟团游" else "自由行"
                        tag?.text = "$department"
                        source?.text = "${product.departureCityName}出发"
                    }
                    if(product.productName == null){
                        title?.visibility = View.GONE
                    }else{
                        title?.visibility = View.VISIBLE
                        title?.text = product.productName
                    }

                    // A sale price of exactly zero shows a fixed text instead of an amount.
                    if(product.salePrice != 0.0){
                        val priceVal = "¥" + VacationHomeUtil.formatPrice(product.salePrice) + "起"
                        val spannableString = SpannableString(priceVal)
                        // The color span covers from the currency sign up to, but not including,
                        // the suffix; the size span starts one character later, so only the number
                        // is enlarged. Example: formatted price "1999" gives "¥1999起", colored
                        // over 0..5 and sized over 1..5.
                        spannableString.setSpan(ForegroundColorSpan(context!!.resources.getColor(R.color.tour_yellow_font)), priceVal.indexOf("¥"), priceVal.indexOf("起"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(AbsoluteSizeSpan(CommonUtil.dp2px(context, 20.16f)), priceVal.indexOf("¥") + 1, priceVal.indexOf("起"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        price?.text = spannableString
                    }else{
                        val priceVal = "实时计价"
                        val spannableString = SpannableString(priceVal)
                        // Here the whole text gets the large size, and the color is set on the
                        // view rather than through a span.
                        spannableString.setSpan(AbsoluteSizeSpan(CommonUtil.dp2px(context, 20.16f)), 0, priceVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        price?.text = spannableString
                        price?.setTextColor(context!!.resources.getColor(R.color.tour_yellow_font))
                    }

                    // Only the first two corner radii are 5dp and the last two are zero, so the
                    // cover image has two rounded and two square corners.
                    val radius = CommonUtil.dp2px(context, 5f).toFloat()
                    val roundParams = CTTourRoundParams(0f,0f,0)
                    roundParams.setCornersRadii(radius,radius,0f,0f)

                    // Without a URL or an image view, the loader is still called, with an empty
                    // string.
                    if(product.coverImageUrl != null && imageView != null){
                        CTTourImageLoader.displayImage4Round(product.coverImageUrl, imageView , roundParams)
                    }else{
                        CTTourImageLoader.displayImage4Round("", imageView , roundParams)
                    }

                    CTTourImageLoader.setScaleType(imageView, ImageView.ScaleType.FIT_XY)

                    // The click closure captures products and i, so it reads the product from that
                    // list when tapped; departureCityId fills both the sale city and departure
                    // city parameters of the detail link.
                    productView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val map = HashMap<String,Any>()
                            CommonUtil.setBasicStatistics(map)
                            map["pkgid"] =  "" + products.get(i).productId.toString()
                            map["pagetab"] = "vac"
                            map["pagebu"] = "vac_home"
                            map["pkg_pos"] = "${i + 1}"
                            CtripActionLogUtil.logCode("c_vac_home_dealslist_roll_click",map)
                            CtripH5Manager.openUrl(context, "travelapp://wireless/tour_vacation_detail?saleCityId=${products.get(i).departureCityId}&departCityId=${products.get(i).departureCityId}&productId=${products.get(i).productId}",null)
                        }
                    })

                    productView?.let { views?.add(it) }
                    // Marks the new view as not yet exposed, so logProductExposure will consider
                    // it.
                    productView?.tag = true
                }
            }
        } catch (e: Exception){
        }
    }

    /**
     * Unlike the deals view, the delayed check here is posted without a visibility test at bind
     * time, so only visibility after 1000 ms matters. Exceptions are swallowed.
     */
    private fun bindDealsImage(dealsImage: ImageView?, marketingInfo: HomePageMarketingInfo?){
        try {
            val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0f, 0)

            if(marketingInfo?.appImageUrl != null && dealsImage != null){
                CTTourImageLoader.displayImage4Round(marketingInfo.appImageUrl, dealsImage , roundParams)
                CTTourImageLoader.setScaleType(dealsImage, ImageView.ScaleType.FIT_XY)
            }

            // Falls back to the fixed deals page when marketingInfo has no link URL.
            val link_url = if(marketingInfo?.appLinkUrl != null) (""+ marketingInfo.appLinkUrl) else "https://m.travel.example/webapp/deals/index"
            if(dealsImage != null) {
                dealsImage?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()
                        // module_pos 2 separates this image's click and exposure events from the
                        // deals view, which reports 1.
                        map["module_pos"] = 2
                        CommonUtil.setBasicStatistics(map)
                        CtripActionLogUtil.logCode("c_vac_home_deals", map)
                        CtripH5Manager.openUrl(context, link_url,null)

                    }
                })
            }
            if( dealsImage?.tag == null && dealsImage != null){
                dealsImage?.tag = true
            }
            dealsImage?.postDelayed({
                if(dealsImage?.getLocalVisibleRect(getScrollBounds()) == true && dealsImage?.tag == true){
                    dealsImage?.tag = false
                    val map = HashMap<String, Any>()
                    CommonUtil.setBasicStatistics(map)
                    map["module_pos"] = 2
                    CTTourLogUtil.e("123","c_vac_home_deals_expo.............................. "+map.toString())
                    CtripActionLogUtil.logCode("c_vac_home_deals_expo", map)
                }
            }, 1000)
        }catch (e: Exception){
        }
    }

    /**
     * Declared inner so it can reach the delegate. It finds its child views once at construction,
     * and as the CouponCallback it gives the coupon delegate the header layout as the coupon entry
     * layout.
     */
    inner class CouponViewHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!), CouponCallback {

        private val headerLayout = itemView?.findViewById<LinearLayout>(R.id.vacation_coupon_layout)
        private val headerImage = itemView?.findViewById<ImageView>(R.id.vacation_coupon_img)
        private val sliderContainer = itemView?.findViewById<LinearLayout>(R.id.deals_slider_container)
        private val dealsView = itemView?.findViewById<View>(R.id.vacation_deals)
        private val slider = itemView?.findViewById<AutoSlideView>(R.id.home_slide)
        private val secondImage = itemView?.findViewById<ImageView>(R.id.vacation_deals_image)
        private val relativeLayout = itemView?.findViewById<RelativeLayout>(R.id.itme_layout)
        private val footerView = itemView?.findViewById<View>(R.id.coupon_footer)
        fun getDealsView(): View? {
            return dealsView
        }

        fun getSlider(): AutoSlideView? {
            return slider
        }

        fun getSecondImage(): ImageView?{
            return secondImage
        }

        fun getHeaderImage(): ImageView? {
            return headerImage
        }

        fun getHeaderLayout(): LinearLayout? {
            return headerLayout
        }

        override fun getCouponEntryLayout(): LinearLayout? {
            return headerLayout
        }

        fun getFooterView(): View? {
            return footerView
        }
    }
}
