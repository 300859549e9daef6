/*
 * Renders one floor of label products as a vertical list inside a RecyclerView cell.
 * onCreateViewHolder inflates an empty container, and each onBindViewHolder clears it and inflates
 * one product view per ProductInfo. Tags, title, recommendation, price, score and card shape are
 * styled from the shared ProductFloorConfig. Module exposure is logged on the first bind that has
 * products. Each product view gets a ProductClickListener that logs the click and opens a detail
 * page.
 */
package ctrip.android.tour.tangram.delegate.anchor

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.delegate.BaseDelegate
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.helper.StyledString
import ctrip.android.tour.tangram.helper.TagLayout
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.util.CommonUtil

class LabelProductCell(internal val context: Context, internal val normalFloor: TangramModel.NormalFloor, private val labelProductModel: ProductFloorConfig, private val products: ArrayList<ProductInfo>? = arrayListOf(), private val skipTracking: Boolean = false) : BaseDelegate() {
    private val logTag = "TAG 单行标签产品" + this.javaClass.simpleName

    /**
     * Cleared on the first bind with products, so exposure is logged at most once per cell
     * instance however often the holder is rebound; skipTracking suppresses it entirely.
     */
    private var trackPending = true
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        viewType = 2010
    }

    override fun getItemViewType(position: Int?): Int {
        // The position is kept only for the debug log in onBindViewHolder.
        itemIndex = position
        return 2010
    }

    private var itemIndex: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return ProductViewHolder(inflater.inflate(R.layout.tb_list_item_product_container_single, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // A null or empty list clears the container and returns before logging exposure.
        if (products.isNullOrEmpty()) {
            (holder as? ProductViewHolder)?.container?.removeAllViews()
            return
        }
        if (skipTracking.not() && trackPending) {
            trackPending = false
            PageLogger.trackModuleExposure(10, normalFloor.sort, normalFloor.name ?: "", normalFloor.floorId)
        }
        val vh = holder as? ProductViewHolder
        // Holders are reused, so old product views are removed first; without this each rebind
        // would append another copy of the list.
        vh?.container?.removeAllViews()
        products?.forEachIndexed { position, model ->
            val productView = inflater.inflate(R.layout.tb_lab_produt, vh?.container, false)
            val image = productView?.findViewById<View>(R.id.tb_iv_pic) as ImageView
            val title = productView.findViewById<View>(R.id.tb_tv_title) as TextView
            val recText = productView.findViewById<View>(R.id.tb_text_recommend) as TextView
            val tagLayout = productView.findViewById<View>(R.id.tb_tag_layout) as LinearLayout
            val priceText = productView.findViewById<View>(R.id.tb_text_price) as TextView
            val scoreText = productView.findViewById<View>(R.id.tb_text_score) as TextView
            val card = productView.findViewById<View>(R.id.tb_container) as CardView
            val container = productView.findViewById<View>(R.id.tb_card_item) as CardView
            productView.setBackgroundColor(labelProductModel.floorBackgroundColor)
            // The listener captures this product's 0-based index, which the click log reports
            // 1-based.
            productView.setOnClickListener(ProductClickListener(model, position, this, vh))
            //渲染标签
            if (labelProductModel.productTag != 0 && (model.tags?.size ?: 0) != 0) {
                // Tags appear only when the floor enables them with a non-zero productTag and the
                // product has at least one tag.
                tagLayout?.visibility = View.VISIBLE
                TagLayout.addTags(context, labelProductModel.productTag, model.tags, tagLayout, labelProductModel.productTagColor, 3)
            } else {
                tagLayout?.visibility = View.GONE
            }
            //渲染标题
            title?.text = model.name
            //渲染推荐
            if (labelProductModel.productRecommendationText == 1) {
                // Only the first recommendation is shown; a null or empty list leaves the view
                // visible with empty text.
                recText?.text = model.pmRecommendations?.getOrNull(0) ?: ""
                recText?.visibility = View.VISIBLE
            } else {
                recText?.visibility = View.GONE
            }
            //渲染价格
            if (labelProductModel.productPrice == 1) {
                if (model.price == 0) {
                    priceText?.text = ""
                } else {
                    // For price 299 the text is "¥299起": the ¥ is drawn at 12dp and the digits at
                    // 18dp bold, both in the floor price color, while 起 is 12dp in a separate
                    // resource color.
                    val styledPrice = StyledString("¥${model.price}起")
                    styledPrice.applySizeAndColor(labelProductModel.priceColor, CommonUtil.dp2px(context, 12f), "¥")
                    styledPrice.applyStyle(
                            labelProductModel.priceColor,
                            CommonUtil.dp2px(context, 18f),
                            Typeface.BOLD, model.price.toString()
                    )
                    styledPrice.applySizeAndColor(context.resources.getColor(1678114866), CommonUtil.dp2px(context, 12f), "起")
                    priceText?.text = styledPrice
                }
                priceText?.visibility = View.VISIBLE
            } else {
                priceText?.visibility = View.GONE
            }
            //渲染评分
            if (labelProductModel.productScore == 1 && model.productScore > 0) {
                scoreText?.text = "${model.productScore}分"
            }
            //渲染出行人
            if (labelProductModel.travelNumber == 1 && model.persons > 0) {
                // Both checks write the same view, so when score and traveller count both apply
                // the traveller text wins; persons 25 gives "25人出行", while 1 to 10 gives "新产品".
                scoreText?.text = if (model.persons <= 10) "新产品" else "${model.persons}人出行"
            }
            // Visibility repeats both conditions; when neither holds the view is hidden but any
            // earlier text is left in it.
            if ((labelProductModel.productScore == 1 && model.productScore > 0) || (labelProductModel.travelNumber == 1 && model.persons > 0))
                scoreText?.visibility = View.VISIBLE
            else
                scoreText?.visibility = View.GONE
            Log.d(logTag, "card round = ${labelProductModel.cardRounded},position = $itemIndex")
            ImageLoader.displayImage(model.imgUrl, image)
            // cardRounded is in dp and is converted to pixels for the CardView corner radius.
            card?.radius = CommonUtil.dp2px(context, labelProductModel.cardRounded.toFloat()).toFloat()
            // The cast requires the card's parent in the product layout to be a LinearLayout;
            // productMarginX is applied to both sides and productMarginY only below, with the top
            // margin zero.
            container?.layoutParams = (container?.layoutParams as LinearLayout.LayoutParams).apply {
                this.setMargins(
                        CommonUtil.dp2px(context, labelProductModel.productMarginX.toFloat()),
                        0,
                        CommonUtil.dp2px(context, labelProductModel.productMarginX.toFloat()),
                        CommonUtil.dp2px(context, labelProductModel.productMarginY.toFloat())
                )
            }
            vh?.container?.addView(productView)
        }
    }

    /**
     * The non-null assertion throws if a null view is passed; container is null if the inflated
     * layout lacks the label container id.
     */
    inner class ProductViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val container: LinearLayout? = view?.findViewById(R.id.tb_label_container)
    }
}
