/*
 * Shows a price breakdown dialog built from a PriceDetail passed as a Serializable argument under
 * "param". The top shows a total price and a savings line. Below it, each "other" charge group
 * gets an expandable block that lists its price lines and, when the title is tapped, its "费用包含"
 * inclusion text. onCreate reads the argument and onAttach stores the context. onCreateView keeps
 * the inflater, and onViewCreated then builds every view, so both fields are set before the
 * builders that use them run.
 */
package ctrip.android.tour.priceCalendar.component

import ctrip.android.tour.R
import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.priceCalendar.model.Extend
import ctrip.android.tour.priceCalendar.model.Other
import ctrip.android.tour.priceCalendar.model.PriceDetail
import ctrip.android.tour.priceCalendar.model.PriceItem
import ctrip.android.tour.priceCalendar.model.PriceItemPrice
import ctrip.android.tour.util.CommonUtil
import kotlin.math.abs

class PriceDescriptionDialog : DialogFragment() {
    private var inflater: LayoutInflater? = null
    private var context: Context? = null
    private var priceDetail: PriceDetail? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment's style has to be set in onCreate, before its dialog is created.
        setStyle(STYLE_NO_FRAME, 2131493354)
        // With no argument, priceDetail stays null and the dialog shows nothing: the total is
        // hidden, the savings line is hidden and no blocks are added.
        if (arguments != null && arguments.getSerializable("param") != null) {
            priceDetail = arguments.getSerializable("param") as PriceDetail
        }
    }

    private fun updateContext(context: Context?) {
        this.context = context
    }

    /**
     * On newer platforms the framework can call both onAttach overloads, so the version checks
     * store the context from only one of them.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateContext(context)
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateContext(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept for addOtherItems and addPriceItems, which dereference it with !! and run from
        // onViewCreated, after this method.
        this.inflater = inflater
        return inflater.inflate(1677918376, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWindow()
        initViews(view)
    }

    private fun initWindow() {
        // Clears the window's default background so only the inflated layout draws.
        getDialog().getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun initViews(view: View?) {
        bindCloseButton(view)
        addOtherItems(view?.findViewById<LinearLayout?>(R.id.layout_container))
        bindTotalPrice(view)
    }

    private fun bindTotalPrice(view: View?) {
        val totalPrice: TextView? = view?.findViewById<TextView?>(R.id.total_price)
        val totalSavings: TextView? = view?.findViewById<TextView?>(R.id.total_savings)
        // A missing total becomes an empty string, which hides the total view below.
        val price: String? = if (priceDetail?.totalPrice?.totalPrice == null) "" else priceDetail?.totalPrice?.totalPrice
        val save: Int = priceDetail?.totalPrice?.save ?: 0
        if (!price.isNullOrEmpty()) {
            totalPrice?.setVisibility(View.VISIBLE)
            val totalPriceStr: String = "¥" + price
            val ss: SpannableString = SpannableString(totalPriceStr)
            // The span starts one character after "¥", so only the digits are enlarged. For
            // "¥3280", characters 1 to 5 get 19.2sp and the "¥" keeps the default size.
            ss.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 19.2F)),
                    totalPriceStr.indexOf("¥") + 1, totalPriceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            totalPrice?.setText(ss)
        } else {
            totalPrice?.setVisibility(View.GONE)
        }
        // Zero or negative savings hide the line; a save of 150 shows "省¥150".
        if (save <= 0) {
            totalSavings?.setVisibility(View.GONE)
        } else {
            totalSavings?.setVisibility(View.VISIBLE)
            totalSavings?.setText("省¥" + save)
        }
    }

    private fun addOtherItems(llContainer: LinearLayout?) {
        val otherItems: List<Other?>? = priceDetail?.others
        for (otherItem in otherItems.orEmpty()) {
            val otherView: View = inflater!!.inflate(1677918380, null)
            val title: TextView? = otherView.findViewById<View>(R.id.other_title) as? TextView
            val totalPrice: TextView? = otherView.findViewById<View>(R.id.other_total_price) as? TextView
            val containerPriceItem: LinearLayout? = otherView.findViewById<View>(R.id.container_price_item) as? LinearLayout
            val containerExtendInfo: LinearLayout? = otherView.findViewById<View>(R.id.container_extend_info) as? LinearLayout
            val imgArrow: TextView? = otherView.findViewById<View>(R.id.img_arrow) as? TextView
            val layoutTitle: RelativeLayout? = otherView.findViewById<View>(R.id.layout_title) as? RelativeLayout
            var name: String? = if (otherItem?.name == null) "" else otherItem?.name
            title?.setText(name)
            var priceStr: String? = ""
            val price: Int = otherItem?.totalPrice?.totalPrice ?: 0
            // A negative total shows in orange with the sign moved before the symbol, so -200
            // gives "-¥200". Otherwise the text is white, so 200 gives "¥200".
            if (price < 0) {
                priceStr = "-¥" + abs(price)
                totalPrice?.setTextColor(Color.parseColor("#ff6913"))
            } else {
                priceStr = "¥$price"
                totalPrice?.setTextColor(Color.parseColor("#ffffff"))
            }
            // A missing priceType becomes -1, which matches neither case 2 nor case 5 below.
            val priceType: Int = otherItem?.priceType ?: -1
            val tvOriginPrice: TextView? = otherView.findViewById<View>(R.id.other_origin_price) as? TextView
            // This is read from the same totalPrice field as price above.
            val totalOriginPrice: Int = otherItem?.totalPrice?.totalPrice ?: 0
            // For type 2 the total reads "免费" in orange, and the struck-through market price shows
            // totalPrice.
            if (priceType == 2) {
                totalPrice?.setTextColor(Color.parseColor("#ff6913"))
                tvOriginPrice?.setText("(市场价¥" + totalOriginPrice + ")")
                tvOriginPrice?.setVisibility(View.VISIBLE)
                // setFlags replaces the paint's whole flag set rather than adding to it.
                tvOriginPrice?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                priceStr = "免费"
            } else {
                tvOriginPrice?.setVisibility(View.GONE)
            }
            totalPrice?.setText(priceStr)
            val tvCoupon: TextView? = otherView.findViewById<View>(R.id.other_coupon) as? TextView
            // Only type 5 shows the coupon label.
            if (priceType == 5) {
                tvCoupon?.setVisibility(View.VISIBLE)
            } else {
                tvCoupon?.setVisibility(View.GONE)
            }
            val extendInfo: List<Extend?>? = otherItem?.extendInfo
            // The flag is captured once and read by the click lambda below. With no extend info,
            // the arrow is hidden and title taps change nothing.
            val noExtendInfo: Boolean = extendInfo.isNullOrEmpty()
            if (noExtendInfo) {
                imgArrow?.setVisibility(View.GONE)
            } else {
                imgArrow?.setVisibility(View.VISIBLE)
            }
            // 点击标题展开或收起费用包含说明
            layoutTitle?.setOnClickListener {
                if (!noExtendInfo) {
                    // Toggles the block: a visible block collapses and its arrow goes back to 0°,
                    // otherwise the block expands and the arrow turns to 180°.
                    if (containerExtendInfo?.visibility == View.VISIBLE) {
                        containerExtendInfo?.visibility = View.GONE
                        imgArrow?.rotation = 0F
                    } else {
                        containerExtendInfo?.visibility = View.VISIBLE
                        imgArrow?.rotation = 180F
                    }
                }
            }
            // Every block starts collapsed, whatever state the layout declares.
            containerExtendInfo?.setVisibility(View.GONE)
            // priceType is passed on so that type 2 lines show their original price.
            addPriceItems(otherItem, containerPriceItem, priceType)
            addExtendInfo(otherItem, containerExtendInfo)
            // Blocks are appended in the order of the others list.
            llContainer?.addView(otherView)
        }
    }

    private fun addExtendInfo(other: Other?, containerExtendInfo: LinearLayout?) {
        val extendInfo: List<Extend?>? = other?.extendInfo
        val extendSize: Int = (extendInfo?.size ?: 0)
        // Clearing first means a repeat call rebuilds the block rather than appending to it.
        containerExtendInfo?.removeAllViews()
        // A null or empty list leaves the container empty, with no title.
        if (extendSize == 0) {
            return
        }
        // The title is added whenever the list is non-empty, even if no entry turns out to match.
        val desTitle: TextView = TextView(context)
        desTitle.setText("费用包含：")
        styleTextView(desTitle)
        containerExtendInfo?.addView(desTitle)
        try {
            for (i in 0 until extendSize) {
                val key: String? = extendInfo?.get(i)?.key
                // Only entries whose key is exactly "费用包含" and whose value is non-empty produce a
                // row. Calling equals on the literal also covers a null key.
                if ("费用包含".equals(key)) {
                    val vaule: String? = extendInfo?.get(i)?.value
                    if (!vaule.isNullOrEmpty()) {
                        val extendInfoView: View = LayoutInflater.from(context).inflate(1677918372, null)
                        val desContent: TextView? = extendInfoView.findViewById<View>(R.id.des_content) as? TextView
                        val content: String = extendInfo?.get(i)?.value ?: ""
                        // The value is placed inside grey HTML, so any markup it contains is
                        // rendered.
                        desContent?.setText(Html.fromHtml("<font color=#cccccc>$content</p>"))
                        containerExtendInfo?.addView(extendInfoView)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun styleTextView(desTitle: TextView) {
        desTitle.setGravity(Gravity.CENTER_VERTICAL)
        desTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5F)
        desTitle.setTextColor(Color.parseColor("#ffffff"))
    }

    private fun addPriceItems(other: Other?, containerPriceItem: LinearLayout?, priceType: Int) {
        val priceItemList: List<PriceItem?>? = other?.priceList
        val size: Int = (priceItemList?.size ?: 0)
        for (i in 0 until size) {
            val priceItemView: View = inflater!!.inflate(1677918379, null)
            val priceDes: TextView? = priceItemView.findViewById<View>(R.id.price_des) as? TextView
            val tvPrice: TextView? = priceItemView.findViewById<View>(R.id.tv_price) as? TextView
            var itemName: String? = if (priceItemList?.get(i)?.name == null) "" else priceItemList?.get(i)?.name
            val priceItem: PriceItemPrice? = priceItemList?.get(i)?.price
            val priceItemOriginPrice: Int = if (priceItem == null) 0 else priceItem.original
            val priceItemPrice: Int = if (priceItem == null) 0 else priceItem.price
            // Type 2 lines show the original amount and all other types show the current price. A
            // missing price object gives 0 for both.
            val price: Int = if (priceType == 2) priceItemOriginPrice else priceItemPrice
            val priceCount: Int = priceItemList?.get(i)?.count ?: 0
            // A null charge unit becomes an empty string, so nothing is appended for it.
            val chargeUnit: String? = priceItemList?.get(i)?.chargeUnit ?: ""
            priceDes?.setText(itemName)
            val formatPrice: String = formatPrice(price, priceCount, chargeUnit)
            tvPrice?.setText(formatPrice)
            containerPriceItem?.addView(priceItemView)
        }
    }

    /**
     * Builds the line text from sign, amount, count and unit. Price 1999, count 2 and unit "人"
     * give "¥1999×2人". Price -50 with count 0 gives "-¥50", because a count of 0 or less omits the
     * multiplier.
     */
    private fun formatPrice(price: Int, count: Int, chargeUnit: String?): String {
        var str: String = if (price >= 0) "¥" + price else "-¥" + abs(price)
        if (count > 0) {
            str += "×$count"
        }
        if (!chargeUnit.isNullOrEmpty()) {
            str += chargeUnit
        }
        return str
    }

    private fun bindCloseButton(view: View?) {
        val closeBtn: View? = view?.findViewById<View?>(R.id.icon_close)
        // Tapping the close icon dismisses the dialog fragment.
        closeBtn?.setOnClickListener(View.OnClickListener { v: View? -> dismiss() })
    }

}
