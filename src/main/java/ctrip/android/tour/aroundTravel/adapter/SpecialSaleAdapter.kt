/*
 * Binds a list of sale products to RecyclerView rows, each showing a cover image, a product-type
 * tag, the departure city, the name, and either a price with an optional discount or a
 * real-time-pricing label. onCreateViewHolder inflates item_special_sale through
 * inflateViewHolder, and SpecialSaleViewHolder looks up each child view once. onBindViewHolder
 * then fills those views from the SpecialSaleInfo at that position. Both the detail layout and the
 * cover image get click listeners that log the same trace event and open a detail page whose
 * address depends on product type and carries the constructor's saleCityId. Price and discount
 * strings go through parseSafeFloat, which turns unreadable text into 0.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

/**
 * 今日特卖Adapter
 */
class SpecialSaleAdapter(private val context: Context?, private val saleInfos: List<SpecialSaleInfo>?, private val saleCityId: Int?) : RecyclerView.Adapter<SpecialSaleAdapter.SpecialSaleViewHolder>() {
    override fun onBindViewHolder(viewHolder: SpecialSaleViewHolder, position: Int) {
        // A negative position returns before any view is touched, so the holder keeps whatever the
        // previous binding put in it.
        if (position < 0) {
            return
        }

        val imageOptions = DisplayImageOptions.createSimple()
        imageOptions?.roundParams?.radius = 5f
        // getOrNull gives null when the list is null or the position is past its end. Every later
        // access is null-safe, so such a row shows the fallback image, a hidden type tag, just
        // "出发" and "实时计价", because the price defaults to "0".
        val infoModel = saleInfos?.getOrNull(position)
        // The 5dp corner radius is converted to pixels with the context's density before it goes
        // to the loader.
        val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0.0f, 0)
        if (infoModel?.coverImageUrl != null) {
            CTTourImageLoader.displayImage4Round(infoModel.coverImageUrl, viewHolder?.coverImage, roundParams)
        } else {
            // Falls back to a fixed image when the model or its cover URL is null, so a recycled
            // row never keeps the previous item's picture.
            CTTourImageLoader.displayImage4Round("http://images.example/VacationH5Pic/group_travel/index/around_pic.png", viewHolder?.coverImage, roundParams)
        }

        val productType = infoModel?.productType
        // Every branch sets visibility explicitly because holders are reused. Type 1 shows 跟团游, 2
        // or 12 shows 自由行, 13 shows 酒+景, and any other value or null hides the tag.
        if (productType == 1) {
            viewHolder?.productTypeView?.visibility = View.VISIBLE
            viewHolder?.productTypeView?.text = "跟团游"
        } else if (productType == 2 || productType == 12) {
            viewHolder?.productTypeView?.visibility = View.VISIBLE
            viewHolder?.productTypeView?.text = "自由行"
        } else if (productType == 13) {
            viewHolder?.productTypeView?.visibility = View.VISIBLE
            viewHolder?.productTypeView?.text = "酒+景"
        } else {
            viewHolder?.productTypeView?.visibility = View.GONE
        }

        // The Elvis default keeps the text "null" out of the label, so a name of "上海" gives "上海出发"
        // and a missing name gives "出发".
        viewHolder?.departureCityView?.text = (infoModel?.departureCityName ?: "") + "出发"
        viewHolder?.productNameView?.text = infoModel?.productName

        // 售价不大于0时显示"实时计价"
        if (parseSafeFloat(infoModel?.salePrice ?: "0") <= 0f) {
            // Reached when salePrice is missing, zero, negative or unparseable. The symbol, suffix
            // and discount are all hidden here, whatever the discount value is.
            viewHolder?.priceSymbolView?.visibility = View.GONE
            viewHolder?.priceSuffixView?.visibility = View.GONE
            viewHolder?.salePriceView?.text = "实时计价"
            viewHolder?.discountView?.visibility = View.GONE
        } else {
            viewHolder?.priceSymbolView?.visibility = View.VISIBLE
            viewHolder?.priceSuffixView?.visibility = View.VISIBLE
            viewHolder?.salePriceView?.text = infoModel?.salePrice
            // The discount shows its raw text only when it parses above 0, so "8.5" displays
            // "8.5折", while "0" or "" stays hidden.
            if (parseSafeFloat(infoModel?.discount ?: "0") <= 0.0f) {
                viewHolder?.discountView?.visibility = View.GONE
            } else {
                viewHolder?.discountView?.visibility = View.VISIBLE
                viewHolder?.discountView?.text = infoModel?.discount + "折"
            }
        }

