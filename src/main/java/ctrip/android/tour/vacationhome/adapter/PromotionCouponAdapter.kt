/*
 * Binds promotion coupons into a RecyclerView. Each row shows a price, or a fixed text when the
 * price is zero, plus an optional title and description, an effect text and a link label. Tapping
 * the button area opens the coupon's link when one exists, then logs a click code with departure
 * city, floor name, coupon id and one-based position. After that it notifies the DestroyListener.
 * PromotionViewHolder looks up all child views once when created, and onBindViewHolder refills
 * them for every position.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.contract.DestroyListener
import ctrip.android.tour.vacationhome.model.HomePagePopExtData
import ctrip.android.tour.vacationhome.model.HomePagePromotionInfo
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class PromotionCouponAdapter(private val context: Context?, private val promotions: ArrayList<HomePagePromotionInfo>?, private val popExtList:ArrayList<HomePagePopExtData>?, private val floorName:String?, private val listener:DestroyListener) : RecyclerView.Adapter<PromotionCouponAdapter.PromotionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):PromotionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vacation_home_coupon_content, parent, false)
        return PromotionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return promotions?.size ?: 0
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        if (position >= 0) {
            // Only the first row hides hideView; every later row shows it.
            if (position == 0) {
                holder?.hideView?.visibility = View.GONE
            } else {
                holder?.hideView?.visibility = View.VISIBLE
            }
            val promotionInfo = promotions?.getOrNull(position);
            val type = promotionInfo?.type
            // A price of exactly 0.0 selects the fixed text branch. Any other value is formatted
            // and prefixed with the yen sign.
            if (promotionInfo?.price != 0.0) {
                val builder  = "¥"+ VacationHomeUtil.formatPrice(promotionInfo?.price!!)
                val builderSp = SpannableString(builder)
                // The 27dp size span starts one past the yen sign and runs to the end, so only the
                // digits are enlarged. For "¥199" it covers indices 1 to 4, and the sign keeps the
                // TextView's own size.
                builderSp.setSpan(AbsoluteSizeSpan(CommonUtil.dp2px(context, 27f)),
                        builder.indexOf("¥") + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.priceView?.text = builderSp;
            } else {
                val builder  = "实时计价"
                val builderSp = SpannableString(builder);
                 holder?.priceView?.text = builderSp;
            }
            // Description and title are each hidden when null or empty, so a recycled row never
            // shows an earlier coupon's text in those views.
            if (!TextUtils.isEmpty(promotionInfo?.description)) {
                holder?.descView?.text = promotionInfo?.description;
                holder?.descView?.visibility = View.VISIBLE;
            } else {
                holder?.descView?.visibility = View.GONE;
            }
             if(!TextUtils.isEmpty(promotionInfo?.title)) {
                 holder?.titleView?.text = promotionInfo?.title;
                 holder?.titleView?.visibility = View.VISIBLE;
             } else {
                 holder?.titleView?.visibility = View.GONE;
             }
            holder?.effectView?.text = promotionInfo?.effectDesc;
            // The link label is overwritten only when the coupon supplies non-empty link text.
            if (!TextUtils.isEmpty(promotionInfo?.linkButton?.linkText)) {
                 holder?.linkView?.text = promotionInfo?.linkButton?.linkText
            }
            holder?.clickArea?.setOnClickListener {

                // When the link URL is null or empty, navigation is skipped, but the click is
                // still logged and the listener still notified.
                if (!TextUtils.isEmpty(promotionInfo?.linkButton?.linkUrl)) {
                    CtripH5Manager.openUrl(context, promotionInfo?.linkButton?.linkUrl, null);
                }
                val ubtValue:HashMap<String?, Any?> = HashMap()
                CommonUtil.setBasicStatistics(ubtValue)
                ubtValue.put("departcityid", CurrentCityManager.getDepartureCityId())
                ubtValue.put("floor", floorName)
                ubtValue.put("couponid", promotionInfo?.promotionId)
                ubtValue.put("sortid", position+1)
                // The code joins departure city id, floor name, promotion id and one-based
                // position with hyphens. For example, city 2, floor A and coupon 9 at position 0
                // give a code ending -2-A-9-1.
                CtripActionLogUtil.logCode("vac-vac_home-mask-coupon-"+CurrentCityManager.getDepartureCityId()+"-"+floorName+"-"+promotionInfo?.promotionId+"-"+(position+1), ubtValue)
                // Runs after logging on every tap of the button area, whether or not a link was
                // opened.
                listener.onDestory()
            }

        }
    }

    /**
     * The view passed in must be non-null, because it is forced with !! for the base class. Each
     * child lookup gives null instead of throwing when the id is absent or the view has another
     * type.
     */
    class PromotionViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
         val priceView: TextView?
         val descView: TextView?
         val effectView: TextView?
         val titleView: TextView?
         val clickArea: RelativeLayout?
         val hideView: View?
         private val container:LinearLayout?
         val linkView: TextView?

        init {
            container = itemView?.findViewById(R.id.promotion_coupon_item) as? LinearLayout
            priceView = itemView?.findViewById(R.id.coupon_price) as? TextView;
            descView = itemView?.findViewById(R.id.coupon_desc) as? TextView;
            effectView = itemView?.findViewById(R.id.coupon_effect) as? TextView;
            titleView = itemView?.findViewById(R.id.coupon_title) as? TextView;
            clickArea = itemView?.findViewById(R.id.coupon_button_area) as? RelativeLayout
            hideView = itemView?.findViewById(R.id.hide_top_layout) as? View;
            linkView = itemView?.findViewById(R.id.coupon_button_link) as? TextView
        }
    }
}
