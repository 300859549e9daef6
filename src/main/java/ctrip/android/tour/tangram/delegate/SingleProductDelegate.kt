/*
 * Renders one product card in a list and sends a tap on it to a detail page chosen by the
 * product's source. Binding reads display switches from the floor style and values from the
 * product: tags, recommendation, a styled price, a score or traveller count, the image, corner
 * radius and margins. The first bind also tracks one module exposure unless suppressLog is set,
 * and each tap tracks a click before it navigates. getItemViewType stores the position it
 * receives, and the bind uses it only in its debug log.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.helper.StyledString
import ctrip.android.tour.tangram.helper.TagLayout
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager

@Deprecated("使用SingleProductOneLineDelegate")
class SingleProductDelegate(
    val context: Context?,
    val floor: TangramModel.NormalFloor?,
    private val style: ProductFloorConfig?,
    val product: ProductInfo?,
    val index: Int,
    private val suppressLog: Boolean
) : BaseDelegate() {

    private val tag = javaClass.simpleName

    /**
     * Cleared on the first bind, so exposure is tracked once per delegate instance rather than on
     * every rebind of a recycled holder.
     */
    private var needsReport = true

    private var itemPosition: Int? = null

    init {
        viewHolderType = TangramViewHolderType.LabelProduct1
    }

    override fun getItemViewType(position: Int?): Int {
        // The position is kept only for logging, and the returned code stays constant.
        this.itemPosition = position
        return 2010
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ril_label_product1, parent, false)
        return SingleProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // With no style nothing is bound, so the holder keeps whatever it showed before.
        if (style == null) return
        if (!suppressLog && needsReport) {
            needsReport = false
            PageLogger.trackModuleExposure(
                15, floor?.sort ?: 0, floor?.name ?: "", floor?.floorId ?: 0
            )
        }
        var viewHolder = holder as? SingleProductViewHolder
        // 背景颜色
        viewHolder?.itemView?.setBackgroundColor(style.floorBackgroundColor)
        // 点击监听
        viewHolder?.itemView?.setOnClickListener {
            val logData = HashMap<String, String>()
            logData["moduleid"] = "10"
            // Kotlin's nullable toString gives the text "null" when floor is absent, while the
            // floor name falls back to an empty string.
            logData["module_sort"] = floor?.sort.toString()
            logData["floor"] = floor?.name ?: ""
            logData["floorid"] = floor?.floorId.toString()
            logData["button"] = "productcell"
            logData["pkgid"] = product?.productId.toString()
            // The click is reported one-based, so index 0 is logged as 1.
            PageLogger.trackButtonClick(logData, index + 1)
            when (product?.productSource) {
                1 -> {
                    // Source 1 prefers the product's first departure city and otherwise uses the
                    // current departure city. If the chosen id is null, no page opens.
                    val cityId = if ((product?.departureCities?.size ?: 0) > 0) {
                        product?.departureCities?.getOrNull(0)?.cityId
                    } else {
                        CurrentCityManager.getDepartureCityId()
                    }
                    cityId?.apply {
                        val url =
                            "ctrip://wireless/tour_vacation_detail?productId=${product?.productId}&departCityId=${cityId}"
                        H5Launcher.openFirstValidUrl(context, url, null, null)
                    }
                }
                2 -> {
                    // Source 2 passes a relative route as the second URL argument instead of the
                    // first.
                    val url = "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${product?.productId}"
                    H5Launcher.openFirstValidUrl(context, null, url, null)
                }
                3 -> {
                    val schema =
                        "activity/index.html#/dest/t" + product?.productId + ".html?" + "isHideNavBar=YES"
                    // Source 3 Base64-encodes the web path with Base64.DEFAULT, whose output can
                    // contain line breaks, and embeds it in the h5 scheme URL. Any other source,
                    // null included, only logs the click.
                    val url = Base64.encodeToString(schema.toByteArray(), Base64.DEFAULT)
                    H5Launcher.openFirstValidUrl(
                        context, null, null,
                        "ctrip://wireless/h5?url=$url&type=1"
                    )
                }
            }

        }
        // 商品标签
        val stamps: List<String>? = product?.tags
        // Tags show when a tag style is set and the product has tags.
        if (style.productTag != 0 && !stamps.isNullOrEmpty()) {
            viewHolder?.tagLayout?.visibility = View.VISIBLE
            TagLayout.addTags(
                context, style.productTag, stamps,
                viewHolder?.tagLayout, style.productTagColor, 3
            )
        } else {
            viewHolder?.tagLayout?.visibility = View.GONE
        }
        // 标题
        viewHolder?.title?.text = product?.name

        // 推荐语
        if (style.productRecommendationText == 1) {
            // Uses the first recommendation, or an empty string when the list is empty or missing.
            // The view is shown in either case.
            val pmRecommendation = product?.pmRecommendations?.getOrElse(0) { "" } ?: ""
            viewHolder?.recommend?.text = pmRecommendation
            viewHolder?.recommend?.visibility = View.VISIBLE
        } else {
            viewHolder?.recommend?.visibility = View.GONE
        }
        // 价格
        if (style.productPrice == 1) {
            // Only a non-null product with a price of exactly 0 clears the text. A null product
            // takes the styled branch.
            if (product != null && product.price == 0) {
                viewHolder?.price?.setText("")
            } else {
                // For price 2999 the text is "¥2999起". The ¥ gets 12dp in the price color, the
                // digits get 18dp through applyStyle, and 起 gets 12dp in a color from resources.
                val spannable = StyledString("¥${product?.price}起")
                spannable.applySizeAndColor(
                    style.priceColor,
                    CommonUtil.dp2px(context, 12f), "¥"
                )
                spannable.applyStyle(
                    style.priceColor,
                    CommonUtil.dp2px(context, 18f), 1, product?.price?.toString()
                )
                spannable.applySizeAndColor(
                    context?.resources?.getColor(1678114866) ?: 0, CommonUtil.dp2px(context, 12f),
                    "起"
                )
                viewHolder?.price?.text = spannable
            }
            viewHolder?.price?.visibility = View.VISIBLE
        } else {
            viewHolder?.price?.visibility = View.GONE
        }
        // 评分
        if (style.productScore == 1 && product?.productScore ?: 0.0 > 0) {
            // When this branch does not run, the view keeps its previous text. scoreVisibility
            // below still hides it unless the traveller branch fills it.
            viewHolder?.score?.text = "${product?.productScore}分"
        }
        // 出行人数
        if (style.travelNumber == 1 && product?.persons ?: 0L > 0L) {
            // Runs after the score branch and writes the same view, so the traveller text wins
            // when both apply. Counts from 1 to 10 show 新产品, and 11 shows "11人出行".
            if (product?.persons ?: 0L <= 10) {
                viewHolder?.score?.text = "新产品"
            } else {
                viewHolder?.score?.text = "${product?.persons}人出行"
            }
        }
        // 评分、出行人数
        val scoreVisibility: Boolean =
            style.productScore == 1 && product?.productScore ?: 0.0 > 0 ||
                    style.travelNumber == 1 && product?.persons ?: 0L > 0L
        viewHolder?.score?.visibility = if (scoreVisibility) View.VISIBLE else View.GONE
        // 圆角
        Log.d(tag, "card round = ${style.cardRounded},position = $itemPosition")
        ImageLoader.displayImageWithPlaceholder(product?.imgUrl, viewHolder?.image)
        // The corner radius and margins are dp values from the style, converted to pixels on each
        // bind.
        viewHolder?.card?.radius = CommonUtil.dp2px(context, style.cardRounded).toFloat()
        val params = viewHolder?.cardContainer?.layoutParams as LinearLayout.LayoutParams
        val marginL = CommonUtil.dp2px(context, style.productMarginX)
        val marginR = CommonUtil.dp2px(context, style.productMarginX)
        val marginB = CommonUtil.dp2px(context, style.productMarginY)
        // Both horizontal margins are equal and the bottom margin sets the spacing. The top margin
        // is always 0.
        params.setMargins(marginL, 0, marginR, marginB)
        viewHolder?.cardContainer?.layoutParams = params
    }

    /**
     * Each view is looked up once per holder. Each cast throws if a view is missing or of another
     * type, even though the fields are nullable.
     */
    private inner class SingleProductViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView? = itemView.findViewById<View>(R.id.yc_label_product_single_image) as ImageView
        var title: TextView? = itemView.findViewById<View>(R.id.yc_label_product_single_title) as TextView
        var recommend: TextView? = itemView.findViewById<View>(R.id.yc_label_product_single_recommend) as TextView
        var tagLayout: LinearLayout? = itemView.findViewById<View>(R.id.yc_label_product_single_tag) as LinearLayout
        var price: TextView? = itemView.findViewById<View>(R.id.yc_label_product_single_price) as TextView
        var score: TextView? = itemView.findViewById<View>(R.id.yc_label_product_single_score) as TextView
        var card: CardView? = itemView.findViewById<View>(R.id.yc_label_product_single_card) as CardView
        var cardContainer: CardView? = itemView.findViewById<View>(R.id.yc_label_product_single_card_container) as CardView
    }
}
