/*
 * Binds a list of ProductInfo items into RecyclerView rows for a nearby-travel package section.
 * Every row except the last shows an image, title, price, sales, score, hotel drive time and tags;
 * the last row becomes a link to a full search page. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createHolder and bindItem. bindItem fills the holder, builds
 * the tag strip through addTagViews and records an exposure through logExposure. The tabType
 * chooses the search keyword and the page a row click opens, and clicks and first exposures are
 * sent as trace events.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.ProductInfo
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

import java.text.DecimalFormat
import java.util.HashMap

/**
 * context, products and tabType may be null. Binding then either does nothing (no products) or
 * opens nothing on click (an unmatched tabType falls to the empty else branch).
 */
class AroundPackageAdapter(private val context: Context?, private val title:String, private val products: List<ProductInfo>?, private val tabType: String?)
    : RecyclerView.Adapter<AroundPackageAdapter.PackageViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One rounding setup (4dp corner radius) is shared by every image this adapter loads.
     */
    private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 4.0f).toFloat() , 0f, 0)
    /**
     * Set once in init from the list size and used only to spot the last position. A later change
     * to the list does not update it.
     */
    private var productCount = 0
    private var tagMaxWidth = 0

    init {
        // A null product list counts as zero items, so no position matches the last-row check.
        productCount = products?.size ?: 0
        // Width budget for the tag strip. For example, on a 1080px screen at density 3, 135dp is
        // 405px, which leaves 675px for tags.
        tagMaxWidth = CommonUtil.getScreenWidth(context) -  CommonUtil.dp2px(context, 135f)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Negative positions and positions with no product return without touching the holder, so a
     * recycled row keeps its old content.
     */
    fun bindItem(holder: PackageViewHolder?, position: Int) {
        if (position < 0) return
        val productInfo: ProductInfo? = products?.getOrNull(position)
        productInfo?.let {
            val productId = it.productId
            // The last item shows a link to the full product list
            if(position == productCount - 1) {
                // The last product's own data is not shown. Its entry only reserves the slot for
                // the "more" link.
                holder?.clickLayout?.visibility = View.GONE
                holder?.moreLayout?.visibility = View.VISIBLE
                holder?.moreView?.text = "查看更多"+title+"产品"
                // The URL is built when the link is clicked, so it uses the city ids current at
                // click time rather than those at bind time.
                holder?.moreView?.setOnClickListener(View.OnClickListener { view: View->
                    var moreUrl = ("travelapp://wireless/tour_vacation_search?" + "salecity="+ CurrentCityManager.getSaleCityId()) +
                            "&scity="+CurrentCityManager.getDepartureCityId() +"&searchtype=around&curtab="+tabType
                    // Tab "2" searches with its own keyword, and every other tab value uses the
                    // generic keyword.
                    if(tabType == "2") {
                        moreUrl = "$moreUrl&kwd=动车高铁游"
                    } else {
                        moreUrl = "$moreUrl&kwd=周边"
                    }
                    CtripH5Manager.openUrl(context, moreUrl, null)
                })
            } else {
                holder?.moreLayout?.visibility = View.GONE
                holder?.clickLayout?.visibility = View.VISIBLE
                holder?.tagLayout?.visibility = View.VISIBLE
                // Clearing the tags here keeps a recycled holder from showing the previous item's
                // tags before addTagViews runs.
                holder?.tagLayout?.removeAllViews()
                val imgUrl = it.imgUrl
                // Only the first image is used. A null or empty image list falls back to a fixed
                // default picture.
                if(imgUrl?.size?:0 > 0) {
                    CTTourImageLoader.displayImage4Round(imgUrl?.get(0), holder?.image, roundParams)
                } else {
                    CTTourImageLoader.displayImage4Round("http://pic.tour.example/VacationH5Pic/group_travel/index/around_pic.png", holder?.image, roundParams)
                }
                holder?.titleView?.text = it.productName
                // Stays 0.0 when there is no price object or its price is null. Any value that is
                // not positive shows the no-price view instead of a price.
                var scannerSkins = 0.0
                val priceInfo = productInfo.price
                if(priceInfo != null) {
                    scannerSkins = it.price?.price ?: 0.0
                }
                if(scannerSkins > 0) {
                    holder?.priceLayout?.visibility = View.VISIBLE
                    holder?.noPriceView?.visibility = View.GONE
                    holder?.priceView?.text = AroundTravelUtil.formatIntegerPart(scannerSkins)
                } else {
                    holder?.noPriceView?.visibility = View.VISIBLE
                    holder?.priceLayout?.visibility = View.GONE
                }
                val saleCount = it.saleCount
                val travelCount = it.travelCount
                // Monthly sales take precedence over the traveller count. Setting the text to
                // empty when both are zero clears text left by a recycled row.
                if(saleCount > 0) {
                    holder?.saleCountView?.text = "月销${saleCount}份"
                } else if (travelCount > 0) {
                    holder?.saleCountView?.text = "${travelCount}人出游"
                } else {
                    holder?.saleCountView?.text = ""
                }
                val score = it.score
                try {
                    // The "###.0" pattern always keeps one decimal place, so 4.56 gives "4.6" and
                    // 4.0 gives "4.0". If formatting throws, the score text is left as it was.
                    val formatScore = DecimalFormat("###.0").format(score)
                    // A score of exactly 0.0 is treated as no score and shows nothing.
                    if(score != 0.0) {
                        holder?.scoreView?.text = "${formatScore}分"
                    } else {
                        holder?.scoreView?.text = ""
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                }
                val hotelInfo = it.hotelInfo
                if(hotelInfo != null) {
                    holder?.hotelLayout?.visibility = View.VISIBLE
                    val distance = hotelInfo.hotelDistance
                    val driveTime = hotelInfo.selfDriveTime
                    // Only the self-drive time is displayed; hotelDistance is read but not shown.
                    holder?.driveTimeView?.text = driveTime
                } else {
                    holder?.hotelLayout?.visibility = View.GONE
                }
                addTagViews(it, holder?.tagLayout, it.level)
                // The divider is hidden on the first row only.
                holder?.divider?.visibility = if(position==0) View.GONE else  View.VISIBLE
                // productInfo, productId and position are captured when the row is bound, so the
                // click reports the item bound at that moment. The click trace is sent after the
                // switch even when no page is opened.
                holder?.clickLayout?.setOnClickListener {view: View->
                    when(tabType) {
                        "2"-> {
                            val saleCityId = CurrentCityManager.getCurrentCityModel().saleCityId
                            val departCityId = productInfo.departureCityId
                            val uri = "travelapp://wireless/tour_vacation_detail?saleCityId=$saleCityId&departCityId=$departCityId&productId=${productId}&from_native_list=1"
                            CtripH5Manager.openUrl(context, uri, null)
                        }
                        "64"-> {
                            val saleCityId = CurrentCityManager.getSaleCityId()
                            val departCityId = productInfo.departureCityId
                            val uri = "travelapp://wireless/tour_vacation_detail?productId=${productId}&saleCityId=$saleCityId&departCityId=$departCityId&from_native_list=1"
                            CtripH5Manager.openUrl(context, uri, null)
                        }
                        "1024"-> {
                            var uri = "/activity/index.html#/dest/t${productId}.html?isHideNavBar=YES"
                            CtripH5Manager.openUrl(context, uri, null)
                        }
                        "65536"-> {
                            val saleCityId = CurrentCityManager.getCurrentCityModel().saleCityId
                            val departCityId = productInfo.departureCityId
                            val uri = "travelapp://wireless/tour_vacation_detail?saleCityId=$saleCityId&departCityId=$departCityId&productId=${productId}&from_native_list=1"
                            CtripH5Manager.openUrl(context, uri, null)
                        }
                        "262144" -> {
                            // Unlike the other tabs, this one builds its link from the environment
                            // H5 base address.
                            var url = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/detail?productId=${productInfo.productId}"
                            val ruleId = productInfo.travelDays
                            // travelDays is passed as ruleId, and only when it is neither null nor
                            // empty.
                            if (!ruleId.isNullOrEmpty()) {
                                url += "&ruleId=${ruleId}"
                            }
                            CtripH5Manager.openUrl(context, url, null)
                        }
                        else-> {

                        }
                    }
                    val params = HashMap<String, Any?>().apply {
                        AroundTravelUtil.putCityParams(this, CurrentCityManager.getCurrentCityModel())
                        put("tab", title)
                        put("pkg", productId)
                        // Positions are reported 1-based, so position 0 is logged as 1.
                        put("pos", position + 1)
                    }
                    val data = HashMap<String, Any?>().apply {
                        put("data", params)
                    }
                    CtripActionLogUtil.logTrace("o_aound_home_recpkg_click", data)
                }
                // Only reached for non-last rows, so the "more" link never logs an exposure.
                logExposure(position)
            }
        }
    }

    /**
     * Sends at most one exposure event per product object. The flag is stored on the ProductInfo
     * itself, so rebinding the same row after scrolling does not send the event again.
     */
    private fun logExposure(position: Int) {
        val productInfo = products?.getOrNull(position)
        productInfo?.let {
            if(!productInfo.isHasExposed) {
                val params = HashMap<String, Any?>().apply {
                    AroundTravelUtil.putCityParams(this, CurrentCityManager.getCurrentCityModel())
                    put("pos", position+1)
                    put("tab", title)
                    put("pkg", it.productId)
                }
                val data = HashMap<String, Any?>().apply {
                    put("data", params)
                }
                CtripActionLogUtil.logTrace("o_aound_home_recpkg_expo", data)
                products?.get(position)?.isHasExposed = true
            }
        }
    }

    /**
     * An UNSPECIFIED spec measures the text at its natural width, without a parent's limits. This
     * lets a tag be measured before it is added to the layout.
     */
    private fun measureWidth(view: TextView): Int {
        val size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(size, size)
        return view.measuredWidth
    }

    /**
     * viewType is ignored, and every row uses the same layout.
     */
    fun createHolder(parent: ViewGroup?, viewType: Int): PackageViewHolder {
        return PackageViewHolder(inflater.inflate(R.layout.item_around_package, parent, false))
    }

    override fun getItemCount(): Int {
        return products?.size ?: 0
    }

    /**
     * Tags are added in order while the running width stays below tagMaxWidth. The level tag is
     * always added and its width counts toward the total. The 10px right margins are not counted.
     */
    fun addTagViews(productInfo: ProductInfo?, layout: LinearLayout?, level: Int) {
        var tagWidthTotal = 0
        layout?.removeAllViews()
        // A level of zero or less adds no level tag.
        if (level > 0) {
            val levelTextView = TextView(context)
            val iconParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(context, 16.0f))
            iconParams.setMargins(0, 0, 10, 0)
            levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            // The leading spaces are part of the text, so they count in the measured width.
            levelTextView.text = "      " + level + "钻 "
            levelTextView.setTextColor(Color.parseColor("#ff9913"))
            levelTextView.setBackgroundResource(R.drawable.bg_product_level_tag)
            tagWidthTotal += measureWidth(levelTextView)
            layout?.addView(levelTextView, iconParams)
        }
        productInfo?.productTag?.forEach {
            if (!it.isNullOrEmpty()) {
                val tagView = TextView(context)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(context, 16.0f))
                params.setMargins(0,0,10,0)
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                // The two marking tags get the highlight colour and background, and all other tags
                // get the plain style.
                if (it == "惠" || it == "礼") {
                    tagView.text = it
                    tagView.setTextColor(Color.parseColor("#ff4646"))
                    tagView.setBackgroundResource(R.drawable.bg_product_marking_tag)
                } else {
                    tagView.setTextColor(Color.parseColor("#666666"))
                    tagView.setBackgroundResource(R.drawable.bg_product_tag_common)
                }
                tagView.text = it
                // The width is added even when the tag is not shown. The total never shrinks, so
                // once one tag overflows, every later tag is skipped too.
                tagWidthTotal += measureWidth(tagView)
                if (tagWidthTotal < tagMaxWidth) {
                    layout?.addView(tagView, params)
                }

            }
        }
    }


    /**
     * A null itemView throws at construction. Each view field is null if its id is missing or has
     * an unexpected type, and bindItem tolerates that through safe calls.
     */
    class PackageViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val tagLayout: LinearLayout? = itemView?.findViewById(R.id.tagLayout) as? LinearLayout
        val image: ImageView? = itemView?.findViewById(R.id.image) as? ImageView
        val titleView: TextView? = itemView?.findViewById(R.id.title) as? TextView
        val hotelLayout: LinearLayout? = itemView?.findViewById(R.id.hotelLayout) as? LinearLayout
        val driveTimeView: TextView? = itemView?.findViewById(R.id.driveTime) as? TextView
        val scoreView: TextView? = itemView?.findViewById(R.id.score) as? TextView
        val saleCountView: TextView? = itemView?.findViewById(R.id.saleCount) as? TextView
        val priceLayout: LinearLayout? = itemView?.findViewById(R.id.priceLayout) as? LinearLayout
        val priceView: TextView? = itemView?.findViewById(R.id.price) as? TextView
        val moreLayout: LinearLayout? = itemView?.findViewById(R.id.moreLayout) as? LinearLayout
        val moreView: TextView? = itemView?.findViewById(R.id.more) as? TextView
        val divider: View? = itemView?.findViewById(R.id.divider)
        val clickLayout: LinearLayout? = itemView?.findViewById(R.id.clickLayout) as? LinearLayout
        val noPriceView:TextView? = itemView?.findViewById(R.id.noPrice) as? TextView
    }
}
