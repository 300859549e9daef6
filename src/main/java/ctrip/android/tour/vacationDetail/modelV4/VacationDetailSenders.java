package ctrip.android.tour.vacationDetail.modelV4;

import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.sender.AddCollectSender;
import ctrip.android.tour.vacationDetail.sender.BrandPromotionLoader;
import ctrip.android.tour.vacationDetail.sender.BrandScoreSender;
import ctrip.android.tour.vacationDetail.sender.CancelCollectSender;
import ctrip.android.tour.vacationDetail.sender.CollectStateSender;
import ctrip.android.tour.vacationDetail.sender.CommentSummarySender;
import ctrip.android.tour.vacationDetail.sender.CouponSender;
import ctrip.android.tour.vacationDetail.sender.CrnTagSender;
import ctrip.android.tour.vacationDetail.sender.EmotionalCueSender;
import ctrip.android.tour.vacationDetail.sender.LoginAdvisorSender;
import ctrip.android.tour.vacationDetail.sender.NearStoreLoader;
import ctrip.android.tour.vacationDetail.sender.ProductDetailSender;
import ctrip.android.tour.vacationDetail.sender.ProductPromotionLoader;
import ctrip.android.tour.vacationDetail.sender.ProductRankLoader;
import ctrip.android.tour.vacationDetail.sender.PromotionDisplaySender;
import ctrip.android.tour.vacationDetail.sender.QuestionAnswerSender;
import ctrip.android.tour.vacationDetail.sender.ScenesPromotionSender;
import ctrip.android.tour.vacationDetail.sender.SdpProductRankLoader;
import ctrip.android.tour.vacationDetail.sender.TagGroupLoader;
import ctrip.android.tour.vacationDetail.sender.TakeCouponSender;
import ctrip.android.tour.vacationDetail.sender.TimingByAuthSender;
import ctrip.android.tour.vacationDetail.sender.VacationExtendSender;
import ctrip.android.tour.vacationDetail.sender.VacationIMEntrySender;
import ctrip.android.tour.vacationDetail.sender.VacationTimingV5Sender;
import ctrip.android.tour.vacationDetail.sender.WindowRecommendSender;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import java.util.List;

/**
 * Holds one instance of each request sender for a detail page. Each send method forwards to
 * exactly one sender along with the renderer that should receive the result. Method comments name
 * the sender type that is reached.
 */
public class VacationDetailSenders {
    private VacationDetailPresenter dataSource;
    private ProductDetailSender travelOutlineSender;
    private PromotionDisplaySender nearStoreSender;
    private TagGroupLoader promotionCouponSender;
    private ProductRankLoader commentSender;
    private SdpProductRankLoader photoSender;
    private CommentSummarySender questionAnswerSender;
    private ProductPromotionLoader scenesCouponSender;
    private NearStoreLoader takeCouponSender;
    private WindowRecommendSender addCollectSender;
    private ScenesPromotionSender cancelCollectSender;
    private TakeCouponSender tagListSender;
    private BrandPromotionLoader recommendSender;
    private BrandScoreSender windowRecommendSender;
    private QuestionAnswerSender productRankSender;
    private TimingByAuthSender profilePriceSender;
    private VacationExtendSender multiLineCrhSender;
    private CrnTagSender productSenders;
    private VacationTimingV5Sender timingSender;
    private EmotionalCueSender scheduleSender;
    private VacationIMEntrySender couponByCodeSender;
    private CouponSender myLikeSender;
    private AddCollectSender independentPriceSender;
    private CancelCollectSender collectStatusSender;
    private CollectStateSender bannerSender;
    private LoginAdvisorSender detailSender;

    /**
     * Every sender is created once here, so repeated calls on this object reuse the same sender
     * instances.
     */
    public VacationDetailSenders(VacationDetailPresenter dataSource) {
        this.dataSource = dataSource;
        timingSender = new VacationTimingV5Sender();
        myLikeSender = new CouponSender();
        couponByCodeSender = new VacationIMEntrySender();
        independentPriceSender = new AddCollectSender();
        collectStatusSender = new CancelCollectSender();
        bannerSender = new CollectStateSender();
        scheduleSender = new EmotionalCueSender();
        detailSender = new LoginAdvisorSender();
        productRankSender = new QuestionAnswerSender();
        profilePriceSender = new TimingByAuthSender();
        multiLineCrhSender = new VacationExtendSender();
        travelOutlineSender = new ProductDetailSender();
        productSenders = new CrnTagSender();
        nearStoreSender = new PromotionDisplaySender();
        promotionCouponSender = new TagGroupLoader();
        commentSender = new ProductRankLoader();
        photoSender = new SdpProductRankLoader();
        questionAnswerSender = new CommentSummarySender();
        scenesCouponSender = new ProductPromotionLoader();
        takeCouponSender = new NearStoreLoader();
        addCollectSender = new WindowRecommendSender();
        cancelCollectSender = new ScenesPromotionSender();
        tagListSender = new TakeCouponSender();
        recommendSender = new BrandPromotionLoader();
        windowRecommendSender = new BrandScoreSender();
    }

