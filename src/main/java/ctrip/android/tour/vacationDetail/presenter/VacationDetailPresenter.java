/*
 * Drives the vacation product detail screen: it requests each block of product data, replays
 * cached copies, and hands results to a DetailView. The VacationDetailSenders instance calls back
 * into this presenter's DetailRenderer methods. refreshData starts the chain with the basic
 * product info. Each accepted product result fans out into the timing, extend, comment, rank and
 * similar loaders. Each timing result fans out into price, coupon, group-price and IM-entry
 * loaders. Results with isUpdate true come from the network and are saved through
 * VacationDetailCacheUtils; cached replays pass false. Most view calls are posted with
 * activity.runOnUiThread, and shared page data is read and written through VacationDetailUtils
 * keyed on this presenter.
 */
package ctrip.android.tour.vacationDetail.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.tour.business.presenter.VacationBasePresenter;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationDetail.view.CollectCallback;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;
import ctrip.android.tour.vacationDetail.view.DetailView;
import ctrip.android.tour.vacationDetail.modelV4.AddCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.BookInfo;
import ctrip.android.tour.vacationDetail.modelV4.CancelCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.City;
import ctrip.android.tour.vacationDetail.modelV4.CityInfo;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultipleDepartureCityInfo;
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo;
import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo;
import ctrip.android.tour.vacationDetail.modelV4.ScheduleInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo;
import ctrip.android.tour.vacationDetail.modelV4.TourGroupProductItemInfo;
import ctrip.android.tour.vacationDetail.modelV4.VacationDetailSenders;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductRank;
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5;
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo;
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils;
import ctrip.android.tour.vacationDetail.utils.VacationDetailCacheUtils;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.lifecycle.AbTestHelper;
import ctrip.android.tour.vacationDetailNew.model.BrandData;
import ctrip.android.tour.vacationDetailNew.model.CommentSummary;
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon;
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon;
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData;
import ctrip.android.tour.vacationDetailNew.model.WindowRecommend;
import ctrip.business.login.CtripLoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Is both the caller of VacationDetailSenders and the DetailRenderer it reports to, so every send
 * method here passes this as its callback.
 */
public class VacationDetailPresenter extends VacationBasePresenter implements DetailRenderer {
    private DetailView view;
    private CtripBaseActivity activity;
    private Context context;
    private ProductInfoV5 productInfo;
    private IMEntryInfo imEntryInfo;
    private CTTourDBCacheUtil cacheUtil;
    private DetailQueryInfo queryInfo;
    private DetailTimingInfoV5 timingInfo;
    private DetailExtendInfo extendInfo;
    private List<TagGroupInfo> tagGroups;
    private ProfileCommentInfo commentInfo;
    private BrandData brandData;
    /**
     * Built once in the constructor; several loaders still check it for null before sending, while
     * others call it directly.
     */
    private VacationDetailSenders api;
    /**
     * Taken from CurrentCityManager once, when the presenter is built, and not refreshed later.
     */
    private CurrentCityModel currentCity;

    /**
     * Both flags are set by refreshData and read by every later callback. A loader's cache flag is
     * refreshBasic && !isUpdate, and its network flag is refreshExtra && isUpdate.
     */
    private boolean refreshBasic = false;
    private boolean refreshExtra = false;
    /**
     * Set after the first product result reaches the UI thread, so the loading and wake-up
     * tracking logs run once per presenter.
     */
    private boolean headerInitialized = false;
    /**
     * Holds the callback of the latest requestCollect call. Collect results and loading states
     * from onRequestFailed codes 1 and 2 go to it.
     */
    private CollectCallback collectCallback;
    /**
     * Defaults to -1 until setTabIndex is called.
     */
    private int tabIndex = -1;
    private String sessionKey = "";
    /**
     * Records that this presenter showed the invalid-product dialog, so an active product hides it
     * only after that.
     */
    private boolean invalidDialogShown = false;
    /**
     * Stays null until a product with a non-empty departure city name arrives. Until then the
     * schedule header is initialised with null.
     */
    private MultipleDepartureCityInfo departureCityInfo = null;

    public VacationDetailPresenter(DetailView view, Context context, CtripBaseActivity activity,
                                   CTTourDBCacheUtil cacheUtil) {
        this.view = view;
        this.activity = activity;
        this.context = context;
        this.cacheUtil = cacheUtil;
        // The senders object gets this presenter, so responses come back through the
        // DetailRenderer overrides below.
        this.api = new VacationDetailSenders(this);
        this.currentCity = CurrentCityManager.getCurrentCityModel();
    }

    /**
     * Stores the query through VacationDetailUtils. refreshData reads it back with
     * VacationDetailUtils.getQueryInfo and does nothing while that returns null, so this call has
     * to come first.
     */
    public void saveQueryInfo(DetailQueryInfo queryInfo) {
        VacationDetailUtils.setDetailQueryInfo(this, queryInfo);
    }

    /**
     * basic asks for a cached replay and extra asks for a network request. snapshot is passed on
     * to the product, timing and group-price requests.
     */
    public void refreshData(boolean basic, boolean extra, boolean snapshot) {
        DetailQueryInfo queryInfo = VacationDetailUtils.getQueryInfo(this);
        if (queryInfo != null) {
            // The flags are stored before loadBasicInfo runs because a cached product is replayed
            // at once through updateProductInfo, and that replay reads them to pick its child
            // loaders.
            this.refreshBasic = basic;
            this.refreshExtra = extra;

            loadBasicInfo(basic, extra, snapshot);
        }
    }

    /**
     * The sale city, depart city and product id all come from VacationDetailUtils. Cancelling
     * needs only the collect id. Adding also needs basic and price info, and when either is
     * missing nothing is sent.
     */
    public void requestCollect(boolean isCancel, long collectId, CollectCallback callback) {
        int saleCityId = VacationDetailUtils.getSaleCityId(this);
        int departCityId = VacationDetailUtils.getDepartCityId(this);
        int productId = VacationDetailUtils.getProductId(this);
        if (api != null) {
            // The callback is replaced before the request is sent, so the responses and the
            // loading toggles from onRequestFailed reach this caller.
            this.collectCallback = callback;
            if (isCancel) {
                api.sendCancelCollect(saleCityId, departCityId, productId, collectId, this);
            } else if (VacationDetailUtils.getBasicInfo(this) != null
                    && VacationDetailUtils.getPriceInfo(this) != null) {
                // The add request also carries the group and diy flags from
                // VacationDetailPredicates.
                api.sendAddCollect(saleCityId, departCityId, productId,
                        VacationDetailUtils.getBasicInfo(this),
                        VacationDetailUtils.getPriceInfo(this),
                        VacationDetailPredicates.isGroup(this),
                        VacationDetailPredicates.isDiy(this), this);
            }
        }
    }

