/*
 * Maps the share channel the user taps to a readable label and sends it to vacation tracking for
 * the presenter's detail page.
 */
package ctrip.android.tour.util

import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.business.share.CTShare

internal class ShareTypeListener(private val presenter: VacationDetailPresenter) : CTShare.CTShareClickListener {

    override fun onShareClick(type: CTShare.CTShareType?) {
        // A null type, or any channel not listed here, is logged as "其他".
        val shareType=when(type){
            CTShare.CTShareType.CTShareTypeWeixinFriend ->"微信好友"
            CTShare.CTShareType.CTShareTypeWeixinCircle ->"微信朋友圈"
            CTShare.CTShareType.CTShareTypeQQ ->"QQ"
            CTShare.CTShareType.CTShareTypeQQZone ->"QQ空间"
            CTShare.CTShareType.CTShareTypeSinaWeibo ->"新浪微博"
            CTShare.CTShareType.CTShareTypeIMFriend ->"Tourapp好友"
            CTShare.CTShareType.CTShareTypeEmail ->"邮件"
            CTShare.CTShareType.CTShareTypeSMS ->"信息"
            CTShare.CTShareType.CTShareTypeCopy ->"复制"
            CTShare.CTShareType.CTShareTypeOSMore ->"更多"
            CTShare.CTShareType.CTShareTypeCancel ->"取消"
            CTShare.CTShareType.CTShareTypeIMDetail ->"IMList"
            CTShare.CTShareType.CTShareTypeBuildPic ->"大图"
            else ->"其他"
        }
        // The label is logged on every click, including cancel, before any share result is known.
        VacationTrackingUtils.logShareDetail(this.presenter, shareType)
    }
}
