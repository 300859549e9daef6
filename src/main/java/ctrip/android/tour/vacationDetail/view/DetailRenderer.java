/*
 * Declares the receiving side for the detail page's requests: VacationDetailSenders passes an
 * implementation of it into each sender call. Each update or refresh method takes one kind of
 * result plus one or more boolean flags, most often a trailing needRefresh. onRequestFailed is the
 * one method that takes only an integer code.
 */
package ctrip.android.tour.vacationDetail.view;

import ctrip.android.tour.vacationDetail.modelV4.AddCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.CancelCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo;
import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductRank;
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5;
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo;
import ctrip.android.tour.vacationDetailNew.model.BrandData;
import ctrip.android.tour.vacationDetailNew.model.CommentSummary;
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon;
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon;
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData;
import ctrip.android.tour.vacationDetailNew.model.WindowRecommend;

import java.util.ArrayList;
import java.util.List;

public interface DetailRenderer {
	/**
	 * Only an int code is passed, so an implementation cannot tell from this method alone which
	 * request failed.
	 */
	void onRequestFailed(int code);
	void updateNearStore(int productType, NearStoreInfo nearStoreInfo,
						 boolean needRefresh);
	void updateAddCollect(AddCollectInfo collectInfo, boolean needRefresh);
	void updateCancelCollect(CancelCollectInfo collectInfo, boolean needRefresh);
	void updateCollectState(CollectStateInfo collectStateInfo, boolean needRefresh);
	void updateFooter(IMEntryInfo imEntryInfo, boolean needRefresh);
	void updatePrice(PriceInfo priceInfo, boolean needRefresh);
	void updateProfileComment(ProfileCommentInfo profileInfo, boolean needRefresh);
	void updateQuestionAnswer(QuestionAnswerInfo questionAnswerInfo, boolean needRefresh);
	void updateMyLike(DetailExtendInfo extendInfo, boolean needRefresh);
	void updateTiming(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);
	/**
	 * isDetailProduct follows needRefresh; both are booleans, so only their position keeps them
	 * apart.
	 */
	void updateTravelOutline(DetailTimingInfoV5 timingInfoV5, boolean needRefresh, boolean isDetailProduct);
	/**
	 * isMultiLine comes after needRefresh, in the same way that isDetailProduct follows it in
	 * updateTravelOutline.
	 */
	void updateMultiLinePrice(PriceTagGroupInfoData priceTagGroupInfoData, boolean needRefresh, boolean isMultiLine);
	/**
	 * Takes needHeader and needRecommend instead of needRefresh.
	 */
	void updateProductInfo(ProductInfoV5 product, boolean needHeader, boolean needRecommend);
	void updateProductRanking(ProductRank productRank, boolean needRefresh);
	void updatePromotionInfo(PromotionInfoDataV5 promotionInfoData, boolean needRefresh);
	void updateSdpProductRanking(SdpProductRankInfo sdpProductRankInfo, boolean needRefresh);
	void updateCommentSummary(CommentSummary commentSummary, boolean needRefresh);
	void updateScenesCoupon(ScenesPromotionCoupon couponInfo, boolean needRefresh);
	void updateTakeCoupon(TakeCouponData takeCouponInfo, boolean needRefresh);
	/**
	 * The second flag is isResult rather than needRefresh.
	 */
	void updateWindowRecommend(WindowRecommend windowRecommend, boolean isResult);
	/**
	 * Takes the logged-in user's advisor id and a needRefresh flag.
	 */
	void updateAdvisorId(String advisorId, boolean needRefresh);
	/**
	 * Plural form of updateScenesCoupon: takes an ArrayList of coupons rather than one coupon.
	 */
	void updateScenesCoupons(ArrayList<ScenesPromotionCoupon> couponInfos, boolean needRefresh);
	void updateEmotionalCues(List<EmotionalCue> emotionalCues, boolean needRefresh);
	/**
	 * showCoupon comes first, before the promotion data and needRefresh.
	 */
	void updateProfileCoupon(boolean showCoupon, ClassifyPromotionInfo classifyPromotionInfo, boolean needRefresh);
	/**
	 * showBrand comes first, as showCoupon does in updateProfileCoupon.
	 */
	void updateVendor(boolean showBrand, BrandData brandData, boolean needRefresh);
	/**
	 * Named refresh rather than update but takes the same list-plus-needRefresh shape.
	 */
	void refreshTagGroups(List<TagGroupInfo> tagGroupInfos, boolean needRefresh);
	void refreshCoupons(List<PromotionCoupon> couponInfos, boolean needRefresh);

}
