/*
 * Binds one product record to a square card in a RecyclerView list, and logs each kind of card
 * exposure at most once per delegate. onCreateViewHolder inflates the card layout into a
 * ProductViewHolder, which looks up the child views once. onBindViewHolder then fills it from
 * productUnitInfo: image, destination line, title, up to two kinds of tags within a width budget,
 * recommend label, price and people label. Three flags kept on the delegate decide whether this
 * bind still emits a day-tour, ticket or package-price trace, so recycled or repeated binds do not
 * log the same kind again.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.vacationhome.component.RoundCornerRelativeLayout
import ctrip.android.tour.vacationhome.model.AggregatedTagsInfo
import ctrip.android.tour.vacationhome.model.HomePageModule
import ctrip.android.tour.vacationhome.model.ProductUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.business.ubt.CtripActionLogUtil

class ProductCardDelegate(
    private val context: Context?,
    private val rootView: View?,
    private val listenerEnabled: Boolean,
    viewHolderType: VacationHomeViewHolderType?,
    val productUnitInfo: ProductUnitInfo?) : PageTabBase() {

    private val layoutInflater = LayoutInflater.from(context)

    //曝光日志只记录一次
    private var hasExpoDayTour = false
    /**
     * Set on the first ticket card exposure; it is tried only while the day-tour branch does not
     * fire.
     */
    private var hasExpoTicket = false
    /**
     * Set before the package trace is sent, so a failed send is still counted as done.
     */
    private var hasExpoPkgPrice = false

    init {
        viewType = viewHolderType
    }

    /**
     * The argument is ignored; every card from this delegate reports PRODUCT_CARD.
     */
    override fun getItemViewType(view: Int): Int {
        return VacationHomeViewTypes.PRODUCT_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ProductViewHolder(layoutInflater?.inflate(R.layout.cts_vacation_home_product_item_view, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        when (holder) {
            is ProductViewHolder -> {
                // One size is used for both the width and the height of the cover and the image,
                // and it is also the width budget for the tag row below.
                val itemSize = holder.getItemWidth(context)
                holder.bindContext(context)

                holder.coverLayout?.layoutParams?.apply {
                    width = itemSize
                    height = itemSize
                }

                holder.imageView?.layoutParams?.apply {
                    width = itemSize
                    height = itemSize
                }

                CTTourImageLoader.setScaleType(holder.imageView, ImageView.ScaleType.CENTER_CROP)

                // An empty or null imgUrl still goes through the loader with an empty string, so
                // every bind makes a load call for this view.
                if (!TextUtils.isEmpty(productUnitInfo?.imgUrl)) {
                    CTTourImageLoader.displayImage(
                        productUnitInfo?.imgUrl,
                        holder.imageView,
                        CTTourImageLoader.commonImageOptions)
                } else {
                    CTTourImageLoader.displayImage(
                        "",
                        holder.imageView,
                        CTTourImageLoader.commonImageOptions)
                }

                holder.destView?.run {
                    // The line is hidden only when both the product type and the destination are
                    // empty; its text and icon are cleared so a recycled row shows neither.
                    if (TextUtils.isEmpty(productUnitInfo?.productTypeDesc)
                        && TextUtils.isEmpty(productUnitInfo?.destName)
                    ) {
                        visibility = View.GONE
                        text = ""
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        visibility = View.VISIBLE
                        val result: CharSequence = if (TextUtils.isEmpty(productUnitInfo?.destName)) {
                            "${productUnitInfo?.productTypeDesc}"
                        } else {
                            if (TextUtils.isEmpty(productUnitInfo?.productTypeDesc)) {
                                "${productUnitInfo?.destName}"
                            } else {
                                // The separator span must cover only the "I". For destName "Bali"
                                // (length 4), destText is "Bali I Tour ", index 4 is the space and
                                // index 5 is "I", so the span runs from 5 to 6.
                                val preTextLen =
                                    productUnitInfo?.destName!!.length + 1
                                val destText =
                                    "${productUnitInfo?.destName} I ${productUnitInfo?.productTypeDesc} "
                                val span = SpannableString(destText)
                                span.setSpan(
                                    ForegroundColorSpan(
                                        Color.parseColor("#666666")
                                    ), preTextLen, productUnitInfo?.destName!!.length + 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                span
                            }

                        }
                        text = result
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.cts_vacation_home_dest_icon,
                            0,
                            0,
                            0
                        )
                        // The icon padding is set in dp through CommonUtil, so it scales with
                        // screen density.
                        compoundDrawablePadding = CommonUtil.dp2px(this.context, 3.0f)
                    }
                }

                holder.titleView?.run {
                    if (TextUtils.isEmpty(productUnitInfo?.productName))
                        text = ""
                    else
                        text = productUnitInfo?.productName ?: ""
                }

                holder.tagLayout?.run {
                    // Only keys 1 and 2 with a non-empty value are kept. Any other key, or a blank
                    // value, is dropped before the layout decision.
                    val buTags = productUnitInfo?.aggregateTags?.filter {
                        !TextUtils.isEmpty(it.value) && it.key in 1..2
                    }
                    if ((buTags?.size ?: 0) > 0) {
                        visibility = View.VISIBLE

                        val buFilter = ArrayList<AggregatedTagsInfo>()

                        val peopleTags = ArrayList<AggregatedTagsInfo>()
                        val houseTags = ArrayList<AggregatedTagsInfo>()

                        // The list is rebuilt as all key-1 tags first, then all key-2 tags, so
                        // key-1 tags get the width budget first.
                        buTags!!.forEach {
                            when (it.key) {
                                1 -> {
                                    peopleTags.add(it)
                                }
                                2 -> {
                                    houseTags.add(it)
                                }
                            }
                        }
                        buFilter.addAll(peopleTags)
                        buFilter.addAll(houseTags)

                        // The row is cleared because a recycled holder still carries the tag views
                        // from its previous bind.
                        holder.tagLayout?.removeAllViews()

                        // Starts at the card width in pixels and shrinks by each added tag's
                        // measured width.
                        var maxWidth = itemSize
                        val marginPadding = CommonUtil.dp2px(context, 4.0f)

                        for (index in buFilter.indices) {
                            val tag = buFilter[index]

                            val textView = TextView(context)

                            when (tag.key) {
                                1 -> {
                                    textView.background = ContextCompat.getDrawable(
                                        textView.context,
                                        R.drawable.cts_vacation_home_people_type_bg)
                                    textView.setTextColor(Color.parseColor("#FFFFFF"))
                                }
                                2 -> {
                                    textView.background = ContextCompat.getDrawable(
                                        textView.context,
                                        R.drawable.cts_vacation_home_house_type_bg)
                                    textView.setTextColor(Color.parseColor("#0086F6"))
                                }
                            }

                            textView.text = tag!!.value
                            textView.maxLines = 1
                            textView.ellipsize = TextUtils.TruncateAt.END
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)

                            val params = LinearLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            // The first tag gets the full 4dp left margin and later ones half of
                            // it, so neighbours sit 4dp apart. At 8px for 4dp, the margins are 8
                            // left for the first tag, then 4 left and 4 right.
                            params.leftMargin = (if (index == 0) marginPadding else marginPadding / 2.0f).toInt()
                            params.rightMargin = marginPadding / 2
                            params.topMargin = 2
                            params.bottomMargin = 2
                            textView.layoutParams = params

                            // UNSPECIFIED specs measure the tag at its natural single-line width,
                            // before it is attached, so the width test below can use it.
                            val widthSpec =
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            val heightSpec =
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            textView.measure(widthSpec, heightSpec)

                            // A tag is added only when strictly less than the remaining width. A
                            // skipped wide tag does not stop the loop, so a later narrower tag can
                            // still fit.
                            if (maxWidth - textView.measuredWidth > 0) {
                                maxWidth -= textView.measuredWidth
                                holder.tagLayout!!.addView(textView)
                            }
                        }
                    } else {
                        visibility = View.GONE
                    }
                }

                holder.recommendView?.run {
                    // Only the first recommend tag is shown; a null or empty list, or an empty
                    // first value, hides the view.
                    if (productUnitInfo?.recommendTags != null && (productUnitInfo?.recommendTags?.size
                            ?: 0) > 0
                    ) {
                        val recommendValue = productUnitInfo?.recommendTags?.get(0)?.value

                        if (!TextUtils.isEmpty(recommendValue)) {
                            visibility = View.VISIBLE
                            text = recommendValue ?: ""
                        } else
                            visibility = View.GONE

                    } else
                        visibility = View.GONE

                }

                holder.priceView?.run {
                    // A price of "0" is treated like a missing price and hides the view. The
                    // package exposure check below uses the same test.
                    if (!TextUtils.isEmpty(productUnitInfo?.productPrice) && productUnitInfo?.productPrice != "0") {
                        visibility = View.VISIBLE

                        // The colour span covers everything except the trailing suffix, and the
                        // size span also skips the leading currency sign. For "199" the text
                        // "¥199起" has length 5: colour covers 0 to 4 and the 1.2x size covers 1 to
                        // 4, which is just "199".
                        val priceText = "¥${productUnitInfo!!.productPrice}起"
                        val span = SpannableString(priceText)
                        span.setSpan(
                            ForegroundColorSpan(Color.parseColor("#FF6600")),
                            0,
                            priceText.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        span.setSpan(
                            RelativeSizeSpan(1.2f),
                            1,
                            priceText.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text = span

                    } else
                        visibility = View.GONE

                }

                holder.personLabView?.run {
                    if (!TextUtils.isEmpty(productUnitInfo?.personLab)) {
                        // The !! is reached only after the emptiness check, which also rules out a
                        // null productUnitInfo.
                        text = productUnitInfo!!.personLab
                        visibility = View.VISIBLE
                    } else {
                        text = ""
                        visibility = View.GONE
                    }
                }

                // A new listener is set on each bind so the click uses this holder and this
                // delegate's data; the holder is passed in two argument positions.
                holder.itemView?.setOnClickListener(ProductClickListener(holder, this, holder))

                // Records whether this bind already sent a day-tour or ticket trace, so the
                // package-price trace below is skipped for the same bind.
                var bExposed = false
                // The shared map is built only while at least one of the two flags is still unset.
                if (!hasExpoDayTour || !hasExpoTicket) {
                    try {
                        val logObj = HashMap<String, Any?>()
                        logObj["departcityid"] = CurrentCityManager.getDepartureCityId()
                        logObj["pagetab"] = pageTab
                        logObj["dtcityname"] = productUnitInfo?.destName ?: ""
                        logObj["pkgid"] = productUnitInfo?.productID ?: ""
                        logObj["num"] = position
                        // The label depends only on whether the first recommend tag's value
                        // contains "TOP"; a missing tag takes the second label.
                        logObj["rec_type"] =
                            if (productUnitInfo?.recommendTags?.getOrNull(0)?.value?.contains("TOP") == true) "必玩" else "附近"
                        // tab_pos is the adapter position minus offset, giving the card's index
                        // within its own section rather than within the whole list.
                        logObj["tab_pos"] = (holder.adapterPosition - offset)
                        val params = HashMap<String, Any?>()
                        params["data"] = logObj

                        val product = productUnitInfo?.productType ?: ""
                        // Day-tour is checked first. A type string containing both the day-tour
                        // and the ticket marker counts only as day-tour and never triggers the
                        // ticket trace.
                        if (!hasExpoDayTour && product.contains(HomePageModule.dayTourType())) {
                            hasExpoDayTour = true
                            // The extra key is added after logObj is placed in params. The map
                            // itself is stored, so the key is still sent.
                            logObj["pagebu"] = "一日游"
                            //必去-一日游卡片曝光
                            CtripActionLogUtil.logTrace("vac_must_product_expo", params)
                            bExposed = true
                        } else {
                            // This branch runs only when the day-tour branch did not fire,
                            // including when the day-tour flag is already set.
                            if (!hasExpoTicket && product.contains(HomePageModule.ticketType())
                                && !product.contains(HomePageModule.dayTourType())) {
                                hasExpoTicket = true
                                logObj["prodcategory"] = "门票"
                                //必去-热门景点卡片曝光
                                CtripActionLogUtil.logTrace("vac_must_spot_expo", params)
                                bExposed = true
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // The package trace needs all of these: no other trace sent in this bind, none
                // sent before by this delegate, and a visible, non-zero price.
                if (!bExposed && !hasExpoPkgPrice
                    && !TextUtils.isEmpty(productUnitInfo?.productPrice)
                    && productUnitInfo?.productPrice != "0"
                ) {
                    val productStr = productUnitInfo?.productType ?: ""
                    // Only cards whose type contains neither the day-tour nor the ticket marker
                    // count as package cards.
                    if (!productStr.contains(HomePageModule.dayTourType())
                        && !productStr.contains(HomePageModule.ticketType())
                    ) {
                        hasExpoPkgPrice = true
                        try {
                            // 套餐卡片显示价格时曝光打点
                            val logObj = HashMap<String, Any?>()
                            logObj["departcityid"] =
                                CurrentCityManager.getDepartureCityId()
                            logObj["pkgid"] = productUnitInfo?.productID ?: ""
                            // Unlike the other two traces, this one sends sortid from the holder
                            // and the raw product type as prodcategory.
                            logObj["sortid"] = holder.sortId
                            logObj["tab_pos"] = (holder.adapterPosition - offset)
                            logObj["pagetab"] = pageTab
                            logObj["dtcityname"] = productUnitInfo?.destName ?: ""
                            logObj["prodcategory"] = productUnitInfo?.productType ?: ""
                            val params = HashMap<String, Any?>()
                            params["data"] = logObj
                            CtripActionLogUtil.logTrace("vac_pkg_price_expo", params)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner class so each holder can reach the delegate. Every view is looked up once when the
     * holder is created and stays null if the layout lacks its id, which the bind code handles
     * with safe calls.
     */
    inner class ProductViewHolder(itemView: View?) : BaseViewHolder(itemView) {
        //ui
        private val headerLayout: LinearLayout? =
            itemView?.findViewById(R.id.id_product_item_header_layout)
        val tagLayout: LinearLayout? = itemView?.findViewById(R.id.id_product_item_aggregate_tag_layout)
        private val bottomLayout: LinearLayout? =
            itemView?.findViewById(R.id.id_product_item_bottom_layout)

        val imageView: ImageView? = itemView?.findViewById(R.id.id_home_product_item_img)
        val coverLayout: RoundCornerRelativeLayout? =
            itemView?.findViewById(R.id.id_home_product_item_cover_layout)
        val titleView: TextView? = itemView?.findViewById(R.id.id_home_product_item_title)
        val destView: TextView? = itemView?.findViewById(R.id.id_home_product_item_dest)
        val recommendView: TextView? = itemView?.findViewById(R.id.id_home_product_item_tag)
        val priceView: TextView? = itemView?.findViewById(R.id.id_home_product_item_price)
        val personLabView: TextView? = itemView?.findViewById(R.id.id_home_product_item_people)

        init {
            // The cover corners are rounded to 5dp, converted to pixels for the current density.
            coverLayout?.roundLayoutRadius = CommonUtil.dp2px(coverLayout?.context, 5f).toFloat()
        }
    }
}
