/*
 * Reads and writes per-product detail-page data in a database-backed cache. Every key is a fixed
 * prefix followed by the suffix from buildKeySuffix, which is made of product id, sale city id and
 * depart city id, so one product seen under different cities gets separate entries. Each getter
 * passes the target class to getAsObject and casts the result. A get and a save meet only when
 * they use the same prefix. Promotion info has a saver here but no getter.
 */
package ctrip.android.tour.vacationDetail.utils;

import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5;
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class VacationDetailCacheUtils {

    public static String buildKeySuffix(VacationDetailPresenter presenter) {
        // Example: product 1001, sale city 2 and depart city 3 give "_1001_2_3". Any change to the
        // order or separator makes earlier saved entries unreachable.
        return "_" + VacationDetailUtils.getProductId(presenter) + "_" + VacationDetailUtils.getSaleCityId(presenter)
                + "_" + VacationDetailUtils.getDepartCityId(presenter);
    }

    public static DetailExtendInfo getDetailExtendInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // The class argument tells getAsObject what type to rebuild; the cast then matches it.
        return (DetailExtendInfo) cacheUtil.getAsObject("product_extend_info" + buildKeySuffix(presenter), DetailExtendInfo.class);
    }

    public static void saveDetailExtendInfo(CTTourDBCacheUtil cacheUtil, DetailExtendInfo detailExtendInfo, VacationDetailPresenter presenter) {
        // Uses the same "product_extend_info" prefix as the getter above.
        cacheUtil.put("product_extend_info" + buildKeySuffix(presenter), detailExtendInfo);
    }

    public static ClassifyPromotionInfo getClassifyPromotionInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // Keyed by "classify_promotion_info", separate from the "promotion_info" prefix that
        // savePromotionInfo writes.
        return (ClassifyPromotionInfo) cacheUtil.getAsObject("classify_promotion_info" + buildKeySuffix(presenter), ClassifyPromotionInfo.class);
    }

    public static void saveClassifyPromotionInfo(CTTourDBCacheUtil cacheUtil, ClassifyPromotionInfo classifyPromotionInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("classify_promotion_info" + buildKeySuffix(presenter), classifyPromotionInfo);
    }

    public static PriceInfo getPriceInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // Price info lives under the "independent_group_info" prefix rather than a price-named
        // key, and savePriceInfo must use the same string.
        return (PriceInfo) cacheUtil.getAsObject("independent_group_info" + buildKeySuffix(presenter), PriceInfo.class);
    }

    public static void savePriceInfo(CTTourDBCacheUtil cacheUtil, PriceInfo priceInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("independent_group_info" + buildKeySuffix(presenter), priceInfo);
    }

    public static List<EmotionalCue> getEmotionalCueList(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // The list is read back with the element class EmotionalCue and cast unchecked to List.
        // Whether a list really comes back depends on how getAsObject treats that class.
        return (List<EmotionalCue>) cacheUtil.getAsObject("emotional_cue_info" + buildKeySuffix(presenter), EmotionalCue.class);
    }

    public static void saveEmotionalCueList(CTTourDBCacheUtil cacheUtil, ArrayList<EmotionalCue> emotionalCue, VacationDetailPresenter presenter) {
        // Takes an ArrayList while the getter returns a List; both use the "emotional_cue_info"
        // prefix.
        cacheUtil.put("emotional_cue_info" + buildKeySuffix(presenter), emotionalCue);
    }

    public static IMEntryInfo getIMEntryInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // IM entry info is cached under "im_entry_info".
        return (IMEntryInfo) cacheUtil.getAsObject("im_entry_info" + buildKeySuffix(presenter), IMEntryInfo.class);
    }

    public static void saveIMEntryInfo(CTTourDBCacheUtil cacheUtil, IMEntryInfo imEntryInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("im_entry_info" + buildKeySuffix(presenter), imEntryInfo);
    }

    public static DetailTimingInfoV5 getDetailTimingInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // Timing info is cached under "product_detail_timing_info".
        return (DetailTimingInfoV5) cacheUtil.getAsObject("product_detail_timing_info" + buildKeySuffix(presenter),
                DetailTimingInfoV5.class);
    }

    public static void saveDetailTimingInfo(CTTourDBCacheUtil cacheUtil, DetailTimingInfoV5 timingInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("product_detail_timing_info" + buildKeySuffix(presenter), timingInfo);
    }

    public static ProductInfoV5 getProductInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // The main product info is cached under "detail_v5_info".
        return (ProductInfoV5) cacheUtil.getAsObject("detail_v5_info" + buildKeySuffix(presenter), ProductInfoV5.class);
    }

    public static void saveProductInfo(CTTourDBCacheUtil cacheUtil, ProductInfoV5 productInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("detail_v5_info" + buildKeySuffix(presenter), productInfo);
    }

    public static CollectStateInfo getCollectStateInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // Collect-state info is cached under "collect_state_info".
        return (CollectStateInfo) cacheUtil.getAsObject("collect_state_info" + buildKeySuffix(presenter), CollectStateInfo.class);
    }

    public static void saveCollectStateInfo(CTTourDBCacheUtil cacheUtil, CollectStateInfo collectStateInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("collect_state_info" + buildKeySuffix(presenter), collectStateInfo);
    }

    public static ProfileCommentInfo getProfileCommentInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        // Profile comment info is cached under "detail_by_auth_info", a prefix that does not
        // follow the type name, so match it exactly in both methods.
        return (ProfileCommentInfo) cacheUtil.getAsObject("detail_by_auth_info" + buildKeySuffix(presenter), ProfileCommentInfo.class);
    }

    public static void saveProfileCommentInfo(CTTourDBCacheUtil cacheUtil, ProfileCommentInfo profileCommentInfo, VacationDetailPresenter presenter) {
        cacheUtil.put("detail_by_auth_info" + buildKeySuffix(presenter), profileCommentInfo);
    }

    public static void savePromotionInfo(CTTourDBCacheUtil cacheUtil, PromotionInfoDataV5 promotionInfo, VacationDetailPresenter presenter) {
        // Writes under "promotion_info"; a reader needs that prefix plus the same key suffix.
        cacheUtil.put("promotion_info" + buildKeySuffix(presenter), promotionInfo);
    }

    public static void savePriceTagGroupInfo(CTTourDBCacheUtil cacheUtil, PriceTagGroupInfoData priceTagGroupInfoData, VacationDetailPresenter presenter) {
        // The price tag group data is cached under "multiline_price", which the getter below also
        // uses.
        cacheUtil.put("multiline_price" + buildKeySuffix(presenter), priceTagGroupInfoData);
    }

    public static PriceTagGroupInfoData getPriceTagGroupInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        return (PriceTagGroupInfoData) cacheUtil.getAsObject("multiline_price" + buildKeySuffix(presenter), PriceTagGroupInfoData.class);
    }

    public static void saveSdpProductRankInfo(CTTourDBCacheUtil cacheUtil, SdpProductRankInfo sdpProductRankInfo, VacationDetailPresenter presenter) {
        // Rank info uses "sdp_product_rank" for both save and get.
        cacheUtil.put("sdp_product_rank" + buildKeySuffix(presenter), sdpProductRankInfo);
    }

    public static SdpProductRankInfo getSdpProductRankInfo(CTTourDBCacheUtil cacheUtil, VacationDetailPresenter presenter) {
        return (SdpProductRankInfo) cacheUtil.getAsObject("sdp_product_rank" + buildKeySuffix(presenter), SdpProductRankInfo.class);
    }
}
