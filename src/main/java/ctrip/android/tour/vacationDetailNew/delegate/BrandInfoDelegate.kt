/*
 * Binds a brand/store summary card on a vacation detail page: a store name with provider, a
 * floored score with a proportional bar and level icon, a served-customers count and a destination
 * caption. bindViews must run first, because it caches every view reference and splits the content
 * width into two equal columns. bindBrandData then fills those views and may widen the score
 * column to the full content width when there is no customer count. restoryLayout puts back the
 * two-column widths and the name width. A click on the card opens the URL returned by
 * VacationDetailHelper.getBrandShopUrl, and the card is tagged with an exposure key for tracking.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper
import ctrip.android.tour.vacationDetailNew.model.BrandData
import ctrip.android.view.h5.CtripH5Manager
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class BrandInfoDelegate : BaseDelegate<BrandData> {

    /**
     * Presenter passed to the detail helpers, the shop URL lookup and the tracking calls. It is
     * set once, in the constructor.
     */
    private var detailListener: VacationDetailPresenter? = null

    // views
    private var brandNameView: TextView? = null
    private var scoreView: TextView? = null
    private var scoreBarView: View? = null
    private var serviceTextView: TextView? = null
    private var customersCountView: TextView? = null
    private var customersLabelView: TextView? = null
    private var dividerView: View? = null
    private var scoreLayout: View? = null
    private var customersLayout: View? = null
    private var levelIconView: ImageView? = null

    constructor(context: Context?, activity: TourBaseActivity?, rootView: View?, dataListener: VacationDetailPresenter?) :
            super(context, activity, rootView) {
        this.detailListener = dataListener
    }

    /**
     * Starts with the card hidden (parentVisibility = GONE) until bindBrandData finds a non-empty
     * brand name.
     */
    override fun bindViews() {
        parentVisibility = View.GONE

        brandNameView = parentView?.findViewById<View>(R.id.brand_info_store_name) as TextView
        // Scales the 230-of-375 design width to the real screen. For example, a 1080 px screen
        // gives 1080 / 375.0 * 230 = 662.4, which truncates to 662 px.
        brandNameView?.maxWidth = (CommonUtil.getScreenWidth(context) / 375.0 * 230).toInt()
        scoreView = parentView?.findViewById<View>(R.id.brand_info_score) as TextView
        scoreBarView = parentView?.findViewById(R.id.brand_info_score_bar)
        serviceTextView = parentView?.findViewById<View>(R.id.brand_info_service_destination) as TextView
        customersCountView = parentView?.findViewById<View>(R.id.brand_info_customers_count) as TextView
        customersLabelView = parentView?.findViewById<View>(R.id.brand_info_customer_text) as TextView
        dividerView = parentView?.findViewById(R.id.brand_info_divider)
        scoreLayout = parentView?.findViewById(R.id.brand_info_score_layout)
        customersLayout = parentView?.findViewById(R.id.brand_info_customers_layout)
        levelIconView = parentView?.findViewById(R.id.brand_info_score_bar_icon)

        // score and customers columns share the content width equally
        val widthChild = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30f)) / 2
        setViewWidth(scoreLayout, widthChild)
        // Leaves 15 dp of padding inside the score column. At 3x density this is 495 - 45 = 450
        // px, and it is the limit used later to decide whether the destination caption wraps.
        maxTextWidth = (widthChild - CommonUtil.dp2px(context, 15f))
        serviceTextView?.maxWidth = maxTextWidth
        setViewWidth(customersLayout, widthChild)
        textFallbackView = parentView?.findViewById(R.id.brand_info_store_fallback_text)
        imageFallbackView = parentView?.findViewById(R.id.brand_info_store_fallback_img)
    }

    /**
     * Widest single-line width allowed for the destination caption. It is written by bindViews,
     * restoryLayout and the full-width branch of bindBrandData.
     */
    private var maxTextWidth: Int = 0

    /**
     * Repeats the width setup from bindViews and re-fetches the name view. This undoes the
     * full-width score column that bindBrandData applies when the customer count is empty. Any
     * exception is printed and swallowed, so the layout stays as it was.
     */
    fun restoryLayout() {
        try {
            val widthChild = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30f)) / 2
            setViewWidth(scoreLayout, widthChild)
            maxTextWidth = (widthChild - CommonUtil.dp2px(context, 15f))
            serviceTextView?.maxWidth = maxTextWidth
            setViewWidth(customersLayout, widthChild)
            brandNameView = parentView?.findViewById<View>(R.id.brand_info_store_name) as TextView
            brandNameView?.maxWidth = (CommonUtil.getScreenWidth(context) / 375.0 * 230).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reassigns the same params object to layoutParams so the view is asked to lay out again with
     * the new width.
     */
    private fun setViewWidth(view: View?, width: Int) {
        val pl = view?.layoutParams
        pl?.width = width
        view?.layoutParams = pl
    }

    /**
     * The cast requires the view's params to be MarginLayoutParams. Used to offset the score bar
     * by half the level icon's width.
     */
    private fun setRightMargin(view: View?, margbunm: Int) {
        var pl = view?.layoutParams
        pl = pl as ViewGroup.MarginLayoutParams
        pl.rightMargin = margbunm
        view?.layoutParams = pl
    }

    // ========== fallback switching ==========
    private var textFallbackView: TextView? = null
    private var imageFallbackView: ImageView? = null

    /**
     * The two fallback views are exclusive: exactly one of the image or the text is shown. They
     * are null until bindViews has run.
     */
    fun setFallbackVisible(isFallback: Boolean) {
        if (isFallback) {
            imageFallbackView?.visibility = View.VISIBLE
            textFallbackView?.visibility = View.GONE
        } else {
            imageFallbackView?.visibility = View.GONE
            textFallbackView?.visibility = View.VISIBLE
        }
    }

    // ========== data binding ==========
    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun bindBrandData(data: BrandData?, isExpose: Boolean) {
        // A non-null data with flag set leaves the card exactly as it was, with no hiding and no
        // rebinding.
        if (data != null && data.flag) {
            return
        }
        if (data?.brandScoreInfo == null) {
            parentVisibility = View.GONE
            return
        }
        // Looks up vendor info from the presenter's timing info.
        val vendorInfo = VacationDetailUtils.getDetailTimingInfo(detailListener).vendorInfo
        val venderId = vendorInfo?.venderId
        // 品牌信息显示区
        val brandScoreInfo = data?.brandScoreInfo
        if (brandScoreInfo != null) {
            // 品牌名称(供应商信息)
            val brandName = brandScoreInfo.brandName
            val providerName = brandScoreInfo.providerName
            if (TextUtils.isEmpty(brandName)) {
                parentVisibility = View.GONE
            } else {
                parentVisibility = View.VISIBLE
                val iconView: CTTourIconFont? = parentView?.findViewById(R.id.brand_info_img_arrow)
                // The provider is shown in brackets only when it is non-empty and differs from one
                // fixed literal. For example, brand "A" with provider "B" shows "A(B)".
                val sb = if (TextUtils.isEmpty(providerName) || providerName == "携程自营") {
                    brandName
                } else {
                    "$brandName($providerName)"
                }
                brandNameView?.text = sb
                iconView?.visibility = View.VISIBLE
                // Each bind replaces the previous click listener. The URL is resolved at click
                // time, not at bind time.
                parentView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var url: String? = VacationDetailHelper.getBrandShopUrl(detailListener)
                        CtripH5Manager.openUrl(activity as Context?, url, null)
                    }
                })
                // The event key is stored as a view tag under vacation_tracking_expose_tag, so
                // exposure can be logged from the tag. It is logged directly here only when
                // isExpose is true.
                val tag = VacationTrackingUtils.buildEventKey("shop-entry", detailListener)
                parentView?.setTag(R.id.vacation_tracking_expose_tag, tag)
                if (isExpose) {
                    VacationTrackingUtils.logShopEntryExpose(detailListener)
                }
                // 评分和订单显示区
                // 品牌评分
                var brandScore = 0.0
                try {
                    var df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
                    // 采用直接取成绩的一位小数( 注意：不同语言设备取小数点不同)
                    df.roundingMode = RoundingMode.FLOOR
                    brandScore = df.format(BigDecimal(brandScoreInfo.totalScore.toString())).toDouble()
                } catch (e: Exception) {
                    brandScore = 0.0
                }
                // With neither a positive score nor a customer count, only the divider is hidden.
                // The column views keep whatever visibility an earlier bind gave them.
                if (brandScore <= 0 && TextUtils.isEmpty(brandScoreInfo.customersCount)) {
                    dividerView?.visibility = View.GONE
                } else {
                    dividerView?.visibility = View.VISIBLE
                    customersLayout?.let {
                        if (TextUtils.isEmpty(brandScoreInfo.customersCount)) {
                            it.visibility = View.GONE
                            // score column takes the whole content width
                            val widthChild = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30f)
                            setViewWidth(scoreLayout, widthChild)
                            maxTextWidth = (widthChild - CommonUtil.dp2px(context, 15f))
                            serviceTextView?.maxWidth = maxTextWidth
                        } else {
                            it.visibility = View.VISIBLE
                            // In two-column mode the caption maxWidth is set here, but
                            // maxTextWidth keeps its earlier value.
                            val widthChild = ((CommonUtil.getScreenWidth(context)
                                    - CommonUtil.dp2px(context, 30f)) / 2)- CommonUtil.dp2px(context, 15f)
                            serviceTextView?.maxWidth = widthChild

                            customersCountView?.text = brandScoreInfo.customersCount
                            // A specific literal count value switches the label text under the
                            // number.
                            if ("新店铺" == brandScoreInfo.customersCount) {
                                customersLabelView?.text = "示例新伙伴"
                            } else {
                                customersLabelView?.text = "累计服务人数"
                            }
                        }
                    }

                    scoreLayout?.let {
                        if (brandScore > 0) {
                            it.visibility = View.VISIBLE
                            // brandScore always has one decimal here, so the last two characters
                            // are the point and the fractional digit. For example, "4.8" gets ".8"
                            // drawn in grey at 12 dp.
                            val scoreStr = SpannableString(brandScore.toString())
                            scoreStr.setSpan(ForegroundColorSpan(Color.parseColor("#666666")),
                                    scoreStr.length - 2, scoreStr.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            scoreStr.setSpan(AbsoluteSizeSpan(12, true),
                                    scoreStr.length - 2, scoreStr.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            scoreView?.text = scoreStr
                            scoreBarView?.let {
                                var pl = it.layoutParams
                                if (pl != null) {
                                    // The bar grows linearly with the score out of 5 across 52 dp.
                                    // For example, if 52 dp is 156 px, then 4.8 / 5 * 156 =
                                    // 149.76, which truncates to 149 px. The params object is
                                    // changed in place.
                                    pl.width = (brandScore / 5.0f * CommonUtil.dp2px(context, 52f)).toInt()
                                }
                            }
                            // The icon's current drawable bounds give an initial right margin of
                            // half its width. For levels 1 to 3 this margin is overwritten below
                            // by half the fixed icon width.
                            val bosTrustDrawableWidth: Int = levelIconView?.drawable?.bounds?.width() ?: 0
                            if (bosTrustDrawableWidth > 0) {
                                var pl = scoreBarView?.layoutParams
                                        as ViewGroup.MarginLayoutParams

                                pl.rightMargin = bosTrustDrawableWidth / 2
                                scoreBarView?.layoutParams = pl
                            }
                            val storeEvaluation = brandScoreInfo.storeEvaluation
                            val storeEvaluationLevel = storeEvaluation?.storeEvaluationLevel
                            // Levels 1 and 3 use a 25 dp icon, and level 2 uses a 15 dp icon. The
                            // bar's right margin is half the icon width in each case. Any other
                            // level, including null, hides the icon.
                            if (storeEvaluationLevel == 1) {
                                levelIconView?.setImageResource(R.drawable.brand_info_high_level)
                                var w = CommonUtil.dp2px(context, 25f)
                                levelIconView?.layoutParams?.width = w
                                levelIconView?.visibility = View.VISIBLE
                                setRightMargin(scoreBarView, w / 2)
                            } else if (storeEvaluationLevel == 2) {
                                levelIconView?.setImageResource(R.drawable.brand_info_middle_level)
                                var w = CommonUtil.dp2px(context, 15f)
                                levelIconView?.layoutParams?.width = w
                                levelIconView?.visibility = View.VISIBLE
                                setRightMargin(scoreBarView, w / 2)
                            } else if (storeEvaluationLevel == 3) {
                                levelIconView?.setImageResource(R.drawable.brand_info_low_level)
                                var w = CommonUtil.dp2px(context, 25f)
                                levelIconView?.layoutParams?.width = w
                                levelIconView?.visibility = View.VISIBLE
                                setRightMargin(scoreBarView, w / 2)
                            } else {
                                levelIconView?.visibility = View.GONE
                            }

                            val destinationName = brandScoreInfo.serviceDestinationName ?: ""
                            // The caption is a 3-character prefix, the destination name and a
                            // 5-character suffix. So the range [3, length - 5) covers exactly the
                            // destination name, which gets 14 dp and a dark colour. A null
                            // destination gives an empty span.
                            val str = "商家在" + destinationName + "的综合评分"
                            var spanStr = SpannableString(str)
                            spanStr.setSpan(AbsoluteSizeSpan(14, true),
                                    3, str.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#222222")),
                                    3, str.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            var tlayout = serviceTextView?.paint
                            // Measures the styled caption with the view's paint to see whether it
                            // fits on one line within maxTextWidth.
                            val textWidth = Layout.getDesiredWidth(spanStr, 0, spanStr.length, tlayout).toInt()
                            if (textWidth > maxTextWidth) {
                                // too wide for one line: break before the suffix
                                val str1 = "商家在" + destinationName + "\n的综合评分"
                                spanStr = SpannableString(str1)
                                spanStr.setSpan(AbsoluteSizeSpan(14, true),
                                        3, 3 + destinationName.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#222222")),
                                        3, 3 + destinationName.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            serviceTextView?.text = spanStr
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
