/*
 * Hosts the vacation product detail page as a fragment that builds one delegate per page section
 * and gives each the shared DetailPresenter. The presenter then drives the page through the
 * DetailView callbacks, and each callback hands its data to the matching delegate. The root view
 * is inflated once and cached, and initViews wires the delegates and starts the first detail load.
 * Later resumes refresh the data, or reload it when the login state has changed. Scrolling fades
 * the title bar toward opaque white, and the footer phone button opens a call popup that dials
 * after a CALL_PHONE permission check.
 */
package ctrip.android.tour.vacationDetail;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.component.headerScrollView.HeaderScrollView;
import ctrip.android.tour.business.component.video.TourVideoPlayerManager;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.widget.CallPopupWindow;
import ctrip.android.tour.vacationDetail.component.CustomHeaderScrollView;
import ctrip.android.tour.vacationDetail.contract.DetailView;
import ctrip.android.tour.vacationDetail.contract.ProductChangeListener;
import ctrip.android.tour.vacationDetail.delegate.BannerDelegate;
import ctrip.android.tour.vacationDetail.delegate.ButlerDelegate;
import ctrip.android.tour.vacationDetail.delegate.CollectDelegate;
import ctrip.android.tour.vacationDetail.delegate.CommentDelegate;
import ctrip.android.tour.vacationDetail.delegate.CompareDelegate;
import ctrip.android.tour.vacationDetail.delegate.DetailActionDelegate;
import ctrip.android.tour.vacationDetail.delegate.EmotionalCueDelegate;
import ctrip.android.tour.vacationDetail.delegate.FooterDelegate;
import ctrip.android.tour.vacationDetail.delegate.GroupTravelDelegate;
import ctrip.android.tour.vacationDetail.delegate.HeaderDelegate;
import ctrip.android.tour.vacationDetail.delegate.MultiLineDelegate;
import ctrip.android.tour.vacationDetail.delegate.MyLikeDelegate;
import ctrip.android.tour.vacationDetail.delegate.NearStoreDelegate;
import ctrip.android.tour.vacationDetail.delegate.PredeterminedDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfileCommentDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfileCouponDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfileDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfileEmotionalCueDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfilePriceDelegate;
import ctrip.android.tour.vacationDetail.delegate.ProfileTagListDelegate;
import ctrip.android.tour.vacationDetail.delegate.QuestionAnswerDelegate;
import ctrip.android.tour.vacationDetail.delegate.ScheduleDelegate;
import ctrip.android.tour.vacationDetail.delegate.TagDelegate;
import ctrip.android.tour.vacationDetail.delegate.TagListDelegate;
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
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductRank;
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5;
import ctrip.android.tour.vacationDetail.presenter.DetailPresenter;
import ctrip.android.tour.vacationDetail.promotion.PromotionDelegate;
import ctrip.android.tour.vacationDetail.utils.DetailTraceUtils;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetailNew.delegate.ProductRankingDelegate;
import ctrip.android.tour.vacationhome.delegate.CouponIndexDelegate;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.login.CtripLoginManager;

import java.util.List;

/**
 * The fragment implements the scroll, product-change, multi-line and action callback interfaces so
 * delegates and the scroll view can report events back to it through setListener, setCallback and
 * setOnScrollListener.
 */
