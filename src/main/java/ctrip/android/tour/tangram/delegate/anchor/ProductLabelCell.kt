/*
 * Renders a list of products as a grid of two-card rows inside one list cell, with each card's
 * content controlled by the flags in a `ProductFloorConfig`. The host adapter asks for the view
 * type, creates a `LabelViewHolder` around an inflated container, and then calls
 * `onBindViewHolder`. Binding clears the container and inflates one row per pair of products: left
 * card from index i, right card from i + 1. Each card fills tags, title, subtitle, price, score
 * and image, then gets a click listener. The listener logs the click with the card's one-based
 * position and opens a detail page chosen by the product's `productSource`.
 */
package ctrip.android.tour.tangram.delegate.anchor

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.delegate.BaseDelegate
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.helper.StyledString
import ctrip.android.tour.tangram.helper.TagLayout
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager

/**
 * A list delegate for one floor; `normalFloor` supplies the sort, name and id used in exposure and
 * click logging, and `labelProductModel` supplies every display switch, colour, radius and margin;
 * `skipTrack` = true turns off the exposure event but not click logging.
 */
class ProductLabelCell(
    private val context: Context,
    val normalFloor: TangramModel.NormalFloor,
    private val labelProductModel: ProductFloorConfig,
    private val products: ArrayList<ProductInfo>? = arrayListOf(),
    private val skipTrack: Boolean = false
    ) : BaseDelegate() {
    private val tag: String = "TAG 多行标签产品" + this.javaClass.simpleName
    /**
     * Created once from the constructor context and used both for the outer cell layout and for
     * every row inflated during binding.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts true and is cleared on the first bind that logs exposure, so the module exposure is
     * sent at most once per delegate instance, however often the cell is rebound.
     */
    private var pendingTrack = true
    init {
        viewType = 2011
    }

    override fun getItemViewType(position: Int?): Int {
        // This value must match the 2011 given to viewType in init.
        return 2011
    }

    /**
     * Inflated with attachToRoot = false so the parent's layout params apply but the adapter stays
     * in charge of adding the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view = inflater.inflate(R.layout.product_label_cell, parent, false)
        return LabelViewHolder(view)
    }

    /**
     * Rebuilds every row from scratch on each bind, so rows never carry state over from an earlier
     * bind except through the view holder's container.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // With no products, old rows are removed and nothing is logged, so an empty floor shows as
        // an empty container and does not count as an exposure.
        if (null == products || products.isEmpty()) {
            (holder as? LabelViewHolder)?.container?.removeAllViews()
            return
        }
        // The exposure check comes after the empty-list return, so a floor that is empty on its
        // first bind can still log exposure later, once it has products.
        if (!skipTrack && pendingTrack) {
            pendingTrack = false
            PageLogger.trackModuleExposure(
                10,
                normalFloor.sort,
                normalFloor.name ?: "",
                normalFloor.floorId
            )
        }
        val lHolder = holder as? LabelViewHolder
        // Clearing first keeps a rebind from stacking a second copy of each row under the first.
        lHolder?.container?.removeAllViews()
        // 每行两个产品
        for (i in products.indices step 2) {
            // Stepping by 2 pairs index i with i + 1; with 5 products the rows are (0,1), (2,3)
            // and (4, none), so the last row has only a left card.
            val product = products.getOrNull(i)
            val nextProduct = products.getOrNull(i + 1)
            if (product == null) break
            // Each row is inflated against the container for its layout params but added by hand
            // at the end of the loop body.
            val viewItem: View? = inflater.inflate(R.layout.product_label_cell_item, lHolder?.container, false)
            // 左边产品控件
            val leftImg = viewItem?.findViewById<View>(R.id.left_img) as ImageView
            val leftTitleTx = viewItem?.findViewById<View>(R.id.left_title_tx) as TextView
            val leftTitleMatchTx = viewItem?.findViewById<View>(R.id.left_title_match_tx) as TextView
            val leftLeftLayout = viewItem?.findViewById<View>(R.id.left_left_layout) as LinearLayout
            val leftPriceTx = viewItem?.findViewById<View>(R.id.left_price_tx) as TextView
            val leftScoreTx = viewItem?.findViewById<View>(R.id.left_score_tx) as TextView
            val leftCard = viewItem?.findViewById<View>(R.id.left_product_card) as CardView
            // 右边产品控件
            val rightImg = viewItem?.findViewById<View>(R.id.right_img) as ImageView
            val rightTitleTx = viewItem?.findViewById<View>(R.id.right_title_tx) as TextView
            val rightTitleMatchTx = viewItem?.findViewById<View>(R.id.right_title_match_tx) as TextView
            val rightLeftLayout = viewItem?.findViewById<View>(R.id.right_left_layout) as LinearLayout
            val rightPriceTx = viewItem?.findViewById<View>(R.id.right_price_tx) as TextView
            val rightScoreTx = viewItem?.findViewById<View>(R.id.right_score_tx) as TextView
            val rightCard = viewItem?.findViewById<View>(R.id.right_product_card) as CardView

            val titleTagLayout1 = viewItem?.findViewById<View>(R.id.title_tag_layout_1) as RelativeLayout
            val titleTagLayout2 = viewItem?.findViewById<View>(R.id.title_tag_layout_2) as RelativeLayout
            val info1 = viewItem?.findViewById<View>(R.id.tagScoreLayout1) as RelativeLayout
            val info2 = viewItem?.findViewById<View>(R.id.tagScoreLayout2) as RelativeLayout

            // The row background carries the floor colour, so the spaces between the cards show
            // that colour.
            viewItem?.setBackgroundColor(labelProductModel.floorBackgroundColor)
            // 设置标签
            if (labelProductModel.productTag == 0) {
                // A productTag of 0 hides the tag area; any other value is passed through to
                // `TagLayout.addTags` unchanged.
                leftLeftLayout.visibility = View.GONE
            } else {
                leftLeftLayout.visibility = View.VISIBLE
                TagLayout.addTags(
                    context,
                    labelProductModel.productTag,
                    product.tags,
                    leftLeftLayout,
                    labelProductModel.productTagColor,
                    2
                )
            }
            // 设置名字
            leftTitleTx.text = product.name
            // 设置副标题
            if (labelProductModel.productRecommendationText == 1) {
                // Only the first recommendation string is shown; a null or empty list gives an
                // empty, but still visible, subtitle.
                leftTitleMatchTx.text = product.pmRecommendations?.getOrNull(0) ?: ""
                leftTitleMatchTx.visibility = View.VISIBLE
            } else {
                leftTitleMatchTx.visibility = View.GONE
            }
            // 设置价格
            if (labelProductModel.productPrice == 1) {
                // A price of 0 leaves the price view visible with empty text, so the card keeps
                // the same height as priced cards.
                if (product.price == 0) {
                    leftPriceTx.text = ""
                } else {
                    // For price 299 the text is "¥299起", with the currency sign and suffix at 12dp
                    // and the number bold at 18dp in the floor's price colour; the suffix takes
                    // its colour from a resource instead.
                    val styledPrice = StyledString("¥" + product.price + "起")
                    styledPrice.applySizeAndColor(labelProductModel.priceColor, CommonUtil.dp2px(context, 12f), "¥")
                    styledPrice.applyStyle(labelProductModel.priceColor, CommonUtil.dp2px(context, 18f), android.graphics.Typeface.BOLD, product.price.toString())
                    styledPrice.applySizeAndColor(context.resources.getColor(R.color.product_price_suffix), CommonUtil.dp2px(context, 12f), "起")
                    leftPriceTx.text = styledPrice
                }
                leftPriceTx.visibility = View.VISIBLE
            } else {
                leftPriceTx.visibility = View.GONE
            }
            // 设置分数
            if (labelProductModel.productScore == 1 && product.productScore > 0) {
                // The score line holds either a score or a traveller count; when both flags apply,
                // the traveller text set just below overwrites the score.
                leftScoreTx.text = product.productScore.toString() + "分"
            }
            // 设置出行人数
            if (labelProductModel.travelNumber == 1 && product.persons > 0) {
                // Counts from 1 to 10 show the new-product label; 25 gives "25人出行".
                if (product.persons <= 10) {
                    leftScoreTx.text = "新产品"
                } else {
                    leftScoreTx.text = product.persons.toString() + "人出行"
                }
            }
            // 判断是否显示分数
            if ((labelProductModel.productScore == 1 && product.productScore > 0)
                || (labelProductModel.travelNumber == 1 && product.persons > 0)) {
                // Repeats both earlier conditions so the line is shown exactly when one of them
                // wrote text into it.
                leftScoreTx.visibility = View.VISIBLE
            } else {
                leftScoreTx.visibility = View.GONE
            }
            // 设置卡片圆角
            leftCard.radius = CommonUtil.dp2px(context, labelProductModel.cardRounded).toFloat()
            // 设置图片
            ImageLoader.displayImage(product.imgUrl, leftImg)

            // INVISIBLE rather than GONE keeps the empty right slot's space, so a lone left card
            // stays at half width instead of stretching across the row.
            if (null == nextProduct) {
                rightCard.visibility = View.INVISIBLE
            } else {
                rightCard.visibility = View.VISIBLE
                // 设置标签
                if (labelProductModel.productTag == 0) {
                    rightLeftLayout.visibility = View.GONE
                } else {
                    rightLeftLayout.visibility = View.VISIBLE
                    TagLayout.addTags(
                        context,
                        labelProductModel.productTag,
                        nextProduct.tags,
                        rightLeftLayout,
                        labelProductModel.productTagColor,
                        2
                    )
                }
                // 设置名字
                rightTitleTx.text = nextProduct.name
                // 设置副标题
                if (labelProductModel.productRecommendationText == 1) {
                    rightTitleMatchTx.text = nextProduct.pmRecommendations?.getOrNull(0) ?: ""
                    rightTitleMatchTx.visibility = View.VISIBLE
                } else {
                    rightTitleMatchTx.visibility = View.GONE
                }
                // 设置价格
                if (labelProductModel.productPrice == 1) {
                    if (nextProduct.price == 0) {
                        rightPriceTx.text = ""
                    } else {
                        val styledPrice = StyledString("¥" + nextProduct.price + "起")
                        styledPrice.applySizeAndColor(labelProductModel.priceColor, CommonUtil.dp2px(context, 12f), "¥")
                        styledPrice.applyStyle(labelProductModel.priceColor, CommonUtil.dp2px(context, 18f), android.graphics.Typeface.BOLD, nextProduct.price.toString())
                        styledPrice.applySizeAndColor(context.resources.getColor(R.color.product_price_suffix), CommonUtil.dp2px(context, 12f), "起")
                        rightPriceTx.text = styledPrice
                    }
                    rightPriceTx.visibility = View.VISIBLE
                } else {
                    rightPriceTx.visibility = View.GONE
                }
                // 设置分数
                if (labelProductModel.productScore == 1 && nextProduct.productScore > 0) {
                    rightScoreTx.text = nextProduct.productScore.toString() + "分"
                }
                // 设置出行人数
                if (labelProductModel.travelNumber == 1 && nextProduct.persons > 0) {
                    if (nextProduct.persons <= 10) {
                        rightScoreTx.text = "新产品"
                    } else {
                        rightScoreTx.text = nextProduct.persons.toString() + "人出行"
                    }
                }
                // 判断是否显示分数
                if ((labelProductModel.productScore == 1 && nextProduct.productScore > 0)
                    || (labelProductModel.travelNumber == 1 && nextProduct.persons > 0)) {
                    rightScoreTx.visibility = View.VISIBLE
                } else {
                    rightScoreTx.visibility = View.GONE
                }
                // 设置卡片圆角
                rightCard.radius = CommonUtil.dp2px(context, labelProductModel.cardRounded).toFloat()
                // 设置图片
                ImageLoader.displayImage(nextProduct.imgUrl, rightImg)
            }

            // The score/price block is hidden only when all three switches (price, score,
            // traveller count) are 0; it is switched for both cards at once, even in a row with
            // one product.
            if (labelProductModel.productPrice == 0
                && labelProductModel.productScore == 0
                && labelProductModel.travelNumber == 0) {
                info1.visibility = View.GONE
                info2.visibility = View.GONE
            } else {
                info1.visibility = View.VISIBLE
                info2.visibility = View.VISIBLE
            }

            // dp values from the config are converted to pixels before they become margins.
            val pdX = CommonUtil.dp2px(context, labelProductModel.productMarginX)
            val pdY = CommonUtil.dp2px(context, labelProductModel.productMarginY)
            val leftParams: LinearLayout.LayoutParams = leftCard.layoutParams as LinearLayout.LayoutParams
            // The outer edges get the X margin and the inner edges get half of the Y margin each,
            // so the gap between the cards equals the Y margin; with 12 and 10 pixels, the outer
            // edges are 12 and the gap is 5 + 5.
            leftParams.setMargins(pdX, 0, pdY / 2, pdY)
            leftCard.layoutParams = leftParams
            val rightParams: LinearLayout.LayoutParams = rightCard.layoutParams as LinearLayout.LayoutParams
            rightParams.setMargins(pdY / 2, 0, pdX, pdY)
            rightCard.layoutParams = rightParams

            // The title area is removed only when neither the subtitle nor the tags are enabled.
            if (labelProductModel.productRecommendationText == 0 && labelProductModel.productTag == 0) {
                titleTagLayout1.visibility = View.GONE
                titleTagLayout2.visibility = View.GONE
            } else {
                titleTagLayout1.visibility = View.VISIBLE
                titleTagLayout2.visibility = View.VISIBLE
            }

            /**
             * 点击事件
             */
            leftCard.setOnClickListener(object: View.OnClickListener {
                // `product` and `i` are captured per row, so each listener logs and opens the
                // product it was bound with.
                override fun onClick(v: View) {
                    val map = HashMap<String, String>()
                    map.put("moduleid", "10")
                    map.put("module_sort", normalFloor.sort.toString())
                    map.put("floor", normalFloor?.name ?: "")
                    map.put("floorid", normalFloor.floorId.toString())
                    map.put("button", "productcell")
                    map.put("pkgid", product.productId.toString())
                    // Positions are one-based across the whole floor: the left card of the row at
                    // i = 2 logs 3, and its right card logs 4.
                    PageLogger.trackButtonClick(map, i + 1)

                    // Sources 1 to 3 each pick one of the three URL slots of `openFirstValidUrl`
                    // and leave the others null; any other source value logs the click and opens
                    // nothing.
                    when(product?.productSource) {
                        1 -> {
                            // The departure city is the first listed departure city when the
                            // product has one, and otherwise the app's current departure city.
                            val deptCityId = product?.departureCities?.takeIf { it.isNotEmpty() }?.get(0)?.cityId
                                ?: CurrentCityManager.getDepartureCityId()
                            H5Launcher.openFirstValidUrl(context, "ctrip://wireless/tour_vacation_detail?productId=${product.productId}&departCityId=${deptCityId}", null, null)
                        }
                        2 -> {
                            H5Launcher.openFirstValidUrl(context, null, "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${product.productId}", null)
                        }
                        3 -> {
                            val h5Url = "activity/index.html#/dest/t${product.productId}.html?isHideNavBar=YES"
                            // The web path is Base64-encoded so its own '#', '?' and '='
                            // characters do not mix with the query of the outer URL it is placed
                            // in.
                            val param = Base64.encodeToString(h5Url.toByteArray(), Base64.DEFAULT)
                            H5Launcher.openFirstValidUrl(context, null, null, "ctrip://wireless/h5?url=$param" + "&type=1")
                        }
                    }
                }
            })
            rightCard.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val map = HashMap<String, String>()
                    map.put("moduleid", "10")
                    map.put("module_sort", normalFloor.sort.toString())
                    map.put("floor", normalFloor?.name ?: "")
                    map.put("floorid", normalFloor.floorId.toString())
                    map.put("button", "productcell")
                    // Safe calls are used because the listener is attached even in rows with no
                    // right product; in that case the logged pkgid would be the text "null".
                    map.put("pkgid", nextProduct?.productId.toString())
                    // i + 2 is the one-based position of the right product, one more than its left
                    // neighbour.
                    PageLogger.trackButtonClick(map, i + 2)

                    when(nextProduct?.productSource) {
                        1 -> {
                            val deptCityId = nextProduct?.departureCities?.takeIf { it.isNotEmpty() }?.get(0)?.cityId
                                ?: CurrentCityManager.getDepartureCityId()
                            H5Launcher.openFirstValidUrl(context, "ctrip://wireless/tour_vacation_detail?productId=${nextProduct?.productId}&departCityId=${deptCityId}", null, null)
                        }
                        2 -> {
                            H5Launcher.openFirstValidUrl(context, null, "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${nextProduct?.productId}", null)
                        }
                        3 -> {
                            val h5Url = "activity/index.html#/dest/t${nextProduct?.productId}.html?isHideNavBar=YES"
                            val param = Base64.encodeToString(h5Url.toByteArray(), Base64.DEFAULT)
                            H5Launcher.openFirstValidUrl(context, null, null, "ctrip://wireless/h5?url=$param" + "&type=1")
                        }
                    }
                }
            })
            // A missing container means the freshly bound row is simply dropped.
            if (lHolder?.container != null) {
                lHolder.container.addView(viewItem)
            }
        }
    }
    /**
     * An inner class, so each holder keeps a reference to its delegate; it only caches the
     * container that binding clears and refills.
     */
    private inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable because `findViewById` finds nothing when the cell layout lacks this id, and
         * binding checks for that before adding rows.
         */
        val container: LinearLayout? = itemView.findViewById(R.id.product_container)
    }
}
