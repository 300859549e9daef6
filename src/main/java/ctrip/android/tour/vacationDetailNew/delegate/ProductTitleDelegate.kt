/*
 * Renders the product title, optionally followed by level glyphs or gold and silver star badges,
 * with a second line for the age range or subtitle. getLevelText and getStarText return strings
 * that contain marker sequences. These strings are concatenated onto the title, and setSpannedText
 * finds the markers and replaces them with spans: a clickable, recolored, smaller run for the
 * level glyphs, and image spans for the stars. bindData renders from the bound product info, while
 * bindTimingInfo re-renders from the presenter's product info plus timing data. bindViews must run
 * first so both TextViews exist.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils

class ProductTitleDelegate(context: Context?,
                           activity: TourBaseActivity?,
                           view: View?,
                           private val presenter: VacationDetailPresenter?
) : BaseDelegate<ProductInfoV5?>(context, activity, view) {
    private var titleView: TextView? = null
    private var ageView: TextView? = null

    override fun bindViews() {
        setParentVisibility(View.GONE)
        titleView = parentView?.findViewById<View>(R.id.vacation_detail_title_tv) as TextView
        titleView?.setTag(R.id.key_vacation_detail_tracking, VacationTrackingUtils.buildEventKey("info-star", presenter))
        titleView?.typeface = typeface
        titleView?.paint?.isFakeBoldText = true
        ageView = parentView?.findViewById<View>(R.id.vacation_detail_product_suit_age) as TextView
        ageView?.typeface = typeface
        ageView?.setTag(R.id.key_vacation_detail_tracking, VacationTrackingUtils.buildEventKey("info-star", presenter))
    }

    /**
     * Shows the section even when the product info is null; bindTitle then decides which TextView
     * carries the title.
     */
    override fun bindData(productInfo: ProductInfoV5?, shareAllowed: Boolean) {
        setParentVisibility(View.VISIBLE)
        bindTitle(titleView, ageView, productInfo)
    }

    /**
     * Always uses title (never mainName) from the presenter's product info. The age line is hidden
     * when the timing data's age text is null or empty.
     */
    fun bindTimingInfo(detailTimingInfoV5: DetailTimingInfoV5) {
        val productInfo = VacationDetailUtils.getProductInfoV5(presenter)
        val title = productInfo?.basicInfoV5?.title ?: ""
        val adapteAgeText = detailTimingInfoV5.basicExtendInfo?.adapteAgeText
        val extendTitle: String? = getLevelText(productInfo?.basicInfoV5?.level)
        val extendStar: String? = getStarText(productInfo)
        val mainTitle = "$title$extendTitle$extendStar"
        titleView?.visibility = View.VISIBLE
        setSpannedText(titleView, extendTitle, extendStar, mainTitle)
        if (!TextUtils.isEmpty(adapteAgeText)) {
            ageView?.text = adapteAgeText
            ageView?.visibility = View.VISIBLE
        } else {
            ageView?.visibility = View.GONE
        }
    }

    /**
     * 绑定标题内容
     *
     * @param productInfo 产品信息
     */
    private fun bindTitle(titleView: TextView?, ageView: TextView?, productInfo: ProductInfoV5?) {
        // There are three layouts. Theme products put title in the title view and hide the age
        // view. A null or blank mainName hides the title view and renders title into the age view
        // instead. Otherwise mainName goes to the title view and subName to the age view.
        val mainName = productInfo?.basicInfoV5?.mainName
        val extendTitle: String? = getLevelText(productInfo?.basicInfoV5?.level)
        val extendStar: String? = getStarText(productInfo)
        if (productInfo != null && productInfo.basicInfoV5 != null && productInfo.basicInfoV5!!.isThemeProduct) {
            val title = productInfo.basicInfoV5?.title ?: ""
            val mainTitle = "$title$extendTitle$extendStar"
            titleView?.visibility = View.VISIBLE
            ageView?.visibility = View.GONE
            setSpannedText(titleView, extendTitle, extendStar, mainTitle)
            return
        }
        if (mainName == null || mainName.isBlank()) {
            titleView?.visibility = View.GONE
            val title = productInfo?.basicInfoV5?.title ?: ""
            val mainTitle = "$title$extendTitle$extendStar"
            setSpannedText(ageView, extendTitle, extendStar, mainTitle)
        } else {
            titleView?.visibility = View.VISIBLE
            val mainTitle = "$mainName$extendTitle$extendStar"
            setSpannedText(titleView, extendTitle, extendStar, mainTitle)
            ageView?.text = productInfo?.basicInfoV5?.subName
        }
    }

    private fun setSpannedText(textView: TextView?, extendTitle: String?, extendStar: String?, mainTitle: String) {
        var spanString: SpannableString? = null
        var mainTitle = mainTitle
        // Falls back to plain text when neither decoration is present; getLevelText never returns
        // null, so an equality check against "" is enough.
        if ("" == extendTitle && TextUtils.isEmpty(extendStar)) {
            textView?.text = mainTitle
            return
        }
        try {
            if ("" != extendTitle) { //表面等级 得到拼接字符串的包含 diamond部分的文本SpannableString并显示
                val diamondLevel = "☆:-D☆"
                // The marker is 5 characters, so extendTitle has length 10 + level. After each
                // marker collapses to one space, the glyphs start at position + 1. For example,
                // level 3 at position 0 gives indexStart 1 and indexEnd 13, so the span [1, 5)
                // covers the three glyphs and the closing space.
                val indexStart = mainTitle.indexOf(diamondLevel) + 1
                val indexEnd = mainTitle.indexOf(diamondLevel) + extendTitle!!.length
                mainTitle = mainTitle.replace(diamondLevel.toRegex(), " ")
                spanString = SpannableString(mainTitle)
                // indexEnd - 8 always exceeds indexStart by level + 1, so this check holds
                // whenever the markers are present.
                if (indexEnd - 8 > indexStart) {
                    spanString.setSpan(DiamondSpan(activity, presenter), indexStart, indexEnd - 8,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.vacation_light_gray)), indexStart, indexEnd - 8,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 12f)), indexStart, indexEnd - 8,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if (null == spanString) {
                spanString = SpannableString(mainTitle)
            }
            // Each 3-character star marker is covered by a 14 x 18 dp image span. indexOf finds
            // only the first occurrence, which is enough because getStarText adds each marker at
            // most once.
            if (!TextUtils.isEmpty(extendStar)) {
                if (extendStar!!.contains("☆金☆")) {
                    val drawableGold = ContextCompat.getDrawable(context!!, R.drawable.img_gold_top_star13X15)
                    drawableGold!!.setBounds(0, 0, CommonUtil.dp2px(context, 14f), CommonUtil.dp2px(context, 18f))
                    spanString.setSpan(ImageSpan(drawableGold, DynamicDrawableSpan.ALIGN_BOTTOM), mainTitle.indexOf("☆金☆"),
                            mainTitle.indexOf("☆金☆") + "☆金☆".length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (extendStar.contains("☆银☆")) {
                    val drawableSilver = ContextCompat.getDrawable(context!!, R.drawable.img_silver_top_star13X15)
                    drawableSilver!!.setBounds(0, 0, CommonUtil.dp2px(context, 14f), CommonUtil.dp2px(context, 18f))
                    spanString.setSpan(ImageSpan(drawableSilver, DynamicDrawableSpan.ALIGN_BOTTOM), mainTitle.indexOf("☆银☆"),
                            mainTitle.indexOf("☆银☆") + "☆银☆".length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            textView?.text = spanString
            // LinkMovementMethod routes taps to DiamondSpan, and a highlight color of 0 removes
            // the press highlight.
            textView?.movementMethod = LinkMovementMethod.getInstance()
            textView?.highlightColor = 0
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            textView?.text = mainTitle
        }
    }

    /**
     * Returns a non-empty string only when stars are enabled and a tag has id 1248 (gold marker)
     * or 1249 (silver marker). A null info, null list, empty list or disabled stars all give "".
     */
    private fun getStarText(productInfo: ProductInfoV5?): String? {
        if (productInfo?.tagGroupInfo != null && productInfo.tagGroupInfo?.studyCharacterTagList != null) {
            if (productInfo.tagGroupInfo?.studyCharacterTagList?.size == 0) {
                return ""
            }
            if (VacationDetailPredicates.isStarEnabled(presenter)) {
                var extendStar = ""
                val tags = productInfo.tagGroupInfo!!.studyCharacterTagList
                var i = 0
                val tagListSize = tags.size
                while (i < tagListSize) {
                    val productTag = tags[i]
                    // The contains checks keep each marker to one copy even when a tag id repeats.
                    if (productTag != null && productTag.tagId == 1248 && !extendStar.contains("☆金☆")) {
                        extendStar += "☆金☆"
                    } else if (productTag != null && productTag.tagId == 1249 && !extendStar.contains("☆银☆")) {
                        extendStar += "☆银☆"
                    }
                    i++
                }
                // 如果会出现 ☆金☆☆银☆
                if (extendStar.contains("☆金☆☆银☆") || extendStar.contains("☆银☆☆金☆")) {
                    // Puts gold first with a space between, whatever order the tags came in, so
                    // the two badge images don't touch.
                    extendStar = "☆金☆ ☆银☆"
                }
                // 如果有星级标记，则在前面添加空格
                if (extendStar.isNotEmpty()) {
                    extendStar = " $extendStar"
                }
                return extendStar
            }
        }
        return ""
    }

    /**
     * Builds marker, one glyph per level, then marker, but only for levels above 1 with stars
     * disabled. So for one predicate result, at most one of level text and star text is non-empty;
     * for example, level 2 gives 12 characters.
     */
    private fun getLevelText(productLevel: Int?): String? {
        var extendTitle = ""
        if (productLevel != null && productLevel > 1 && !VacationDetailPredicates.isStarEnabled(presenter)) {
            extendTitle = "☆:-D☆"
            for (i in 0 until productLevel) {
                extendTitle += "\ue391"
            }
            extendTitle += "☆:-D☆"
        }

        // 最终展示的子部分
        return extendTitle
    }

    /**
     * A clickable run over the level glyphs that opens the diamond illustration page from the
     * owning activity. It is drawn without underline or background color.
     */
    class DiamondSpan(private val activity: TourBaseActivity?, private val presenter: VacationDetailPresenter?) : ClickableSpan() {
        /**
         * Performs the click action associated with this span.
         */
        override fun onClick(widget: View) {
            PageSkipController.jumpToDiamondIllustrationPage(activity as Activity?)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds!!)
            ds?.linkColor = Color.parseColor("#FF9913")
            ds?.isUnderlineText = false
            ds?.bgColor = 0
        }
    }

}
