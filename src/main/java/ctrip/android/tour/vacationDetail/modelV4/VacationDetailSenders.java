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
    private ProductDetailSender productDetailSender;
    private PromotionDisplaySender promotionDisplaySender;
    private TagGroupLoader tagGroupLoader;
    private ProductRankLoader productRankLoader;
    private SdpProductRankLoader sdpProductRankLoader;
    private CommentSummarySender commentSummarySender;
    private ProductPromotionLoader productPromotionLoader;
    private NearStoreLoader nearStoreLoader;
    private WindowRecommendSender windowRecommendSender;
    private ScenesPromotionSender scenesPromotionSender;
    private TakeCouponSender takeCouponSender;
    private BrandPromotionLoader brandPromotionLoader;
    private BrandScoreSender brandScoreSender;
    private QuestionAnswerSender questionAnswerSender;
    private TimingByAuthSender timingByAuthSender;
    private VacationExtendSender vacationExtendSender;
    private CrnTagSender crnTagSender;
    private VacationTimingV5Sender timingSender;
    private EmotionalCueSender emotionalCueSender;
    private VacationIMEntrySender imEntrySender;
    private CouponSender couponSender;
    private AddCollectSender addCollectSender;
    private CancelCollectSender cancelCollectSender;
    private CollectStateSender collectStateSender;
    private LoginAdvisorSender loginAdvisorSender;

    /**
     * Every sender is created once here, so repeated calls on this object reuse the same sender
     * instances.
     */
    public VacationDetailSenders(VacationDetailPresenter dataSource) {
        this.dataSource = dataSource;
        timingSender = new VacationTimingV5Sender();
        couponSender = new CouponSender();
        imEntrySender = new VacationIMEntrySender();
        addCollectSender = new AddCollectSender();
        cancelCollectSender = new CancelCollectSender();
        collectStateSender = new CollectStateSender();
        emotionalCueSender = new EmotionalCueSender();
        loginAdvisorSender = new LoginAdvisorSender();
        questionAnswerSender = new QuestionAnswerSender();
        timingByAuthSender = new TimingByAuthSender();
        vacationExtendSender = new VacationExtendSender();
        productDetailSender = new ProductDetailSender();
        crnTagSender = new CrnTagSender();
        promotionDisplaySender = new PromotionDisplaySender();
        tagGroupLoader = new TagGroupLoader();
        productRankLoader = new ProductRankLoader();
        sdpProductRankLoader = new SdpProductRankLoader();
        commentSummarySender = new CommentSummarySender();
        productPromotionLoader = new ProductPromotionLoader();
        nearStoreLoader = new NearStoreLoader();
        windowRecommendSender = new WindowRecommendSender();
        scenesPromotionSender = new ScenesPromotionSender();
        takeCouponSender = new TakeCouponSender();
        brandPromotionLoader = new BrandPromotionLoader();
        brandScoreSender = new BrandScoreSender();
    }

    /**
     * Fetches CRN tags for the given ids through CrnTagSender.
     */
    public void sendCrnTags(List<Integer> cacheIds, DetailRenderer renderer) {
        crnTagSender.fetchCrnTags(cacheIds, renderer);
    }

    /**
     * Loads login advisor data and takes no ids.
     */
    public void sendLoginAdvisor(DetailRenderer renderer) {
        loginAdvisorSender.loadLoginAdvisor(renderer);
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
        vacationExtendSender.requestDetailExtend(productId, departCityId, saleCityId,renderer);
    }

    /**
     * Requests profile comment data through TimingByAuthSender.
     */
    public void sendProfileComment(int productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        timingByAuthSender.requestProfileCommentInfo(productId, departCityId, saleCityId,renderer);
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
        productDetailSender.loadProductDetail(productId, departCityId, saleCityId, produceContact, renderer);
    }

    public void sendCoupons(boolean isRefresh, int departCity, int saleCity, List<Integer> allProduct,
                           DetailRenderer renderer) {
        // This sender keeps the renderer as state because loadCoupons takes none. The callback
        // must therefore be set before the load.
        couponSender.setVacationDetailCallback(renderer);
        // The sale city goes before the depart city in this call, and the fourth argument is
        // always null.
        couponSender.loadCoupons(TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                isRefresh, null, saleCity, departCity, allProduct);
    }

    public void sendEmotionalCues(int productId, int departCityId, int saleCityId,
                             DetailRenderer renderer) {
        // Loads emotional cues through EmotionalCueSender.
        emotionalCueSender.loadEmotionalCues(productId, departCityId, saleCityId, renderer);
    }

    public void sendIMEntry(int productId, String couponCode, DetailRenderer renderer) {
        // The callback is set first for the same reason: sendIMEntryRequest takes no renderer.
        imEntrySender.setDetailCallback(renderer);
        imEntrySender.sendIMEntryRequest(TourSenderModuleCode.TOUR_NATIVE_DETAIL, productId, couponCode);
    }

    public void sendCollectState(int productId, int departCityId, int saleCityId,
                           BasicInfoV5 productBasicInfo, DetailRenderer renderer) {
        // Loads collect state through CollectStateSender, passing the basic info along with the
        // ids.
        collectStateSender.loadCollectState(productId, departCityId, saleCityId, productBasicInfo, renderer);
    }

    public void sendAddCollect(int productId, int departCityId, int saleCityId,
                    BasicInfoV5 basicInfo, PriceInfo priceInfo,
                    boolean isSupportSurcharge, boolean hasMultiLevel, DetailRenderer renderer) {
        // Calls addCollect on AddCollectSender with the price data and the surcharge and
        // multi-level flags.
        addCollectSender.addCollect(productId, departCityId, saleCityId, basicInfo, priceInfo,
                isSupportSurcharge, hasMultiLevel,renderer);
    }

    public void sendCancelCollect(int sourceType, int clearCollectGroup, int collectType,
                                  long recKey, DetailRenderer renderer) {
        // Calls cancelCollect on CancelCollectSender. recKey is a long, unlike the int fields.
        cancelCollectSender.cancelCollect(sourceType, clearCollectGroup, collectType,recKey,
                renderer);
    }

    public void sendQuestionAnswer(int productId, int pageIndex, DetailRenderer renderer) {
        // Loads one page of questions and answers through QuestionAnswerSender.
        questionAnswerSender.loadQuestionAnswer(productId, pageIndex, renderer);
    }

    public void sendPromotionDisplay(long productId, int showCount, DetailRenderer renderer) {
        // Requests promotion display data through PromotionDisplaySender, using a long product id.
        promotionDisplaySender.requestPromotionDisplayInfo(productId, showCount, renderer);
    }

    public void sendTagGroupInfo(List<Long> productIds, int departCityId, int saleCityId,
                                     boolean sendMinPrice, DetailRenderer renderer) {
        // Loads tag group data for a list of long ids through TagGroupLoader.
        tagGroupLoader.loadTagGroupInfo(productIds, departCityId, saleCityId, sendMinPrice, renderer);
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
        productRankLoader.loadProductRank(productId, showCommentSummary, showCommentScores, count, renderer);
    }

    public void sendSdpProductRank(long productId, int photoCount, DetailRenderer renderer) {
        // Loads SDP product rank through SdpProductRankLoader.
        sdpProductRankLoader.loadSdpProductRank(productId, photoCount, renderer);
    }

    public void sendCommentSummary(boolean isDecorated, long productId, String command,
                                   DetailRenderer renderer) {
        // Fetches the comment summary through CommentSummarySender.
        commentSummarySender.fetchCommentSummary(isDecorated, productId, command, renderer);
    }

    public void sendProductPromotion(long productId, int departCityId, int saleCityId, DetailRenderer renderer) {
        // Loads product promotion through ProductPromotionLoader.
        productPromotionLoader.loadProductPromotion(productId, departCityId, saleCityId, renderer);
    }

    public void sendNearStore(int productId, String couponCode, DetailRenderer renderer) {
        // Loads near-store data through NearStoreLoader with the product id and coupon code.
        nearStoreLoader.loadNearStore(productId, couponCode, renderer);
    }

    public void sendWindowRecommend(long couponCode, int status, String pageCode, DetailRenderer renderer) {
        // Requests window recommend through WindowRecommendSender. The first argument is a long.
        windowRecommendSender.requestWindowRecommend(couponCode, status, pageCode, renderer);
    }

    public void sendScenesPromotion(long couponCode, int status, String pageCode, DetailRenderer renderer) {
        // Requests scenes promotion through ScenesPromotionSender.
        scenesPromotionSender.requestScenesPromotion(couponCode, status, pageCode,renderer);
    }

    public void sendTakeCoupon(List<Integer> couponTypeList, List<String> couponCodeList,
                            int couponBatchKey, DetailRenderer renderer) {
        // Requests a coupon take through TakeCouponSender, passing both lists as given.
        takeCouponSender.requestTakeCoupon(couponTypeList, couponCodeList, couponBatchKey, renderer);
    }

    public void sendBrandPromotion(int departCityId, int productId, int brandId, DetailRenderer renderer) {
        // Loads brand promotion through BrandPromotionLoader, with the depart city id first.
        brandPromotionLoader.loadBrandPromotion(departCityId, productId, brandId, renderer);
    }

    public void sendBrandScore(int departCityId, int productId, int brandId, DetailRenderer renderer) {
        // Fetches brand score through BrandScoreSender, with the depart city id first.
        brandScoreSender.fetchBrandScore(departCityId, productId, brandId, renderer);
    }

}
