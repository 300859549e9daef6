/*
 * Gathers the detail page's request senders behind one facade that the presenter can hold. The
 * constructor builds one instance of each sender, and each send method hands its arguments,
 * together with the caller's DetailRenderer, to a single sender. This class keeps no request state
 * of its own; the renderer is passed along on each call rather than stored here. Three methods
 * share one VacationTimingV5Sender and differ only in the Type constant and the showOutline flag.
 * The coupon and IM-entry requests are the two cases where the renderer is first set on the sender
 * as a callback and then the request is sent without it.
 */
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
    /**
     * One instance serves sendIndependentGroup, sendTimingV5 and sendSwitchMultiLine, so all three
     * timing request kinds go through the same sender object.
     */
    private VacationTimingV5Sender timingSender;
    private EmotionalCueSender emotionalCueSender;
    private VacationIMEntrySender imEntrySender;
    /**
     * Receives its renderer through setVacationDetailCallback rather than as a loadCoupons
     * argument, which is why sendCoupons sets it on every call before loading.
     */
    private CouponSender couponSender;
    private AddCollectSender addCollectSender;
    private CancelCollectSender cancelCollectSender;
    private CollectStateSender collectStateSender;
    private LoginAdvisorSender loginAdvisorSender;

    /**
     * Creates every sender field here, once, so no send method needs a null check and each sender
     * object is reused for all later calls on this instance.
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
     * Forwards the product id list and renderer unchanged to CrnTagSender.
     */
    public void sendCrnTags(List<Integer> productIds, DetailRenderer renderer) {
        crnTagSender.fetchCrnTags(productIds, renderer);
    }

    /**
     * Takes only the renderer; the request itself carries no product or city arguments from here.
     */
    public void sendLoginAdvisor(DetailRenderer renderer) {
        loginAdvisorSender.loadLoginAdvisor(renderer);
    }

    /**
     * Uses the shared timing sender with Type.independent and showOutline fixed to false; the sale
     * city goes before the departure city, the same order fetchTiming takes.
     */
    public void sendIndependentGroup(int saleCityId, int departureCityId, int productId, DetailRenderer renderer) {
        timingSender.fetchTiming(VacationTimingV5Sender.Type.independent, saleCityId,
                departureCityId, productId, false, renderer);
    }

    /**
     * Arguments keep the sale, departure, product order that requestDetailExtend expects.
     */
    public void sendDetailExtend(int saleCityId, int departureCityId, int productId, DetailRenderer renderer) {
        vacationExtendSender.requestDetailExtend(saleCityId, departureCityId, productId,renderer);
    }

    /**
     * Profile comment data is requested through the TimingByAuthSender, not through
     * CommentSummarySender.
     */
    public void sendProfileComment(int saleCityId, int departureCityId, int productId, DetailRenderer renderer) {
        timingByAuthSender.requestProfileCommentInfo(saleCityId, departureCityId, productId,renderer);
    }

    /**
     * The only timing request that passes showOutline through.
     */
    public void sendTimingV5(int saleCityId, int departureCityId, int productId,
                             boolean showOutline, DetailRenderer renderer) {
        timingSender.fetchTiming(VacationTimingV5Sender.Type.timingV5, saleCityId,
                departureCityId, productId, showOutline, renderer);
    }

    public void sendProductDetail(int saleCityId, int departCityId, int productId,
                                  boolean isFull, DetailRenderer renderer) {
        // Loads product detail through ProductDetailSender. isFull is passed through
        // unchanged.
        productDetailSender.loadProductDetail(saleCityId, departCityId, productId, isFull, renderer);
    }

    public void sendCoupons(boolean isProfile, int saleCityId, int departCityId, List<Integer> productIdList,
                           DetailRenderer renderer) {
        // The renderer has to be installed as the callback first, because loadCoupons has no
        // renderer parameter to receive it.
        couponSender.setVacationDetailCallback(renderer);
        // loadCoupons takes the depart city before the sale city, and the selected date is
        // always null.
        couponSender.loadCoupons(TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                isProfile, null, departCityId, saleCityId, productIdList);
    }

    /**
     * Unlike most methods here, the departure city comes before the sale city; that order is kept
     * through to loadEmotionalCues, so swapping the two ints at a call site would silently send
     * the wrong cities.
     */
    public void sendEmotionalCues(int departCityId, int saleCityId, int productId,
                             DetailRenderer renderer) {
        emotionalCueSender.loadEmotionalCues(departCityId, saleCityId, productId, renderer);
    }

    public void sendIMEntry(int productId, String imCode, DetailRenderer renderer) {
        // Same pattern as sendCoupons: sendIMEntryRequest takes no renderer, so it is set as the
        // callback first, and the module code is fixed to TOUR_NATIVE_DETAIL.
        imEntrySender.setDetailCallback(renderer);
        imEntrySender.sendIMEntryRequest(TourSenderModuleCode.TOUR_NATIVE_DETAIL, productId, imCode);
    }

    /**
     * basicInfo is passed through with the city and product ids so the sender has the product's
     * basic data alongside them.
     */
    public void sendCollectState(int saleCityId, int departCityId, int productId,
                           BasicInfoV5 basicInfo, DetailRenderer renderer) {
        collectStateSender.loadCollectState(saleCityId, departCityId, productId, basicInfo, renderer);
    }

    /**
     * Carries the basic and price info plus the isDeparture and isGroup flags; the two flags are
     * adjacent booleans, so only their position keeps them apart.
     */
    public void sendAddCollect(int saleCityId, int departCityId, int productId,
                    BasicInfoV5 basicInfo, PriceInfo priceInfo,
                    boolean isDeparture, boolean isGroup, DetailRenderer renderer) {
        addCollectSender.addCollect(saleCityId, departCityId, productId, basicInfo, priceInfo,
                isDeparture, isGroup,renderer);
    }

    public void sendCancelCollect(int saleCityId, int departCityId, int productId,
                                  long favoriteId, DetailRenderer renderer) {
        // Calls cancelCollect on CancelCollectSender. favoriteId is a long, unlike the int fields.
        cancelCollectSender.cancelCollect(saleCityId, departCityId, productId,favoriteId,
                renderer);
    }

    /**
     * page is forwarded as given, with no bounds check here.
     */
    public void sendQuestionAnswer(int page, int productId, DetailRenderer renderer) {
        questionAnswerSender.loadQuestionAnswer(page, productId, renderer);
    }

    /**
     * The product id is a long here, as in the later rank, comment, promotion, window and scene
     * requests; an int id from the other methods widens without a cast.
     */
    public void sendPromotionDisplay(long productId, int minPrice, DetailRenderer renderer) {
        promotionDisplaySender.requestPromotionDisplayInfo(productId, minPrice, renderer);
    }

    /**
     * Takes a list of long product ids, with the departure city before the sale city, in the order
     * loadTagGroupInfo takes them.
     */
    public void sendTagGroupInfo(List<Long> productIds, int departureCityId, int saleCityId,
                                     boolean isFromProductList, DetailRenderer renderer) {
        tagGroupLoader.loadTagGroupInfo(productIds, departureCityId, saleCityId, isFromProductList, renderer);
    }

    /**
     * Third use of the shared timing sender, with Type.switchMultiLine and showOutline fixed to
     * false.
     */
    public void sendSwitchMultiLine(int saleCityId, int departureCityId, int productId,
                                    DetailRenderer renderer) {
        timingSender.fetchTiming(VacationTimingV5Sender.Type.switchMultiLine, saleCityId,
                departureCityId, productId, false, renderer);
    }

    public void sendProductRank(long productId, int departureId, int saleCityId, int tab,
                                   DetailRenderer renderer) {
        // Loads product rank through ProductRankLoader, passing the two city ids and the tab
        // unchanged.
        productRankLoader.loadProductRank(productId, departureId, saleCityId, tab, renderer);
    }

    /**
     * Needs only the product id and tab; unlike sendProductRank it carries no city ids.
     */
    public void sendSdpProductRank(long productId, int tab, DetailRenderer renderer) {
        sdpProductRankLoader.loadSdpProductRank(productId, tab, renderer);
    }

    /**
     * isDiy and cacheKey are forwarded unchanged to fetchCommentSummary.
     */
    public void sendCommentSummary(boolean isDiy, long productId, String cacheKey,
                                   DetailRenderer renderer) {
        commentSummarySender.fetchCommentSummary(isDiy, productId, cacheKey, renderer);
    }

    /**
     * sortMethod is an int passed straight through; its meaning is left to ProductPromotionLoader.
     */
    public void sendProductPromotion(long productId, int departureCityId, int sortMethod, DetailRenderer renderer) {
        productPromotionLoader.loadProductPromotion(productId, departureCityId, sortMethod, renderer);
    }

    public void sendNearStore(int cityId, String cacheKey, DetailRenderer renderer) {
        // Loads near-store data through NearStoreLoader with the city id and cache key.
        nearStoreLoader.loadNearStore(cityId, cacheKey, renderer);
    }

    /**
     * cacheKey is forwarded with the product and departure city, as in sendNearStore and
     * sendCommentSummary.
     */
    public void sendWindowRecommend(long productId, int departureCityId, String cacheKey, DetailRenderer renderer) {
        windowRecommendSender.requestWindowRecommend(productId, departureCityId, cacheKey, renderer);
    }

    /**
     * sceneCode is forwarded as a string with the product and departure city.
     */
    public void sendScenesPromotion(long productId, int departureCityId, String sceneCode, DetailRenderer renderer) {
        scenesPromotionSender.requestScenesPromotion(productId, departureCityId, sceneCode,renderer);
    }

    /**
     * Both promotion lists and buType are forwarded as given to requestTakeCoupon.
     */
    public void sendTakeCoupon(List<Integer> promotionIds, List<String> promotionCodes,
                            int buType, DetailRenderer renderer) {
        takeCouponSender.requestTakeCoupon(promotionIds, promotionCodes, buType, renderer);
    }

    public void sendBrandPromotion(int vendorId, int brandId, int productId, DetailRenderer renderer) {
        // Loads brand promotion through BrandPromotionLoader, with the vendor id first.
        brandPromotionLoader.loadBrandPromotion(vendorId, brandId, productId, renderer);
    }

    public void sendBrandScore(int providerId, int brandId, int destinationCityId, DetailRenderer renderer) {
        // Fetches brand score through BrandScoreSender, with the provider id first.
        brandScoreSender.fetchBrandScore(providerId, brandId, destinationCityId, renderer);
    }

}