    /**
     * Fetches CRN tags for the given ids through CrnTagSender.
     */
    public void sendCrnTags(List<Integer> cacheIds, DetailRenderer renderer) {
        productSenders.fetchCrnTags(cacheIds, renderer);
    }

    /**
     * Loads login advisor data and takes no ids.
     */
    public void sendLoginAdvisor(DetailRenderer renderer) {
        detailSender.loadLoginAdvisor(renderer);
    }

    /**
     * One VacationTimingV5Sender serves this method, sendTimingV5 and sendSwitchMultiLine. Only
     * the Type and the scroll flag differ, and the scroll flag is always false here.
     */
    public void sendIndependentGroup(int productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        timingSender.fetchTiming(VacationTimingV5Sender.Type.independent, productId,
                departCityId, saleCityId, false, renderer);
    }

    /**
     * Requests detail extend data through VacationExtendSender.
     */
    public void sendDetailExtend(int productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        multiLineCrhSender.requestDetailExtend(productId, departCityId, saleCityId,renderer);
    }

    /**
     * Requests profile comment data through TimingByAuthSender.
     */
    public void sendProfileComment(int productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        profilePriceSender.requestProfileCommentInfo(productId, departCityId, saleCityId,renderer);
    }

    /**
     * The only timing request that passes needScrollDestination through.
     */
    public void sendTimingV5(int productId, int departCityId, int saleCityId,
                             boolean needScrollDestination, DetailRenderer renderer) {
        timingSender.fetchTiming(VacationTimingV5Sender.Type.timingV5, productId,
                departCityId, saleCityId, needScrollDestination, renderer);
    }

    public void sendProductDetail(int productId, int departCityId, int saleCityId,
                                  boolean produceContact, DetailRenderer renderer) {
        // Loads product detail through ProductDetailSender. produceContact is passed through
        // unchanged.
        travelOutlineSender.loadProductDetail(productId, departCityId, saleCityId, produceContact, renderer);
    }

    public void sendCoupons(boolean isRefresh, int departCity, int saleCity, List<Integer> allProduct,
                           DetailRenderer renderer) {
        // This sender keeps the renderer as state because loadCoupons takes none. The callback
        // must therefore be set before the load.
        myLikeSender.setVacationDetailCallback(renderer);
        // The sale city goes before the depart city in this call, and the fourth argument is
        // always null.
        myLikeSender.loadCoupons(TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                isRefresh, null, saleCity, departCity, allProduct);
    }

    public void sendEmotionalCues(int productId, int departCityId, int saleCityId,
                             DetailRenderer renderer) {
        // Loads emotional cues through EmotionalCueSender.
        scheduleSender.loadEmotionalCues(productId, departCityId, saleCityId, renderer);
    }

    public void sendIMEntry(int productId, String couponCode, DetailRenderer renderer) {
        // The callback is set first for the same reason: sendIMEntryRequest takes no renderer.
        couponByCodeSender.setDetailCallback(renderer);
        couponByCodeSender.sendIMEntryRequest(TourSenderModuleCode.TOUR_NATIVE_DETAIL, productId, couponCode);
    }

    public void sendCollectState(int productId, int departCityId, int saleCityId,
                           BasicInfoV5 productBasicInfo, DetailRenderer renderer) {
        // Loads collect state through CollectStateSender, passing the basic info along with the
        // ids.
        bannerSender.loadCollectState(productId, departCityId, saleCityId, productBasicInfo, renderer);
    }

    public void sendAddCollect(int productId, int departCityId, int saleCityId,
                    BasicInfoV5 basicInfo, PriceInfo priceInfo,
                    boolean isSupportSurcharge, boolean hasMultiLevel, DetailRenderer renderer) {
        // Calls addCollect on AddCollectSender with the price data and the surcharge and
        // multi-level flags.
        independentPriceSender.addCollect(productId, departCityId, saleCityId, basicInfo, priceInfo,
                isSupportSurcharge, hasMultiLevel,renderer);
    }

