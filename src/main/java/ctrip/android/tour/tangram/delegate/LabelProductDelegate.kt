/*
 * Renders one row of a product list with two product cards side by side, the left from product and
 * the right from secondProduct, and is shown only when style is present. onCreateViewHolder
 * inflates the two-card layout into a ProductViewHolder. onBindViewHolder fills both cards from
 * the same style switches (tags, recommendation, price, score or traveller count, corner radius,
 * margins, dividers) and wires a click listener on each card. Each click logs a button event and
 * then opens a detail page chosen by the product's productSource. Two flags on the instance make
 * each card's exposure event fire at most once for this delegate, and never when singleItem is
 * true.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Base64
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
import java.util.HashMap

///////////////////////////////////////////////////////////////////////////
// 一行单品
///////////////////////////////////////////////////////////////////////////
@Deprecated(message = "使用MultiProductOneLineDelegate")
class LabelProductDelegate(val context: Context?,
                      private val floor: TangramModel.NormalFloor?,
                      private val style: ProductFloorConfig?,
                      val product: ProductInfo?,
                      val secondProduct: ProductInfo?,
                      val rowIndex: Int,
                      private val singleItem: Boolean
): BaseDelegate() {

    private val tag: String = LabelProductDelegate::class.java.simpleName

    /**
     * Holds the last index passed to getItemViewType; it is written there and not read by the
     * methods here.
     */
    private var itemIndex: Int? = null

    /**
     * Start true and are set false after the first exposure log, so repeated binds of the same
     * delegate log each card at most once.
     */
    private var trackedFirst:Boolean = true
    private var trackedSecond:Boolean = true

    init {
        // Set once at construction so the delegate carries the two-product row type from the
        // start.
        viewHolderType = TangramViewHolderType.LabelProduct2
    }

    /**
     * Returns the same fixed type for every index, so every row from this delegate shares one view
     * holder pool; the index is only stored as a side effect.
     */
    override fun getItemViewType(itemIndex: Int?): Int {
        this.itemIndex = itemIndex
        return 2011
    }

    /**
     * Inflates without attaching (false), leaving RecyclerView to add the view to the parent
     * itself.
     */
    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        // 两个商品一行的布局
        val view = LayoutInflater.from(context).inflate(1677918520, group, false)
        return ProductViewHolder(view)
    }

    /**
     * Does nothing when style is null, so a floor without a style config leaves the recycled row
     * showing whatever it last held.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (style != null) {
            val viewHolder = holder as? ProductViewHolder

            // Exposure is skipped for single-item floors and sent once per delegate; the floor's
            // sort, name and id fall back to 0 or "" when floor or a field is null.
            if(!this.singleItem && this.trackedFirst) {
                this.trackedFirst = false
                PageLogger.trackModuleExposure(15, floor?.sort?:0, floor?.name?:"", floor?.floorId?:0)
            }

            // region 设置背景色
            viewHolder?.itemView?.setBackgroundColor(style.floorBackgroundColor)
            // endregion

            // region 左侧
            //标签
            if (style.productTag == 0) {
                // productTag 0 turns tags off; any other value is passed to TagLayout.addTags as
                // the tag mode, with 2 as its last argument.
                viewHolder?.tagLayout?.visibility = View.GONE
            } else {
                viewHolder?.tagLayout?.visibility = View.VISIBLE
                TagLayout.addTags(context, style.productTag, product?.tags, viewHolder?.tagLayout, style.productTagColor, 2)
            }

            //名称
            viewHolder?.nameText?.text = product?.name

            //产品推荐语
            if (style.productRecommendationText == 1) {
                // Shows only the first recommendation; a null or empty list shows an empty but
                // still visible line.
                val str = product?.pmRecommendations?.getOrNull(0)?:""
                viewHolder?.pmText?.text = str
                viewHolder?.pmText?.visibility = View.VISIBLE
            } else {
                viewHolder?.pmText?.visibility = View.GONE
            }

            //价格
            if (style.productPrice == 1) {
                // A price of 0 clears the text but leaves the view visible, so the price slot
                // keeps its height.
                if(product?.price == 0) {
                    viewHolder?.priceText?.text = ""
                } else {
                    // For price 1299 the text is "¥1299起": "¥" gets 12dp in priceColor, "1299"
                    // gets 18dp bold in priceColor, and "起" gets 12dp in a colour read from
                    // resources (0 when context is null).
                    val styledPrice = StyledString("¥${product?.price}起")
                    styledPrice.applySizeAndColor(style.priceColor, CommonUtil.dp2px(context, 12f), "¥")
                    styledPrice.applyStyle(style.priceColor, CommonUtil.dp2px(context, 18f), Typeface.BOLD, product?.price?.toString())
                    // 颜色资源
                    styledPrice.applySizeAndColor(context?.resources?.getColor(1678114866) ?: 0, CommonUtil.dp2px(context, 12f), "起")

                    viewHolder?.priceText?.text = styledPrice
                }
                viewHolder?.priceText?.visibility = View.VISIBLE
            } else {
                viewHolder?.priceText?.visibility = View.GONE
            }

            //评分
            if (style.productScore == 1) {
                // Score text is set only for a positive score; otherwise the view keeps its
                // previous text, and the visibility check below hides it.
                if (product != null && product.productScore > 0) {
                    viewHolder?.scoreText?.text = "${product.productScore}分"
                }
            }

            //人数
            if (style.travelNumber == 1) {
                if (product != null && product.persons > 0) {
                    // When travelNumber is on it overwrites the score text: persons 1 to 10 shows
                    // "新产品", 11 or more shows for example "25人出行", and 0 or less leaves the score
                    // text in place.
                    if (product.persons <= 10) {
                        viewHolder?.scoreText?.text = "新产品"
                    } else {
                        viewHolder?.scoreText?.text = "${product.persons}人出行"
                    }
                }
            }

            // Shows the line exactly when one of the two branches above wrote text, and hides it
            // otherwise, so stale text from a recycled row is never visible.
            if ((style.productScore == 1 && product != null && product.productScore > 0)
                || (style.travelNumber == 1 && product != null && product.persons > 0)) {
                viewHolder?.scoreText?.visibility = View.VISIBLE
            } else {
                viewHolder?.scoreText?.visibility = View.GONE
            }

            // cardRounded is in dp and converted to pixels before use as the card radius.
            viewHolder?.cardView?.radius = CommonUtil.dp2px(context, style.cardRounded.toFloat()).toFloat()

            // Loads the cover through ImageLoader with a placeholder; a null product passes a null
            // URL.
            ImageLoader.displayImageWithPlaceholder(product?.imgUrl, viewHolder?.coverImage)
            // endregion

            // region 右侧
            if (secondProduct != null) {
                // Same once-only, non-single-item exposure rule as the left card, tracked with its
                // own flag.
                if(!this.singleItem && this.trackedSecond) {
                    this.trackedSecond = false
                    PageLogger.trackModuleExposure(15, floor?.sort?:0, floor?.name?:"", floor?.floorId?:0)
                }

                // Must be reset to VISIBLE because a recycled holder may come from a row whose
                // right card was hidden.
                viewHolder?.cardView2?.visibility = View.VISIBLE

                //标签
                if (style.productTag == 0) {
                    viewHolder?.tagLayout2?.visibility = View.GONE
                } else {
                    viewHolder?.tagLayout2?.visibility = View.VISIBLE
                    TagLayout.addTags(context, style.productTag, secondProduct?.tags, viewHolder?.tagLayout2, style.productTagColor, 2)
                }

                //名称
                viewHolder?.nameText2?.text = secondProduct?.name

                //产品推荐语
                if (style.productRecommendationText == 1) {
                    val str = secondProduct?.pmRecommendations?.getOrNull(0)?:""
                    viewHolder?.pmText2?.text = str
                    viewHolder?.pmText2?.visibility = View.VISIBLE
                } else {
                    viewHolder?.pmText2?.visibility = View.GONE
                }

                //价格
                if (style.productPrice == 1) {
                    // Same price rule as the left card: 0 clears the text and leaves the view
                    // visible.
                    if(secondProduct?.price == 0) {
                        viewHolder?.priceText2?.text = ""
                    } else {
                        // Same styling as the left price: "¥" and "起" at 12dp, the number at 18dp
                        // bold.
                        val styledPrice = StyledString("¥${secondProduct?.price}起")
                        styledPrice.applySizeAndColor(style.priceColor, CommonUtil.dp2px(context, 12f), "¥")
                        styledPrice.applyStyle(style.priceColor, CommonUtil.dp2px(context, 18f), Typeface.BOLD, secondProduct?.price.toString())
                        // 颜色资源
                        styledPrice.applySizeAndColor(context?.resources?.getColor(1678114866) ?: 0, CommonUtil.dp2px(context, 12f), "起")
                        viewHolder?.priceText2?.text = styledPrice
                    }
                    viewHolder?.priceText2?.visibility = View.VISIBLE
                } else {
                    viewHolder?.priceText2?.visibility = View.GONE
                }

                //评分
                if (style.productScore == 1) {
                    // secondProduct is known to be non-null inside this branch, so the non-null
                    // assertions here and below always pass.
                    if (secondProduct?.productScore!! > 0) {
                        viewHolder?.scoreText2?.text = "${secondProduct.productScore}分"
                    }
                }

                //人数
                if (style.travelNumber == 1) {
                    // Same threshold as the left card: up to 10 travellers shows "新产品", more shows
                    // the count.
                    if (secondProduct?.persons!! > 0) {
                        if (secondProduct.persons <= 10) {
                            viewHolder?.scoreText2?.text = "新产品"
                        } else {
                            viewHolder?.scoreText2?.text = "${secondProduct.persons}人出行"
                        }
                    }
                }

                // Mirrors the left card's visibility rule so scoreText2 is visible only when one
                // of the two branches wrote text.
                if ((style.productScore == 1 && secondProduct?.productScore!! > 0)
                    || (style.travelNumber == 1 && secondProduct?.persons!! > 0)) {
                    viewHolder?.scoreText2?.visibility = View.VISIBLE
                } else {
                    viewHolder?.scoreText2?.visibility = View.GONE
                }

                viewHolder?.cardView2?.radius = CommonUtil.dp2px(context, style.cardRounded.toFloat()).toFloat()

                ImageLoader.displayImageWithPlaceholder(secondProduct.imgUrl, viewHolder?.coverImage2)
            } else {
                // INVISIBLE rather than GONE keeps the empty card's space in the row.
                viewHolder?.cardView2?.visibility = View.INVISIBLE
            }
            // endregion

            //分隔线
            if (style.productPrice == 0 && style.productScore == 0 && style.travelNumber == 0) {
                viewHolder?.divider1?.visibility = View.GONE
                viewHolder?.divider2?.visibility = View.GONE
            } else {
                viewHolder?.divider1?.visibility = View.VISIBLE
                viewHolder?.divider2?.visibility = View.VISIBLE
            }

            // Margins are computed in pixels from the style's dp values.
            val marginX = CommonUtil.dp2px(context, style.productMarginX)
            val marginY = CommonUtil.dp2px(context, style.productMarginY)

            // The layout params are cast to LinearLayout.LayoutParams, so each card's parent must
            // be a LinearLayout.
            val params1 = viewHolder?.cardView?.layoutParams as LinearLayout.LayoutParams
            // Left card gets marginX on its outer side and half of marginY on its inner side; with
            // marginY = 20px both inner halves give a 20px gap between cards, and marginY is also
            // the bottom margin.
            params1.setMargins(marginX, 0, marginY / 2, marginY)
            viewHolder?.cardView?.layoutParams = params1

            val params2 = viewHolder?.cardView2?.layoutParams as LinearLayout.LayoutParams
            // Right card mirrors the left: half of marginY inside, marginX on the outer side,
            // marginY below.
            params2.setMargins(marginY / 2, 0, marginX, marginY)
            viewHolder?.cardView2?.layoutParams = params2

            // The second divider pair is hidden only when both the recommendation line and the
            // tags are off.
            if (style.productRecommendationText == 0 && style.productTag == 0) {
                viewHolder?.divider3?.visibility = View.GONE
                viewHolder?.divider4?.visibility = View.GONE
            } else {
                viewHolder?.divider3?.visibility = View.VISIBLE
                viewHolder?.divider4?.visibility = View.VISIBLE
            }

            // region 点击事件
            viewHolder?.cardView?.setOnClickListener {
                // Values are built with toString on nullable fields, so a null floor or product
                // logs the text "null" for sort, id or pkgid.
                val eventMap = HashMap<String, String>()
                eventMap.put("moduleid", 10.toString())
                eventMap.put("module_sort", floor?.sort.toString())
                eventMap.put("floor", floor?.name ?: "")
                eventMap.put("floorid", floor?.floorId.toString())
                eventMap.put("button", "productcell")
                eventMap.put("pkgid", product?.productId.toString())
                // Passes rowIndex + 1, so the logged position counts rows from 1.
                PageLogger.trackButtonClick(eventMap, rowIndex + 1)
                // productSource picks the target: 1 a native tour detail, 2 a page path in the
                // second slot, 3 an encoded hybrid URL in the third; any other value, or a null
                // product, logs the click and opens nothing.
                when (product?.productSource) {
                    1 -> {
                        // Uses the first departure city of the product when it has one, otherwise
                        // the current departure city from CurrentCityManager.
                        val departCityId = if ((product.departureCities?.size ?: 0) > 0) product.departureCities[0].cityId else CurrentCityManager.getDepartureCityId()
                        H5Launcher.openFirstValidUrl(context, "ctrip://wireless/tour_vacation_detail?productId=${product.productId}&departCityId=$departCityId", null, null)
                    }
                    2 -> {
                        H5Launcher.openFirstValidUrl(context, null, "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${product.productId}", null)
                    }
                    3 -> {
                        // The hybrid page path is Base64-encoded before being placed in the url
                        // parameter of the h5 scheme link.
                        val hybridUrl = "activity/index.html#/dest/t${product.productId}.html?isHideNavBar=YES"
                        H5Launcher.openFirstValidUrl(context, null, null, "ctrip://wireless/h5?url=${Base64.encodeToString(hybridUrl.toByteArray(), Base64.DEFAULT)}&type=1")
                    }
                }
            }

            // Same logging and routing as the left card, driven by secondProduct; it is attached
            // even when the right card is INVISIBLE.
            viewHolder?.cardView2?.setOnClickListener {
                val eventMap = HashMap<String, String>()
                eventMap.put("moduleid", 10.toString())
                eventMap.put("module_sort", floor?.sort.toString())
                eventMap.put("floor", floor?.name ?: "")
                eventMap.put("floorid", floor?.floorId.toString())
                eventMap.put("button", "productcell")
                eventMap.put("pkgid", secondProduct?.productId.toString())
                PageLogger.trackButtonClick(eventMap, rowIndex + 1)
                when (secondProduct?.productSource) {
                    1 -> {
                        val departCityId = if ((secondProduct.departureCities?.size ?: 0) > 0) secondProduct.departureCities[0].cityId else CurrentCityManager.getDepartureCityId()
                        H5Launcher.openFirstValidUrl(context, "ctrip://wireless/tour_vacation_detail?productId=${secondProduct.productId}&departCityId=$departCityId", null, null)
                    }
                    2 -> {
                        H5Launcher.openFirstValidUrl(context, null, "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${secondProduct.productId}", null)
                    }
                    3 -> {
                        val hybridUrl = "activity/index.html#/dest/t${secondProduct.productId}.html?isHideNavBar=YES"
                        H5Launcher.openFirstValidUrl(context, null, null, "ctrip://wireless/h5?url=${Base64.encodeToString(hybridUrl.toByteArray(), Base64.DEFAULT)}&type=1")
                    }
                }
            }
            // endregion
        }
    }

    /**
     * Looks up every child view once per holder; each lookup is cast with as, so every id must
     * exist in the inflated layout with the matching view type.
     */
    private inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView? = itemView.findViewById<View>(R.id.tour_tangram_product_cover) as ImageView
        val nameText: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_name) as TextView
        val pmText: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_pm) as TextView
        val tagLayout: LinearLayout? = itemView.findViewById<View>(R.id.tour_tangram_product_tag_layout) as LinearLayout

        val priceText: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_price) as TextView
        val scoreText: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_score) as TextView
        val cardView: CardView? = itemView.findViewById<View>(R.id.tour_tangram_product_cardview) as CardView

        val coverImage2: ImageView? = itemView.findViewById<View>(R.id.tour_tangram_product_cover_2) as ImageView
        val nameText2: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_name_2) as TextView
        val pmText2: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_pm_2) as TextView
        val tagLayout2: LinearLayout? = itemView.findViewById<View>(R.id.tour_tangram_product_tag_layout_2) as LinearLayout

        val priceText2: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_price_2) as TextView
        val scoreText2: TextView? = itemView.findViewById<View>(R.id.tour_tangram_product_score_2) as TextView
        val cardView2: CardView? = itemView.findViewById<View>(R.id.tour_tangram_product_cardview_2) as CardView

        val container: LinearLayout? = itemView.findViewById<View>(R.id.tour_tangram_item_product_label_container) as LinearLayout
        /**
         * Dividers are read as plain View with no cast, so any view type at these ids works.
         */
        val divider1: View? = itemView.findViewById(R.id.tour_tangram_product_label_divider_1)
        val divider2: View? = itemView.findViewById(R.id.tour_tangram_product_label_divider_2)
        val divider3: View? = itemView.findViewById(R.id.tour_tangram_product_label_divider_3)
        val divider4: View? = itemView.findViewById(R.id.tour_tangram_product_label_divider_4)

        val leftLayout: LinearLayout? = itemView.findViewById<View>(R.id.tour_tangram_item_product_label_container_left) as LinearLayout
        val rightLayout: LinearLayout? = itemView.findViewById<View>(R.id.tour_tangram_item_product_label_container_right) as LinearLayout
    }
}
