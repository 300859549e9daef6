/*
 * Fills a travel product detail header with a starting price, a promotion amount, a review score,
 * a traveler count and an optional festival badge, all from separate bind calls. bindFestivalTag
 * sets the festival state that bindTimingInfo and bindPromotion read, so it must run before them
 * for the white festival styling to apply. bindPromotion reads the timing info stored by
 * bindTimingInfo, so promotion binds after timing. The score comes from either bindExtendInfo or
 * bindCommentSummary, and whichever runs last sets its text and click target. Tapping the price
 * opens a description popup, and a flag allows only one popup at a time.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Html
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
import android.widget.PopupWindow
import android.widget.TextView
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.widget.CustomPopupWindow
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo
import ctrip.android.tour.vacationDetail.modelV4.TagBean
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.model.CommentSummary
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.pic.support.ImageLoaderHelper

/**
 * V5版本出发计时
 */
class VacationTimingDelegate(context: Context?, activity: TourBaseActivity?, private val anchorView: View?, view: View?, private val detailContext: VacationDetailPresenter?)
    : BaseDelegate<DetailTimingInfoV5>(context, activity, view) {

    /**
     * Set true when the price popup opens and cleared by the popup's dismiss listener, so repeated
     * taps while it is open do not stack popups.
     */
    private var popupShown: Boolean = false  //价格说明弹出框
    /**
     * Set only by bindFestivalTag; once true it stays true for this delegate's lifetime, and both
     * bindTimingInfo and bindPromotion read it.
     */
    private var hasFestivalTag: Boolean = false
    /**
     * Both URLs come from the marketing tag chosen in bindFestivalTag: albumUrl is opened when the
     * badge is tapped, and imageUrl is loaded into the badge.
     */
    private var albumUrl :String? = null
    private var imageUrl :String? = null

    private var priceText : TextView? = null
    private var promotionText : TextView? = null
    private var iconFont : CTTourIconFont? = null
    private var scoreText : TextView? = null
    private var personCountText : TextView? = null
    private var festivalIcon : ImageView? = null

    private var priceContainer : View? = null
    private var promotionContainer : View? = null
    /**
     * The last non-null value passed to bindTimingInfo; bindPromotion reads its minPrice to decide
     * whether a promotion line makes sense.
     */
    private var timingInfo : DetailTimingInfoV5? = null

    /**
     * The non-null casts below require every one of these ids to exist in parentView; the
     * promotion line starts hidden until bindPromotion decides to show it.
     */
    override fun initViews() {
        priceContainer = parentView?.findViewById(R.id.price_container)
        promotionContainer = parentView?.findViewById(R.id.layout_promotion)

        priceText = parentView?.findViewById<TextView>(R.id.price_text) as TextView
        priceText?.typeface = typeface

        iconFont = parentView?.findViewById<CTTourIconFont>(R.id.tv_price_detail) as CTTourIconFont
        iconFont?.typeface = typeface

        promotionText = parentView?.findViewById<TextView>(R.id.promotion_info_text) as TextView
        promotionText?.visibility = View.GONE

        scoreText = parentView?.findViewById<TextView>(R.id.score_text) as TextView
        personCountText = parentView?.findViewById<TextView>(R.id.person_text) as TextView


        festivalIcon = parentView?.findViewById<ImageView>(R.id.tv_festival_image) as ImageView
    }

    /**
     * A null timingInfo leaves every view untouched; otherwise it is stored for bindPromotion and
     * the price and traveler count are redrawn.
     */
    override fun bindTimingInfo(timingInfo: DetailTimingInfoV5?,forceUpdate: Boolean) {
        timingInfo?.let {
            this.timingInfo = it
            val priceInfo = it.priceInfo
            // Festival styling turns all header text white over the badge image and tags the badge
            // for tracking; it applies only if bindFestivalTag already found a usable tag.
            if (hasFestivalTag){
                priceText?.setTextColor(Color.WHITE)
                promotionText?.setTextColor(Color.WHITE)
                scoreText?.setTextColor(Color.WHITE)
                personCountText?.setTextColor(Color.WHITE)
                iconFont?.setTextColor(Color.WHITE)
                scoreText?.setBackgroundResource(R.drawable.vacation_festival_bg)
                festivalIcon?.setTag(R.id.tour_data_tracking_key, VacationTrackingUtils.buildEventKey("info-label-festival",detailContext))
                festivalIcon?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (!TextUtils.isEmpty(albumUrl)){
                            CtripH5Manager.openUrl(activity,albumUrl,null)
                        }
                    }
                })
                festivalIcon?.visibility = View.VISIBLE
                // Falls back to a solid fill colour when there is no image URL to load.
                if (TextUtils.isEmpty(imageUrl)){
                    festivalIcon?.setBackgroundColor(Color.parseColor("#FFB224"))
                }else{
                    ImageLoaderHelper.displaySmallImage(festivalIcon,imageUrl)
                }
            }
            // For example, minPrice 1299 gives "¥1299/人起": the colour span covers indices 0 to 5
            // ("¥1299"), the 25sp size span covers 1 to 5 so only the digits are enlarged, and
            // "/人起" keeps the default style.
            if (priceInfo?.minPrice?:0 > 0){
                val text = "¥" + priceInfo?.minPrice + "/人起"
                val sp = SpannableString(text)
                if (hasFestivalTag){
                    sp.setSpan(ForegroundColorSpan(Color.WHITE),text.indexOf("¥"),text.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else{
                    sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.red_FF2020)),text.indexOf("¥"),text.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sp.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context,25f)),text.indexOf("¥") + 1,text.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceText?.text = sp
                // The icon is visible only when a real price exists, which marks the price as
                // tappable for its description.
                iconFont?.visibility = View.VISIBLE

                // Tapping the price shows the starting price description popup
                priceContainer?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // minPriceDesc is captured from this bind; an empty description makes the
                        // tap do nothing.
                        showPriceDescription(priceInfo?.minPriceDesc)
                    }
                })
            }else{
                // A null or zero minPrice shows the four-character 实时计价 label, so spans 0 to 4
                // cover the whole text; the detail icon and promotion line are hidden.
                priceText?.text = "实时计价"
                val sp = SpannableString("实时计价")
                if (hasFestivalTag){
                    sp.setSpan(ForegroundColorSpan(Color.WHITE),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else{
                    sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.red_FF2020)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sp.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context,20f)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceText?.text = sp
                iconFont?.visibility = View.GONE
                promotionText?.visibility = View.GONE
            }
            // The traveler count is hidden when basic info is missing or the count is zero or
            // less.
            val basicInfo = VacationDetailUtils.getBasicInfo(detailContext)
            val orderCount = basicInfo?.orderPersonCount?:0
            if (basicInfo != null && orderCount > 0){
                personCountText?.text = basicInfo.orderPersonCount.toString() + "人出游"
                personCountText?.visibility = View.VISIBLE
            }else{
                personCountText?.visibility = View.GONE
            }
        }
    }

    /**
     * The score is hidden first and shown only when tScore is above zero, formatted to one
     * decimal, so 4.66 becomes "4.7分"; a tap opens the comment list through VacationDetailUtils.
     */
    fun bindExtendInfo(info: DetailExtendInfo?) {
        scoreText?.visibility = View.GONE
        if (info != null && info.productCommentSummary != null && (info.productCommentSummary?.tScore?:0.0) > 0){
            val score = String.format("%.1f", info.productCommentSummary?.tScore)
            scoreText?.text = score + "分"
            scoreText?.visibility = View.VISIBLE
            scoreText?.setTag(R.id.tour_data_tracking_key, VacationTrackingUtils.buildEventKey("info-comment",detailContext))
            scoreText?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    VacationDetailUtils.openCommentList(detailContext,context)
                }
            })
        }
    }

    /**
     * Requires an average score above zero and at least one comment, otherwise the score is
     * hidden; a tap opens the H5 comment page from buildCommentUrl instead of the list used by
     * bindExtendInfo.
     */
    fun bindCommentSummary(summary: CommentSummary?, forceUpdate: Boolean){
        if (summary?.commentAggregation?.scoreAvg?:0.0 > 0 && summary != null && summary.comments != null && summary.comments?.isNotEmpty()==true){
            val score = String.format("%.1f", summary.commentAggregation?.scoreAvg)
            scoreText?.text = "$score" + "分"
            scoreText?.setTag(R.id.tour_data_tracking_key, VacationTrackingUtils.buildEventKey("info-comment",detailContext))
            scoreText?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    CtripH5Manager.openUrl(activity,buildCommentUrl(),null)
                }
            })
            scoreText?.visibility = View.VISIBLE
        }else{
            scoreText?.visibility = View.GONE
        }
    }

    fun bindFestivalTag(product: ProductInfoV5?,forceUpdate: Boolean){
        // Acts only on a forced update with a non-empty marketing tag list; otherwise the festival
        // state is left as it was.
        if (forceUpdate && product != null && product.tagGroupInfo != null && product.tagGroupInfo?.marketingTagList?.isNotEmpty() == true){
            var index = 0
            var tagBean : TagBean ? = null
            val tagList = product.tagGroupInfo?.marketingTagList
            tagList?.forEach {
                // Keeps the tag with the highest tagId; because index starts at 0, tags with tagId
                // 0 or below are never chosen, and ties keep the first one, so ids [3, 7, 7] pick
                // the first 7.
                if (it.tagId > index){
                    index = it.tagId
                    tagBean = it;
                }
            }
            // Both URLs must be present; otherwise hasFestivalTag and the URLs keep their previous
            // values.
            if (tagBean != null && !TextUtils.isEmpty(tagBean?.albumUrl) && !TextUtils.isEmpty(tagBean?.imageUrl)){
                hasFestivalTag = true
                albumUrl = tagBean?.albumUrl
                imageUrl = tagBean?.imageUrl
            }
        }
    }

    fun bindPromotion(product: ClassifyPromotionInfo?){
        var promotionPrice = ""
        if (product != null){
            // The absolute value is taken, so an amount of -200 still reads "已优惠¥200"; zero leaves
            // promotionPrice empty.
            var price = Math.abs(product?.alreadyPromotionAmountForMinPrice?:0)
            if (price > 0){
                promotionPrice = "已优惠¥" + price
            }
        }
        val hasMinPrice = (timingInfo?.priceInfo?.minPrice?:0 > 0)
        if (promotionText != null){
            // The promotion line appears only when there is both a starting price and a non-blank
            // promotion amount.
            if (!hasMinPrice || promotionPrice.isBlank()){
                // With a festival badge but no promotion line, the promotion container's top
                // margin is set to 5dp.
                if (hasFestivalTag){
                    val params = promotionContainer?.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = CommonUtil.dp2px(context,5f)
                    promotionContainer?.layoutParams = params
                }
                promotionText?.visibility = View.GONE
            }else{
                promotionText?.text = promotionPrice
                promotionText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Renders the HTML description into a bottom popup anchored to anchorView; an empty source or
     * an already open popup makes this a no-op.
     */
    private fun showPriceDescription(source : String?){
        if (!TextUtils.isEmpty(source)){
            if (!popupShown){
                popupShown = true
                var contentView = LayoutInflater.from(context).inflate(R.layout.vacation_detail_flow_price_popup,null)
                var contentText = contentView.findViewById<TextView>(R.id.vacation_detail_price_popup_text)
                var name = Html.fromHtml(source);
                var ssb = SpannableString(name)
                // Finds the first occurrence of 单人价格 so that its four characters can be coloured
                // red.
                var index = if (name.indexOf("单人价格") != -1) name.indexOf("单人价格") else -1;
                if (index != -1){
                    ssb.setSpan(ForegroundColorSpan(Color.RED),index,index + 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                contentText!!.setText(ssb)
                val popupWindow = CustomPopupWindow(activity,contentView);
                popupWindow.setTitle("起价说明");
                // Dismissal clears popupShown so the next tap can open the popup again, and
                // restores the background alpha to fully opaque.
                popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        popupShown = false
                        popupWindow.setBackgroundAlpha(1f);
                    }
                })
                // Any exception from showing the popup is printed and not rethrown.
                try{
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,0,0)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds the H5 comment page URL from the environment base plus product, sale city and depart
     * city ids; shouldShowQA is 1 for the special pattern and 0 otherwise, for example
     * "...&departCityId=2&shouldShowQA=0".
     */
    private fun buildCommentUrl(): String{
        var path = TourConfig.getInstance().GetEnvH5URL() + "vacations/tour/detail_comment_new?isHideNavBar=YES" +
                "&productId=" + VacationDetailUtils.getProductId(detailContext) + "&saleCityId=" + VacationDetailUtils.getSaleCityId(detailContext) +
                "&departCityId=" + VacationDetailUtils.getDepartCityId(detailContext) + "&shouldShowQA=" + if (VacationDetailUtils.isSpecialPattern(detailContext)) 1 else 0
        // When the AB test is on, aitags=1 is appended after the other parameters.
        if (VacationAbTestUtils.isGrcoaAbTest()){
            path += "&aitags=1"
        }
        return path
    }
}
