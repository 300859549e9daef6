/*
 * Declares the page-side operations of the vacation detail screen: loading control, closing,
 * reloading by ids, reacting to a sale-city change, one init method per section, and the sold-out
 * and coupon dialogs. Every init method except initPredeterminedView ends with a needRefresh flag,
 * and most take the section's data model first. Several sections share one model type, so one
 * DetailTimingInfoV5 or CommentSummary result can feed more than one init call.
 */
package ctrip.android.tour.vacationDetail.view;

import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultipleDepartureCityInfo;
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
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

public interface DetailView {
	/**
	 * 开启loading 展示
	 */
	void startLoading();
	/**
	 * 结束loading 展示
	 */
	void stopLoading();
	/**
	 * 停止当前页的加载
	 */
	void stopLoadingDetailTimeV5();
	/**
	 * 完成当前页的收尾工作
	 */
	void finish();

	/**
	 * Takes the tag groups and the needRefresh flag.
	 */
	void refreshMultiLineCrh(List<TagGroupInfo> tagGroupInfos, boolean needRefresh);

	/**
	 * Takes the product, sale city, departure city and locate city ids in that order. All four are
	 * plain ints, so only the argument order keeps the two city ids apart.
	 */
	void loadUrl(int productId, int saleCityId, int departCityId, int locateCityId);

	/**
	 * 更改销售城市后的回调
	 * @param saleCityId 切换后的销售城市id
	 */
	void changeSaleCityId(int saleCityId, boolean isShowPriceTip);

	/**
	 * Takes no arguments, unlike initFooterView, which needs IMEntryInfo.
	 */
	void refreshFooterStoreView();

	/**
	 * The only init method without needRefresh; isRefresh and isDouble are both booleans, so
	 * callers have to keep their order.
	 */
	void initPredeterminedView(boolean isRefresh, boolean isDouble);

	void initHeaderView(ProductInfoV5 headerInfo, boolean needRefresh);

	void initGroupTravelInstruct(ProductInfoV5 headerInfo, boolean needRefresh);

	void initBannerView(ProductInfoV5 headerInfo, boolean needRefresh);

	void initProfileView(ProductInfoV5 headerInfo, boolean needRefresh);

	void initTagListView(ProductInfoV5 headerInfo, boolean needRefresh);

	void initProductRanking(ProductRank productRank, boolean needRefresh);

	void initSdpProductRanking(SdpProductRankInfo sdpProductInfo, boolean needRefresh);

	void initFooterView(IMEntryInfo imEntryinfo, boolean needRefresh);

	/**
	 * Takes the timing data and a separate PriceInfo, the only init method here that needs both.
	 */
	void initIndependentGroupView(DetailTimingInfoV5 timingInfoV5,
								  PriceInfo price, boolean needRefresh);

	void initScheduleBodyView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	/**
	 * Takes MultipleDepartureCityInfo, while the schedule body at initScheduleBodyView takes the
	 * timing data.
	 */
	void initScheduleHeaderView(MultipleDepartureCityInfo multipleDepartureCityInfo, boolean needRefresh);

	void initBannerBottomView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	/**
	 * Same list type as initProfileEmotionalCuesView, which fills the profile variant of this
	 * section.
	 */
	void initEmotionalCueView(List<EmotionalCue> emotionalCueList, boolean needRefresh);

	void initMultiLineView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	void initProfileTagListView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	void initProfileEmotionalCuesView(List<EmotionalCue> emotionalCueList, boolean needRefresh);

	void initProfilePriceView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	/**
	 * Has both isRefresh and needRefresh as adjacent booleans, with isRefresh first.
	 */
	void initMultiLinePrice(PriceTagGroupInfoData priceTagGroupInfoData, boolean isRefresh, boolean needRefresh);

	void initNearStoreView(int productType, NearStoreInfo nearStoreInfo, boolean needRefresh);

	/**
	 * showSaleInfo comes first here but second in initVendorView, so the two signatures are not
	 * interchangeable.
	 */
	void initProfileCouponView(boolean showSaleInfo, ClassifyPromotionInfo promotionInfo, boolean needRefresh);

	/**
	 * brandData comes before showSaleInfo, the reverse of the flag position in
	 * initProfileCouponView.
	 */
	void initVendorView(BrandData brandData, boolean showSaleInfo, boolean needRefresh);

	/**
	 * hasTravel sits between the timing data and needRefresh.
	 */
	void initTravelOutlineDelegate(DetailTimingInfoV5 timingInfoV5, boolean hasTravel, boolean needRefresh);

	/**
	 * Another consumer of DetailTimingInfoV5, alongside the schedule, multi-line, profile and
	 * outline views.
	 */
	void initCompareView(DetailTimingInfoV5 timingInfoV5, boolean needRefresh);

	/**
	 * CommentSummary also feeds initPhotoView and initDiyCommentView.
	 */
	void initCommentView(CommentSummary commentSummary, boolean needRefresh);

	void initPhotoView(CommentSummary commentSummary, boolean needRefresh);

	/**
	 * Takes only the flag; this view receives no data through this call.
	 */
	void initCommentContentView(boolean needRefresh);

	/**
	 * Like initCommentContentView, receives only needRefresh.
	 */
	void initCommentScoreView(boolean needRefresh);

	void initDiyCommentView(CommentSummary commentSummary, boolean needRefresh);

	void initQuestionAnswerView(QuestionAnswerInfo questionAnswerInfo, boolean needRefresh);

	void initPromotionInfoView(PromotionInfoDataV5 promotionInfoData, boolean needRefresh);

	void initCollectView(CollectStateInfo collectStateInfo, boolean needRefresh);

	void initCouponView(List<PromotionCoupon> couponList, boolean needRefresh);

	void initMyLikeView(DetailExtendInfo detailExtendInfo, boolean needRefresh);

	/**
	 * The flag here is needRefresh, while DetailRenderer.updateWindowRecommend takes isResult in
	 * that position.
	 */
	void initWindowRecommend(WindowRecommend windowRecommend, boolean needRefresh);

	/**
	 * 售罄提示
	 */
	void showInvalidProductDialog();
	/**
	 * 隐藏售罄弹框
	 */
	void hideInvalidProductDialog();

	/**
	 * 优惠券浮层关闭时回调
	 */
	void showCouponDismiss();
	
	/**
	 * Takes an ArrayList of scene coupons, the same type DetailRenderer.updateScenesCoupons
	 * receives.
	 */
	void shouldShowSearchScenesPromotion(ArrayList<ScenesPromotionCoupon> couponList);

	/**
	 * 显示领券码浮层
	 */
	void showTakeCouponCode(TakeCouponData takeCouponData);
}
