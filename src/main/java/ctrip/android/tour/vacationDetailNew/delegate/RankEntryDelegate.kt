/*
 * Shows a one-line ranking entry built from SdpProductRankInfo: it bolds and colours the rank name
 * part of the text, stores a tracking key on the view and opens an H5 ranking page on tap. The
 * entry is shown only when rank data is present, rank is not -1 and the A/B switch is on;
 * otherwise the view is collapsed and its margins are reset.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.view.View
import android.widget.TextView
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.view.h5.CtripH5Manager

class RankEntryDelegate(
    ctx: Context?,
    activity: TourBaseActivity?,
    view: View?,
    private var detailContext: VacationDetailPresenter?
) : BaseDelegate<SdpProductRankInfo>(ctx, activity, view) {

    private var rankText: TextView? = null

    override fun bindViews() {
        rankText = parentView?.findViewById(R.id.rank_name_text)
        // The width scales 306 out of 375 by screen width. For example, a 1080px screen gives
        // 1080/375*306 = 881px.
        rankText?.maxWidth = (CommonUtil.getScreenWidth(context) / 375.0 * 306).toInt()
    }

    override fun bind(data: SdpProductRankInfo?, formTab: Boolean) {
        if (data != null && data.rank != -1 && VacationAbTestUtils.isRankEntryEnabled()) {
            // The 10dp top margin is applied only while the entry is visible; the hidden branch
            // resets it to 0.
            setMargins(0, CommonUtil.dp2px(context, 10f), 0, 0)
            setParentVisibility(View.VISIBLE)
            val text = "入选「" + data.rankName + "·自由行」"
            val appendText = "人气榜第" + data.rank + "名"
            val spannable = SpannableString(text + appendText)
            // The span runs from index 2, the opening bracket, up to where appendText starts. For
            // example, rankName "X" gives a 9-character prefix, so the span covers 2..9 and leaves
            // "人气榜第…名" unstyled.
            spannable.setSpan(StyleSpan(1), 2, spannable.length - appendText.length, 33)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#333333")),
                2,
                spannable.length - appendText.length,
                33
            )
            rankText?.text = spannable
            // The key combines product id, rank type, rank name and rank. It is stored on the view
            // under a view-tag id for tracking.
            val key = "info-entry-" + VacationDetailUtils.getProductId(detailContext) + "-" + data.rankType + "-" + data.rankName + "-" + data.rank
            parentView?.setTag(R.id.tour_vacation_detail_gallery, VacationTrackingUtils.buildEventKey(key, detailContext))
            // The exposure event is logged only when formTab is true.
            if (formTab) {
                VacationTrackingUtils.logDiyRankListExpose(detailContext, data.rankType, data.rankName, data.rank)
            }
            parentView?.setOnClickListener {
                // Only the "theme" and "diy_sdp_top_des" rank types get a target. The inner H5
                // path is Base64-encoded into the url parameter of the scheme link.
                val url = if (data.rankType == "theme") {
                    val url2 = "cranking/index.html#cranking/hotUnDestinationDetails/0.html?" +
                        "isHideNavBar=YES&relateFilterItemId=" + data.rankTypeId +
                        "&relatedId=" + data.rankType +
                        "&departCityId=" + VacationDetailUtils.getDepartCityId(detailContext)
                    "example://wireless.example/h5?type=1&url=" +
                        Base64.encodeToString(url2.toByteArray(), 0)
                } else if (data.rankType == "diy_sdp_top_des") {
                    val url3 = "cranking/index.html#cranking/newPopular/travel/" +
                        data.cityOrArea +
                        ".html?isHideNavBar=YES&relatedId=" + data.rankType +
                        "&departCityId=" + VacationDetailUtils.getDepartCityId(detailContext)
                    "example://wireless.example/h5?type=1&url=" +
                        Base64.encodeToString(url3.toByteArray(), 0)
                } else {
                    ""
                }
                // Any other rank type leaves the url empty, so the tap does nothing.
                if (!TextUtils.isEmpty(url)) {
                    CtripH5Manager.openUrl(activity, url, null)
                }
            }
        } else {
            setMargins(0, 0, 0, 0)
            setParentVisibility(View.GONE)
        }
    }
}