    public void sendCancelCollect(int sourceType, int clearCollectGroup, int collectType,
                                  long recKey, DetailRenderer renderer) {
        // Calls cancelCollect on CancelCollectSender. recKey is a long, unlike the int fields.
        collectStatusSender.cancelCollect(sourceType, clearCollectGroup, collectType,recKey,
                renderer);
    }

    public void sendQuestionAnswer(int productId, int pageIndex, DetailRenderer renderer) {
        // Loads one page of questions and answers through QuestionAnswerSender.
        productRankSender.loadQuestionAnswer(productId, pageIndex, renderer);
    }

    public void sendPromotionDisplay(long productId, int showCount, DetailRenderer renderer) {
        // Requests promotion display data through PromotionDisplaySender, using a long product id.
        nearStoreSender.requestPromotionDisplayInfo(productId, showCount, renderer);
    }

    public void sendTagGroupInfo(List<Long> productIds, int departCityId, int saleCityId,
                                     boolean sendMinPrice, DetailRenderer renderer) {
        // Loads tag group data for a list of long ids through TagGroupLoader.
        promotionCouponSender.loadTagGroupInfo(productIds, departCityId, saleCityId, sendMinPrice, renderer);
    }

    public void sendSwitchMultiLine(int productId, int departCity, int saleCity,
                                    DetailRenderer renderer) {
        // Uses the switchMultiLine type, and the scroll flag is fixed to false.
        timingSender.fetchTiming(VacationTimingV5Sender.Type.switchMultiLine, productId,
                departCity, saleCity, false, renderer);
    }

    public void sendProductRank(long productId, int showCommentSummary, int showCommentScores, int count,
                                   DetailRenderer renderer) {
        // Loads product rank through ProductRankLoader, passing the two int flags and the count
        // unchanged.
        commentSender.loadProductRank(productId, showCommentSummary, showCommentScores, count, renderer);
    }

    public void sendSdpProductRank(long productId, int photoCount, DetailRenderer renderer) {
        // Loads SDP product rank through SdpProductRankLoader.
        photoSender.loadSdpProductRank(productId, photoCount, renderer);
    }

    public void sendCommentSummary(boolean isDecorated, long productId, String command,
                                   DetailRenderer renderer) {
        // Fetches the comment summary through CommentSummarySender.
        questionAnswerSender.fetchCommentSummary(isDecorated, productId, command, renderer);
    }

    public void sendProductPromotion(long productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        // Loads product promotion through ProductPromotionLoader.
        scenesCouponSender.loadProductPromotion(productId, departCityId, saleCityId, renderer);
    }

    public void sendNearStore(int productId, String couponCode, DetailRenderer renderer) {
        // Loads near-store data through NearStoreLoader with the product id and coupon code.
        takeCouponSender.loadNearStore(productId, couponCode, renderer);
    }

    public void sendWindowRecommend(long couponCode, int status, String pageCode, DetailRenderer renderer) {
        // Requests window recommend through WindowRecommendSender. The first argument is a long.
        addCollectSender.requestWindowRecommend(couponCode, status, pageCode, renderer);
    }

    public void sendScenesPromotion(long couponCode, int status, String pageCode, DetailRenderer renderer) {
        // Requests scenes promotion through ScenesPromotionSender.
        cancelCollectSender.requestScenesPromotion(couponCode, status, pageCode,renderer);
    }

    public void sendTakeCoupon(List<Integer> couponTypeList, List<String> couponCodeList,
                            int couponBatchKey, DetailRenderer renderer) {
        // Requests a coupon take through TakeCouponSender, passing both lists as given.
        tagListSender.requestTakeCoupon(couponTypeList, couponCodeList, couponBatchKey, renderer);
    }

    public void sendBrandPromotion(int departCityId, int productId, int brandId, DetailRenderer renderer) {
        // Loads brand promotion through BrandPromotionLoader, with the depart city id first.
        recommendSender.loadBrandPromotion(departCityId, productId, brandId, renderer);
    }

    public void sendBrandScore(int departCityId, int productId, int brandId, DetailRenderer renderer) {
        // Fetches brand score through BrandScoreSender, with the depart city id first.
        windowRecommendSender.fetchBrandScore(departCityId, productId, brandId, renderer);
    }

}
