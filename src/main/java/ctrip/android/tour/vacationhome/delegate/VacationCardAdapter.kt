/*
 * Renders one recommendation card on the vacation home list and sends its exposure and click trace
 * logs. The card is either a strategy card backed by a BICardUnitInfo or a product card backed by
 * a ProductUnitInfo. Which constructor is used decides the data item, and viewType decides which
 * layout is inflated and which bind and log branches run. Calls are expected in the order
 * getItemViewType, onCreateViewHolder, onBindViewHolder, because getItemViewType stores the
 * relative position that the later bind and click logs report. onBindViewHolder builds the
 * product's target URL, then bindCard fills the image, text and tag row, with addTopicTag sharing
 * the remainingWidth budget with the price view to decide which tags fit. Exposure logs are
 * deduplicated per instance by a boolean and by position lists, so rebinding the same adapter does
 * not log again.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.BICardUnitInfo
import ctrip.android.tour.vacationhome.model.ProductUnitInfo
import ctrip.android.tour.vacationhome.model.TopicListInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil

import java.math.BigDecimal

class VacationCardAdapter : AdapterDelegate {
    /**
     * Relative list position set by getItemViewType and -1 until then; every log that reports it
     * adds 1 first, and the dedup lists key on it.
     */
    private var position = -1
    /**
     * Set only by the strategy constructor; when null, a strategy bind hides the item.
     */
    private var cardInfor: BICardUnitInfo? = null
    /**
     * Set only by the product constructor. bindCard also reads its type, name, score and tags
     * directly, so for a strategy adapter those checks see null and fall into the non-"2", non-"0"
     * branches.
     */
    private var productInfor: ProductUnitInfo? = null
    /**
     * Built from the constructor's context and used only by onCreateViewHolder.
     */
    private var inflater: LayoutInflater? = null
    private var context: Context? = null
    /**
     * Pixel budget for the tag row on the non-"0" path. bindCard sets it to the screen width minus
     * 165dp and subtracts the price width, and each addTopicTag call then subtracts its tag width
     * plus a 3.35dp margin. It is only meaningful within a single bindCard call.
     */
    private var remainingWidth = -1
    /**
     * Set after the first recpkg or strategy exposure log, so each adapter instance sends that
     * exposure once, whatever view holder it is bound to later.
     */
    private var hasExposed: Boolean = false
    /**
     * Relative positions already logged with vac_pkg_price_expo; only the product constructor
     * creates it, so a strategy adapter never sends that log.
     */
    private var hasPriceExposed: ArrayList<Int>? = null
    /**
     * Relative positions already logged with vac_must_product_expo for type "2" products; stays
     * null on strategy adapters, which cannot reach that branch because their productInfor is
     * null.
     */
    private var hasmustExposed: ArrayList<Int>? = null
    /**
     * When true, clicks and exposures also send the listentrip log codes in addition to the normal
     * ones.
     */
    private var isListener: Boolean = false
    /**
     * Sent as the button field in click and exposure logs. Both constructors overwrite this
     * default, possibly with null, and a null is logged as the text null through string templates.
     */
    private var type: String? = "精选"
    private var view: View? = null


    /**
     * These getters are called inside the click listener through this@VacationCardAdapter, so a
     * click reports the field values at click time, not at bind time.
     */
    fun getContext(): Context? {
        return context
    }

    fun getProductInfo(): ProductUnitInfo? {
        return productInfor
    }

    fun getPosition(): Int {
        return position
    }
    fun getButtonName():String?{
        return type
    }
    fun isListenerEnabled(): Boolean {
        return isListener
    }

    /**
     * Strategy constructor: stores the card but creates neither exposure list, so hasPriceExposed
     * and hasmustExposed stay null.
     */
    constructor(context: Context?, view: View?, isListener: Boolean, viewtype: VacationHomeViewHolderType?, card: BICardUnitInfo?, type: String?) {
        this.context = context
        this.type = type
        this.view = view
        this.isListener = isListener
        cardInfor = card
        inflater = LayoutInflater.from(this.context)
        this.viewType = viewtype
    }

    /**
     * Product constructor: stores the product and creates the two lists that bindCard checks
     * before logging price and must-product exposures.
     */
    constructor(context: Context?, view: View?, isListener: Boolean, viewtype: VacationHomeViewHolderType?, product: ProductUnitInfo?, type: String?) {
        this.context = context
        this.view = view
        this.isListener = isListener
        productInfor = product
        this.type = type
        inflater = LayoutInflater.from(this.context)
        this.viewType = viewtype

        this.hasPriceExposed = ArrayList<Int>()
        this.hasmustExposed = ArrayList<Int>()
    }

    /**
     * Stores the position relative to VacationHomeUtil.currentIndex, and it stays
     * zero-based. Example: adapter position 7 with currentIndex 5 gives 2, which is logged as 3
     * after the +1. Click and exposure logs read this field, so they reflect the last call here.
     */
    override fun getItemViewType(position_alls: Int): Int {
        this.position = position_alls
        position -= VacationHomeUtil.getCurrentIndex()
        //返回viewType, 这个值会传到下面的onCreateViewHolder去
        return if (this.viewType == VacationHomeViewHolderType.Strategy) {
            VacationHomeViewTypes.STRATEGY_CARD
        } else {
            VacationHomeViewTypes.PRODUCT_CARD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view: View?
        if (this.viewType == VacationHomeViewHolderType.Strategy) {
            view = inflater?.inflate(R.layout.layout_vac_home_card, parent, false)
        } else {
            view = inflater?.inflate(R.layout.layout_vac_home_product_item, parent, false)
        }
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        // Any exception while binding is caught and printed, such as a NumberFormatException from
        // a malformed productPrice. The item then stays visible but only partly bound.
        try {
            (viewHolder as? CardViewHolder)?.let {
                if (this.viewType == VacationHomeViewHolderType.Strategy) {
                    // A strategy adapter built with a null card hides the row instead of showing
                    // empty views.
                    if (cardInfor == null) {
                        it.getItemRoot()?.visibility = View.GONE
                    } else {
                        it.getItemRoot()?.visibility = View.VISIBLE
                        // topicList is passed as both tags and topicList, and cardId as both
                        // productId and second_productId. price is null, so no price view is
                        // added, and a missing card position defaults to 1.
                        bindCard(it,
                                cardInfor?.imageUrl,
                                cardInfor?.title,
                                cardInfor?.subTitle,
                                cardInfor?.topicList,
                                cardInfor?.linkUrl,
                                cardInfor?.cardId,
                                cardInfor?.topicList,
                                cardInfor?.personLab,
                                cardInfor?.cardId,
                                cardInfor?.position ?: 1, null
                        )
                        // The strategy image is resized after binding so it spans the item's inner
                        // width.
                        resizeImage(it)
                    }
                } else if (this.viewType == VacationHomeViewHolderType.Product) {
                    //单个封装产品
                    if (productInfor == null) {
                        it.getItemRoot()?.visibility = View.GONE
                    } else {
                        it.getItemRoot()?.visibility = View.VISIBLE
                        val targetUrl: String
                        // A productType of exactly "sence" opens an H5 detail page under the
                        // environment's H5 base URL; every other type, null included, opens the
                        // native detail scheme.
                        if ("sence" == productInfor?.productType) {
                            targetUrl = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/detail?productId=" +
                                    productInfor?.productID
                        } else {
                            // A departCityId that is null or 0 falls back to the current departure
                            // city. Example: departCityId 0 with current departure city 2 puts
                            // departCityId=2 in the URL, while departCityId 7 puts departCityId=7.
                            if (productInfor?.departCityId == null || productInfor?.departCityId == 0) {
                                targetUrl = "ctrip://wireless/tour_vacation_detail?productId=" +
                                        productInfor?.productID + "&saleCityId=" +
                                        CurrentCityManager.getSaleCityId() + "&departCityId=" +
                                        CurrentCityManager.getDepartureCityId() + "&isHideNavBar=YES"
                            } else {
                                targetUrl = "ctrip://wireless/tour_vacation_detail?productId=" +
                                        productInfor?.productID + "&saleCityId=" +
                                        CurrentCityManager.getSaleCityId() + "&departCityId=" +
                                        productInfor?.departCityId + "&isHideNavBar=YES"
                            }

                        }
                        // Products pass no topicList, personLab or second_productId. A null or
                        // empty productPrice gives a null price; otherwise it is parsed through
                        // BigDecimal, so "1299.00" becomes 1299.0, and a non-numeric string throws
                        // into the catch below.
                        bindCard(it,
                                productInfor?.imgUrl,
                                productInfor?.title,
                                productInfor?.subTitle,
                                productInfor?.topicList,
                                targetUrl,
                                productInfor?.productID,
                                null,
                                null,
                                null,
                                productInfor?.position ?: 1, productInfor?.productPrice?.takeIf { it.isNotEmpty() }?.let { BigDecimal(it).toDouble() }
                        )
                        // Product cards get the fixed-ratio image and bottom sizing after binding.
                        adjustCardSize(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resizeImage(viewHolder: CardViewHolder?) {

        viewHolder?.let {
            // The image width is the screen width minus the item's horizontal padding, and the
            // height is 40% of that. Example: a 1080px screen with 24px padding on each side gives
            // 1032 by 412, since 412.8 is truncated.
            val screenWidth = CommonUtil.getScreenWidth(context)
            val imageWidth = screenWidth - viewHolder.itemView.paddingLeft - viewHolder.itemView.paddingRight

            val imageHeight = (imageWidth * 0.4f).toInt()
            val imageView = viewHolder.getImageView()
            val layoutParams = imageView?.getLayoutParams()

            // Views without layout params are left unchanged.
            if (layoutParams != null) {
                layoutParams.width = imageWidth
                layoutParams.height = imageHeight
                viewHolder.getImageView()?.setLayoutParams(layoutParams)
            }
        }

    }

    /**
     * 根据新的样式更改item 的大小
     */
    private fun adjustCardSize(viewHolder: CardViewHolder?) {
        // The image width is 40% of the screen and its height is 67% of that width. The subtitle's
        // top margin is 16% of the image height, and the bottom layout matches the image height.
        // Example: a 1080px screen gives a 432 by 289 image (289.44 truncated), a 46px margin and
        // a 289px bottom layout.
        viewHolder?.let {
            val screenWidth = CommonUtil.getScreenWidth(context)
            val imageWidth = 0.4f * screenWidth
            val imageHeight = imageWidth * 0.67f
            var imageView = viewHolder.getImageView()
            var layoutParams = imageView?.getLayoutParams()
            if (layoutParams != null) {
                layoutParams.width = imageWidth.toInt()
                layoutParams.height = imageHeight.toInt()
                viewHolder.getImageView()?.setLayoutParams(layoutParams)
            }
            var subtitleView = viewHolder.getSubtitleView()
            // The margin is only set when the subtitle's params are MarginLayoutParams; other
            // param types are skipped by the safe cast.
            var subtitleParams = subtitleView?.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (subtitleParams != null) {
                subtitleParams.topMargin = (imageHeight * 0.16f).toInt()
                viewHolder.getSubtitleView()?.setLayoutParams(subtitleParams)
            }
            var bottomLayout = viewHolder.getBottomLayout()
            var bottomParams = bottomLayout?.getLayoutParams()
            if (bottomParams != null) {
                bottomParams.height = imageHeight.toInt()
                viewHolder.getBottomLayout()?.setLayoutParams(bottomParams)
            }
        }
    }

    /**
     * Fills one card's image, text and tag row, installs the click listener and sends exposure
     * logs. Besides its arguments it reads productInfor directly. Type "2" builds its title and
     * subtitle from productName, score and tags. Type "0" adds tags with no width limit. Any other
     * type, including a strategy adapter's null product, fits tags into remainingWidth and may add
     * a price. position_pos is the data item's own position, while the field position is the
     * relative list position.
     */
    private fun bindCard(viewHolder: CardViewHolder?, imageUrl: String?, title: String?, subTitle: String?,
                         tags: ArrayList<TopicListInfo>?, jumpUrl: String?, productId: String?, topicList: ArrayList<TopicListInfo>?,
                         personLab: String?, second_productId: String?, position_pos: Int, price: Double?) {
        try {
            viewHolder?.let {
                // Rounded corners of 5dp, converted to pixels for the loader.
                val corner = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(),0f,0)
                CTTourImageLoader.setScaleType(viewHolder.getImageView(), ImageView.ScaleType.FIT_XY)
                if (imageUrl != null) {
                    CTTourImageLoader.displayImage4Round(imageUrl, viewHolder.getImageView(), corner)
                } else {
                    CTTourImageLoader.displayImage4Round("", viewHolder.getImageView(), corner)
                }
                // Type "2" products ignore the title and subTitle arguments and take their text
                // from productInfor instead.
                if ("2" == productInfor?.type) {
                    if (TextUtils.isEmpty(productInfor?.productName)) {
                        viewHolder.getTitleView()?.visibility = View.GONE
                    } else {
                        viewHolder.getTitleView()?.visibility = View.VISIBLE
                        viewHolder.getTitleView()?.text = productInfor?.productName
                    }
                    // Scores that are empty or written as 0, 0.0 or 0.00 are hidden; otherwise a
                    // score such as "4.7" becomes "4.7分 " with a trailing space.
                    val scoreString = if (!TextUtils.isEmpty(productInfor?.score) && "0" != productInfor?.score
                            && "0.0" != productInfor?.score &&
                            "0.00" != productInfor?.score) {
                        productInfor?.score + "分 "
                    } else ""

                    // Each tag is appended followed by a space, so tags A and B give "A B ", and
                    // with score 4.7 the subtitle reads "4.7分 A B ".
                    val tags_size = productInfor?.tags?.size ?: 0
                    var tagString = ""
                    for (i in 0 until tags_size) {
                        tagString = "$tagString${productInfor?.tags?.get(i)} "
                    }
                    val subString = scoreString + tagString
                    // The subtitle is hidden only when both the score and the tag text are empty.
                    if (TextUtils.isEmpty(subString)) {
                        viewHolder.getSubtitleView()?.visibility = View.GONE
                    } else {
                        val ss = SpannableString(subString)
                        val color1 = Color.parseColor("#448AFF")
                        // Only the score part, from index 0 to scoreString.length, is colored.
                        // With no score the span is zero-length and the tags keep the default
                        // color.
                        ss.setSpan(ForegroundColorSpan(color1), 0, scoreString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        viewHolder.getSubtitleView()?.visibility = View.VISIBLE
                        viewHolder.getSubtitleView()?.setText(ss)
                    }
                    // Must-product exposure is logged once per relative position for this adapter
                    // instance, with the position sent 1-based.
                    if(hasmustExposed!= null && !hasmustExposed!!.contains(position) ){
                        hasmustExposed!!.add(position)
                        var params = java.util.HashMap<String, Any>()
                        params["rec_type"] = "一日游"
                        params["num"] = position +1
                        params["pagebu"] = "一日游"
                        params["pkgid"] = "${productInfor?.productID}"
                        val properties = java.util.HashMap<String,Any>()
                        properties["data"] = params
                        CtripActionLogUtil.logTrace("vac_must_product_expo",properties);
                    }
                } else {
                    // Other types show the passed title and subtitle; only null hides a view, and
                    // an empty string still shows it.
                    if (title == null) {
                        viewHolder.getTitleView()?.visibility = View.GONE
                    } else {
                        viewHolder.getTitleView()?.visibility = View.VISIBLE
                        viewHolder.getTitleView()?.text = title
                    }
                    if (subTitle == null) {
                        viewHolder.getSubtitleView()?.visibility = View.GONE
                    } else {
                        viewHolder.getSubtitleView()?.visibility = View.VISIBLE
                        viewHolder.getSubtitleView()?.text = subTitle
                    }
                }
                // The tag row is cleared first because a recycled view holder may still hold tags
                // and a price view from an earlier bind.
                viewHolder.getTagLayout()?.removeAllViews()

                // On type "0" every topic tag with a non-empty name is attached with no width
                // check.
                if ("0" == productInfor?.type) {
                    if (this.viewType == VacationHomeViewHolderType.Product) {
                        addTopicTag(-1, viewHolder, null)
                    }
                    if (tags != null && tags.size > 0) {
                        val count = tags.size
                        for (i in 0 until count) {
                            addTopicTag(i, viewHolder, tags[i])
                        }
                    }
                } else {
                    // The budget starts at the screen width minus 165dp. Example: a 1080px screen
                    // at 3x density gives 1080 - 495 = 585px.
                    remainingWidth = -1
                    remainingWidth = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 165f)
                    val priceView = TextView(context)
                    val footPrintView = TextView(context)
                    val layoutparam_footPrint = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The price reads ¥, then the formatted price, then 起. Example: if formatPrice
                    // returns "1299", the string is "¥1299起". The 起 at 5..6 gets color_fe7015 and
                    // 0..5 gets color_fb6334. The digits at 1..5 are drawn at 18dp, while the rest
                    // uses the 9sp text size.
                    if (this.viewType == VacationHomeViewHolderType.Product && price != null) {
                        //如果是列表需要 增加一个价格
                        val textUnit = StringBuilder()
                        textUnit.append("¥")
                        textUnit.append(VacationHomeUtil.formatPrice(price))
                        textUnit.append("起")
                        val spannableStringBuilder = SpannableString(textUnit.toString())
                        val flag = context!!.resources.getColor(R.color.color_fe7015)
                        spannableStringBuilder.setSpan(ForegroundColorSpan(flag), textUnit.indexOf("起"), textUnit.indexOf("起") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val flag_price = context!!.resources.getColor(R.color.color_fb6334)
                        spannableStringBuilder.setSpan(ForegroundColorSpan(flag_price), textUnit.indexOf("¥"), textUnit.indexOf("起"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val dpSize = CommonUtil.dp2px(context, 18f)
                        spannableStringBuilder.setSpan(AbsoluteSizeSpan(dpSize), textUnit.indexOf("¥") + 1, textUnit.indexOf("起"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        priceView.setText(spannableStringBuilder)
                        priceView.setTextSize(9f)
                        priceView.setSingleLine()
                        priceView.setEllipsize(TextUtils.TruncateAt.END)
                        layoutparam_footPrint.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                        // The price is measured unconstrained so its full width can be taken from
                        // the budget before tags are fitted. Example: a 200px price leaves 385 of
                        // the 585px budget.
                        priceView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
//                     减去价格的宽度
                        remainingWidth -= priceView.measuredWidth
                    }
                    // The -1 call reserves room for the label tag: addTopicTag subtracts its width
                    // but attaches only tags with a position other than -1.
                    if (this.viewType == VacationHomeViewHolderType.Product) {
                        addTopicTag(-1, viewHolder, null)
                    }
                    // Tags are tried in order. The budget only shrinks, so once one tag fails the
                    // 25dp check, no later tag can pass it.
                    if (tags != null && tags.size > 0) {
                        val count = tags.size
                        for (i in 0 until count) {
                            addTopicTag(i, viewHolder, tags[i])
                        }
                    }
                    // The empty footPrintView is MATCH_PARENT with weight 1, so it takes the row's
                    // leftover space and the price view is added after it, at the end of the row.
                    if (this.viewType == VacationHomeViewHolderType.Product && price != null) {
                        //如果是列表需要 增加一个价格
                        val footprintParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        footprintParams.weight = 1f
                        context?.let {
                            VacationHomeUtil.setTextSizeByScreen(context!!, footPrintView, 4f)
                        }
                        footPrintView.setPadding(CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f), CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f))
                        priceView.setPadding(0, CommonUtil.dp2px(context, 1f), 0, CommonUtil.dp2px(context, 1f))

                        viewHolder.getTagLayout()?.addView(footPrintView, footprintParams)
                        viewHolder.getTagLayout()?.addView(priceView, layoutparam_footPrint)
                        // Price exposure is logged once per relative position per product adapter,
                        // with the current departure city id and a 1-based sortid.
                        if(hasPriceExposed!= null && !hasPriceExposed!!.contains(position) ){
                            hasPriceExposed!!.add(position)
                            var params = java.util.HashMap<String, Any>()
                            params["departcityid"] = CurrentCityManager.getDepartureCityId()
                            params["pkgid"] = "${productInfor?.productID}"
                            params["sortid"] = position + 1
                            val properties = java.util.HashMap<String,Any>()
                            properties["data"] = params
                            CtripActionLogUtil.logTrace("vac_pkg_price_expo",properties);

                        }
                    }
                }
                // The view tag records an item identifier string only when a price was parsed.
                // Type "1" builds it from the departure city name and the data position; type "2"
                // uses the fixed category text and the 1-based relative position.
                if (price != null) {
                    if ("1" == productInfor?.type) {
                        viewHolder.getItemRoot()?.setTag(R.id.view_tag_id, "vac-vac_home-pkg-price-" + CurrentCityManager.getDepartureCityName() +
                                "-" + productInfor?.productID + "-" + productInfor?.position.toString())
                    } else if ("2" == productInfor?.type) {
                        viewHolder.getItemRoot()?.setTag(R.id.view_tag_id, "vac-vac_home-must-product-" + productInfor?.productID  + "-" +  "一日游"+ "-" + (position + 1) + "-" + "{一日游}")
                    }
                }
                //C_VAC_HOME_RECPKG_CLICK
                viewHolder.getItemRoot()?.setOnClickListener(object : View.OnClickListener {
                    // The listener captures this call's arguments, but it reads position, type and
                    // isListener through the adapter when clicked, so it logs whatever
                    // getItemViewType stored last.
                    override fun onClick(v: View) {
                        // Product clicks log c_vac_home_recpkg_click and, when the listener flag
                        // is set, two listentrip codes; every other viewType logs as a strategy
                        // click.
                        if (viewType == VacationHomeViewHolderType.Product) {
                            var params = java.util.HashMap<String, Any>()
                            CommonUtil.setBasicStatistics(params)
                            params["pagetab"] = "vac"
                            params["pagebu"] = "vac_home"

                            params["pkg_pos"] = this@VacationCardAdapter.getPosition() + 1
                            params["rec_dtcityname"] = CurrentCityManager.getDepartureCityName()
                            params["pkgid"] = "${productId}"
                            params["rec_type"] = "产品"
                            params["button"] = "${this@VacationCardAdapter.type}"

                            CtripActionLogUtil.logCode("c_vac_home_recpkg_click", params)
                            if (this@VacationCardAdapter.isListenerEnabled()) {
                                var params = java.util.HashMap<String, Any>()
                                CommonUtil.setBasicStatistics(params)
                                params["pagetab"] = "vac"
                                params["pagebu"] = "vac_home"
                                params["pagecode"] = "vac_home"
                                params["uid"] = "${User.getUserID()}"

                                params["cateogry"] = "产品"
                                CtripActionLogUtil.logCode("c_vac_home_listentrip_click", params)
                                CTTourLogUtil.e("nx","c_vac_home_listentrip_click   .................... " + params.toString())
                                params = java.util.HashMap<String, Any>()
                                CommonUtil.setBasicStatistics(params)
                                params["pagetab"] = "vac"
                                params["pagebu"] = "vac_home"
                                params["pagecode"] = "vac_home"
                                params["uid"] = User.getUserID() + ""
                                params["pkgid"] = productId + ""

                                // pkg_pos here is the data item's own position, not the relative
                                // list position sent with recpkg.
                                params["pkg_pos"] = position_pos
                                CtripActionLogUtil.logCode("c_vac_home_listentrip_pkg_click", params)
                                CTTourLogUtil.e("nx","c_vac_home_listentrip_pkg_click   .................... " + params.toString())
                            }
                        } else {
                            val params = java.util.HashMap<String, Any>()
                            CommonUtil.setBasicStatistics(params)
                            //攻略卡片精选点击
                            params.put("pagetab", "vac")
                            params.put("strategyid", productId + "")

                            params.put("pos", this@VacationCardAdapter.getPosition() + 1)

                            params.put("dcity", CurrentCityManager.getDepartureCityId())
                            // Topic names are collected in list order; a null name becomes the
                            // text null through the concatenation.
                            val themes = ArrayList<String>()
                            // theme is sent only when topicList is non-null; an empty list sends
                            // an empty theme.
                            if (topicList != null) {
                                val count = topicList.size
                                for (i in 0 until count) {
                                    themes.add(topicList[i].getTopicName() + "")
                                    CTTourLogUtil.e("nx","c_vac_home_strategy_click -----------------------    " + topicList[i].getTopicName())
                                }
                                params.put("theme", themes)
                            }
                            params.put("suitcrowd", personLab + "")
                            params.put("keypoint", "")
                            params["button"] = "${this@VacationCardAdapter.type}"
                            CtripActionLogUtil.logCode("c_vac_home_strategy_click", params)
                            CTTourLogUtil.e("nx","c_vac_home_strategy_click -----------------------    " + params.toString())
                            if (this@VacationCardAdapter.isListenerEnabled()) {
                                var params = java.util.HashMap<String, Any>()
                                CommonUtil.setBasicStatistics(params)
                                params["pagetab"] = "vac"
                                params["pagebu"] = "vac_home"
                                params["pagecode"] = "vac_home"
                                params["uid"] = "${User.getUserID()}"

                                params["cateogry"] = "攻略"
                                CtripActionLogUtil.logCode("c_vac_home_listentrip_click", params)
                                CTTourLogUtil.e("nx","c_vac_home_listentrip_click   .................... " + params.toString())
                                params = java.util.HashMap<String, Any>()
                                CommonUtil.setBasicStatistics(params)
                                params["pagetab"] = "vac"
                                params["pagebu"] = "vac_home"
                                params["pagecode"] = "vac_home"
                                params["uid"] = User.getUserID() + ""
                                params["strategyid"] = second_productId + ""

                                params["pos"] = position_pos
                                CtripActionLogUtil.logCode("c_vac_home_listentrip_you_click", params)
                                CTTourLogUtil.e("nx","c_vac_home_listentrip_you_click   .................... " + params.toString())
                            }

                        }

                        // Type "2" products open their own linkUrl and ignore jumpUrl. Other items
                        // open jumpUrl, and a click does not navigate when it is null.
                        if ("2" == this@VacationCardAdapter.getProductInfo()?.type) {

                            CtripH5Manager.openUrl(this@VacationCardAdapter.getContext(), this@VacationCardAdapter.getProductInfo()?.linkUrl, null)
                        } else {
                            if (jumpUrl != null) {
                                CtripH5Manager.openUrl(this@VacationCardAdapter.getContext(), jumpUrl, null)
                            }
                        }

                    }
                })
                //C_VAC_HOME_RECPKG_EXPO
                if (this.viewType == VacationHomeViewHolderType.Product) {

                    // hasExposed is per adapter, so this exposure goes out only on this instance's
                    // first bind; later binds, even into another view holder, send nothing.
                    if (!hasExposed) {
                        var params = java.util.HashMap<String, Any>()
                        CommonUtil.setBasicStatistics(params)
                        params["pagetab"] = "vac"
                        params["pagebu"] = "vac_home"

                        params["pkg_pos"] = position + 1
                        params["rec_dtcityname"] = CurrentCityManager.getDepartureCityName()
                        params["pkgid"] = productId + ""
                        params["rec_type"] = "产品"//推荐类型，攻略、产品
                        params["button"] = "" + this@VacationCardAdapter.type
                        CTTourLogUtil.e("nx","c_vac_home_recpkg_expo   .................... " + params.toString())
                        CtripActionLogUtil.logCode("c_vac_home_recpkg_expo", params)
                        //产品
                        if (this@VacationCardAdapter.isListenerEnabled()) {
                            var params = java.util.HashMap<String, Any>()
                            CommonUtil.setBasicStatistics(params)
                            params["pagetab"] = "vac"
                            params["pagebu"] = "vac_home"
                            params["pagecode"] = "vac_home"
                            params["uid"] = "${User.getUserID()}"
                            params["pkgid"] = productId + ""
                            params["pkg_pos"] = position_pos
                            CtripActionLogUtil.logCode("c_vac_home_listentrip_pkg_expo", params)
                            CTTourLogUtil.e("nx","c_vac_home_listentrip_pkg_expo   .................... " + params.toString())
                        }
                        this.hasExposed = true
                    }

                } else {
                    // The strategy exposure map allows null values, so suitcrowd is sent as
                    // personLab even when that is null, whereas the click log sends the text null.
                    if (!hasExposed) {
                        //攻略
                        val params = java.util.HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(params)

                        params.put("strategyid", productId + "")

                        params.put("pos", position + 1)
                        val themes = ArrayList<String>()
                        if (topicList != null) {
                            val count = topicList.size
                            for (i in 0 until count) {
                                themes.add(topicList[i].getTopicName() + "")
                            }
                            params.put("theme", themes)
                        }
                        params.put("keypoint", "")
                        params.put("suitcrowd", personLab)
                        params.put("dcity", CurrentCityManager.getDepartureCityId())
                        params.put("pagetab", "vac")
                        params.put("pagebu", "vac_home")
                        params.put("pagecode", "vac_home")
                        params.put("button", "" + this@VacationCardAdapter.type)
                        CtripActionLogUtil.logCode("c_vac_home_strategy_expo", params)
                        //攻略
                        if (this@VacationCardAdapter.isListenerEnabled()) {
                            var params = java.util.HashMap<String, Any>()
                            CommonUtil.setBasicStatistics(params)
                            params["pagetab"] = "vac"
                            params["pagebu"] = "vac_home"
                            params["pagecode"] = "vac_home"
                            params["uid"] = "${User.getUserID()}"
                            params["strategyid"] = "${second_productId}"
                            params["pos"] = position_pos
                            CtripActionLogUtil.logCode("c_vac_home_listentrip_you_expo", params)
                            CTTourLogUtil.e("nx","c_vac_home_listentrip_you_expo   .................... " + params.toString())
                        }
                        this.hasExposed = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds one tag TextView and adds it to the tag row when allowed. Position -1 is the label
     * tag, whose text and colored border come from viewType; positions 0 and up are topic tags. A
     * topic whose name is non-null but empty returns before any width is used, while a null name
     * still creates a tag with no text.
     */
    private fun addTopicTag(position: Int, viewHolder: CardViewHolder?, tagInfo: TopicListInfo?) {
        try {
            viewHolder?.let {
                // Without a tag row nothing is built and the budget is left unchanged.
                if (viewHolder.getTagLayout() == null) {
                    return
                }

                val tagView = TextView(context)
                if (tagInfo == null) {
                    if (this.viewType == VacationHomeViewHolderType.Product) {
                        tagView.text = "线路"
                    } else {
                        tagView.text = "攻略"
                    }
                } else {
                    if (tagInfo.getTopicName() != null && tagInfo.getTopicName()?.length == 0) {
                        return
                    }
                    tagView.text = tagInfo.getTopicName()
                }
                context?.let {
                    VacationHomeUtil.setTextSizeByScreen(context!!, tagView, 8f)
                }
                tagView.setSingleLine()
                tagView.setEllipsize(TextUtils.TruncateAt.END)
                tagView.setPadding(CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f), CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f))

                val layoutparams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                // A 3.35dp gap separates tags: the label tag gets it on its right, the first topic
                // tag gets none and later topic tags get it on their left.
                if (position == -1) {
                    layoutparams.setMargins(0, 0, CommonUtil.dp2px(context, 3.35f), 0)
                } else if (position != 0) {
                    layoutparams.setMargins(CommonUtil.dp2px(context, 3.35f), 0, 0, 0)
                }
                tagView.setLayoutParams(layoutparams)
                tagView.setGravity(Gravity.CENTER_VERTICAL)

                // Label tags use a blue or red bordered style depending on viewType; topic tags
                // share one border drawable, with gray text whose shade depends on viewType.
                if (position == -1) {
                    if (this.viewType == VacationHomeViewHolderType.Product) {
                        tagView.setTextColor(Color.parseColor("#19A0F0"))
                        tagView.setBackgroundResource(R.drawable.shape_product_blue_border)
                    } else {
                        tagView.setTextColor(Color.parseColor("#FF4646"))
                        tagView.setBackgroundResource(R.drawable.shape_jinxuan)
                    }
                } else {
                    if (this.viewType == VacationHomeViewHolderType.Product) {
                        tagView.setTextColor(Color.parseColor("#666666"))
                    } else {
                        tagView.setTextColor(Color.parseColor("#444444"))
                    }
                    tagView.setBackgroundResource(R.drawable.shape_tag_border)
                }

                // Only tags with a position other than -1 are attached, both here and in the
                // width-checked branch below.
                if ("0" == productInfor?.type) {
                    if (position != -1) {
                        if (viewHolder != null) {
                            viewHolder.getTagLayout()?.addView(tagView)
                        }
                    }
                } else {
                    // 根据父容器宽度等条件动态安置子View显示
                    tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // Width is taken from the budget before the check, so even a tag that does not
                    // fit lowers it. Example: with a 385px budget, a 120px tag plus about 10px of
                    // margin at 3x density leaves 255. That is above the 75px (25dp) threshold, so
                    // the tag is added.
                    remainingWidth = remainingWidth - (tagView.measuredWidth + CommonUtil.dp2px(context, 3.35f))
                    // 如果剩余宽度空间小于某个值，将后面的子View隐藏
                    if (remainingWidth > CommonUtil.dp2px(context, 25f)) {
                        if (position != -1) {
                            if (viewHolder != null) {
                                viewHolder.getTagLayout()?.addView(tagView)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
     * 1.ImageView
     * 2.TextView （name)
     * 3.TextView （title)
     * 4.TagLayout
     */
    private inner class CardViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        /**
         * The inflated item view; visibility, the view tag and the click listener are all applied
         * to it.
         */
        private var root: View? = view
        private var imageView: ImageView? = null
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null
        private var tagLayout: LinearLayout? = null
        /**
         * Read only by adjustCardSize, which sizes it for product cards.
         */
        private var bottLayout: RelativeLayout? = null



        /**
         * Child views are found once per holder. An id missing from the inflated layout leaves its
         * getter returning null, and callers use safe calls, so that part of the card is skipped.
         */
        init {
            imageView = view?.findViewById(R.id.vac_home_card_img)
            titleView = view?.findViewById(R.id.vac_home_card_name)
            subtitleView = view?.findViewById(R.id.vac_home_card_title)
            tagLayout = view?.findViewById(R.id.taglayout)
            bottLayout = view?.findViewById(R.id.cardbottom)
        }

        fun getImageView(): ImageView? {
            return imageView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun getSubtitleView(): TextView? {
            return subtitleView
        }

        fun getTagLayout(): LinearLayout? {
            return tagLayout
        }

        fun getBottomLayout(): RelativeLayout? = bottLayout

        fun getItemRoot(): View? {
            return root
        }
    }
}