        // The listener captures infoModel and position from this bind. Each rebind replaces it,
        // and pos is logged 1-based.
        viewHolder?.detailLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                var logMap = HashMap<String, Any?>()
                logMap["departcityid"] = infoModel?.departureCityId
                logMap["departcityname"] = infoModel?.departureCityName
                logMap["locatecityid"] = CurrentCityManager.getLocationCityId()
                logMap["locatecityname"] = CurrentCityManager.getLocationCityName()
                logMap["pagebu"] = "around_home"
                logMap["pagetab"] = "around"
                logMap["pageid"] = "10320662802"
                logMap["pkgid"] = infoModel?.productId
                logMap["pos"] = position + 1
                CtripActionLogUtil.logTrace("c_around_home_todaysale_click", logMap)

                var jumpUrl: String
                // Type 13 opens a web detail page keyed only by productId. Other types open the
                // in-app tour detail with saleCityId, departure city and productId, where a null
                // value is concatenated as the text "null".
                if (infoModel?.productType != null && infoModel?.productType == 13) {
                    jumpUrl = "https://m.example/webapp/vacations/diysh/detail?productId=" + infoModel?.productId
                } else {
                    jumpUrl = "ctrip://wireless/tour_vacation_detail?saleCityId=" + saleCityId +
                            "&departCityId=" + infoModel?.departureCityId +
                            "&productId=" + infoModel?.productId
                }

                CtripH5Manager.openUrl(context, jumpUrl, null)
            }
        })

        // Repeats the detail layout's logging and navigation, so a tap on the image or on the text
        // area behaves the same.
        viewHolder?.coverImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                var logMap = HashMap<String, Any?>()
                logMap["departcityid"] = infoModel?.departureCityId
                logMap["departcityname"] = infoModel?.departureCityName
                logMap["locatecityid"] = CurrentCityManager.getLocationCityId()
                logMap["locatecityname"] = CurrentCityManager.getLocationCityName()
                logMap["pagebu"] = "around_home"
                logMap["pagetab"] = "around"
                logMap["pageid"] = "10320662802"
                logMap["pkgid"] = infoModel?.productId
                logMap["pos"] = position + 1
                CtripActionLogUtil.logTrace("c_around_home_todaysale_click", logMap)

                var jumpUrl: String
                if (infoModel?.productType != null && infoModel?.productType == 13) {
                    jumpUrl = "https://m.example/webapp/vacations/diysh/detail?productId=" + infoModel?.productId
                } else {
                    jumpUrl = "ctrip://wireless/tour_vacation_detail?saleCityId=" + saleCityId +
                            "&departCityId=" + infoModel?.departureCityId +
                            "&productId=" + infoModel?.productId
                }

                CtripH5Manager.openUrl(context, jumpUrl, null)
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SpecialSaleViewHolder {
        return inflateViewHolder(viewGroup, viewType)
    }

    fun inflateViewHolder(viewGroup: ViewGroup?, viewType: Int): SpecialSaleViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_special_sale, viewGroup, false)
        return SpecialSaleViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is never called for it.
        return saleInfos?.size ?: 0
    }

    /**
     * 特卖Item的holder
     */
    class SpecialSaleViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        /**
         * 图片
         */
        val coverImage: ImageView? = itemView?.findViewById<ImageView>(R.id.iv_special_sale) as? ImageView
        /**
         * 产品类型
         */
        val productTypeView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_tv_product_type) as? TextView
        /**
         *  出发地
         */
        val departureCityView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_departure_city_name) as? TextView
        /**
         *  产品名称
         */
        val productNameView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_product_name) as? TextView
        /**
         * 销售价
         */
        val salePriceView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_sale_price) as? TextView
        /**
         * 折扣
         */
        val discountView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_discount) as? TextView
        /**
         * The currency symbol and price suffix are visible only when the sale price parses above
         * 0.
         */
        val priceSymbolView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_price_symbol) as? TextView
        val priceSuffixView: TextView? = itemView?.findViewById<TextView>(R.id.special_sale_price_suffix) as? TextView
        /**
         * 用于处理点击事件
         */
        val detailLayout: LinearLayout? = itemView?.findViewById<LinearLayout>(R.id.ll_item_special_sale) as? LinearLayout
    }

    /*
    * 解析文本为Float，失败时返回0
     */
    fun parseSafeFloat(str: String): Float {
        // Any parse exception yields 0, so callers treat bad text like a non-positive price. For
        // example, "1,299" fails to parse and the row shows 实时计价.
        return try {
            str.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
    }
}
