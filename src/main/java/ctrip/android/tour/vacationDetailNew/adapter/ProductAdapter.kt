/*
 * Renders recommended products as fixed-width cards with a rounded image, a mask for inactive
 * products, a row of tags that fit the card width, a price line and a traveller count. Card size
 * is computed once, from the screen width, when the adapter is built, and it is applied to the
 * root, the image and the mask on every bind. Each bind attaches a new ItemClickListener that
 * stamps the action string and product id on the card before calling the base adapter's listener.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationDetailNew.model.ProductTagV5Info
import ctrip.android.tour.vacationDetailNew.model.WindowRecommendProductInfo

class ProductAdapter(context: Context?, newAction: String) : TourBaseAdapter<WindowRecommendProductInfo, RecyclerView.ViewHolder>(context) {

    /**
     * Prefix of the tag written onto a clicked card. It is set once from newAction in init, after
     * the size fields are computed.
     */
    private var action: String = ""
    /**
     * Fits two cards across the screen after 50dp is taken off. For example, a 1080px screen at
     * density 3 loses 150px, which gives (1080 - 150) / 2 = 465px.
     */
    private val itemWidth: Int = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50f)) / 2
    /**
     * Keeps a 163:105 width-to-height ratio using integer division: 465 * 105 / 163 = 299px.
     */
    private val itemHeight: Int = itemWidth * 105 / 163

    init {
        action = newAction
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindHolder(holder as ProductViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemHolder(group, i)
    }

    fun createItemHolder(parent: ViewGroup, i: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.new_vacation_detail_product_item, parent, false)
        return ProductViewHolder(view)
    }

    fun bindHolder(holder: ProductViewHolder, i: Int) {
        val productInfo = items[i]

        val layoutParams = holder.rootLayout.layoutParams
        layoutParams.width = itemWidth
        holder.rootLayout.layoutParams = layoutParams

        val imageParams = holder.imageView.layoutParams
        imageParams.width = itemWidth
        imageParams.height = itemHeight
        holder.imageView.layoutParams = imageParams

        // The mask covers exactly the image area, so it can dim the image when the product is
        // inactive.
        val maskParams = holder.maskView.layoutParams
        maskParams.width = itemWidth
        maskParams.height = itemHeight
        holder.maskView.layoutParams = maskParams

        var imgUrl = productInfo.imgUrl
        // A blank URL falls back to a fixed placeholder image rather than leaving the image slot
        // empty.
        if (imgUrl.isBlank()) {
            imgUrl = "https://pic.c-ctrip.com/vacation_v2/h5/group_travel/pic_none.png"
        }
        CTTourImageLoader.displayImage4Round(
            imgUrl,
            holder.imageView,
            CTTourRoundParams(CommonUtil.dp2px(context, 3f).toFloat(), 0f, 0)
        )

        holder.patternView.setText(productInfo.productPatternName)
        holder.nameView.setText(productInfo.name)

        // specialTagList stays null when the product has no tag group, and the condition below
        // then depends only on recDesc.
        var specialTagList: ArrayList<ProductTagV5Info>? = null
        val tagGroup = productInfo.tagGroup
        if (tagGroup != null) {
            specialTagList = tagGroup.specialTagList
        }

        val tagGroup2 = productInfo.tagGroup
        val recDesc = tagGroup2?.recDesc
        if (!recDesc.isNullOrEmpty() || !specialTagList.isNullOrEmpty()) {
            // Tags are views created at bind time, so tags left on a recycled card are removed
            // before any new ones are added.
            holder.tagContainer.removeAllViews()
            // tagWidth is the card width still free for tags. Each added tag takes its measured
            // width plus the 4dp end margin.
            var tagWidth = itemWidth
            val tagParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            tagParams.marginEnd = CommonUtil.dp2px(context, 4f)
            val paddingHorizontal = CommonUtil.dp2px(context, 5f)
            var usedWidth = 0

            if (tagGroup2 != null) {
                val recDesc2 = tagGroup2.recDesc
                if (!recDesc2.isNullOrEmpty()) {
                    val tagView = TextView(context)
                    tagView.setLayoutParams(tagParams)
                    tagView.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal)
                    tagView.setSingleLine()
                    tagView.setBackgroundResource(R.drawable.shape_white_b_orange_r2)
                    tagView.setTextColor(Color.parseColor("#FF9913"))
                    tagView.setText(tagGroup2.recDesc)
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                    tagView.setIncludeFontPadding(false)
                    // measure(0, 0) passes unspecified specs, which gives the tag's natural
                    // single-line width.
                    tagView.measure(0, 0)
                    // The recommendation tag goes first with no fit check, even if it alone is
                    // wider than the card.
                    usedWidth = tagView.getMeasuredWidth() + CommonUtil.dp2px(context, 4f)
                    holder.tagContainer.addView(tagView)
                    tagWidth -= usedWidth
                }
            }

            if (specialTagList != null) {
                // Tags are added in order until the first one that no longer fits
                for (tag in specialTagList) {
                    // Tags without a name are skipped and use up no width.
                    if (TextUtils.isEmpty(tag.tagName)) continue
                    val tagView = TextView(context)
                    tagView.setLayoutParams(tagParams)
                    tagView.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal)
                    tagView.setSingleLine()
                    tagView.setBackgroundResource(if (tag.isHighlight) R.drawable.shape_white_b_orange_r2 else R.drawable.shape_white_b_gray_r2)
                    tagView.setTextColor(if (tag.isHighlight) Color.parseColor("#FF9913") else Color.parseColor("#666666"))
                    tagView.setText(tag.tagName)
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                    tagView.setIncludeFontPadding(false)
                    tagView.measure(0, 0)
                    usedWidth = tagView.getMeasuredWidth() + CommonUtil.dp2px(context, 4f)
                    // The check is strict, so a tag that would leave exactly zero width is
                    // dropped. For example, with 465px free, a 132px recommendation tag leaves
                    // 333. A 212px special tag then fits and leaves 121, a 142px tag ends the
                    // loop, and smaller tags after it are not tried.
                    if (tagWidth > usedWidth) {
                        holder.tagContainer.addView(tagView)
                        tagWidth -= usedWidth
                    } else {
                        break
                    }
                }
            }
        } else {
            holder.tagContainer.removeAllViews()
        }

        // minPrice is truncated to an Int, so any value below 1 shows the fixed text instead of a
        // price.
        val price = productInfo.minPrice.toInt()
        if (price > 0) {
            // For example, minPrice 1299.9 becomes 1299 and the text has 6 characters. The
            // currency sign at index 0 and the suffix at index 5 get the 12dp size, and the colour
            // span covers indices 0 to 5, which leaves out the suffix.
            val spannableString = SpannableString("¥$price" + "起")
            spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, 33)
            spannableString.setSpan(AbsoluteSizeSpan(12, true), spannableString.length - 1, spannableString.length, 33)
            if (!productInfo.active) {
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length - 1, 33)
            } else {
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF6913")), 0, spannableString.length - 1, 33)
            }
            holder.priceView.setText(spannableString)
        } else {
            holder.priceView.setText("实时计价")
            holder.priceView.setTextColor(if (productInfo.active) Color.parseColor("#FF6913") else Color.parseColor("#999999"))
        }

        // A count of zero or less shows a fixed label instead.
        if (productInfo.persons > 0) {
            holder.personsView.setText(productInfo.persons.toString() + "人出游")
        } else {
            holder.personsView.setText("新产品")
        }

        // Both views are set in either case, so a recycled card does not keep the mask of an
        // inactive product.
        if (productInfo.active) {
            holder.maskIcon.setVisibility(View.GONE)
            holder.maskView.setVisibility(View.GONE)
        } else {
            holder.maskIcon.setVisibility(View.VISIBLE)
            holder.maskView.setVisibility(View.VISIBLE)
        }

        // The listener captures the item and position i at bind time.
        holder.rootLayout.setOnClickListener(ItemClickListener(holder, this, productInfo, i))
    }

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = view.findViewById(R.id.product_item)!!
        val imageView: ImageView = view.findViewById(R.id.product_image)!!
        val patternView: TextView = view.findViewById(R.id.product_pattern)!!
        val maskView: View = view.findViewById(R.id.product_mask)!!
        val maskIcon: ImageView = view.findViewById(R.id.product_mask_icon)!!
        val nameView: TextView = view.findViewById(R.id.product_name)!!
        val tagContainer: LinearLayout = view.findViewById(R.id.product_tags)!!
        val priceView: TextView = view.findViewById(R.id.product_price)!!
        val personsView: TextView = view.findViewById(R.id.product_persons)!!
    }

    class ItemClickListener(
        private val holder: ProductViewHolder,
        private val adapter: ProductAdapter,
        private val info: WindowRecommendProductInfo,
        private val position: Int
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // The card is tagged with the action, a dash and the product id before the callback
            // runs, so the tag is already in place when the listener is invoked.
            holder.rootLayout.setTag(R.id.ui_merge_area_groups_visibility_ids, adapter.action + "-" + info.productId)
            // If the base adapter's listener is null, the click only sets the tag. The third
            // argument passed is 0.
            adapter.listener?.invoke(position, info, 0)
        }
    }
}
