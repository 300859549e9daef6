/*
 * Supplies a RecyclerView with seckill product cards built from a nullable list of
 * SecKillProductInfo and a JSON string of extra campaign settings. RecyclerView's create and bind
 * callbacks hand off to inflateViewHolder and bindProduct. bindProduct sizes each card from the
 * screen width and fills the image, tag, sold-out, discount and price views. It also wires a click
 * that logs a trace and opens an H5 detail page, shows a "more" panel on the last card and finally
 * calls reportExposure. The product objects hold shared state: reportExposure sets their
 * hasExposed flag, so each object's exposure trace is logged once rather than on every rebind.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.SecKillProductInfo
import ctrip.android.tour.aroundTravel.utils.AroundTravelViewUtil
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.ubt.CtripActionLogUtil

class SecKillAdapter(
    private val context: Context?,
    productInfos: List<SecKillProductInfo?>?,
    var extraJson: String?
) :
    RecyclerView.Adapter<SecKillAdapter.SecKillViewHolder>() {
    /**
     * Assigned from the constructor argument in init; getItemCount, bindProduct, the click handler
     * and reportExposure all read this field directly.
     */
    var productInfos: List<SecKillProductInfo?>? = null

    init {
        this.productInfos = productInfos
    }

    /**
     * Each subview is looked up once when the holder is built, so rebinding a recycled holder does
     * not repeat findViewById.
     */
    class SecKillViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val imageView: ImageView? = itemView?.findViewById(R.id.sec_kill_item_image)
        val tagView: TextView? = itemView?.findViewById(R.id.sec_kill_item_tag)
        val saveView: TextView? = itemView?.findViewById(R.id.sec_kill_item_save)
        val productNameView: TextView? = itemView?.findViewById(R.id.sec_kill_item_product_name)
        val priceView: TextView? = itemView?.findViewById(R.id.sec_kill_item_price)
        val originalPriceView: TextView? = itemView?.findViewById(R.id.sec_kill_item_original_price)
        val saveLayout: LinearLayout? = itemView?.findViewById(R.id.sec_kill_item_save_layout)
        val priceSymbolView: TextView? = itemView?.findViewById(R.id.sec_kill_item_price_symbol)
        val priceUnitView: TextView? = itemView?.findViewById(R.id.sec_kill_item_price_unit)
        val soldOutLayout: LinearLayout? = itemView?.findViewById(R.id.sec_kill_item_sold_out_layout)
        val moreLayout: LinearLayout? = itemView?.findViewById(R.id.sec_kill_item_more_layout)
        val itemLayout: LinearLayout? = itemView?.findViewById(R.id.sec_kill_item)
    }

    /**
     * Creates the holder for a seckill product item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecKillViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Binds the product at the given position to the holder.
     */
    override fun onBindViewHolder(holder: SecKillViewHolder, position: Int) {
        bindProduct(holder, position)
    }

    fun inflateViewHolder(
        group: ViewGroup?,
        viewType: Int
    ): SecKillViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout's params resolve against it.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.around_seckill_item_view, group, false)
        return SecKillViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is bound.
        return if (productInfos != null) productInfos!!.size else 0
    }

    fun bindProduct(holder: SecKillViewHolder?, position: Int) {
        // A negative position, or a null or out-of-range entry, returns early and leaves the
        // holder's views as a previous binding left them.
        if (position < 0) {
            return
        }
        val productInfo: SecKillProductInfo? = if (productInfos != null) productInfos!!
            .getOrNull(position) else null
        if (productInfo == null) {
            return
        }

        // 重置布局尺寸
        val width = CommonUtil.getScreenWidth(context) * 0.448f
        // The card width is 44.8% of the screen and the image height is 62.5% of that; on a 1080px
        // screen this gives 483.84 and 302.4, truncated to 483 and 302.
        val height = width * 0.625f
        holder?.imageView?.let { AroundTravelViewUtil.setViewHeight(it, height.toInt()) }
        holder?.itemLayout?.let { AroundTravelViewUtil.setViewWidth(it, width.toInt()) }
        AroundTravelViewUtil.setViewHeight(holder?.moreLayout, height.toInt())
        val options: DisplayImageOptions? = DisplayImageOptions.createSimple()
        options?.roundParams?.radius = 5f
        // Corner radius of 5dp, converted to pixels for the image loader.
        val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0f, 0)
        // Only a null URL falls back to the bundled default picture; an empty string is passed to
        // the loader as is.
        if (productInfo.imageUrl != null) {
            CTTourImageLoader.displayImage4Round(productInfo.imageUrl, holder?.imageView, roundParams)
        } else {
            CTTourImageLoader.displayImage4Round(
                "http://pic.c-ctrip.com/VacationH5Pic/group_travel/index/around_pic.png",
                holder?.imageView,
                roundParams
            )
        }
        val tag: String = productInfo.tag ?: ""
        if (tag.isEmpty()) {
            holder?.tagView?.visibility = View.GONE
        } else {
            holder?.tagView?.visibility = View.VISIBLE
            holder?.tagView?.text = tag
            // The tag is widened by 16dp per character with a floor of three characters, so a
            // 5-character tag gets dp2px(16) * 5 and a 2-character tag gets dp2px(16) * 3.
            var tagMinWidth = CommonUtil.dp2px(context, 16f) * 3
            val wordCount = tag.length
            if (wordCount > 3) {
                tagMinWidth = CommonUtil.dp2px(context, 16f) * wordCount
            }
            val tagParams = holder?.tagView?.layoutParams
            if (tagParams != null) {
                tagParams.width = tagMinWidth
            }
            holder?.tagView?.layoutParams = tagParams
        }
        val isOver: Boolean = productInfo.isOver
        //是否抢光
        if (isOver) {
            holder?.soldOutLayout?.visibility = View.VISIBLE
        } else {
            holder?.soldOutLayout?.visibility = View.GONE
        }

        //立省
        val savePrice: Int = productInfo.savePrice ?: 0
        // With no saving, a card that is still on sale shows a fixed promo label instead, and a
        // sold-out card hides the save panel entirely.
        if (savePrice > 0) {
            holder?.saveLayout?.visibility = View.VISIBLE
            holder?.saveView?.text = "立减" + savePrice + "元"
        } else {
            if (isOver) {
                //抢光
                holder?.saveLayout?.visibility = View.GONE
            } else {
                holder?.saveLayout?.visibility = View.VISIBLE
                holder?.saveView?.text = "秒杀专享价"
            }
        }

        //商品名称
        holder?.productNameView?.text = productInfo.productName ?: ""

        //现价
        val price: Int = productInfo.price ?: 0
        // A null or zero price hides the currency symbol and unit and blanks the text, so a
        // recycled holder keeps no stale price.
        if (price > 0) {
            holder?.priceSymbolView?.visibility = View.VISIBLE
            holder?.priceView?.text = productInfo.price?.toString()
            holder?.priceUnitView?.visibility = View.VISIBLE
        } else {
            holder?.priceView?.text = ""
            holder?.priceSymbolView?.visibility = View.GONE
            holder?.priceUnitView?.visibility = View.GONE
        }

        //原价
        val originPrice: Int = savePrice + price
        // The original price is rebuilt as saving plus current price. For example, savePrice 30
        // and price 99 show "¥129" struck through, and savePrice 30 with price 0 shows "¥30".
        if (savePrice > 0 && originPrice > 0) {
            holder?.originalPriceView?.visibility = View.VISIBLE
            holder?.originalPriceView?.text = "¥$originPrice"
            // This assignment replaces every other paint flag with strike-through alone.
            holder?.originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder?.originalPriceView?.visibility = View.GONE
        }
        // A new listener is set on each bind so a recycled holder opens the current product; it
        // captures productInfo, isOver, savePrice and position from this bind.
        holder?.itemLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val alogParams: MutableMap<String, Any> = HashMap()
                alogParams["pkgid"] = productInfos?.get(position)?.productId ?: ""
                alogParams["sortid"] = position + 1
                alogParams["departcityid"] = CurrentCityManager.getDepartureCityId()
                val alogMap: MutableMap<String, Any> = HashMap()
                alogMap["data"] = alogParams
                CtripActionLogUtil.logTrace("jid_home_spike_product_click", alogMap)
                // The end date, end time and Type are read from extraJson when the click happens,
                // not when the card is bound.
                val endDate: String? = CommonUtil.getJsonStr(extraJson, "EndDate")
                val endTime: String? = CommonUtil.getJsonStr(extraJson, "EndTime")
                val type: Int = CommonUtil.getJsonInt(extraJson, "Type")
                val promotionId: Int = productInfo.promotionId ?: 0
                var detailUrl: String? = null
                // The seckill parameters are added only when Type is 1 and stock remains, with
                // either a positive saving or both saving and promotionId at zero. For example,
                // savePrice 0 with promotionId 7 falls to the plain URL that carries only
                // productId.
                if (type == 1 && !isOver && (savePrice > 0 || savePrice == 0 && promotionId == 0)) {
                    detailUrl = (TourConfig.getInstance().GetEnvH5URL()
                            + "vacations/diysh/detail?productId=" + productInfo.productId + "&promotionId=" + promotionId
                            + "&seckillEndDate=" + endDate + "&seckillEndTime=" + endTime + "&isHideNavBar=YES")
                } else {
                    detailUrl = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/detail?productId=" + productInfo.productId + "&isHideNavBar=YES"
                }
                // 跳转H5详情页
                CtripH5Manager.openUrl(context, detailUrl, null)
            }
        })
        //查看更多
        if (productInfos != null && position == productInfos!!.size - 1) {
            // Only the final position may show the "more" panel, and only when MoreUrl is
            // non-empty; every other position hides it explicitly, because holders are reused.
            val moreUrl: String = CommonUtil.getJsonStr(extraJson, "MoreUrl")
            if (moreUrl.length > 0) {
                holder?.moreLayout?.visibility = View.VISIBLE
            } else {
                holder?.moreLayout?.visibility = View.GONE
            }
        } else {
            holder?.moreLayout?.visibility = View.GONE
        }
        // Runs on every bind; the flag check inside reportExposure keeps repeated binds from
        // logging again.
        reportExposure(position)
    }

    // Logs the exposure of a product once
    private fun reportExposure(position: Int) {
        val productInfo: SecKillProductInfo? = productInfos?.get(position)
        // The flag lives on the model object rather than the holder, so it survives view recycling
        // and scrolling back to the same product.
        val hasExposed: Boolean = productInfo?.hasExposed ?: false
        if (!hasExposed) {
            val alogParams: MutableMap<String, Any> = HashMap()
            alogParams["pkgid"] = productInfos?.get(position)?.productId ?: ""
            alogParams["sortid"] = position + 1
            alogParams["departcityid"] = CurrentCityManager.getDepartureCityId()
            val alogMap: MutableMap<String, Any> = HashMap()
            alogMap["data"] = alogParams
            CtripActionLogUtil.logTrace("jid_home_spike_product_expo", alogMap)
            // Set after the trace call, so it is reached only once logTrace has returned.
            productInfos?.get(position)?.hasExposed = true
        }
    }
}