public class VacationDetailFragment extends CtripBaseFragment implements HeaderScrollView.OnScrollListener, DetailView,
        ProductChangeListener, MultiLineDelegate.Callback, DetailActionDelegate.Callback {
    /**
     * Created in initViews; onScroll still checks it for null before forwarding banner scroll
     * events.
     */
    public BannerDelegate bannerDelegate;
    /**
     * Taken from headerDelegate in initViews; onScroll turns its pull gesture on and off, so it
     * must be assigned before any scroll event arrives.
     */
    HistoryPullLayout historyPullLayout;
    private View rootView;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already use it for the cache,
     * the font asset and the presenter.
     */
    private Context context;
    private View loadingRootView;
    /**
     * Set only when the host is a TourBaseActivity; with any other host it stays null and is
     * passed to the delegates that way.
     */
    private TourBaseActivity activity;
    private ACache cache;
    /**
     * The presenter shared by every delegate: it holds the query info and issues the loads whose
     * results come back through the init callbacks below.
     */
    private DetailPresenter detailContext;

    private HeaderDelegate headerDelegate;
    private CommentDelegate commentScoreDelegate;
    private DetailActionDelegate actionDelegate;
    private CollectDelegate collectDelegate;
    private ProfileEmotionalCueDelegate profileEmotionalCueDelegate;
    private EmotionalCueDelegate emotionalCueDelegate;
    private ProfileDelegate profileDelegate;
    private ProfileCommentDelegate profileCommentDelegate;
    private FooterDelegate footerDelegate;
    private ProfileCouponDelegate profileCouponDelegate;
    private TagDelegate tagDelegate;
    private TagListDelegate tagListDelegate;
    private ProfileTagListDelegate profileTagDelegate;
    private ProfilePriceDelegate profilePriceDelegate;
    private ScheduleDelegate scheduleDelegate;
    private QuestionAnswerDelegate questionAnswerDelegate;
    private NearStoreDelegate nearStoreDelegate;
    private PredeterminedDelegate predeterminedDelegate;
    private MultiLineDelegate multiLineDelegate;
    private GroupTravelDelegate groupTravelDelegate;
    private CouponIndexDelegate couponDelegate;
    private CompareDelegate compareDelegate;
    private MyLikeDelegate myLikeDelegate;
    private CtripLoadingLayout loadingLayout;
    private CustomHeaderScrollView headerScrollView;
    private LinearLayout headerLayout;
    private View headerDivider;
    private TextView titleView;
    /**
     * Scroll distance in pixels over which the title bar fades in; it is computed once in
     * initViews from the screen width.
     */
    private int scrollThreshold;

    /**
     * Loaded once in onCreate from the app assets and handed to every delegate constructor that
     * takes a Typeface.
     */
    private Typeface fontTypeface;

    private String sourceCode = "SZH";

    private DetailQueryInfo queryInfo;

    private PromotionDelegate promotionDelegate;
    /**
     * onResume compares this value with the current CtripLoginManager.isLoginOut() result.
     */
    private boolean loginStateAtCreate = false;

    private ButlerDelegate butlerDelegate;

    private ProductRankingDelegate productRankingDelegate;

    /**
     * Creates the cache, the font and the presenter here, before onCreateView runs initViews,
     * because initViews passes all three to the delegates.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = ACache.get(context);
        fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
        detailContext = new DetailPresenter(this, context, activity, cache);

        // 用于记录创建时的登录信息，以便登出后重新刷新
        loginStateAtCreate = CtripLoginManager.isLoginOut();

        // Query info arrives as the serializable "param" argument; without it the presenter gets
        // no query info and no page view is traced.
        if (getArguments() != null && getArguments().getSerializable("param") != null) {
            queryInfo = (DetailQueryInfo) getArguments().getSerializable("param");
            detailContext.setQueryInfo(queryInfo);
            DetailTraceUtils.tracePageView(detailContext);
        }
    }

    /**
     * False until the first onResume finishes; it keeps the first resume from repeating the load
     * that initViews already started.
     */
    private boolean resumed = false;

    /**
     * Relies on onCreateView having run initViews, because headerDelegate and couponDelegate are
     * created there.
     */
    @Override public void onResume() {
        super.onResume();

        headerDelegate.onResume();

        couponDelegate.refresh();

        // 首次进入时不刷新
        if (resumed) {
            // refresh(false, true) runs only from the second resume on, for example after the user
            // returns from another screen.
            detailContext.refresh(false, true);
        }

        resumed = true;

        // loginStateAtCreate is not updated after onCreate, so every resume while the login state
        // differs from the value read at creation repeats these three reloads.
        if (loginStateAtCreate != CtripLoginManager.isLoginOut()) {
            detailContext.reloadBasic(false, false, true);
            detailContext.reloadExtend(false, true);
            detailContext.reloadLoginState();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (predeterminedDelegate != null) {
            predeterminedDelegate.release();
        }
        // The finally clears the field even if isShowing or dismiss throws, so the popup reference
        // is always dropped on destroy.
        if (callPopupWindow != null) {
            try {
                if (callPopupWindow.isShowing()) {
                    callPopupWindow.dismiss();
                }
            } finally {
                callPopupWindow = null;
            }
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof TourBaseActivity) {
            activity = (TourBaseActivity) context;
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // The first call inflates both layouts and runs initViews once; later calls return the
        // same cached view, so delegates and their state survive view recreation.
        if (rootView == null) {
            loadingRootView = inflater.inflate(R.layout.layout_loading, null);
            rootView = inflater.inflate(R.layout.v_vacation_detail_main, null);
            initViews();
        } else {
            // A View can have only one parent, and the framework throws IllegalStateException when
            // a view that still has a parent is added, so the cached view is detached from its old
            // container first.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override public void onPause() {
        super.onPause();

        // Suspends any playing video through the shared player manager whenever the page leaves
        // the foreground.
        TourVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    // 初始化页面
    private void initViews() {
        // The scroll view is looked up in loadingRootView, while the header layout, divider and
        // title below are looked up in rootView.
        headerScrollView = (CustomHeaderScrollView) loadingRootView.findViewById(R.id.header_scroll_view);

        // 头部视图
        headerDelegate = new HeaderDelegate(this, context, rootView, loadingRootView, fontTypeface, activity, detailContext);
        // Must come after the HeaderDelegate constructor, because that delegate supplies this
        // layout.
        historyPullLayout = headerDelegate.getHistoryPullLayout();

        // banner视图
        bannerDelegate = new BannerDelegate(rootView, context, fontTypeface, detailContext);
        // Registers the fragment so banner events reach the interfaces it implements; schedule and
        // action delegates are registered the same way below.
        bannerDelegate.setListener(this);

        profileTagDelegate = new ProfileTagListDelegate(context, rootView, detailContext);

        profileCouponDelegate = new ProfileCouponDelegate(activity, context, rootView, fontTypeface);

        scheduleDelegate = new ScheduleDelegate(rootView, activity, context, fontTypeface, detailContext);
        scheduleDelegate.setListener(this);

        myLikeDelegate = new MyLikeDelegate(rootView, context, activity, detailContext);

        profilePriceDelegate = new ProfilePriceDelegate(activity, rootView, context, detailContext);

        actionDelegate = new DetailActionDelegate(rootView, context, detailContext);
        actionDelegate.setCallback(this);

        nearStoreDelegate = new NearStoreDelegate(rootView, context, detailContext);

        commentScoreDelegate = new CommentDelegate(rootView, context, detailContext);

        questionAnswerDelegate = new QuestionAnswerDelegate(rootView, context, detailContext);

        tagListDelegate = new TagListDelegate(rootView, context, activity, detailContext);

        groupTravelDelegate = new GroupTravelDelegate(rootView, context, detailContext);

        compareDelegate = new CompareDelegate(rootView, context, fontTypeface, detailContext);

        tagDelegate = new TagDelegate(rootView, context, detailContext);

        emotionalCueDelegate = new EmotionalCueDelegate(rootView, context, fontTypeface, detailContext);

        predeterminedDelegate = new PredeterminedDelegate(rootView, context, activity, detailContext);

        profileDelegate = new ProfileDelegate(context, rootView, fontTypeface, detailContext);

        profileEmotionalCueDelegate = new ProfileEmotionalCueDelegate(rootView, fontTypeface, detailContext);

        butlerDelegate = new ButlerDelegate(rootView, context, detailContext);

        profileCommentDelegate = new ProfileCommentDelegate(rootView, detailContext);

        // 多线路
        multiLineDelegate = new MultiLineDelegate(rootView, context, detailContext);

        // The coupon delegate also shares the ACache that onCreate created from the attached
        // context.
        couponDelegate = new CouponIndexDelegate(CouponIndexDelegate.Type.VacationDetail, cache, activity, rootView,
                fontTypeface, detailContext);

        collectDelegate = new CollectDelegate(rootView, activity, detailContext);

        footerDelegate = new FooterDelegate(rootView, context, activity, detailContext);

        // Integer arithmetic: on a 1080 px wide screen, 1080 * 247 / 375 gives 711, and with
        // dp2px(51) = 153 at density 3 the threshold is 558 px.
        scrollThreshold = CommonUtil.getScreenWidth(context) * 247 / 375 - CommonUtil.dp2px(context, 51);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        headerDivider = rootView.findViewById(R.id.header_divider);
        headerDivider.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Registered only after headerLayout, headerDivider and titleView are found, because
        // onScroll writes to all three.
        headerScrollView.setOnScrollListener(this);

        // The header URL is built from the presenter's query info, so it reflects the "param"
        // argument given in onCreate.
        headerDelegate.loadUrl(VacationDetailUtils.getProductId(detailContext),
                VacationDetailUtils.getDepartCityId(detailContext), VacationDetailUtils.getLocateCityId(detailContext));

        // Started last so that every delegate the init callbacks forward to already exists when
        // results arrive; initial loads pass true as the first flag, while later reloads pass
        // false.
        detailContext.loadDetail(true, true);
    }

    @Override public void initHeaderView(ProductInfoV5 productInfo, boolean success) {
        if (productInfo != null && productInfo.getBasicInfoV5() != null && !TextUtils.isEmpty(
                productInfo.getBasicInfoV5().getTitle())) {
            // Falls back to the fixed "产品详情" title when the product, its basic info, or its title
            // is missing or empty.
            titleView.setText(productInfo.getBasicInfoV5().getTitle());
        } else {
            titleView.setText("产品详情");
        }
        headerDelegate.refreshHeader();
    }

    @Override public void initBannerView(ProductInfoV5 productInfo, boolean success) {
        bannerDelegate.bindBanner(productInfo, success);
    }

    @Override public void initBannerBottomView(DetailTimingInfoV5 detailTimingInfoV5, boolean success) {
        bannerDelegate.bindBannerBottom(detailTimingInfoV5, success);
    }

    @Override public void initProfileView(ProductInfoV5 productInfo, boolean success) {
        // 产品概述
        profileDelegate.bind(productInfo);
    }

    @Override public void initProfileTagListView(DetailTimingInfoV5 detailTimingInfoV5, boolean success) {
        profileTagDelegate.bind();
    }

    @Override public void initProfilePriceView(DetailTimingInfoV5 productInfo, boolean success) {
        profilePriceDelegate.bind(productInfo);
    }

    @Override public void initProfileEmotionalCuesView(List<EmotionalCue> emotionalCueList, boolean success) {
        // 情感标签
        profileEmotionalCueDelegate.bind(emotionalCueList);
    }

    @Override public void initEmotionalCueView(List<EmotionalCue> emotionalCueList, boolean success) {
        emotionalCueDelegate.bind(emotionalCueList, success);
    }

    @Override public void initProfileCouponView(boolean hasResponseData, ClassifyPromotionInfo couponInfo,
                                                boolean success) {
        // 顶部优惠券
        profileCouponDelegate.bind(couponInfo, success, "detail");
        // A new listener replaces the previous one on every bind; the click only records a trace
        // event.
        profileCouponDelegate.setOnCouponClickListener(new ProfileCouponDelegate.OnCouponClickListener() {
            @Override public void onCouponClick() {
                // 埋点
                DetailTraceUtils.traceClick(detailContext, "info-discount");
            }
        });

        // Sticks the header web view only when the response actually carried data.
        if (hasResponseData) {
            headerDelegate.stickWebView(true);
        }
    }

    @Override public void initMyLikeView(DetailExtendInfo extendInfo, boolean success) {
        // 猜您喜欢
        myLikeDelegate.bind(extendInfo);
    }

    @Override public void initCommentScoreView(boolean success) {
        // 评分评论
        commentScoreDelegate.bindScore(success);
    }

    @Override public void initCommentContentView(boolean success) {
        // 评分评论
        commentScoreDelegate.bindContent(success);
    }

    @Override public void initQuestionAnswerView(QuestionAnswerInfo questionAnswerInfo, boolean success) {
        questionAnswerDelegate.bind(questionAnswerInfo, success);
    }

    @Override public void initVendorView(DetailTimingInfoV5 vendorInfo, boolean success) {
    }

    @Override public void initScheduleHeaderView(MultipleDepartureCityInfo multipleDepartureCityInfo, boolean success) {
        scheduleDelegate.bindDepartureCities(multipleDepartureCityInfo);
    }

    @Override public void initScheduleBodyView(DetailTimingInfoV5 detailTimingInfoV5, boolean success) {
        scheduleDelegate.bindSchedule(detailTimingInfoV5);
    }

    @Override public void initNearStoreView(NearStoreInfo nearStoreInfo, boolean success) {
        nearStoreDelegate.bind(nearStoreInfo, success);
    }

    @Override public void initFooterView(final IMEntryInfo footerInfo, boolean success) {
        footerDelegate.bind(footerInfo, success);

        // 打电话，既要判断条件，还要埋点
        RelativeLayout telphoneOrderLayout = (RelativeLayout) rootView.findViewById(R.id.vacation_detail_footer_tel);
        // The trace tag is set on every bind, whether or not the click listener below is attached.
        telphoneOrderLayout.setTag(R.id.op_name, DetailTraceUtils.buildTraceTag("bottom-tel-dail", detailContext));
        if (footerInfo != null) {
            boolean inquiry = footerInfo.getInquiry();
            boolean hasConsultPhone = !TextUtils.isEmpty(footerInfo.getMobile());
            boolean hasAfterSaleTel = !TextUtils.isEmpty(footerInfo.getAfterSaleTel());
            // A listener is attached only when the inquiry flag is set and at least one of the
            // consult or after-sale numbers is non-empty; otherwise no new listener is set.
            if (inquiry && (hasConsultPhone || hasAfterSaleTel)) {
                telphoneOrderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showCallPopup(footerInfo);
                    }
                });
            }
        }
    }

    @Override public void initPredeterminedView(boolean success, boolean retry) {
        predeterminedDelegate.bind(success, retry);
    }

    @Override public void initMultiLineView(DetailTimingInfoV5 serviceProductGroup, boolean success) {
        multiLineDelegate.bind(serviceProductGroup, success);
        // Registered on every bind so the fragment's MultiLineDelegate.Callback and
        // ProductChangeListener methods receive events from the multi-line section.
        multiLineDelegate.setCallback((MultiLineDelegate.Callback) this);
        multiLineDelegate.setProductChangeListener((ProductChangeListener) this);

        // The header receives line info derived from the same product group that the multi-line
        // section was bound with.
        headerDelegate.setLineInfo(VacationDetailUtils.getLineInfo(serviceProductGroup));
    }

    @Override public void initCollectView(CollectStateInfo collectStateInfo, boolean success) {
        collectDelegate.bind(collectStateInfo, success);
    }

    @Override public void initTagListView(ProductInfoV5 detailTimingInfoV5, boolean success) {
        tagListDelegate.bind(detailTimingInfoV5, success);
    }

    @Override public void initGroupTravelInstruct(ProductInfoV5 detailTimingInfoV5, boolean success) {
        groupTravelDelegate.bind(detailTimingInfoV5, success);
    }

    @Override public void initCompareView(DetailTimingInfoV5 detailTimingInfoV5, boolean success) {
        compareDelegate.bind(detailTimingInfoV5);
    }

    @Override public void initIndependentGroupView(DetailTimingInfoV5 detailTimingInfoV5, PriceInfo groupPrice,
                                                   boolean success) {
    }

    @Override public void initMultiLinePrice(PriceTagGroupInfoData data, boolean success) {

    }

    // 根据多线路的线路id 展示底部的标签
    @Override public void refreshMultiLineCrh(List<TagGroupInfo> data, boolean success) {
        // Replaces the tags shown under the multi-line section with those for the currently chosen
        // line id.
        multiLineDelegate.refreshTags(data, success);
    }

    @Override public void initButlerView(boolean hasResponseData) {
        butlerDelegate.show();
    }

    @Override public void startLoading() {
        // The loading layout is looked up again from loadingRootView on each call, so start and
        // stop work in either order without a cached reference.
        loadingLayout = (CtripLoadingLayout) loadingRootView.findViewById(R.id.layout_loading);
        loadingLayout.hideError();
        loadingLayout.showProcess();
    }

    @Override public void stopLoading() {
        loadingLayout = (CtripLoadingLayout) loadingRootView.findViewById(R.id.layout_loading);
        // Besides removing the progress indicator, stopping also hides any error view.
        loadingLayout.removeProcess();
        loadingLayout.hideError();
    }

    @Override public void stopLoadingDetailTimeV5() {

    }

    /**
     * Does nothing when the host is not a TourBaseActivity, because activity is then null.
     */
    @Override public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override public void changeSaleCityId(int cityId) {
        // Only the sale city changes, so the product, departure city and locate city passed to the
        // header URL stay as they were.
        DetailQueryInfo queryInfo = VacationDetailUtils.getQueryInfo(detailContext);
        queryInfo.setSaleCityId(cityId);
        detailContext.setQueryInfo(queryInfo);

        headerDelegate.reloadUrl(VacationDetailUtils.getProductId(detailContext),
                VacationDetailUtils.getDepartCityId(detailContext), VacationDetailUtils.getLocateCityId(detailContext));

        detailContext.loadDetail(false, true);
    }

    @Override public void initCouponIndexView(boolean success) {
        // The coupon list is loaded only when the presenter reports success; a failed result
        // leaves it untouched.
        if (success) {
            couponDelegate.load(false, true);
        }
    }

    @Override public void initProfileCommentView(ProfileCommentInfo profileCommentInfo, boolean success) {
        profileCommentDelegate.bind(profileCommentInfo);
    }

    @Override public void loadUrl(int productId, int departCityId, int localCityId) {
        headerDelegate.reloadUrl(productId, departCityId, localCityId);
    }

    /**
     * Created lazily on the first showCallPopup, reused afterwards, and dismissed and cleared in
     * onDestroy.
     */
    private CallPopupWindow callPopupWindow;

    private void showCallPopup(final IMEntryInfo footerInfo) {
        // Stays an empty string until basic info has loaded; a product id of 12345 becomes
        // "12345".
        String productId = "";
        BasicInfoV5 basicInfo = VacationDetailUtils.getBasicInfo(detailContext);
        if (basicInfo != null) {
            productId = "" + basicInfo.getProductId();
        }

        // The popup and its callbacks are built once and capture the footerInfo of this first
        // call; later calls reuse them with that same footerInfo.
        if (callPopupWindow == null) {
            callPopupWindow = new CallPopupWindow(activity, footerInfo, new CallPopupWindow.OnClickCallListener() {
                @Override public void doCallPreSalePhone() {
                    callPhone(footerInfo.getMobile(), footerInfo.getMobileCode());

                    // 埋点
                    DetailTraceUtils.traceClick(detailContext, "hint-tel-售前");
                }

                @Override public void doCallPostSalePhone() {
                    callPhone(footerInfo.getAfterSaleTel(), footerInfo.getAfterSaleExtTel());

                    // 埋点
                    DetailTraceUtils.traceClick(detailContext, "hint-tel-售后");
                }

                @Override public void doCancel() {
                }
            }, productId, DetailTraceUtils.getTraceInfo(detailContext));
        }
        try {
            // Shown only when not already visible, with the background dimmed to half alpha; any
            // exception during showing is printed and swallowed so the tap does not crash the
            // page.
            if (!callPopupWindow.isShowing()) {
                callPopupWindow.setBackgroundAlpha(0.5f);
                callPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field because the permission request carries no number; onRequestPermissionsResult
     * dials this stored value once permission is granted.
     */
    private String phoneNumber;

    private void callPhone(String mobileMain, String mobileSub) {
        // The main number gets the optional extension appended after a comma, so "4000000" with
        // sub "8" becomes "4000000,8"; an empty result dials nothing.
        phoneNumber = mobileMain;
        if (!TextUtils.isEmpty(mobileSub)) {
            phoneNumber += "," + mobileSub;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            checkCallPermissionAndCall(phoneNumber);
        }
    }

    private void checkCallPermissionAndCall(String phoneNumber) {
        try {
            if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
                // Before Android 6.0, CALL_PHONE is granted at install time, so the call goes
                // straight through; from 6.0 on, a runtime check runs first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 6 must match the case handled in
                        // onRequestPermissionsResult; the request is issued through the activity.
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CALL_PHONE }, 6);
                    } else {
                        goCall(phoneNumber);
                    }
                } else {
                    goCall(phoneNumber);
                }
            }
        } catch (Exception e) {
            // Any exception from the permission check or dialing is printed and swallowed.
            e.printStackTrace();
        }
    }

    private void goCall(String phoneNumber) {
        // Dialing goes through the Bus route "call/goCall" with the activity, the number and two
        // empty extra arguments.
        Bus.callData(activity, "call/goCall", activity, phoneNumber, "", "");
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        switch (requestCode) {
            case 6:
                // Dials only when the first result is a grant; a denied or empty (cancelled)
                // result drops the call without any message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    goCall(phoneNumber);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override public void deptCityChange(int departCityId, int productId) {
        // Product, departure city and locate city are all replaced, with the locate city set equal
        // to the departure city; then the header and the detail reload as in changeSaleCityId.
        DetailQueryInfo queryInfo = VacationDetailUtils.getQueryInfo(detailContext);
        queryInfo.setDepartCityId(departCityId);
        queryInfo.setProductId(productId);
        queryInfo.setLocateCityId(departCityId);
        detailContext.setQueryInfo(queryInfo);

        headerDelegate.reloadUrl(productId, VacationDetailUtils.getDepartCityId(detailContext),
                VacationDetailUtils.getLocateCityId(detailContext));

        detailContext.loadDetail(false, true);
    }

    public void stickWebView() {
        headerDelegate.stickWebView(false);
    }

    public void stickSelf() {
        headerDelegate.stickSelf();
    }

    public void refreshCoupon(int departCityId) {
        // Zero or negative city ids are ignored, and no coupon refresh is issued for them.
        if (departCityId > 0) {
            detailContext.refreshCoupon(true, departCityId);
        }
    }

    public void call(String phone) {
        // Passes the given number straight to the permission check, without the extension joining
        // that callPhone does.
        checkCallPermissionAndCall(phone);
    }

    @Override public void onScroll(int scrollY, int oldScrollY) {
        // 标题栏背景随滚动距离渐变，超过banner后显示白底和分隔线
        if (scrollY >= 0) {
            if (scrollY > 0) {
                historyPullLayout.setPullEnable(false);
            } else {
                historyPullLayout.setPullEnable(true);
            }
            titleView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            if (scrollY <= scrollThreshold) {
                // Alpha grows linearly with distance: with a threshold of 558 and scrollY of 279
                // it is 127.5, cast to 127, which gives 0x7FFFFFFF, half-transparent white; at the
                // threshold it reaches 255, opaque white.
                float alpha = (scrollY / (float) scrollThreshold) * 255;
                int color = (((int) alpha << 24) | (0xffffff));
                // At exactly zero the default drawable replaces the computed color and the title
                // is hidden.
                if (scrollY == 0) {
                    titleView.setVisibility(View.INVISIBLE);
                    headerLayout.setBackgroundResource(R.drawable.tour_header_default_bg);
                } else {
                    headerLayout.setBackgroundColor(color);
                }
                headerDivider.setVisibility(View.GONE);
                if (bannerDelegate != null) {
                    bannerDelegate.onScrollInBanner();
                }
            } else {
                // Past the threshold the bar is opaque white with the divider shown, and the
                // banner is told the page has scrolled beyond it.
                headerLayout.setBackgroundColor(Color.WHITE);
                headerDivider.setVisibility(View.VISIBLE);
                if (bannerDelegate != null) {
                    bannerDelegate.onScrollPastBanner();
                }
            }
        }
    }

    @Override public void selectLine() {
        // Choosing a line sticks the header web view the same way the public stickWebView does.
        headerDelegate.stickWebView(false);
    }

    @Override public void initPromotionInfoView(PromotionInfoDataV5 promotionInfoDataV5, boolean b) {
        // Missing data returns early and leaves any promotion section bound earlier as it was.
        if (promotionInfoDataV5 == null || promotionInfoDataV5.getPromotionInfo() == null) {
            return;
        }

        // The delegate is created and initialised once, on the first valid data; each later call
        // only binds.
        if (promotionDelegate == null) {
            View promotionLayout = rootView.findViewById(R.id.layout_promotion);
            promotionDelegate = new PromotionDelegate(activity, promotionLayout, detailContext);
            promotionDelegate.init();
        }
        promotionDelegate.bind(promotionInfoDataV5);
    }

    @Override public void initTravelOutlineDelegate(DetailTimingInfoV5 detailTimingInfoV5, boolean success,
                                                    boolean hasResponseData) {
    }

    @Override
    public void initProductRanking(ProductRank productRank, boolean success) {
        // Same lazy creation as the promotion section, but here whatever productRank arrives is
        // bound, including null.
        if (productRankingDelegate == null) {
            View promotionLayout = rootView.findViewById(R.id.layout_product_ranking);
            productRankingDelegate = new ProductRankingDelegate(context, activity, promotionLayout, detailContext);
            productRankingDelegate.init();
        }
        productRankingDelegate.bind(productRank);
    }
}