    /**
     * Checks the result in a fixed order: a null product, a server error message, then
     * checkProductValid. A null network result shows the load-failure toast and finishes the
     * screen. A null cached result is ignored. Only a product that passes all three checks is
     * stored, rendered and used to start the dependent loaders.
     */
    @Override
    public void updateProductInfo(final ProductInfoV5 productInfo, final boolean isUpdate, boolean snapshot) {
        if (productInfo == null) {
            if (isUpdate) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "oops... 页面加载失败了，请重试", Toast.LENGTH_SHORT).show();
                        view.finish();
                    }
                });
            }
        } else if (productInfo != null && productInfo.getErrors() != null && productInfo.getErrors().size() > 0
                && !TextUtils.isEmpty(productInfo.getErrors().get(0).getMessage())) {
            String msg = productInfo.getErrors().get(0).getMessage();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            view.finish();
        } else if (!checkProductValid(productInfo, isUpdate, snapshot)) {
            // Stored for both cached and network results. Only network results are saved to the
            // disk cache and checked against the query's departure city.
            VacationDetailUtils.setProductInfoV5(this, productInfo);
            if (isUpdate) {
                VacationDetailCacheUtils.saveProductInfo(cacheUtil, productInfo, this);
                // Runs after setProductInfoV5, and only for network results.
                syncDepartureCity();
            }
            // departureCityInfo is only ever assigned here. checkHongKongCity later writes into
            // it, and is skipped while it is unset.
            if (hasDepartureCityName(productInfo)) {
                departureCityInfo = VacationDetailUtils.buildDepartureCityInfo(cacheUtil,
                        productInfo.getBasicInfoV5().getDepartureCityName());
            }
            // Every header-side view is rebuilt on the UI thread from the same productInfo, after
            // the loading indicator is stopped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.stopLoading();
                    if (!headerInitialized) {
                        VacationTrackingUtils.logDetailLoading(VacationDetailPresenter.this);
                        VacationTrackingUtils.logWakeUpFinal(VacationDetailPresenter.this);
                        VacationTrackingUtils.logMarketPageIfMatch(VacationDetailPresenter.this);
                        headerInitialized = true;
                    }
                    // Ids are read again through VacationDetailUtils at run time, after
                    // syncDepartureCity may have changed the query's depart city.
                    view.loadUrl(VacationDetailUtils.getProductId(VacationDetailPresenter.this),
                            VacationDetailUtils.getSaleCityId(VacationDetailPresenter.this),
                            VacationDetailUtils.getDepartCityId(VacationDetailPresenter.this),
                            VacationDetailUtils.getLocateCityId(VacationDetailPresenter.this));
                    view.initHeaderView(productInfo, isUpdate);
                    view.initBannerView(productInfo, isUpdate);
                    view.initProfileView(productInfo, isUpdate);
                    view.initTagListView(productInfo, isUpdate);
                    view.initGroupTravelInstruct(productInfo, isUpdate);
                }
            });
            // Example: refreshData(true, true, false) with a cached product. The replay (isUpdate
            // false) gives each loader cache true and network false. The network result (isUpdate
            // true) gives cache false and network true. When refreshExtra is false, network
            // results trigger no further requests from the flag-driven loaders.
            loadTimingInfo(refreshBasic && !isUpdate, refreshExtra && isUpdate, snapshot);
            loadExtendInfo(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadProfileComment(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            // The comment summary has only a network flag, so cached product replays never request
            // it.
            loadCommentSummary(refreshExtra && isUpdate);
            loadEmotionalCues(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadNearStore(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            // A deptChange of 1 requests the multi-line calendar for the query's line product id.
            // updateTravelOutline then leaves the outline and schedule body to updateTiming.
            if (VacationDetailUtils.getQueryInfo(this).getDeptChange() == 1) {
                loadCalendarPrice(VacationDetailUtils.getQueryInfo(VacationDetailPresenter.this).getLineProductId());
            }
            loadQuestionAnswer(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadCollectState(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadProductRank(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadSdpRank(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            // Both sides are plain booleans, so the non-short-circuit & gives the same result as
            // &&.
            loadWindowRecommend(refreshExtra & isUpdate);
        }
    }

    /**
     * Both flags are ignored; the question-answer request is sent for pattern ids 1, 3 and 4 on every product
     * update, cache replays included.
     */
    private void loadQuestionAnswer(boolean loadCache, boolean loadNetwork) {
        final int patternId = VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5().getProductPatternId();
        if (patternId == 1 || patternId == 3 || patternId == 4) {
            if (api != null)
                api.sendQuestionAnswer(VacationDetailUtils.getSaleCityId(this),
                        VacationDetailUtils.getProductId(this),
                        this);
        }
    }

    /**
     * The cached state is shown only when loadCache is set. The network request goes out when
     * nothing is cached or loadNetwork is set, and only when the stored product has basic info.
     * This is one of the loaders that calls api without a null check.
     */
    public void loadCollectState(boolean loadCache, boolean loadNetwork) {
        CollectStateInfo collectStateInfo = VacationDetailCacheUtils.getCollectStateInfo(cacheUtil, this);
        if (collectStateInfo != null && loadCache)
            updateCollectState(collectStateInfo, false);
        if ((collectStateInfo == null || loadNetwork)
                && VacationDetailUtils.getProductInfoV5(this) != null
                && VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5() != null)
            api.sendCollectState(VacationDetailUtils.getSaleCityId(this),
                    VacationDetailUtils.getDepartCityId(this),
                    VacationDetailUtils.getProductId(this),
                    VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5(), this);
    }

    /**
     * Uses the same cache-then-network rule as the other loaders. The category code for the
     * request comes from buildFooterCode.
     */
    private void loadImEntry(boolean loadCache, boolean loadNetwork) {
        IMEntryInfo imEntryInfo = VacationDetailCacheUtils.getIMEntryInfo(cacheUtil, this);
        if (imEntryInfo != null && loadCache)
            updateFooter(imEntryInfo, false);
        if ((imEntryInfo == null || loadNetwork)
                && api != null
                && VacationDetailUtils.getProductInfoV5(this) != null
                && VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5() != null) {
            String categoryId = buildFooterCode(VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5());
            api.sendIMEntry(VacationDetailUtils.getProductId(this), categoryId, this);
        }
    }

    /**
     * Example: pattern 2 with sale mode "s" (any case) gives "02000100". Pattern 1 with category
     * 34 gives "01330100". Any other combination gives "01090100". The pattern test is checked
     * before the category test.
     */
    private String buildFooterCode(BasicInfoV5 basicInfoV5) {
        String categoryId = null;
        if (basicInfoV5.getProductPatternId() == 2
                && "s".equalsIgnoreCase(basicInfoV5.getSaleMode()))
            categoryId = "02000100";
        else if (basicInfoV5.getProductCategoryId() == 33
                || basicInfoV5.getProductCategoryId() == 34
                || basicInfoV5.getProductCategoryId() == 41
                || basicInfoV5.getProductCategoryId() == 42)
            categoryId = "01330100";
        else
            categoryId = "01090100";
        return categoryId;
    }

    /**
     * An error message in the result toasts and finishes the screen, like a product error. Any
     * other result, including null, is stored and rendered. It then drives the price, coupon,
     * promotion, group and IM-entry loaders with the same flag rule as updateProductInfo.
     */
    @Override
    public void updateTravelOutline(final DetailTimingInfoV5 timingInfo, final boolean isUpdate, final boolean snapshot) {
        if (timingInfo != null && timingInfo.getErrors() != null && timingInfo.getErrors().size() > 0
                && !TextUtils.isEmpty(timingInfo.getErrors().get(0).getMessage())) {
            String msg = timingInfo.getErrors().get(0).getMessage();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            view.finish();
        } else {
            // Only network results are written to the cache. Cached replays are stored in
            // VacationDetailUtils as well.
            if (isUpdate)
                VacationDetailCacheUtils.saveDetailTimingInfo(cacheUtil, timingInfo, this);
            VacationDetailUtils.setDetailTimingInfo(this, timingInfo);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // May send the promotion-list request from the UI thread. It uses the
                    // refreshExtra field, not isUpdate, so cached replays can also trigger it.
                    showSpecialPromotion(timingInfo, isUpdate);
                    view.initProfilePriceView(timingInfo, isUpdate);
                    view.initProfileTagListView(timingInfo, isUpdate);
                    view.initCompareView(timingInfo, isUpdate);
                    // The departure-city list and the Hong Kong flag are written into
                    // departureCityInfo before initScheduleHeaderView reads it on the next line.
                    if (hasDeparturePrice(timingInfo) && departureCityInfo != null) {
                        checkHongKongCity(timingInfo);
                    }
                    view.initScheduleHeaderView(departureCityInfo, isUpdate);
                    view.initBannerBottomView(timingInfo, isUpdate);
                    view.initMultiLineView(timingInfo, isUpdate);
                    // The extend info is read back from VacationDetailUtils, so it may still be
                    // null if updateMyLike has not run yet.
                    DetailExtendInfo extendInfo = VacationDetailUtils.getDetailExtendInfo(VacationDetailPresenter.this);
                    view.initMyLikeView(extendInfo, isUpdate);
                    view.initPredeterminedView(true, isUpdate);
                    // With deptChange 1, these two views are built by updateTiming once the
                    // switch-multi-line result arrives.
                    if (VacationDetailUtils.getQueryInfo(VacationDetailPresenter.this).getDeptChange() != 1) {
                        boolean hasTravel = hasTravelOrSchedule(timingInfo);
                        view.initTravelOutlineDelegate(timingInfo, hasTravel, isUpdate);
                        view.initScheduleBodyView(timingInfo, isUpdate);
                    }
                    // isUpdate is passed as the network flag, so the brand score is requested only
                    // for network timing results.
                    requestVendorInfo(timingInfo, isUpdate);
                    AbTestHelper.onTimingInfoReady(VacationDetailPresenter.this, isUpdate);
                }
            });
            // These loaders run on the calling thread and do not wait for the runnable above.
            loadPriceInfo(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadClassifyPromotion(false, refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadPromotionDisplay(refreshBasic && !isUpdate, refreshExtra && isUpdate);
            requestGroupProducts(timingInfo, refreshBasic && !isUpdate, refreshExtra && isUpdate);
            loadGroupPrice(refreshBasic && !isUpdate, refreshExtra && isUpdate, snapshot);
            // Only network results with book info touch the invalid-product dialog. An inactive
            // product shows it. A later active result hides it only if it was shown by this presenter.
            boolean hasBookInfo = timingInfo != null && timingInfo.getBookInfo() != null;
            if (hasBookInfo
                    && timingInfo.getBookInfo().getIsActive()
                    && isUpdate) {
                if (invalidDialogShown)
                    view.hideInvalidProductDialog();
            } else
            if (hasBookInfo && isUpdate) {
                view.showInvalidProductDialog();
                invalidDialogShown = true;
            }
            // The IM-entry loader runs last, after the invalid-dialog decision, with the same
            // cache and network flags.
            loadImEntry(refreshBasic && !isUpdate, refreshExtra && isUpdate);
        }
    }

    /**
     * Returns true when there is more than one tour-group product, more than one travel-list
     * entry, or a non-empty festival or schedule date list. Example: one travel entry, one group
     * product and empty date lists give false. Null info gives false.
     */
    private boolean hasTravelOrSchedule(DetailTimingInfoV5 info) {
        boolean tourGroup = false;
        boolean travelList = false;
        boolean scheduleInfo = false;
        boolean isShowTravelOutLine = false;
        if (info != null) {
            tourGroup = hasMultiTourGroup(info);
            if (info.getTravelList() != null && info.getTravelList().size() > 1)
                travelList = true;
            if (info.getScheduleInfo() != null && ((info.getScheduleInfo().getFestivalDateList() != null
                    && info.getScheduleInfo().getFestivalDateList().size() != 0)
                    || (info.getScheduleInfo().getScheduleDateList() != null
                    && info.getScheduleInfo().getScheduleDateList().size() != 0))) {
                scheduleInfo = true;
            }
            if (tourGroup || travelList || scheduleInfo) {
                isShowTravelOutLine = true;
            }
        }
        return isShowTravelOutLine;
    }
    /**
     * A single group product does not count; the list needs at least two entries.
     */
    private boolean hasMultiTourGroup(DetailTimingInfoV5 timingInfo) {
        return (timingInfo != null && timingInfo.getTourGroupInfo() != null
                && timingInfo.getTourGroupInfo().getTourGroupProductInfo() != null && timingInfo.getTourGroupInfo().getTourGroupProductInfo().size() > 1);
    }

    /**
     * Asks for tags only on the network pass (cache false, network true), only when the query
     * identifier is non-empty, and only with two or more group products.
     */
    private void requestGroupProducts(DetailTimingInfoV5 info, boolean loadcache, boolean loadnetwork) {
        // Cleared on every call, so cached replays, single-group products and failed conditions
        // all leave the tag list null until refreshTagGroups stores a network result.
        VacationDetailUtils.setTagGroupList(this, null);
        if (loadcache == false && loadnetwork == true
                && !TextUtils.isEmpty(VacationDetailUtils.getQueryInfo(this).getIdentifier())
                && hasMultiTourGroup(info)) {
            List<Integer> productIdList = new ArrayList<Integer>();
            List<TourGroupProductItemInfo> tourGroupProductInfoList = info.getTourGroupInfo().getTourGroupProductInfo();
            for (int i = 0; i < tourGroupProductInfoList.size(); i++) {
                productIdList.add(tourGroupProductInfoList.get(i).getProductId());
            }
            if (productIdList.size() != 0) {
                api.sendCrnTags(productIdList, this);
            }
        }
    }

    /**
     * The vendor and brand ids come from AbTestHelper based on the given timing info.
     */
    private void requestBrandPromotion(DetailTimingInfoV5 timingInfo, boolean loadNetwork) {
        if (loadNetwork)
            api.sendBrandPromotion(AbTestHelper.getVendorId(timingInfo), AbTestHelper.getBrandId(timingInfo), VacationDetailUtils.getProductId(this), this);
    }

    /**
     * Compares the stored product's sale mode to exactly "S", with case significant, unlike
     * buildFooterCode.
     */
    private boolean isSelfSale() {
        return "S".equals(VacationDetailUtils.getProductInfoV5(this).getBasicInfoV5().getSaleMode());
    }

    /**
     * Sends the brand-score request with the vendor and brand ids from the timing info and the
     * destination city from the stored basic info.
     */
    private void requestVendorInfo(final DetailTimingInfoV5 timingInfo, final boolean loadNetwork) {
        if (loadNetwork && timingInfo != null)
            api.sendBrandScore(timingInfo.getVendorInfo().getVenderId(),
                    timingInfo.getVendorInfo().getBrandId(),
                    VacationDetailUtils.getBasicInfo(VacationDetailPresenter.this).getDestCityId(),
                    this);
    }

    /**
     * Acts only when the stored product's departure id is set and differs from the query's.
     */
    private void syncDepartureCity() {
        if (needDepartureSwitch()) {
            // With deptChange 1, the query wins: the product's basic info takes the query's depart
            // city id and name.
            if (VacationDetailUtils.getQueryInfo(this).getDeptChange() == 1) {
                int cityId = VacationDetailUtils.getQueryInfo(this).getDepartCityId();
                String cityName = VacationDetailUtils.getQueryInfo(this).getCrhDepartName();
                VacationDetailUtils.getBasicInfo(this).setDepartureId(cityId);
                VacationDetailUtils.getBasicInfo(this).setDepartureCityName(cityName);
            } else {
                // Otherwise the product wins: the query takes the product's departure id, and a
                // toast tells the user the departure city was switched.
                VacationDetailUtils.getQueryInfo(this).setDepartCityId(VacationDetailUtils.getBasicInfo(this).getDepartureId());
                CommonUtil.showToast("已为您切换出发地");
            }
        }
    }

    /**
     * Example: query depart city 2 and product departure 5 give true. A product departure of 0 or
     * less never counts as a mismatch.
     */
    private boolean needDepartureSwitch() {
        return (VacationDetailUtils.getBasicInfo(this) != null
                && VacationDetailUtils.getBasicInfo(this).getDepartureId() > 0
                && VacationDetailUtils.getQueryInfo(this).getDepartCityId() != VacationDetailUtils.getBasicInfo(this).getDepartureId());
    }

    private boolean hasDepartureCityName(ProductInfoV5 productInfo) {
        return productInfo != null && productInfo.getBasicInfoV5() != null
                && !TextUtils.isEmpty(productInfo.getBasicInfoV5().getDepartureCityName());
    }

    /**
     * cache replays a cached product through updateProductInfo. update forces a network request.
     * With no cached product a request is always sent, and the loading indicator shows only if
     * update is also set. Example: cache false, update false and a cached product present do
     * nothing.
     */
    private void loadBasicInfo(boolean cache, boolean update, boolean snapshot) {
        ProductInfoV5 productInfo = VacationDetailCacheUtils.getProductInfo(cacheUtil, this);
        if (productInfo != null && cache)
            updateProductInfo(productInfo, false, snapshot);
        if (productInfo == null && update)
            view.startLoading();
        if (productInfo == null || update) {
            if (api != null)
                api.sendProductDetail(VacationDetailUtils.getSaleCityId(this),
                        VacationDetailUtils.getDepartCityId(this),
                        VacationDetailUtils.getProductId(this), snapshot, this);
        }
    }

    /**
     * Replays a cached timing result through updateTravelOutline when allowed. It sends the timing
     * request when nothing is cached or update is set, using the same snapshot flag as the product
     * request.
     */
    private void loadTimingInfo(boolean cache, boolean update, boolean snapshot) {
        DetailTimingInfoV5 timingInfo = VacationDetailCacheUtils.getDetailTimingInfo(cacheUtil, this);
        if (timingInfo != null && cache)
            updateTravelOutline(timingInfo, false, snapshot);
        if (timingInfo == null || update) {
            if (api != null)
                api.sendTimingV5(VacationDetailUtils.getSaleCityId(this),
                        VacationDetailUtils.getDepartCityId(this),
                        VacationDetailUtils.getProductId(this), snapshot, this);
        }
    }

    public void loadLoginAdvisor() {
        if (api != null)
            api.sendLoginAdvisor(this);
    }

    /**
     * loadCache is not read, and a cached list is never replayed here. With nothing cached or
     * loadNetwork set, a disabled A/B switch pushes an empty cue list to the view; otherwise the
     * cues are requested.
     */
    private void loadEmotionalCues(boolean loadCache, boolean loadNetwork) {
        if (VacationDetailCacheUtils.getEmotionalCueList(cacheUtil, this) == null || loadNetwork) {
            if (VacationAbTestUtils.isEmotionalCueDisabled()) {
                updateEmotionalCues(null, false);
            } else if (api != null)
                api.sendEmotionalCues(VacationDetailUtils.getDepartCityId(this),
                        VacationDetailUtils.getSaleCityId(this),
                        VacationDetailUtils.getProductId(this), this);
        }
    }

    /**
     * Neither flag is read, so this runs on every accepted product result. Diy or hidden products
     * get visibility 1 with no data. Others request stores for the query's depart city under a
     * "near_store_info" cache key.
     */
    private void loadNearStore(boolean loadCache, boolean loadNetwork) {
        if (VacationDetailPredicates.isDiy(this) || VacationDetailPredicates.isNearStoreHidden(this))
            updateNearStore(1, null, false);
        else if (api != null) {
            // The key suffix comes from VacationDetailCacheUtils.buildKeySuffix, so the key
            // differs per product context.
            String keySuffix = "near_store_info" + VacationDetailCacheUtils.buildKeySuffix(this);
            api.sendNearStore(VacationDetailUtils.getQueryInfo(this).getDepartCityId(), keySuffix, this);
        }
    }

    /**
     * Reads the timing info from the disk cache, not from the result just received.
     * Non-private-tour products get updatePrice(null, false). Private tours follow the
     * cache-then-network rule with the private tour's own product id.
     */
    private void loadPriceInfo(boolean loadCache, boolean loadNetwork) {
        DetailTimingInfoV5 timingInfo = VacationDetailCacheUtils.getDetailTimingInfo(cacheUtil, this);
        if (!isPrivateTour(timingInfo))
            updatePrice(null, false);
        else {
            PriceInfo priceInfo = VacationDetailCacheUtils.getPriceInfo(cacheUtil, this);
            if (priceInfo != null && loadCache)
                updatePrice(priceInfo, false);
            if (priceInfo == null || loadNetwork) {
                if (api != null)
                    api.sendIndependentGroup(VacationDetailUtils.getSaleCityId(this),
                            VacationDetailUtils.getDepartCityId(this),
                            timingInfo.getPrivateTourInfo().getProductId(), this);
            }
        }
    }

    /**
     * With two or more group products in the parameter, ids are read from the timingInfo field's
     * group list, keeping only non-null entries above 0. Otherwise the list holds just the page's
     * product id.
     */
    private List<Integer> collectProductIds(DetailTimingInfoV5 timingInfo) {
        List<Integer> productIds = new ArrayList<>();
        if (hasMultiTourGroup(timingInfo)) {
            List<TourGroupProductItemInfo> products = this.timingInfo.getTourGroupInfo().getTourGroupProductInfo();
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i) != null && products.get(i).getProductId() > 0)
                    productIds.add(products.get(i).getProductId());
            }
        } else
            productIds.add(VacationDetailUtils.getProductId(this));
        return productIds;
    }

    /**
     * The isUpdate argument and the city ids are passed straight to the coupon request.
     */
    public void requestCoupons(boolean isUpdate, List<Integer> productIds) {
        if (api != null)
            api.sendCoupons(isUpdate, VacationDetailUtils.getSaleCityId(this), VacationDetailUtils.getDepartCityId(this), productIds, this);
    }

    /**
     * Replays cached extend info through updateMyLike when allowed. It requests fresh info when
     * none is cached or loadNetwork is set.
     */
    private void loadExtendInfo(boolean loadCache, boolean loadNetwork) {
        DetailExtendInfo detailExtendInfo = VacationDetailCacheUtils.getDetailExtendInfo(cacheUtil, this);
        if (detailExtendInfo != null && loadCache)
            updateMyLike(detailExtendInfo, false);
        if (detailExtendInfo == null || loadNetwork) {
            api.sendDetailExtend(VacationDetailUtils.getSaleCityId(this),
                    VacationDetailUtils.getDepartCityId(this),
                    VacationDetailUtils.getProductId(this), this);
        }
    }

    /**
     * Follows the same cache-then-network rule as the extend info. Both replays and network
     * results go through updateProfileComment.
     */
    private void loadProfileComment(boolean loadCache, boolean loadNetwork) {
        ProfileCommentInfo profileComment = VacationDetailCacheUtils.getProfileCommentInfo(cacheUtil, this);
        if (profileComment != null && loadCache) {
            updateProfileComment(profileComment, false);
        }
        if (profileComment == null || loadNetwork) {
            api.sendProfileComment(VacationDetailUtils.getSaleCityId(this), VacationDetailUtils.getDepartCityId(this),
                    VacationDetailUtils.getProductId(this), this);
        }
    }

    /**
     * The promotion list is loaded unless the timing info marks a special promotion. Null timing
     * info or null extend info counts as not special.
     */
    private void showSpecialPromotion(DetailTimingInfoV5 timingInfo, boolean isUpdate) {
        if (timingInfo == null || timingInfo.getBasicExtendInfo() == null || !timingInfo.getBasicExtendInfo().getIsSpecialPromotion()) {
            loadPromotionList(refreshExtra);
        }
    }

    /**
     * Only network results are cached, but every result is stored in VacationDetailUtils before
     * the comment content view is rebuilt.
     */
    @Override
    public void updateProfileComment(final ProfileCommentInfo profileComment, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.saveProfileCommentInfo(cacheUtil, profileComment, this);
        VacationDetailUtils.setProfileCommentInfo(this, profileComment);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initCommentContentView(isUpdate);
            }
        });
    }

    /**
     * A new extend info also refreshes the comment score and content views, and the like view
     * built from it.
     */
    @Override
    public void updateMyLike(final DetailExtendInfo extendInfo, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.saveDetailExtendInfo(cacheUtil, extendInfo, this);
        VacationDetailUtils.setDetailExtendInfo(this, extendInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initCommentScoreView(isUpdate);
                view.initCommentContentView(isUpdate);
                view.initMyLikeView(extendInfo, isUpdate);
            }
        });
    }

    /**
     * Network only. Diy products use a different cache-key prefix, so diy and non-diy summaries
     * are kept apart.
     */
    private void loadCommentSummary(boolean loadNetwork) {
        if (loadNetwork && api != null) {
            String keyPrefix = "detail_get_comment_summary";
            if (VacationDetailPredicates.isDiy(this)) {
                keyPrefix = "diy_detail_get_comment_summary";
            }
            String keySuffix = keyPrefix + VacationDetailCacheUtils.buildKeySuffix(this);
            api.sendCommentSummary(VacationDetailPredicates.isDiy(this), VacationDetailUtils.getProductId(this), keySuffix, this);
        }
    }

    /**
     * Calls the view directly instead of posting to the UI thread. The photo view is added only
     * for non-diy products under the album A/B test.
     */
    @Override
    public void updateCommentSummary(CommentSummary commentSummary, boolean isUpdate) {
        if (VacationDetailPredicates.isDiy(this)) {
            view.initDiyCommentView(commentSummary, isUpdate);
        } else {
            view.initCommentView(commentSummary, isUpdate);
            if (VacationAbTestUtils.isAlbumAbTest())
                view.initPhotoView(commentSummary, isUpdate);
        }
    }

    @Override
    public void refreshCoupons(List<PromotionCoupon> coupons, boolean isUpdate) {
        view.initCouponView(coupons, isUpdate);
    }

    /**
     * AbTestHelper decides which scene coupons remain. A null result leaves the view unchanged.
     */
    @Override
    public void updateScenesCoupons(ArrayList<ScenesPromotionCoupon> coupons, boolean isUpdate) {
        ArrayList<ScenesPromotionCoupon> promotionCoupons = AbTestHelper.filterScenesCoupons(this, coupons);
        if (promotionCoupons != null)
            view.shouldShowSearchScenesPromotion(promotionCoupons);
    }

    /**
     * Shows the coupon code only for code 0 with a non-empty coupon list. A null result, any other
     * code or an empty list dismisses the coupon UI.
     */
    @Override
    public void updateTakeCoupon(final TakeCouponData takeCouponData, final boolean isUpdate) {
        if (takeCouponData != null && takeCouponData.getCode() == 0
                && takeCouponData.getTakeCouponList() != null
                && takeCouponData.getTakeCouponList().size() > 0) {
            view.showTakeCouponCode(takeCouponData);
        } else {
            view.showCouponDismiss();
        }
    }

    /**
     * Network only. Diy products ask for coupon type 2; others pass -1.
     */
    public void loadPromotionList(boolean loadNetwork) {
        if (loadNetwork && api != null) {
            int promotionCouponType = VacationDetailPredicates.isDiy(this) ? 2 : -1;
            api.sendProductPromotion(VacationDetailUtils.getProductId(this), VacationDetailUtils.getDepartCityId(this),
                    promotionCouponType, this);
        }
    }

    /**
     * snapshot is used twice: as the visibility flag of the cached replay, and as the first
     * argument of requestCoupons. The coupon product ids come from collectProductIds on the timing
     * info stored in VacationDetailUtils.
     */
    public void loadClassifyPromotion(boolean snapshot, boolean loadCache, boolean loadNetwork) {
        ClassifyPromotionInfo cPromotionInfo = VacationDetailCacheUtils.getClassifyPromotionInfo(cacheUtil, this);
        if (cPromotionInfo != null && loadCache) {
            updateProfileCoupon(snapshot, cPromotionInfo, false);
        }
        if (cPromotionInfo == null || loadNetwork) {
            DetailTimingInfoV5 timingInfo = VacationDetailUtils.getDetailTimingInfo(this);
            requestCoupons(snapshot, collectProductIds(timingInfo));
        }
    }

    /**
     * A product is a private tour only when its private tour info has a product id above 0.
     */
    private boolean isPrivateTour(DetailTimingInfoV5 timingInfo) {
        return !(timingInfo == null
                || timingInfo.getPrivateTourInfo() == null
                || timingInfo.getPrivateTourInfo().getProductId() <= 0);
    }

    /**
     * Outside the A/B test the view always receives the data. Inside it, the view is skipped for
     * logged-in members unless visibility is 1, or visibility is above 1 and the member-hiding
     * switch is off. Example: a member with visibility 2 and hiding on gets nothing.
     */
    @Override
    public void updateNearStore(int visibility, NearStoreInfo nearStoreInfo, boolean isUpdate) {
        if (VacationAbTestUtils.isXckapAbTest()) {
            if (!CtripLoginManager.isMemberLogin()
                    || visibility == 1
                    || (visibility > 1 && !VacationAbTestUtils.isNearStoreHiddenForMember()))
                view.initNearStoreView(visibility, nearStoreInfo, isUpdate);
        } else {
            view.initNearStoreView(visibility, nearStoreInfo, isUpdate);
        }
    }

    /**
     * Needs departureCityInfo to be non-null, which updateTravelOutline checks before calling. An
     * empty price list leaves departureCityInfo untouched.
     */
    private void checkHongKongCity(DetailTimingInfoV5 timingInfo) {
        List<CityInfo> cityInfos = timingInfo.getPriceInfo().getDepartureCityPriceList();
        List<CityInfo> departureCities = new ArrayList<CityInfo>();
        if (cityInfos != null && cityInfos.size() > 0) {
            boolean hasHongKong = filterDepartureCities(timingInfo, cityInfos, departureCities);
            // The flag is applied when either the price list names "香港" or the query's depart city
            // id is 58.
            boolean hongKong = VacationDetailUtils.getQueryInfo(this).getDepartCityId() == 58;
            if (hasHongKong || hongKong) {
                applyHongKongFlag();
            }
        }
    }

    /**
     * Copies every entry, null ones included, into the given list and installs it on
     * departureCityInfo. It reports whether any entry is named "香港".
     */
    private boolean filterDepartureCities(DetailTimingInfoV5 timingInfo, List<CityInfo> cityInfos, List<CityInfo> departureCities) {
        boolean hasHongKong = false;
        for (int i = 0; i < cityInfos.size(); i++) {
            if (cityInfos.get(i) != null && TextUtils.equals(cityInfos.get(i).getDepartureCityName(), "香港")) {
                hasHongKong = true;
            }
            departureCities.add(cityInfos.get(i));
        }
        departureCityInfo.setDepartureCityList(departureCities);
        return hasHongKong;
    }

    /**
     * Sets shouldShowHK only when the query's depart city is in departureCityInfo's special city
     * list. It never clears the flag, so a true value from an earlier call stays.
     */
    private void applyHongKongFlag() {
        boolean isSpecialCity = false;
        List<City> hongKong = departureCityInfo.getSpecialCityIdList();
        String curCityName = departureCityInfo.getCurrentCityName();
        String cityName = departureCityInfo.getPreviousCityName();
        if (hongKong != null) {
            for (int i = 0; i < hongKong.size(); i++) {
                if (hongKong.get(i) != null) {
                    int cityId = hongKong.get(i).getId();
                    if (cityId == VacationDetailUtils.getQueryInfo(this).getDepartCityId()) {
                        isSpecialCity = true;
                        break;
                    }
                }
            }
        }
        // Example: a current name other than "香港" sets the flag. A current name of "香港" sets it
        // only when the previous name is non-empty and not "香港", so an empty previous name leaves
        // it unset.
        if (isSpecialCity) {
            if (!TextUtils.equals(curCityName, "香港")) {
                departureCityInfo.setShouldShowHK(true);
            } else {
                if (!TextUtils.isEmpty(cityName) && !TextUtils.equals(cityName, "香港"))
                    departureCityInfo.setShouldShowHK(true);
            }
        }
    }

    /**
     * Null timing info, null price info, or a null or empty departure price list all give false.
     */
    private boolean hasDeparturePrice(DetailTimingInfoV5 timingInfo) {
        return timingInfo != null && timingInfo.getPriceInfo() != null
                && timingInfo.getPriceInfo().getDepartureCityPriceList() != null
                && timingInfo.getPriceInfo().getDepartureCityPriceList().size() != 0;
    }

    /**
     * Saves network results, then posts the view update with the caller's visibility flag.
     */
    @Override
    public void updateProfileCoupon(final boolean visible, final ClassifyPromotionInfo cPromotionInfo, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.saveClassifyPromotionInfo(cacheUtil, cPromotionInfo, this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initProfileCouponView(visible, cPromotionInfo, isUpdate);
            }
        });
    }

    /**
     * Only network results are cached and stored in VacationDetailUtils. Cached replays are only
     * displayed.
     */
    @Override
    public void updateFooter(final IMEntryInfo imEntryInfo, final boolean isUpdate) {
        if (isUpdate) {
            VacationDetailCacheUtils.saveIMEntryInfo(cacheUtil, imEntryInfo, this);
            VacationDetailUtils.setIMEntryInfo(this, imEntryInfo);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initFooterView(imEntryInfo, isUpdate);
            }
        });
    }

    /**
     * Caches network results before the collect view is refreshed. Replays are displayed as they
     * are.
     */
    @Override
    public void updateCollectState(final CollectStateInfo collectState, final boolean isUpdate) {
        if (isUpdate) {
            VacationDetailCacheUtils.saveCollectStateInfo(cacheUtil, collectState, this);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initCollectView(collectState, isUpdate);
            }
        });
    }

    /**
     * Does nothing when no callback has been registered through requestCollect.
     */
    @Override
    public void updateAddCollect(final AddCollectInfo info, boolean isUpdate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (collectCallback != null)
                    collectCallback.onAddCollect(info);
            }
        });
    }

    @Override
    public void updateCancelCollect(final CancelCollectInfo info, boolean isUpdate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (collectCallback != null)
                    collectCallback.onCancelCollect(info);
            }
        });
    }

    /**
     * The save casts to ArrayList, so network results must be an ArrayList or null. Both views
     * receive the same list, null included.
     */
    @Override
    public void updateEmotionalCues(final List<EmotionalCue> cues, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.saveEmotionalCueList(cacheUtil, (ArrayList<EmotionalCue>) cues, this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initProfileEmotionalCuesView(cues, isUpdate);
                view.initEmotionalCueView(cues, isUpdate);
            }
        });
    }

    /**
     * The view is built from the disk-cached timing info read inside the runnable, together with
     * the given price, which may be null for non-private tours.
     */
    @Override
    public void updatePrice(final PriceInfo priceInfo, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.savePriceInfo(cacheUtil, priceInfo, this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DetailTimingInfoV5 timingInfo = VacationDetailCacheUtils.getDetailTimingInfo(cacheUtil, VacationDetailPresenter.this);
                view.initIndependentGroupView(timingInfo, priceInfo, isUpdate);
            }
        });
    }

    /**
     * Network results only; the id is handed to the static setter on VacationDetailUtils.
     */
    @Override
    public void updateAdvisorId(String advisorId, boolean isUpdate) {
        if (isUpdate)
            VacationDetailUtils.setAdvisorId(advisorId);
    }

    /**
     * Cached replays are ignored. Network tags refresh the multi-line view and replace the list
     * that requestGroupProducts cleared.
     */
    @Override
    public void refreshTagGroups(final List<TagGroupInfo> tagGroups, final boolean isUpdate) {
        if (isUpdate) {
            view.refreshMultiLineCrh(tagGroups, isUpdate);
            VacationDetailUtils.setTagGroupList(VacationDetailPresenter.this, tagGroups);
        }
    }

    /**
     * Not cached here; every result is passed to the view.
     */
    @Override
    public void updateQuestionAnswer(final QuestionAnswerInfo info, final boolean isUpdate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initQuestionAnswerView(info, isUpdate);
            }
        });
    }

    /**
     * Code 5 shows the load-failure toast and finishes the screen. Codes 1 and 2 switch the
     * collect callback's loading state on and off. Any other code changes nothing.
     */
    @Override
    public void onRequestFailed(final int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 5) {
                    Toast.makeText(context, "oops... 页面加载失败了，请重试", Toast.LENGTH_SHORT).show();
                    view.finish();
                } else if (code == 1) {
                    if (collectCallback != null)
                        collectCallback.onCollectLoading(true);
                } else if (code == 2) {
                    if (collectCallback != null)
                        collectCallback.onCollectLoading(false);
                } else if (code != 10 && code != 11 && code != 12 && code == 13) {
                }
            }
        });
    }

    /**
     * Caches network results before the promotion view is refreshed.
     */
    @Override
    public void updatePromotionInfo(final PromotionInfoDataV5 promotionInfo, final boolean isUpdate) {
        if (isUpdate)
            VacationDetailCacheUtils.savePromotionInfo(cacheUtil, promotionInfo, this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initPromotionInfoView(promotionInfo, isUpdate);
            }
        });
    }

    /**
     * Sends the scene-promotion request and returns true only for a special pattern with available
     * inventory. Otherwise it returns false and nothing is sent.
     */
    public Boolean loadHeavenDropPage() {
        boolean isValidCrm = false;
        if (VacationDetailUtils.isSpecialPattern(this) && hasAvailableInventory() && api != null) {
            api.sendScenesPromotion(VacationDetailUtils.getProductId(this), VacationDetailUtils.getDepartCityId(this),
                    "HeavenDropDetailPage", this);
            isValidCrm = true;
        }
        return isValidCrm;
    }

    /**
     * Special products take coupon type 2; all others take type 1.
     */
    public void takeCoupons(List<Integer> promotionIds, List<String> promotionCodes) {
        if (api != null) {
            int type = VacationDetailPredicates.isSpecialProduct(this) ? 2 : 1;
            api.sendTakeCoupon(promotionIds, promotionCodes, type, this);
        }
    }

    /**
     * Logged-out users always get false. Otherwise the timingInfo field must have book info marked
     * bookable and schedule info that has inventory. A null field gives false.
     */
    public boolean hasAvailableInventory() {
        boolean isBookable = false;
        if (!CtripLoginManager.isLoginOut()) {
            if (timingInfo != null) {
                BookInfo bookInfo = timingInfo.getBookInfo();
                ScheduleInfo scheduleInfo = timingInfo.getScheduleInfo();
                if (bookInfo != null && scheduleInfo != null) {
                    if (bookInfo.getIsBook() && scheduleInfo.isHasInventory()) {
                        isBookable = true;
                    }
                }
            }
        }
        return isBookable;
    }

    /**
     * The promotion display is requested with the timing field's minimum price, only on network
     * passes of a bookable product.
     */
    public void loadPromotionDisplay(boolean loadCache, boolean loadNetwork) {
        if (isBookable() && loadNetwork && api != null) {
            PriceInfo priceInfo = timingInfo.getPriceInfo();
            if (priceInfo != null)
                api.sendPromotionDisplay(VacationDetailUtils.getProductId(this), priceInfo.getMinPrice(), this);
        }
    }

    /**
     * Like hasAvailableInventory, but diy products also need a minimum price above 0. Example: a
     * diy product with a min price of 0 is not bookable even with inventory. A diy product without
     * price info skips that check.
     */
    private boolean isBookable() {
        boolean isValidCrm = false;
        if (!CtripLoginManager.isLoginOut()) {
            boolean isValidImm = true;
            boolean isValidPri = false;
            if (timingInfo != null) {
                if (VacationDetailPredicates.isDiy(this)) {
                    PriceInfo priceInfo = timingInfo.getPriceInfo();
                    if (priceInfo != null) {
                        if (priceInfo.getMinPrice() > 0) {
                            isValidImm = true;
                        } else
                            isValidImm = false;
                    }
                }
                BookInfo bookInfo = timingInfo.getBookInfo();
                ScheduleInfo schedule = timingInfo.getScheduleInfo();
                if (bookInfo != null && schedule != null) {
                    if (bookInfo.getIsBook() &&
                            schedule.isHasInventory())
                        isValidPri = true;
                    else
                        isValidPri = false;
                } else {
                    isValidPri = false;
                }
            }
            if (isValidImm && isValidPri)
                isValidCrm = true;
        }
        return isValidCrm;
    }

    /**
     * The cached replay follows the usual rule. The network branch sends only when the stored
     * timing info has a group product list. Ids are widened to Long, and an empty list still sends
     * a request with no ids.
     */
    private void loadGroupPrice(boolean loadCache, boolean loadNetwork, boolean snapshot) {
        PriceTagGroupInfoData priceTagGroupInfoData = VacationDetailCacheUtils.getPriceTagGroupInfo(cacheUtil, this);
        if (priceTagGroupInfoData != null && loadCache) {
            updateMultiLinePrice(priceTagGroupInfoData, false, snapshot);
        }
        if (priceTagGroupInfoData == null || loadNetwork) {
            DetailTimingInfoV5 detailTimingInfoV5 = VacationDetailUtils.getDetailTimingInfo(this);
            List<Long> productIds = new ArrayList<>();
            TourGroupInfo tourGroupInfo = detailTimingInfoV5 == null ? null : detailTimingInfoV5.getTourGroupInfo();
            if (tourGroupInfo != null && tourGroupInfo.getTourGroupProductInfo() != null) {
                List<TourGroupProductItemInfo> infoList = tourGroupInfo.getTourGroupProductInfo();
                if (infoList != null && infoList.size() > 0) {
                    for (TourGroupProductItemInfo itemInfo : infoList) {
                        productIds.add(Long.valueOf(itemInfo.getProductId()));
                    }
                }
                api.sendTagGroupInfo(productIds, VacationDetailUtils.getDepartCityId(this),
                        VacationDetailUtils.getSaleCityId(this), snapshot, this);
            }
        }
    }

    /**
     * The view update is posted first. The cache write for network results then runs on the
     * calling thread.
     */
    @Override
    public void updateMultiLinePrice(final PriceTagGroupInfoData data, final boolean isUpdate, final boolean snapshot) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.initMultiLinePrice(data, isUpdate, snapshot);
            }
        });
        if (isUpdate) {
            VacationDetailCacheUtils.savePriceTagGroupInfo(cacheUtil, data, this);
        }
    }

    /**
     * Returns true when the product's sale city is above 0 and differs from the query's; a switch
     * is then posted. Missing basic info and category ids below 0, 12 or 25 post a toast and
     * finish and also return true. The interruption is logged only for network results.
     */
    private boolean checkProductValid(final ProductInfoV5 productInfo, final boolean isUpdate, final boolean snapshot) {
        boolean isInvalid = false;
        boolean isValidCrm = productInfo == null ? false : productInfo.getBasicInfoV5() == null ? false : (productInfo.getBasicInfoV5().getProductCategoryId() < 0
                || productInfo.getBasicInfoV5().getProductCategoryId() == 12 || productInfo.getBasicInfoV5().getProductCategoryId() == 25) ? false : true;
        if (!isValidCrm) {
            isInvalid = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isUpdate)
                        VacationTrackingUtils.logShoppingInterruption(VacationDetailPresenter.this, "vac_0079");
                    Toast.makeText(context, "该产品无效", Toast.LENGTH_SHORT).show();
                    view.finish();
                }
            });
        } else {
            // A sale city of 0 skips the comparison. Example: a product sale city of 2 against a
            // query sale city of 1 posts changeSaleCityId(2, snapshot) and returns true, so
            // updateProductInfo stores nothing.
            if (productInfo.getBasicInfoV5().getSaleCityId() != 0) {
                final int saleCityId = productInfo.getBasicInfoV5().getSaleCityId();
                int curSaleCityId = VacationDetailUtils.getQueryInfo(this).getSaleCityId();
                if (saleCityId > 0 && saleCityId != curSaleCityId) {
                    isInvalid = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.changeSaleCityId(saleCityId, snapshot);
                        }
                    });
                }
            }
        }
        return isInvalid;
    }

    /**
     * Sends the multi-line switch request for the clicked product with the current sale and depart
     * cities. Called from updateProductInfo when deptChange is 1.
     */
    public void loadCalendarPrice(int clickProductId) {
        int saleCityId = VacationDetailUtils.getSaleCityId(this);
        int departCityId = VacationDetailUtils.getDepartCityId(this);
        api.sendSwitchMultiLine(saleCityId, departCityId, clickProductId, this);
    }

    /**
     * Builds the outline and schedule body that updateTravelOutline skips when deptChange is 1. A
     * result carrying an error message only stops the timing loading indicator.
     */
    @Override
    public void updateTiming(final DetailTimingInfoV5 timingInfo, final boolean isUpdate) {
        if (timingInfo == null || timingInfo.getErrors() == null || timingInfo.getErrors().size() <= 0
                || TextUtils.isEmpty(timingInfo.getErrors().get(0).getMessage())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.stopLoadingDetailTimeV5();
                    boolean hasTravel = hasTravelOrSchedule(timingInfo);
                    view.initTravelOutlineDelegate(timingInfo, hasTravel, isUpdate);
                    view.initScheduleBodyView(timingInfo, isUpdate);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.stopLoadingDetailTimeV5();
                }
            });
        }
    }

    /**
     * Network only, and never for special products. It uses the query's depart and locate cities
     * and its tab id as the page index.
     */
    private void loadProductRank(boolean loadCache, boolean loadNetwork) {
        if (!loadNetwork)
            return;
        if (VacationDetailPredicates.isSpecialProduct(this))
            return;
        DetailQueryInfo queryInfo = VacationDetailUtils.getQueryInfo(this);
        if (queryInfo != null) {
            int departCityId = queryInfo.getDepartCityId();
            int destCityId = queryInfo.getLocateCityId();
            // A locate city of -1 is sent as 0, while a depart city of -1 stops the request.
            destCityId = destCityId == -1 ? 0 : destCityId;
            int productId = queryInfo.getProductId();
            if (departCityId != -1) {
                int pageIndex = queryInfo.getTabId();
                if (api != null)
                    api.sendProductRank(productId, departCityId, destCityId, pageIndex, this);
            }
        }
    }

    /**
     * Cached rankings are never shown; only network results reach the view.
     */
    @Override
    public void updateProductRanking(final ProductRank productRank, final boolean isUpdate) {
        if (isUpdate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.initProductRanking(productRank, isUpdate);
                }
            });
        }
    }

    /**
     * Diy products only. It reads the queryInfo field set by setQueryInfo, not
     * VacationDetailUtils, and returns when that field is null.
     */
    private void loadSdpRank(boolean loadCache, boolean loadNetwork) {
        if (!VacationDetailPredicates.isDiy(this))
            return;
        if (queryInfo == null)
            return;
        SdpProductRankInfo rankInfo = VacationDetailCacheUtils.getSdpProductRankInfo(cacheUtil, this);
        if (rankInfo != null && loadCache)
            updateSdpProductRanking(rankInfo, false);
        // Unlike most loaders, this one sends the request only when loadNetwork is set, even if
        // nothing is cached.
        if (loadNetwork) {
            int pageIndex = queryInfo.getTabId();
            long productId = VacationDetailUtils.getProductId(this);
            if (api != null)
                api.sendSdpProductRank(productId, pageIndex, this);
        }
    }

    /**
     * Calls the view directly, null included. Only non-null network results are cached.
     */
    @Override
    public void updateSdpProductRanking(final SdpProductRankInfo rankInfo, final boolean isUpdate) {
        view.initSdpProductRanking(rankInfo, isUpdate);
        if (isUpdate && rankInfo != null)
            VacationDetailCacheUtils.saveSdpProductRankInfo(cacheUtil, rankInfo, this);
    }

    /**
     * Network only, skipped for special products or when the window A/B switch is off. The result
     * is cached under a "detail_get_window_recommend" key.
     */
    private void loadWindowRecommend(boolean loadNetwork) {
        if (loadNetwork && api != null) {
            if (!VacationDetailPredicates.isSpecialProduct(this) && VacationAbTestUtils.isWindowRecommendEnabled()) {
                String keySuffix = "detail_get_window_recommend" + VacationDetailCacheUtils.buildKeySuffix(this);
                api.sendWindowRecommend(VacationDetailUtils.getProductId(this), VacationDetailUtils.getDepartCityId(this), keySuffix, this);
            }
        }
    }

    @Override
    public void updateWindowRecommend(WindowRecommend windowRecommend, boolean isUpdate) {
        view.initWindowRecommend(windowRecommend, isUpdate);
    }

    /**
     * Passes a new BrandData with its flag set, not the stored brand data. AbTestHelper decides
     * whether the vendor coupon shows.
     */
    @Override
    public void updateScenesCoupon(final ScenesPromotionCoupon info, final boolean isUpdate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrandData brandData = new BrandData();
                brandData.setFlag(true);
                view.initVendorView(brandData, AbTestHelper.shouldShowVendorCoupon(info), isUpdate);
            }
        });
    }

    /**
     * Only snapshot calls with non-null data are handled. The brand data is stored, the vendor
     * view and footer store view are refreshed, and one follow-up promotion request is chosen.
     */
    @Override
    public void updateVendor(final boolean snapshot, final BrandData info, final boolean isUpdate) {
        if (snapshot) {
            if (info != null) {
                VacationDetailUtils.setBrandData(VacationDetailPresenter.this, info);
                view.initVendorView(info, false, isUpdate);
                view.refreshFooterStoreView();
                // Self-sale products request the self-operated list, which needs a non-null inLand
                // value. Others request the brand promotion from the timingInfo field, using isUpdate
                // as the network flag.
                if (isSelfSale())
                    loadSelfOperated(info.getInLand().booleanValue());
                else
                    requestBrandPromotion(timingInfo, isUpdate);
            }
        }
    }

    /**
     * Domestic and overseas self-operated products request scene promotions under different source
     * names.
     */
    private void loadSelfOperated(boolean isChina) {
        String fromSouce = "";
        if (isChina)
            fromSouce = "SelfOperatedDomestic";
        else
            fromSouce = "SelfOperatedOverseas";
        api.sendScenesPromotion(VacationDetailUtils.getProductId(this), VacationDetailUtils.getDepartCityId(this),
                fromSouce, this);
    }

    public IMEntryInfo getImEntryInfo() {
        return imEntryInfo;
    }

    public void setImEntryInfo(IMEntryInfo imEntryInfo) {
        this.imEntryInfo = imEntryInfo;
    }

    public ProductInfoV5 getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfoV5 productInfo) {
        this.productInfo = productInfo;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public DetailQueryInfo getQueryInfo() {
        return queryInfo;
    }

    /**
     * loadSdpRank reads this field directly, so it stays idle until the field is set.
     */
    public void setQueryInfo(DetailQueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public DetailTimingInfoV5 getTimingInfo() {
        return timingInfo;
    }

    /**
     * hasAvailableInventory, isBookable, loadPromotionDisplay, collectProductIds and updateVendor
     * read this field, not the timing info in VacationDetailUtils.
     */
    public void setTimingInfo(DetailTimingInfoV5 timingInfo) {
        this.timingInfo = timingInfo;
    }

    public DetailExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(DetailExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public List<TagGroupInfo> getTagGroups() {
        return tagGroups;
    }

    public void setTagGroups(List<TagGroupInfo> tagGroups) {
        this.tagGroups = tagGroups;
    }

    public ProfileCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setBrandData(BrandData brandData) {
        this.brandData = brandData;
    }

    public BrandData getBrandData() {
        return brandData;
    }

    public void setCommentInfo(ProfileCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

}
