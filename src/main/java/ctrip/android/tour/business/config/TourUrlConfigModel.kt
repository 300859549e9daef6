/*
 * Holds a serializable set of tour page links, share tracking codes and on/off switches, each a
 * mutable property that starts with a default value callers may overwrite. Relative paths,
 * absolute https links and app-scheme links are mixed, so a reader must know which form each field
 * carries before joining it to a host. The nested model carries two extra page URLs under android.
 */
package ctrip.android.tour.business.config

import java.io.Serializable

/**
 * Both this class and AndroidModel implement Serializable, so an instance together with its
 * android field can go through Java serialization; any field type added here must be serializable
 * too.
 */
class TourUrlConfigModel : Serializable {
    /**
     * Null until assigned, since no default model is created.
     */
    var android: AndroidModel? = null
    var tourResourcePageUrl: String? = null
    /** true: the district selector uses the old district list service */
    var tourCitySelector: Boolean = false
    /**
     * Nullable though given a default, so a caller may set null in place of the path and readers
     * must check for it; the same holds for every String? field below.
     */
    var tourSearchTicketUrl: String? = "/ticket/index.html#/dest/k-keyword-0/s-tickets"
    var tourSearchVisaUrl: String? = "/tourvisa/index.html#visa_list_b"
    var tourSearchActivityUrl: String? = "/activity/index.html#/dest/k-keyword-0"
    var tourSearchCustomTravelUrl: String? = "https://m.travel.example/webapp/dingzhi/index?productOrigin=13&isHideNavBar=YES"
    var tourSearchDPUrl: String? = "https://m.travel.example/webapp/vacations/idiytour/index"
    var tourSearchRecommendListUrl: String? = "https://m.travel.example/webapp/vacations/tour/recommend-list"
    var tourDetailLevelUrl: String? = "https://m.travel.example/webapp/tours/marketing/index?pageid=911"
    var tourDetailIntegralUrl: String? = "https://pages.travel-static.example/commerce/rewards/pointExplain/pointExplain.html"
    /**
     * A nullable Boolean, unlike tourCitySelector, so null has to be handled apart from false.
     */
    var tourDetailShareMiniSwitch: Boolean? = false
    /**
     * Share codes from here on come in pairs per channel, one Group field and one Diy field, each
     * with its own default.
     */
    var tourDetailShareWeiXinCtmRefGroup: String? = "vdc_ctm_grp_wechat_friend"
    var tourDetailShareWeiXinCircleCtmRefGroup: String? = "vdc_ctm_grp_wechat_moment"
    var tourDetailShareWeiXinCtmRefDiy: String? = "vdc_ctm_diy_wechat_friend"
    var tourDetailShareWeiXinCircleCtmRefDiy: String? = "vdc_ctm_diy_wechat_moment"
    var tourShareAllianceId: String? = "263382"
    /**
     * Ends with '?', so text joined onto it lands as a query string.
     */
    var tourDetailCalendarUrl: String? = "ctrip://wireless/tour_vacation_pricecalendar?"
    var tourDetailShareSid: String? = "1520352"
    var tourDetailShareQQCtmRefGroup: String? = "vdc_ctm_grp_qq_friend"
    var tourDetailShareQQCtmRefDiy: String? = "vdc_ctm_diy_qq_friend"
    var tourDetailShareQQZoneCtmRefGroup: String? = "vdc_ctm_grp_qq_qzone"
    var tourDetailShareQQZoneCtmRefDiy: String? = "vdc_ctm_diy_qq_qzone"
    var tourDetailShareSinaCtmRefGroup: String? = "vdc_ctm_grp_weibo"
    var tourDetailShareSinaCtmRefDiy: String? = "vdc_ctm_diy_weibo"
    var tourDetailShareCtripFriendCtmRefGroup: String? = "vdc_ctm_grp_ctrip_friend"
    var tourDetailShareCtripFriendCtmRefDiy: String? = "vdc_ctm_diy_ctrip_friend"
    var tourDetailShareEmailCtmRefGroup: String? = "vdc_ctm_grp_email"
    var tourDetailShareEmailCtmRefDiy: String? = "vdc_ctm_diy_email"
    var tourDetailShareSmsCtmRefGroup: String? = "vdc_ctm_grp_text"
    var tourDetailShareSmsCtmRefDiy: String? = "vdc_ctm_diy_text"
    var tourDetailShareCopyCtmRefGroup: String? = "vdc_ctm_grp_copy"
    var tourDetailShareCopyCtmRefDiy: String? = "vdc_ctm_diy_copy"
    /**
     * Typed as a non-null Int from the literal 50.
     */
    var tourDetailIntegralCoefficient = 50

    /**
     * Plain String rather than String?, so unlike the share fields it cannot hold null.
     */
    var tourSearchTraceHistory: String = "/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1&tagid=vacation"

    var tourSearchMessageCenter : String = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1"

    var tourSearchMicroGroup: String = "tours/vtm/index?from=/webapp/diyfhxsdp/index"

    var tourSearchMyOrder: String = "/myctrip/index.html#orders/tuantravelorderlist"

    var tourSwitchReuse = false
    var tourSwitchContinueReserve = false

    var tourSearchIMTipText = "Hi，没找到合适的线路？试试咨询悦行客服"

    /**
     * Its two URLs default to empty strings rather than null, so an unset value reads as empty.
     */
    class AndroidModel : Serializable {
        var calendarPricePageUrl = ""
        var detailPageUrl = ""
    }
}
