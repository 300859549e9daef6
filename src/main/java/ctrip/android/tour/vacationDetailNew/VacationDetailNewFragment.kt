/*
 * Runs a travel product detail page built from many section delegates that share one presenter.
 * onAttach keeps the context, onCreate builds the presenter and coupon dialogs, and onCreateView
 * inflates the layouts once, creates the delegates and starts the first load. The DetailView
 * overrides below bind each section as data arrives, and several delegates are created only on
 * their first call. Scroll callbacks from the header scroll view fade the title bar, choose the
 * tab indicator and fire one-time exposure checks. Scene coupon dialogs are added through fragment
 * transactions, gated by a five-second delay, an A/B switch and a pending-coupon flag.
 */
package ctrip.android.tour.vacationDetailNew

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.bus.Bus
import ctrip.android.reactnative.CRNURL
import ctrip.android.reactnative.manager.CRNInstanceManager
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.headerScrollView.HeaderScrollView
import ctrip.android.tour.business.component.video.TourVideoPlayerManager
import ctrip.android.tour.business.config.TourUrlConfigModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.TourActivityManager
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.util.widget.CallPopupWindow
import ctrip.android.tour.vacationDetail.sections.ImEntryBar
import ctrip.android.tour.vacationDetail.sections.MarketingBanner
import ctrip.android.tour.vacationDetail.sections.MultiLineInfoSection
import ctrip.android.tour.vacationDetail.sections.EmotionalCueBanner
import ctrip.android.tour.vacationDetail.sections.PlaceholderSection
import ctrip.android.tour.vacationDetail.sections.BookingButton
import ctrip.android.tour.vacationDetail.sections.FavoriteView
import ctrip.android.tour.vacationDetail.promotion.PromotionInstallmentView
import ctrip.android.tour.vacationDetail.view.DetailView
import ctrip.android.tour.vacationDetail.view.DeptCityChangeListener
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.component.CustomHeaderScrollView
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.modelV4.MultipleDepartureCityInfo
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5
import ctrip.android.tour.vacationDetail.modelV5.ProductRank
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetailNew.component.TitleBar
import ctrip.android.tour.vacationDetailNew.delegate.RecommendDelegate
import ctrip.android.tour.vacationDetailNew.delegate.PicturePagerDelegate
import ctrip.android.tour.vacationDetailNew.delegate.CommentDelegate2
import ctrip.android.tour.vacationDetailNew.delegate.PromotionDelegate
import ctrip.android.tour.vacationDetailNew.delegate.EmotionalCuesDelegate
import ctrip.android.tour.vacationDetailNew.delegate.VacationDetailDelegate
import ctrip.android.tour.vacationDetailNew.delegate.PromotionInfoDelegate
import ctrip.android.tour.vacationDetailNew.delegate.QuestionImDelegate
import ctrip.android.tour.vacationDetailNew.delegate.PriceDelegate
import ctrip.android.tour.vacationDetailNew.delegate.DepartureLineDelegate
import ctrip.android.tour.vacationDetailNew.delegate.VacationTimingDelegate
import ctrip.android.tour.vacationDetailNew.delegate.ServiceGuaranteeDelegate
import ctrip.android.tour.vacationDetailNew.delegate.ProductRankDelegate
import ctrip.android.tour.vacationDetailNew.delegate.QuestionAnswerDelegate
import ctrip.android.tour.vacationDetailNew.delegate.DepartureCityDelegate
import ctrip.android.tour.vacationDetailNew.delegate.TagDelegate
import ctrip.android.tour.vacationDetailNew.delegate.ProductTitleDelegate
import ctrip.android.tour.vacationDetailNew.delegate.TravelOutlineDelegate
import ctrip.android.tour.vacationDetailNew.delegate.BrandInfoDelegate
import ctrip.android.tour.vacationDetailNew.delegate.CommentAlbumDelegate
import ctrip.android.tour.vacationDetailNew.delegate.CouponDelegate
import ctrip.android.tour.vacationDetailNew.delegate.RankEntryDelegate
import ctrip.android.tour.vacationDetailNew.delegate.CommentSummaryDelegate
import ctrip.android.tour.vacationDetailNew.delegate.CommentDelegate
import ctrip.android.tour.vacationDetailNew.delegate.NearStoreDelegate
import ctrip.android.tour.vacationDetailNew.delegate.TypefaceViewDelegate
import ctrip.android.tour.vacationDetailNew.dialog.CouponDismissDialog
import ctrip.android.tour.vacationDetailNew.dialog.CouponHasOpenDialog
import ctrip.android.tour.vacationDetailNew.dialog.CouponReadyOpenDialog
import ctrip.android.tour.vacationDetailNew.lifecycle.ActivityForegroundMonitor
import ctrip.android.tour.vacationDetailNew.lifecycle.AbTestHelper
import ctrip.android.tour.vacationDetailNew.model.BrandData
import ctrip.android.tour.vacationDetailNew.model.CommentSummary
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData
import ctrip.android.tour.vacationDetailNew.model.WindowRecommend
import ctrip.android.view.h5.view.history.HistoryPullLayout
import ctrip.base.component.CtripBaseApplication
import ctrip.base.component.CtripBaseFragment
import ctrip.base.ui.loadinglayout.CtripLoadingLayout
import ctrip.business.login.CtripLoginManager
import ctrip.business.messagecenter.messageview.CtripMessageBox
import ctrip.business.ubt.CtripActionLogUtil

import java.util.HashMap
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * 产品详情页
 */
class VacationDetailNewFragment : CtripBaseFragment(), HeaderScrollView.OnScrollListener,
    DetailView, DeptCityChangeListener, DepartureLineDelegate.SelectLineListener {
    /**
     * Public banner delegate. onScroll resumes its playback near the top and pauses its video past
     * the title threshold, and onConfigurationChanged asks it to resize the banner.
     */
    var mBannerDelegate: PicturePagerDelegate? = null
    private var profileTagDelegate: TagDelegate? = null
    private var profileCouponDelegate: PromotionDelegate? = null
    private var headerDelegate: VacationDetailDelegate? = null
    private var scheduleDelegate: DepartureCityDelegate? = null
    private var myLikeDelegate: MultiLineInfoSection? = null
    private var profilePriceDelegate: VacationTimingDelegate? = null
    private var vendorDelegate: BrandInfoDelegate? = null
    private var commentScoreDelegate: CommentDelegate2? = null
    private var commentSectionDelegate: CommentDelegate? = null
    private var questionAnswerDelegate: QuestionAnswerDelegate? = null
    private var inquiryDelegate: QuestionImDelegate? = null
    private var tagListDelegate: ServiceGuaranteeDelegate? = null
    private var footerDelegate: ImEntryBar? = null
    private var groupTravelDelegate: MarketingBanner? = null
    private var collectDelegate: FavoriteView? = null
    private var bottomTimingDelegate: TypefaceViewDelegate? = null
    private var emotionalCueDelegate: EmotionalCueBanner? = null
    /**
     * Set true by the foreground monitor only when this fragment's activity is the last tracked
     * activity, and reset to false in every onPause, so onResume offers the scene coupon only
     * after a return from background.
     */
    private var onFront = false
    private var predeterminedDelegate: BookingButton? = null
    private var multiLineDelegate: DepartureLineDelegate? = null
    private var recommendDelegate: PlaceholderSection? = null
    private var profileDelegate: ProductTitleDelegate? = null
    private var emotionalCuesDelegate: EmotionalCuesDelegate? = null
    private var promotionDelegate: PromotionInstallmentView? = null
    private var promotionInfoDelegate: PromotionInfoDelegate? = null
    private var travelOutlineDelegate: TravelOutlineDelegate? = null
    private var productRankingDelegate: ProductRankDelegate? = null
    private var sdpRankingDelegate: RankEntryDelegate? = null
    private var priceDelegate: PriceDelegate? = null
    private var commentDelegate: CommentSummaryDelegate? = null
    private var photoDelegate: CommentAlbumDelegate? = null
    private var couponDelegate: CouponDelegate? = null
    private var nearStoreDelegate: NearStoreDelegate? = null
    private var windowRecommendDelegate: RecommendDelegate? = null
    /**
     * Last number built by dialPhoneNumber, with any extension appended after a comma.
     */
    private var pendingPhone: String? = null

    /**
     * 多条根据行程聚合展示的tips高度
     */
    private var multiLineHeight = 0

    /**
     * 一屏的高度
     */
    private var screenLimit = 0

    /**
     * webview是否占满一屏了
     */
    private var webviewFillWindow = false

    /**
     * 是否新版布局
     */
    private var isNewLayout = false
    /**
     * Wall-clock time of onCreate in milliseconds. tryShowSearchScenesPromotion measures its delay
     * from this value.
     */
    private var createTime: Long = 0
    /**
     * The three coupon dialogs are created once in onCreate and reused. Each show path adds a
     * dialog only when it is not already added, so a repeated trigger cannot add the same fragment
     * twice.
     */
    private var couponReadyDialog: CouponReadyOpenDialog? = null
    private var couponHasOpenDialog: CouponHasOpenDialog? = null
    private var couponDismissDialog: CouponDismissDialog? = null
    /**
     * Started in onCreate and stopped in onDestroy with the same application object, so the two
     * calls stay paired.
     */
    private val lifecycleHelper = ActivityForegroundMonitor()
    private val simpleName = javaClass.simpleName

    // 发送场景红包
    private var scenesPromotionCoupons: ArrayList<ScenesPromotionCoupon>? = null
    /**
     * Set when the presenter supplies scene coupons and cleared as soon as the ready dialog is
     * shown, so each delivered list produces at most one automatic display.
     */
    private var hasScenesPromotion = false
    private var invalidProductView: View? = null
    private var statusBarSpacer: View? = null
    /**
     * Request code passed to requestPermissions when the call permission is missing.
     */
    private val permissionRequestCode = 6

    /**
     * Shows the invalid-product overlay and clears isContentVisible, which makes onScroll return
     * early so the title bar stops changing under the overlay. The status bar gets the same
     * light-mode flag (true) that onScroll uses for its dark state.
     */
    override fun showInvalidProductDialog() {
        invalidProductView?.setVisibility(View.VISIBLE)
        isContentVisible = false
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarLightMode(getActivity(), true)
        }
    }

    /**
     * Reverses showInvalidProductDialog: hides the overlay, lets onScroll update the title bar
     * again and sets the status bar light-mode flag back to false.
     */
    override fun hideInvalidProductDialog() {
        invalidProductView?.setVisibility(View.GONE)
        isContentVisible = true
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarLightMode(getActivity(), false)
        }
    }

    /**
     * 详情页场景优惠
     */
    fun showSearchScenesPromotion() {
        // The tracking payload uses the promotionId of the first coupon in the first scene entry.
        // If the list, the entry or the coupon is missing, the safe calls end in a null, and
        // toString() on that null logs the text "null".
        val logMap: MutableMap<String, Any?> = HashMap()
        logMap["pkgid"] = VacationDetailUtils.getProductId(presenter).toString()
        logMap["couponid"] =
            scenesPromotionCoupons?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionId.toString()
        val buried: MutableMap<String, Any?> = HashMap()
        buried["data"] = logMap
        buried["pageid"] = VacationTrackingUtils.getPageId(presenter)
        CtripActionLogUtil.logTrace("grp_detail_redbag_expo", buried)

        try {
            // activity!! throws when the fragment is detached. The throw lands in the surrounding
            // catch, so the dialog is skipped, but the storage write and the flag reset below
            // still run.
            val fm = activity!!.supportFragmentManager
            val ft = fm.beginTransaction()
            if (couponReadyDialog != null && !couponReadyDialog!!.isAdded) {
                ft.add(couponReadyDialog!!, "couponReadyOpenDialog")
                // commitAllowingStateLoss lets the dialog be added even when the activity has
                // already saved its state, for example when this runs from a back press late in
                // the lifecycle.
                ft.commitAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Records the display time under the COUPON_TIME key, passing 24*60*60 = 86400 as the last
        // argument of the storage call.
        CTStorage.getInstance().set("tourDetail", "COUPON_TIME", System.currentTimeMillis().toString(), 24 * 60 * 60L)
        hasScenesPromotion = false
    }

    /**
     * Only stores the coupons and raises the pending flag; nothing is shown here. Display waits
     * for tryShowSearchScenesPromotion, which runs from onResume, from the back button and from
     * onPressBack. The ready dialog gets its data now, so it is filled before it is added.
     */
    override fun shouldShowSearchScenesPromotion(scenesPromotionCouponList: ArrayList<ScenesPromotionCoupon>?) {
        scenesPromotionCoupons = scenesPromotionCouponList
        hasScenesPromotion = true
        if (couponReadyDialog != null) {
            couponReadyDialog!!.initData(scenesPromotionCouponList, presenter)
        }
    }

    /**
     * Called once a coupon has been taken. It fills the has-open dialog with the stored scene
     * coupons and the take result, closes the ready dialog if it is on screen, logs the received
     * event and then adds the has-open dialog. The dismiss comes before the add so the two dialogs
     * are not shown together.
     */
    override fun showTakeCouponCode(takeCouponData: TakeCouponData?) {
        if (couponHasOpenDialog != null) {
            couponHasOpenDialog!!.initData(scenesPromotionCoupons, takeCouponData, presenter)
        }
        if (couponReadyDialog != null && couponReadyDialog!!.getDialog() != null && couponReadyDialog!!.getDialog()!!
                .isShowing()
        ) {
            couponReadyDialog!!.dismiss()
        }
        val logMap: MutableMap<String, Any?> = HashMap()
        logMap["pkgid"] = VacationDetailUtils.getProductId(presenter).toString()
        logMap["couponid"] =
            scenesPromotionCoupons?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionId.toString()
        val buried: MutableMap<String, Any?> = HashMap()
        buried["data"] = logMap
        buried["pageid"] = VacationTrackingUtils.getPageId(presenter)
        CtripActionLogUtil.logTrace("grp_detail_redbag_received_expo", buried)

        try {
            val fm = activity!!.supportFragmentManager
            val ft = fm.beginTransaction()
            if (couponHasOpenDialog != null && !couponHasOpenDialog!!.isAdded) {
                ft.add(couponHasOpenDialog!!, "couponHasOpenDialog")
                ft.commitAllowingStateLoss()
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Failure path for the scene coupon. It closes whichever of the ready and has-open dialogs is
     * showing, logs the failed event with the same payload shape as the other coupon events, and
     * then adds the dismiss dialog.
     */
    override fun showCouponDismiss() {
        try {
            if (couponReadyDialog != null && couponReadyDialog!!.getDialog() != null && couponReadyDialog!!.getDialog()!!
                    .isShowing()
            ) {
                couponReadyDialog!!.dismiss()
            }
            if (couponHasOpenDialog != null && couponHasOpenDialog!!.getDialog() != null && couponHasOpenDialog!!.getDialog()!!
                    .isShowing()
            ) {
                couponHasOpenDialog!!.dismiss()
            }
        } catch (ignore: Throwable) {
        }
        val logMap: MutableMap<String, Any?> = HashMap()
        logMap["pkgid"] = VacationDetailUtils.getProductId(presenter).toString()
        logMap["couponid"] =
            scenesPromotionCoupons?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionId.toString()
        val buried: MutableMap<String, Any?> = HashMap()
        buried["data"] = logMap
        buried["pageid"] = VacationTrackingUtils.getPageId(presenter)
        CtripActionLogUtil.logTrace("grp_detail_redbag_failed_expo", buried)

        try {
            val fm = activity!!.supportFragmentManager
            val ft = fm.beginTransaction()
            if (couponDismissDialog != null && !couponDismissDialog!!.isAdded) {
                ft.add(couponDismissDialog!!, "couponDismissDialog")
                ft.commitAllowingStateLoss()
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Context kept from onAttach. onCreate needs it for the typeface and the presenter, and that
     * works because onAttach always runs before onCreate.
     */
    private var context: Context? = null
    private var tourActivity: TourBaseActivity? = null
    private var rootView: View? = null
    /**
     * Inflated from the fragment layout in the same pass as rootView. initView takes the scroll
     * view and the loading layout from it, while onCreateView returns rootView.
     */
    private var cachedView: View? = null
    private var scrollView: CustomHeaderScrollView? = null
    private var pullLayout: HistoryPullLayout? = null
    private var loadingLayout: CtripLoadingLayout? = null
    private var dbCacheUtil: CTTourDBCacheUtil? = null
    private var typeface: Typeface? = null
    /**
     * Login state captured once in onCreate and not reassigned afterwards. Every onResume whose
     * login state differs from this snapshot repeats the login-dependent reloads.
     */
    private var wasLoginOut = false
    /**
     * False until the first onResume finishes, which lets onResume skip reloads that the initial
     * refreshData in initView already covers.
     */
    private var resumed = false
    /**
     * Cleared while the invalid-product overlay is visible. onScroll does nothing while it is
     * false.
     */
    private var isContentVisible = true
    private var queryInfo: DetailQueryInfo? = null
    private var presenter: VacationDetailPresenter? = null
    private var callPopupWindow: CallPopupWindow? = null

    // title
    private var scrollThreshold = 0
    private var titleLayout: LinearLayout? = null
    private var placeholderView: View? = null
    private var titleTextView: TextView? = null
    private var titleBar: TitleBar? = null
    private var backTextView: TextView? = null
    private var shareTextView: TextView? = null
    private var messageBox: CtripMessageBox? = null
    private var tourScheduleView: View? = null

    private var commentAnchorView: View? = null
    private var windowRecommendView: View? = null
    private var inquiryView: View? = null
    private var photoView: View? = null

    /**
     * Keeps the context and also keeps it as tourActivity when the host is a TourBaseActivity.
     * Otherwise tourActivity stays null, which later disables the call popup.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.context = context
        if (context is TourBaseActivity) {
            tourActivity = context
        }
    }

    /**
     * The order of steps matters here: the presenter is built before the arguments are read so
     * that the query info can be saved into it, and all of this happens before onCreateView, whose
     * initView calls refreshData on the same presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createTime = System.currentTimeMillis()
        //缓存对象实例化
        dbCacheUtil = CTTourDBCacheUtil.getInstance()
        // Loads the tour icon font from assets. The same Typeface instance is passed to every
        // delegate that draws icon glyphs.
        typeface = Typeface.createFromAsset(context?.getAssets(), "fonts/ct_font_tour.ttf")
        //presenter
        presenter = VacationDetailPresenter(this, context, tourActivity, dbCacheUtil)
        wasLoginOut = CtripLoginManager.isLoginOut()
        couponReadyDialog = CouponReadyOpenDialog()
        couponHasOpenDialog = CouponHasOpenDialog()
        couponDismissDialog = CouponDismissDialog()
        // The "param" argument must be a DetailQueryInfo. The unchecked as-cast throws for any
        // other serializable type, and without the argument the presenter gets no saved query
        // info.
        if (getArguments() != null) {
            if (getArguments()!!.getSerializable("param") != null) {
                queryInfo = getArguments()!!.getSerializable("param") as DetailQueryInfo
                presenter?.saveQueryInfo(queryInfo)
                VacationTrackingUtils.logWakeUpFirst(presenter)
            }
        }
        // activity!! assumes the fragment is attached, which holds during onCreate. onDestroy
        // stops monitoring with the same application object.
        lifecycleHelper.startMonitoring(activity!!.application, object : ActivityForegroundMonitor.ForegroundListener {
            override fun onEnterForeground() {
                // Compares the last activity from the activity manager with this fragment's
                // activity, so a return to the foreground counts as onFront only when this page is
                // on top.
                onFront =
                    TourActivityManager.getInstance().getLastActivity() == activity
            }

            override fun onEnterBackground() {}
        })
        // Starts the calendar page preload early so it is warm before the user opens it.
        preloadRnPage()
    }

    /**
     * Preloads only URLs that start with "/rn_tour". The suffix is appended with "&", so the
     * configured URL is expected to carry a query string already: "/rn_tour/x?a=1" becomes
     * "/rn_tour/x?a=1&reuse=1".
     */
    private fun preloadRnPage() {
        val dayPriceUrl = calendarUrl
        if (dayPriceUrl != null && dayPriceUrl.startsWith("/rn_tour")) {
            val url = "$dayPriceUrl&reuse=1"
            CRNInstanceManager.preloadReactInstanceBusiness(CRNURL(url))
        }
    }

    /**
     * Never returns null. When the config entry is missing or its value is empty the result is "",
     * so the null check in preloadRnPage always passes and the startsWith test is what actually
     * filters.
     */
    private val calendarUrl: String?
        /**
         * 日历地址
         */
        get() {
            var url = ""
            val baseApplication: CtripBaseApplication = CtripBaseApplication.getInstance()
            val tourUrlConfigModel: TourUrlConfigModel? =
                CommonUtil.getConfigByCategory(baseApplication.getApplicationContext(), "TourUrlConfig",
                    TourUrlConfigModel::class.java)
            if (tourUrlConfigModel != null && !TextUtils.isEmpty(tourUrlConfigModel.tourDetailCalendarUrl)) {
                url = tourUrlConfigModel.tourDetailCalendarUrl!!
            }
            return url
        }

    /**
     * The first call inflates both layouts without a parent and builds the page. Later calls reuse
     * the cached rootView, so the view state and delegates survive view recreation. A View can
     * have only one parent, which is why the else branch first detaches rootView from its old
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedxInstanceState: Bundle?,
    ): View? {
        if (rootView == null) {
            cachedView = inflater?.inflate(R.layout.tour_vacation_detail_new_fragment, null)
            rootView = inflater?.inflate(R.layout.tour_vacation_detail_new_content, null)

            //初始化view
            initView()
            CTTourLogUtil.d("page id = " + VacationTrackingUtils.getPageId(presenter))
            val pageId = VacationTrackingUtils.getPageId(presenter)
            // 存储反馈url
            CTStorage.getInstance()
                .set("feedback", VacationTrackingUtils.getPageId(presenter) + "_fburl", "", 24 * 60 * 60 * 100L)
            if (pageId == "401019" || pageId == "401020" || pageId == "401021" || pageId == "401023" || pageId == "411017") {
                // 存储反馈url
                CTTourLogUtil.d("page id = fburl = " + VacationTrackingUtils.getPageId(presenter) + "_fburl")
                // The base path depends on whether the product is a vend product, so feedback
                // opens the matching web detail page.
                val baseUrl =
                    if (VacationDetailPredicates.isVend(presenter)) "https://m.tour-site.example/webapp/vacations/idiytour/detail" else "https://m.tour-site.example/webapp/vacations/tour/detail"
                CTStorage.getInstance()
                    .set(
                        "feedback",
                        VacationTrackingUtils.getPageId(presenter) + "_fburl",
                        "$baseUrl?productId=${VacationDetailUtils.getProductId(presenter)}&saleCityId=${CurrentCityManager.getSaleCityId()}&departCityId=${CurrentCityManager.getDepartureCityId()}&ctm_ref=vdc_ctm_2501&allianceid=947272&sid=1526607",
                        24 * 60 * 60 * 100L
                    )
            }
        } else {
            // rootView can still be attached to the previous container after the old view was
            // destroyed.
            val parent = rootView?.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    /**
     * 初始化view
     */
    private fun initView() {
        // These non-safe casts throw if cachedView or the found view is null. Later code therefore
        // relies on both views existing in the fragment layout.
        scrollView = cachedView?.findViewById<View>(R.id.old_pull_scrollview) as CustomHeaderScrollView
        loadingLayout = cachedView?.findViewById<View>(R.id.loading_layout) as CtripLoadingLayout
        // Created first because setupView returns the pull layout that onScroll toggles, and this
        // delegate also loads the web page at the end of initView.
        headerDelegate =
            VacationDetailDelegate(this, context, rootView, cachedView, typeface, tourActivity, presenter)
        pullLayout = headerDelegate?.setupView()
        mBannerDelegate = PicturePagerDelegate(rootView, context, typeface, presenter)
        mBannerDelegate?.initViews(this)
        profileTagDelegate = TagDelegate(context, rootView, presenter)
        profileCouponDelegate = PromotionDelegate(tourActivity, context, rootView, typeface, presenter)
        scheduleDelegate = DepartureCityDelegate(rootView, tourActivity, context, typeface, presenter)
        // Registers the fragment as the delegate's callback target.
        scheduleDelegate?.setCallback(this)
        myLikeDelegate = MultiLineInfoSection(rootView, context, tourActivity, presenter)
        commentScoreDelegate = CommentDelegate2(rootView, context, presenter)
        commentSectionDelegate = CommentDelegate(rootView, context, presenter)
        questionAnswerDelegate = QuestionAnswerDelegate(rootView, context, presenter)
        inquiryDelegate = QuestionImDelegate(rootView, context, presenter)
        tagListDelegate = ServiceGuaranteeDelegate(rootView, context, getActivity(), presenter)
        groupTravelDelegate = MarketingBanner(rootView, context, presenter)
        bottomTimingDelegate = TypefaceViewDelegate(rootView, context, typeface, presenter)
        recommendDelegate = PlaceholderSection(rootView, context, presenter)
        emotionalCueDelegate = EmotionalCueBanner(rootView, context, typeface, presenter)
        predeterminedDelegate = BookingButton(rootView, context, tourActivity, presenter)
        // The DepartureLineDelegate constructor takes non-null arguments, so it is built only when
        // all three values exist. Otherwise initMultiLineView falls back to a fixed header height.
        multiLineDelegate = if (rootView != null && context != null && presenter != null) {
            DepartureLineDelegate(rootView!!, context!!, presenter!!)
        } else {
            null
        }
        collectDelegate = FavoriteView(rootView, tourActivity, presenter)
        footerDelegate = ImEntryBar(rootView, getContext(), tourActivity, presenter)
        // Guarded so that reruns of initView keep the existing timing delegate. priceDelegate
        // below is rebuilt on every run.
        if (profilePriceDelegate == null) {
            val priceTimingContent = rootView?.findViewById<RelativeLayout>(R.id.timing_price_timing_content)
            profilePriceDelegate = VacationTimingDelegate(context, tourActivity, priceTimingContent, rootView, presenter)
            profilePriceDelegate?.initViews()
        }
        val priceContent = rootView?.findViewById<RelativeLayout>(R.id.timing_top_content)
        priceDelegate = PriceDelegate(context, tourActivity, priceContent, presenter)
        priceDelegate?.initViews()
        // title
        scrollThreshold =
            CommonUtil.getScreenWidth(getContext()) * 247 / 375 - CommonUtil.dp2px(getContext(), 51f)
        // Uses a safe cast, unlike the neighbouring lookups, so a missing title layout leaves the
        // field null instead of throwing.
        titleLayout = rootView?.findViewById<View>(R.id.tour_title_layout) as? LinearLayout
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            // With a transparent status bar the title layout draws under it, so the status bar
            // height is added as top padding to keep the title content below it.
            titleLayout?.setPadding(0, CtripStatusBarUtil.getStatusBarHeight(context), 0, 0)
        }
        placeholderView = rootView?.findViewById(R.id.view_placeholder)
        placeholderView?.setVisibility(View.GONE)
        titleTextView = rootView?.findViewById<View>(R.id.tv_tour_title_center) as TextView
        titleBar = rootView?.findViewById<View>(R.id.vacation_title_bar) as TitleBar
        // Tab taps go to onTitleBarItemClick, which scrolls and then broadcasts the selected
        // index.
        titleBar?.setOnTitleBarItemClickListener { onTitleBarItemClick(it) }
        backTextView = rootView?.findViewById<View>(R.id.back_textview) as TextView
        // Back first tries to show a pending scene coupon. The page is left only when no dialog
        // was shown, and errors are printed instead of crashing the click.
        backTextView?.setOnClickListener(View.OnClickListener {
            try {
                if (!tryShowSearchScenesPromotion()) {
                    exitPage()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        shareTextView = rootView?.findViewById<View>(R.id.share_textview) as TextView
        messageBox = rootView?.findViewById<View>(R.id.message_box) as CtripMessageBox
        tourScheduleView = rootView?.findViewById(R.id.tour_schedule_view)
        commentAnchorView = rootView?.findViewById(R.id.layout_comment_content)
        invalidProductView = rootView?.findViewById(R.id.invalid_detail_view)
        // Both overlay buttons finish the activity.
        invalidProductView?.findViewById<View?>(R.id.invalid_product_back)?.setOnClickListener {
            activity!!.finish()
        }
        invalidProductView?.findViewById<View?>(R.id.invalid_product_share)?.setOnClickListener {
            activity!!.finish()
        }
        // Sizes the overlay spacer to the status bar height, so the overlay content starts below
        // the status bar.
        statusBarSpacer = invalidProductView?.findViewById<View?>(R.id.view_status_bar_spacer)
        val statusBarSpacerLayoutParams = statusBarSpacer?.layoutParams
        statusBarSpacerLayoutParams?.height = CtripStatusBarUtil.getStatusBarHeight(activity)
        statusBarSpacer?.layoutParams = statusBarSpacerLayoutParams
        //滑动监听器绑定
        scrollView?.setOnScrollListener(this)
        // Usable screen height used by the exposure checks. Example: 2340 px minus 48 dp (144 px
        // at density 3) gives 2196 px.
        screenLimit = CommonUtil.getScreenHeight(context) - CommonUtil.dp2px(context, 48f)
        //加载h5
        headerDelegate?.initWebPage(
            VacationDetailUtils.getProductId(presenter),
            VacationDetailUtils.getSaleCityId(presenter),
            VacationDetailUtils.getDepartCityId(presenter),
            VacationDetailUtils.getLocateCityId(presenter)
        )
        // Starts the first data load through the presenter, which received this fragment as its
        // DetailView in onCreate. The init* overrides below are where those results are bound.
        presenter?.refreshData(true, true, true)
    }

    /**
     * When the query's back field is "home", the home activity is opened before this one finishes,
     * so the user lands there instead of on the previous screen.
     */
    private fun exitPage() {
        val queryInfo: DetailQueryInfo = VacationDetailUtils.getQueryInfo(presenter)
        if (TextUtils.equals(queryInfo.back, "home")) VacationDetailUtils.openHomeActivity(getActivity())
        getActivity()!!.finish()
    }

    override fun onResume() {
        super.onResume()
        // onFront is true only if the foreground monitor fired for this activity after the last
        // onPause, so a plain first resume does not trigger the coupon.
        if (onFront) {
            tryShowSearchScenesPromotion()
        }
        headerDelegate?.refreshMoreMenu()
        // The first resume follows onCreate's full refreshData, so only later resumes reload
        // the promotion list and the promotion display.
        if (resumed) {
            presenter?.loadPromotionList(true)
            presenter?.loadPromotionDisplay(false, true)
            if (!VacationDetailPredicates.isCustomTour(presenter)) {
                // Custom tours do not use the top price delegate, the same rule that
                // initProfilePriceView applies.
                priceDelegate?.bindData(Unit, true)
            }
        }
        resumed = true
        // Compared with the login state captured in onCreate. A mismatch reloads the
        // login-dependent promotion, favorite and advisor data.
        if (wasLoginOut != CtripLoginManager.isLoginOut()) {
            presenter?.loadClassifyPromotion(false, false, true)
            presenter?.loadCollectState(false, true)
            presenter?.loadLoginAdvisor()
        }
    }

    /**
     * Falls back to a fixed page title when the title is missing or empty. Each call also
     * refreshes the header's history parameters and logs the title bar action, whose code is the
     * tracking prefix plus "top-tab-" plus the product id.
     */
    override fun initHeaderView(productInfo: ProductInfoV5?, fromNetwork: Boolean) {
        val basic = productInfo?.basicInfoV5
        if (basic != null && !TextUtils.isEmpty(basic.title)) {
            titleTextView?.text = basic.title
        } else titleTextView?.text = "产品详情"
        headerDelegate?.refreshHistoryParams()
        logTitleBarAction(
            VacationTrackingUtils.buildEventPrefix(presenter) + "top-tab-" + VacationDetailUtils.getProductId(
                presenter
            )
        )
    }

    override fun initBannerView(productInfo: ProductInfoV5?, fromNetwork: Boolean) {
        mBannerDelegate?.bindProductInfo(productInfo, fromNetwork)
    }

    override fun initBannerBottomView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {
        mBannerDelegate?.bindVendorBrand(detailTimingInfo, fromNetwork)
    }

    /**
     * The title delegate is created on the first non-null product info and reused afterwards. A
     * null productInfo leaves the section as it is.
     */
    override fun initProfileView(productInfo: ProductInfoV5?, fromNetwork: Boolean) {
        productInfo?.let {
            if (profileDelegate == null) {
                val top = rootView?.findViewById<LinearLayout>(R.id.profile_top_content)
                profileDelegate = ProductTitleDelegate(context, tourActivity, top, presenter)
                profileDelegate?.bindViews()
            }
            profileDelegate?.bindData(it, fromNetwork)
        }
    }

    /**
     * Both parameters are unused here; bindTags takes no arguments.
     */
    override fun initProfileTagListView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {
        profileTagDelegate?.bindTags()
    }

    /**
     * Null timing info changes nothing. Otherwise the timing delegate always gets the data, the
     * title delegate gets it only when the predicate requires it, and the top price binds for
     * every product except custom tours.
     */
    override fun initProfilePriceView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {
        if (detailTimingInfo != null) {
            profilePriceDelegate?.bindTimingInfo(detailTimingInfo, fromNetwork)
            if (VacationDetailPredicates.needsProfileTiming(presenter)) {
                profileDelegate?.bindTimingInfo(detailTimingInfo)
            }
            if (!VacationDetailPredicates.isCustomTour(presenter)) {
                priceDelegate?.bindData(Unit, fromNetwork)
            }
        }
    }

    /**
     * Created lazily on the first non-null cue list. A null list leaves the section untouched.
     */
    override fun initProfileEmotionalCuesView(cues: List<EmotionalCue>?, fromNetwork: Boolean) {
        cues?.let {
            if (emotionalCuesDelegate == null) {
                val emotionalCuesRoot = rootView?.findViewById<LinearLayout>(R.id.emotional_cues_root)
                emotionalCuesDelegate = EmotionalCuesDelegate(context, tourActivity, emotionalCuesRoot)
                emotionalCuesDelegate?.initViews()
            }
            emotionalCuesDelegate?.bindCues(cues, fromNetwork)
        }
    }

    override fun initEmotionalCueView(cues: List<EmotionalCue>?, fromNetwork: Boolean) {
        emotionalCueDelegate?.showEmotionalCue(cues, fromNetwork)
    }

    /**
     * The promotion callback is set again on every call, replacing the previous one. When
     * needStickWebview is true the header scrolls to the content after binding.
     */
    override fun initProfileCouponView(
        needStickWebview: Boolean,
        classifyPromotionInfo: ClassifyPromotionInfo?,
        fromNetwork: Boolean,
    ) {
        profileCouponDelegate?.bindPromotion(classifyPromotionInfo, fromNetwork, "detail")
        profileCouponDelegate?.setCallback(object : PromotionDelegate.PromotionCallback {
            override fun onPromotionClick() {
                VacationTrackingUtils.logCode(presenter, "info-discount")
            }
        })
        profilePriceDelegate?.bindPromotion(classifyPromotionInfo)
        if (needStickWebview) headerDelegate?.scrollToContent(true)
    }

    override fun initMyLikeView(detailExtendInfo: DetailExtendInfo?, fromNetwork: Boolean) {
        myLikeDelegate?.bind(detailExtendInfo)
    }

    /**
     * The comment sections split into three exclusive cases: vend products use CommentDelegate
     * through initDiyCommentView, non-vend products with the grcoa test off use CommentDelegate2
     * through this method and initCommentContentView, and non-vend products with the test on use
     * CommentSummaryDelegate through initCommentView.
     */
    override fun initCommentScoreView(fromNetwork: Boolean) {
        if (!VacationDetailPredicates.isVend(presenter) && !VacationAbTestUtils.isGrcoaAbTest()) {
            commentScoreDelegate?.bindExtendInfo(fromNetwork)
            val extendInfo = VacationDetailUtils.getDetailExtendInfo(presenter)
            profilePriceDelegate?.bindExtendInfo(extendInfo)
        }
    }

    override fun initCommentContentView(fromNetwork: Boolean) {
        if (!VacationDetailPredicates.isVend(presenter) && !VacationAbTestUtils.isGrcoaAbTest()) {
            commentScoreDelegate?.bindCommentInfo(fromNetwork)
        }
    }

    override fun initDiyCommentView(commentSummary: CommentSummary?, fromNetwork: Boolean) {
        if (VacationDetailPredicates.isVend(presenter)) {
            commentSectionDelegate?.bindComments(commentSummary, fromNetwork)
        }
    }

    /**
     * Also hands the summary to the timing delegate, so the comment summary reaches both sections
     * from one call.
     */
    override fun initCommentView(commentSummary: CommentSummary?, fromNetwork: Boolean) {
        if (!VacationDetailPredicates.isVend(presenter) && VacationAbTestUtils.isGrcoaAbTest()) {
            if (commentDelegate == null) {
                val commentDelegateLayout = rootView?.findViewById<LinearLayout>(R.id.new_comments_layout)
                commentDelegate = CommentSummaryDelegate(context, tourActivity, commentDelegateLayout, presenter)
                commentDelegate?.findViews()
            }
            commentDelegate?.bind(commentSummary, fromNetwork)
            profilePriceDelegate?.bindCommentSummary(commentSummary, fromNetwork)
        }
    }

    /**
     * photoView is assigned only on the first call, when the album delegate is created;
     * checkPhotoVisible depends on it. commentDelegate exists only in the grcoa test branch, so
     * the picture visibility update is skipped otherwise.
     */
    override fun initPhotoView(commentSummary: CommentSummary?, fromNetwork: Boolean) {
        if (!VacationDetailPredicates.isVend(presenter)) {
            if (photoDelegate == null) {
                val commentAlbumLayout = rootView?.findViewById<LinearLayout>(R.id.photo_content)
                photoView = commentAlbumLayout
                photoDelegate = CommentAlbumDelegate(context, tourActivity, commentAlbumLayout, presenter)
                photoDelegate?.bindViews()
            }
            photoDelegate?.bind(commentSummary, fromNetwork)
            commentDelegate?.updatePictureVisibility()
        }
    }

    /**
     * The IM switch shows exactly one of the two sections and hides the other. inquiryView is set
     * only in the IM branch, so checkInquiryVisible has no view and does nothing otherwise.
     */
    override fun initQuestionAnswerView(questionAnswerInfo: QuestionAnswerInfo?, fromNetwork: Boolean) {
        val isShowIm = VacationAbTestUtils.isShowIMInquery()
        if (isShowIm) {
            inquiryView = rootView?.findViewById<LinearLayout>(R.id.inquiry_content)
            val questionAnswerLayout = rootView?.findViewById<LinearLayout>(R.id.layout_questionanswer_content)
            questionAnswerLayout?.visibility = View.GONE
            inquiryDelegate?.bindQuestionIm()
        } else {
            val inquiryLayout = rootView?.findViewById<LinearLayout>(R.id.inquiry_content)
            inquiryLayout?.visibility = View.GONE
            questionAnswerDelegate?.bindQuestions(questionAnswerInfo, fromNetwork)
        }
    }

    /**
     * Data that did not come from the network is ignored, so the coupon section is created and
     * filled only from live results.
     */
    override fun initCouponView(promotionCoupons: List<PromotionCoupon>?, fromNetwork: Boolean) {
        if (fromNetwork) {
            if (couponDelegate == null) {
                val couponLayout = rootView?.findViewById<LinearLayout>(R.id.coupon_layout)
                couponDelegate = CouponDelegate(context, tourActivity, couponLayout, rootView, presenter)
                couponDelegate?.bindViews()
            }
            couponDelegate?.bind(promotionCoupons, fromNetwork)
        }
    }

    /**
     * The vendor section is built only when the test helper enables it. The fallback visibility
     * follows couponIsAvailable on every call.
     */
    override fun initVendorView(brandData: BrandData?, couponIsAvailable: Boolean, fromNetwork: Boolean) {
        val vendorEnable: Boolean = AbTestHelper.isVendorEnabled(presenter, true)
        if (vendorEnable) {
            val vendorLayout = rootView?.findViewById<LinearLayout>(R.id.vendor_content)
            if (vendorDelegate == null) {
                vendorDelegate = BrandInfoDelegate(context, tourActivity, vendorLayout, presenter)
                vendorDelegate?.bindViews()
            }
            vendorDelegate?.setFallbackVisible(couponIsAvailable)
            vendorDelegate?.bindBrandData(brandData, fromNetwork)
        }
    }

    override fun refreshFooterStoreView() {
        footerDelegate?.refresh()
    }

    /**
     * windowRecommendView is stored when the delegate is created so that the scroll exposure check
     * can measure its position.
     */
    override fun initWindowRecommend(windowRecommend: WindowRecommend?, fromNetwork: Boolean) {
        if (windowRecommendDelegate == null) {
            windowRecommendView = rootView?.findViewById<View>(R.id.layout_window_recommend)
            windowRecommendDelegate = RecommendDelegate(context, tourActivity, windowRecommendView, presenter)
            windowRecommendDelegate?.bindViews()
        }
        windowRecommendDelegate?.bindData(windowRecommend, fromNetwork)
    }

    /**
     * The container is chosen only while the delegate is being created. The old layout picks the
     * store or sales container through isNearStoreShown. In the new layout a userActivity other
     * than 1 drops the store data, but only on this first call; later calls bind nearStoreInfo as
     * given.
     */
    override fun initNearStoreView(userActivity: Int, nearStoreInfo: NearStoreInfo?, fromNetwork: Boolean) {
        var nearStoreInfo: NearStoreInfo? = nearStoreInfo
        if (nearStoreDelegate == null) {
            var nearStoreLayout = rootView?.findViewById<RelativeLayout>(R.id.near_store_content)
            if (!VacationDetailPredicates.isNewLayout(presenter)) {
                nearStoreLayout = if (isNearStoreShown(nearStoreInfo)) {
                    rootView?.findViewById<RelativeLayout>(R.id.content_detail_sales_store)
                } else {
                    rootView?.findViewById<RelativeLayout>(R.id.content_detail_sales)
                }
            } else if (userActivity != 1) {
                // 不在门店活动期时，不再渲染门店信息
                nearStoreInfo = null
            }
            nearStoreDelegate = NearStoreDelegate(context, tourActivity, nearStoreLayout, presenter)
            nearStoreDelegate?.initViews()
        }
        nearStoreDelegate?.bindStore(nearStoreInfo, fromNetwork)
    }

    override fun initScheduleHeaderView(multipleDepartureCityInfo: MultipleDepartureCityInfo?, fromNetwork: Boolean) {
        scheduleDelegate?.bindDepartureCity(multipleDepartureCityInfo)
    }

    override fun initScheduleBodyView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {
        scheduleDelegate?.bindTimingInfo(detailTimingInfo)
    }

    /**
     * Hides the whole price-timing container.
     */
    override fun stopLoadingDetailTimeV5() {
        val contentDetailPriceTiming = rootView?.findViewById<LinearLayout>(R.id.content_detail_price_timing)
        contentDetailPriceTiming?.visibility = View.GONE
    }

    /**
     * The phone view's event tag depends on the product type: vend products log the tel-dial code,
     * and other products log an IM code that includes the product id. The click listener is
     * installed only when imEntryInfo is non-null, and it opens the popup only when inquiry is
     * enabled and at least one of the two numbers is non-empty.
     */
    override fun initFooterView(imEntryInfo: IMEntryInfo?, fromNetwork: Boolean) {
        footerDelegate?.bind(imEntryInfo, fromNetwork)
        val phoneView = rootView?.findViewById<RelativeLayout>(R.id.view_detail_bottom_phone)
        if (VacationDetailPredicates.isVend(presenter)) {
            phoneView?.setTag(R.id.vacation_history_event_code, VacationTrackingUtils.buildEventKey("bottom-tel-dail", presenter))
        } else phoneView?.setTag(
            R.id.vacation_history_event_code,
            VacationTrackingUtils.buildEventKey(
                "bottom-IM-" + VacationDetailUtils.getBasicInfo(presenter)?.productId?.toString(),
                presenter
            )
        )
        if (imEntryInfo != null) {
            val hasTel = !TextUtils.isEmpty(imEntryInfo.mobile)
            val hasServiceTel = !TextUtils.isEmpty(imEntryInfo.afterSaleTel)
            val doInquiry = imEntryInfo.inquiry && (hasTel || hasServiceTel)
            phoneView?.setOnClickListener {
                if (doInquiry) {
                    showCallPopupWindow(imEntryInfo)
                }
            }
        }
    }

    /**
     * The popup is built once and captures the imEntryInfo from its first call, so later calls
     * reuse those numbers. When tourActivity is null no popup can be built, and the safe calls
     * below show nothing.
     */
    private fun showCallPopupWindow(imEntryInfo: IMEntryInfo) {
        val info = VacationDetailUtils.getBasicInfo(presenter)
        val productId = info?.productId?.toString() ?: ""
        if (callPopupWindow == null) {
            val baseActivity = tourActivity
            callPopupWindow = if (baseActivity != null) {
                val listener: CallPopupWindow.OnClickCallListener = object : CallPopupWindow.OnClickCallListener {
                    override fun doCancel() {}
                    override fun doCallPreSalePhone() {
                        // Pre-sale dials mobile with mobileCode as its extension; post-sale below
                        // dials afterSaleTel with afterSaleExtTel.
                        dialPhoneNumber(imEntryInfo.mobile, imEntryInfo.mobileCode)
                        VacationTrackingUtils.logCode(presenter, "hint-tel-售前")
                    }

                    override fun doCallPostSalePhone() {
                        dialPhoneNumber(imEntryInfo.afterSaleTel, imEntryInfo.afterSaleExtTel)
                        VacationTrackingUtils.logCode(presenter, "hint-tel-售后")
                    }
                }
                CallPopupWindow(
                    baseActivity,
                    imEntryInfo,
                    listener,
                    productId,
                    VacationTrackingUtils.buildEventPrefix(presenter)
                )
            } else {
                null
            }
        }
        try {
            // Shows the popup only when it is not already showing, and dims the background to half
            // alpha first.
            if (callPopupWindow == null || !callPopupWindow!!.isShowing) {
                callPopupWindow?.setBackgroundAlpha(0.5f)
                callPopupWindow?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins the phone and extension with a comma: phone "123" with extension "45" gives "123,45".
     * An empty result is not dialed.
     */
    private fun dialPhoneNumber(phone: String?, extension: String?) {
        pendingPhone = phone
        if (!TextUtils.isEmpty(extension)) {
            pendingPhone = "$pendingPhone,$extension"
        }
        if (!TextUtils.isEmpty(pendingPhone)) {
            checkCallPermission(pendingPhone)
        }
    }

    /**
     * On Android M and later a missing CALL_PHONE permission only triggers the request and this
     * method returns without dialing. Below M the permission is granted at install time, so the
     * call goes ahead directly.
     */
    private fun checkCallPermission(phone: String?) {
        try {
            if (phone == null || phone.equals("", ignoreCase = true)) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext()!!, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        activity!!, arrayOf<String>(
                            Manifest.permission.CALL_PHONE
                        ), permissionRequestCode
                    )
                } else {
                    callPhoneNumber(phone)
                }
            } else {
                callPhoneNumber(phone)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the number to the "call/goCall" bus route with the activity as the context, and passes
     * the two trailing string arguments empty.
     */
    private fun callPhoneNumber(phone: String?) {
        Bus.callData(
            activity, "call/goCall", activity, phone, "", ""
        )
    }

    override fun initCollectView(collectStateInfo: CollectStateInfo?, fromNetwork: Boolean) {
        collectDelegate?.bindState(collectStateInfo, fromNetwork)
    }

    /**
     * The same product info feeds both the service tags and the festival tag in the timing
     * section.
     */
    override fun initTagListView(productInfo: ProductInfoV5?, fromNetwork: Boolean) {
        tagListDelegate?.bindServices(productInfo, fromNetwork)
        profilePriceDelegate?.bindFestivalTag(productInfo, fromNetwork)
    }

    override fun initGroupTravelInstruct(productInfo: ProductInfoV5?, fromNetwork: Boolean) {
        groupTravelDelegate?.bind(productInfo, fromNetwork)
    }

    override fun initCompareView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {}

    override fun initIndependentGroupView(
        detailTimingInfo: DetailTimingInfoV5?,
        priceInfo: PriceInfo?,
        fromNetwork: Boolean,
    ) {
    }

    /**
     * Only network results are bound. Vend products use the installment promotion view, which is
     * built only when the presenter is non-null; other products use PromotionInfoDelegate. Each is
     * created once and reused.
     */
    override fun initPromotionInfoView(promotionInfoDataV5: PromotionInfoDataV5?, fromNetwork: Boolean) {
        if (fromNetwork) {
            if (VacationDetailPredicates.isVend(presenter)) {
                if (promotionDelegate == null) {
                    val promotion = rootView?.findViewById<RelativeLayout>(R.id.retail_promotion_layout)
                    promotionDelegate = presenter?.let {
                        PromotionInstallmentView(
                            tourActivity,
                            promotion,
                            rootView,
                            it, this
                        )
                    }
                    promotionDelegate?.bindViews()
                }
                promotionDelegate?.bindPromotion(promotionInfoDataV5)
            } else {
                if (promotionInfoDelegate == null) {
                    val promotionInfoLayout = rootView?.findViewById<RelativeLayout>(R.id.layout_promotion_info)
                    promotionInfoDelegate =
                        PromotionInfoDelegate(context, tourActivity, promotionInfoLayout, presenter, rootView)
                    promotionInfoDelegate?.initViews()
                }
                promotionInfoDelegate?.bindPromotionInfo(promotionInfoDataV5, fromNetwork)
            }
        }
    }

    /**
     * Any error state is hidden before the progress indicator shows, so the two are never visible
     * together.
     */
    override fun startLoading() {
        loadingLayout?.hideError()
        loadingLayout?.showProcess()
    }

    override fun stopLoading() {
        loadingLayout?.removeProcess()
        loadingLayout?.hideError()
    }

    /**
     * Finishes the host activity when it is a TourBaseActivity and does nothing otherwise.
     */
    override fun finish() {
        tourActivity?.finish()
    }

    /**
     * Asks each created delegate to recompute its size-dependent layout after a configuration
     * change such as rotation. Delegates that were never created are skipped through the safe
     * calls.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig!!)
        mBannerDelegate?.adjustBannerHeight()
        travelOutlineDelegate?.adjustItemWidths()
        commentDelegate?.refreshContent()
        multiLineDelegate?.adjustIndicatorWidth()
        headerDelegate?.onDetailReady()
        vendorDelegate?.restoryLayout()
        photoDelegate?.refresh()
    }

    /**
     * A sale-city change invalidates the chosen departure and line, so both are cleared before the
     * web page reloads and the data refreshes with the new query.
     */
    override fun changeSaleCityId(saleCityId: Int, init: Boolean) {
        val queryInfo: DetailQueryInfo = VacationDetailUtils.getQueryInfo(presenter)
        queryInfo.saleCityId = saleCityId
        presenter?.saveQueryInfo(queryInfo)
        VacationDetailUtils.clearDepartureAndLine(presenter)
        headerDelegate?.refreshWebPage(
            VacationDetailUtils.getProductId(presenter),
            VacationDetailUtils.getSaleCityId(presenter),
            VacationDetailUtils.getDepartCityId(presenter), VacationDetailUtils.getLocateCityId(presenter)
        )
        presenter?.refreshData(false, true, init)
    }

    /**
     * This is the only place isNewLayout is updated, so the tab logic in onScroll stays off until
     * a URL load has run.
     */
    override fun loadUrl(productId: Int, saleCityId: Int, departCityId: Int, locateCityId: Int) {
        isNewLayout = VacationDetailPredicates.isNewLayout(presenter)
        headerDelegate?.refreshWebPage(productId, saleCityId, departCityId, locateCityId)
    }

    override fun initPredeterminedView(successful: Boolean, fromNetwork: Boolean) {
        predeterminedDelegate?.bindButton(successful, fromNetwork)
    }

    /**
     * The header height comes from the line delegate when it exists. Otherwise it is 51 dp plus
     * the status bar height, for example 153 + 72 = 225 px at density 3. The listeners are
     * registered again on every call, and the web view height is updated even when the timing info
     * is null.
     */
    override fun initMultiLineView(detailTimingInfo: DetailTimingInfoV5?, fromNetwork: Boolean) {
        if (detailTimingInfo != null) {
            if (multiLineDelegate != null) {
                multiLineHeight = multiLineDelegate!!.refreshMultiLayout(detailTimingInfo, fromNetwork)
            } else {
                var height: Int = CommonUtil.dp2px(context, 51f)
                if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                    height += CtripStatusBarUtil.getStatusBarHeight(context)
                }
                multiLineHeight = height
            }
        }
        multiLineDelegate?.setLineSelectListener(this)
        multiLineDelegate?.setDeptCityChangeListener(this)

        headerDelegate?.updateWebViewHeight(VacationDetailUtils.hasMultipleProducts(detailTimingInfo))
    }

    /**
     * The outline section is built only for products that are neither custom tours nor vend
     * products. The header background is resized and shown in every case.
     */
    override fun initTravelOutlineDelegate(
        detailTimingInfoV5: DetailTimingInfoV5?,
        showBg: Boolean,
        fromNetwork: Boolean,
    ) {
        val travelMapTopBackground = rootView?.findViewById<ImageView>(R.id.detail_travel_outline_background)
        val travelOverviewInfo = detailTimingInfoV5?.travelIntroductionInfo?.travelintroductionList?.getOrNull(0)?.travelOverviewInfo
        if (!VacationDetailPredicates.isCustomTour(presenter) && !VacationDetailPredicates.isVend(presenter)) {
            if (travelOutlineDelegate == null) {
                val travelOutlineRootView = rootView?.findViewById<RelativeLayout>(R.id.tour_travel_outline_content)
                travelOutlineDelegate =
                    TravelOutlineDelegate(context, tourActivity, presenter, rootView, travelOutlineRootView, "")
                travelOutlineDelegate?.bindViews()
            }
            travelOutlineDelegate?.setCompactMode(showBg)
            if (travelOutlineDelegate != null) {
                val flightSize = detailTimingInfoV5?.flightInfo?.flightInfoItems?.size ?: 0
                // The flight detail shows only when there is at least one flight item. A missing
                // flight list counts as zero.
                travelOutlineDelegate?.setShowFlightDetail(flightSize > 0)
            }
            travelOutlineDelegate?.updateInfo(travelOverviewInfo, fromNetwork)
        }
        setHeaderHeight(travelMapTopBackground, showBg)
        travelMapTopBackground?.visibility = View.VISIBLE
    }

    /**
     * Sets the background height to 107 dp when showBg is true and 57 dp otherwise.
     */
    private fun setHeaderHeight(backgroundView: View?, showBg: Boolean) {
        val headerParam = backgroundView?.layoutParams
        headerParam?.height = CommonUtil.dp2px(context, if (showBg) 107f else 57f)
        backgroundView?.layoutParams = headerParam
    }

    override fun initMultiLinePrice(
        priceTagGroupInfoData: PriceTagGroupInfoData?,
        fromNetwork: Boolean,
        init: Boolean,
    ) {
        multiLineDelegate?.bindPriceTagGroup(priceTagGroupInfoData, fromNetwork, init)
    }

    override fun onScroll(currentY: Int, maxY: Int) {
        // Negative offsets, such as overscroll, and scrolling under the invalid-product overlay
        // are ignored.
        if (currentY < 0 || !isContentVisible) {
            return
        }
        // Pull-to-refresh is enabled only at the very top, so it cannot start in the middle of the
        // page.
        if (currentY > 0) {
            pullLayout?.setPullEnable(false)
        } else {
            pullLayout?.setPullEnable(true)
        }
        if (VacationDetailPredicates.isNewLayout(presenter)) {
            titleBar?.setVisibility(View.VISIBLE)
        } else {
            titleTextView?.setVisibility(View.VISIBLE)
        }
        titleLayout?.setVisibility(View.VISIBLE)
        var isDark = true
        var fillWindow = false
        // Inside the threshold the white background alpha grows linearly with the offset. Example:
        // threshold 558 and currentY 279 give 279/558*255 = 127, so the color is 0x7FFFFFFF.
        if (currentY <= scrollThreshold) {
            val alpha = (currentY.toFloat() / scrollThreshold * 255).toInt()
            val opaqueColor = 0xFFFFFF or (alpha shl 24)
            // At offset 0 the title is hidden and the controls use translucent backgrounds with
            // white icons over the banner, and the status bar is set to non-dark.
            if (currentY == 0) {
                if (VacationDetailPredicates.isNewLayout(presenter)) {
                    titleBar?.setVisibility(View.INVISIBLE)
                } else {
                    titleTextView?.setVisibility(View.INVISIBLE)
                }
                titleLayout?.setBackgroundResource(R.drawable.tour_detail_head_fade_bg)
                backTextView?.setBackgroundResource(R.drawable.semi_white_rect)
                backTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                shareTextView?.setBackgroundResource(R.drawable.semi_white_rect)
                shareTextView?.setTextColor(Color.parseColor("#FFFFFF"))
                messageBox?.setBackgroundResource(R.drawable.semi_white_rect)
                messageBox?.setIconColor(Color.parseColor("#FFFFFF"))
                isDark = false
            } else {
                titleLayout?.setBackgroundColor(opaqueColor)
                backTextView?.setBackground(null)
                backTextView?.setTextColor(Color.parseColor("#666666"))
                shareTextView?.setBackground(null)
                shareTextView?.setTextColor(Color.parseColor("#666666"))
                messageBox?.setBackground(null)
                messageBox?.setIconColor(Color.parseColor("#666666"))
                isDark = true
            }
            placeholderView?.setVisibility(View.GONE)
            mBannerDelegate?.resumePlayback()
        } else {
            titleLayout?.setBackgroundColor(Color.WHITE)
            backTextView?.setBackground(null)
            backTextView?.setTextColor(Color.parseColor("#666666"))
            shareTextView?.setBackground(null)
            shareTextView?.setTextColor(Color.parseColor("#666666"))
            messageBox?.setBackground(null)
            messageBox?.setIconColor(Color.parseColor("#666666"))
            placeholderView?.setVisibility(View.VISIBLE)
            mBannerDelegate?.pauseVideoIfActive()
            isDark = true
        }

        //以下是tabbar逻辑
        if (isNewLayout) {
            // Tab boundaries. Example: multiLineHeight 225 and 10 dp = 30 give 195. A schedule top
            // of 1500 gives 1305, and a comment top of 3000 gives 2775.
            val multiDestinationTop = multiLineHeight - CommonUtil.dp2px(context, 10f)
            val tourScheduleViewTop = (tourScheduleView?.top ?: 0) - multiDestinationTop
            val commentTop = (commentAnchorView?.top ?: 0) - multiLineHeight

            // With those numbers, indicator 0 covers offsets 1 to 1304. Offset 0 and offsets 1305
            // to 2774 give indicator 1. From 2775 on, the previous indicator is kept if it was 2
            // or 3, otherwise 2 is used, and the page counts as filled by the web view.
            val imgAndTextTabHidden = currentY in 1..tourScheduleViewTop - 1
            if (imgAndTextTabHidden) {
                titleBar?.setTitleBarIndicator(0)
            } else {
                val currentIndicator = currentY in 0..commentTop - 1
                if (currentIndicator) {
                    titleBar?.setTitleBarIndicator(1)
                } else {
                    //跟随上一次选中的indicator
                    var setCurrentIndicator = titleBar?.currentIndicator ?: 2
                    if (setCurrentIndicator != 2 && setCurrentIndicator != 3) {
                        setCurrentIndicator = 2
                    }
                    titleBar?.setTitleBarIndicator(setCurrentIndicator)
                    fillWindow = true
                }
            }

            // The fill event is sent only when the state changes, not on every scroll callback.
            if (webviewFillWindow != fillWindow) {
                sendWebviewFillWindow(fillWindow)
            }
        }

        // Each check logs or refreshes its section at most once, when the section first comes
        // within a screen of the viewport.
        checkWindowRecommendVisible(currentY)
        checkInquiryVisible(currentY)
        checkPhotoVisible(currentY)
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarLightMode(activity, isDark)
        }
    }

    override fun refreshMultiLineCrh(tagGroupInfoList: List<TagGroupInfo>?, fromNetwork: Boolean) {
        multiLineDelegate?.onTagGroupsChanged(tagGroupInfoList, fromNetwork)
    }

    /**
     * Moves to another departure city's product. locateCityId is reset, crhDepartType and
     * deptChange are set to fixed values, and the current line index is stored before the web page
     * and data reload.
     */
    override fun deptCityChange(departCityId: Int, departCityName: String, productId: Int) {
        val query: DetailQueryInfo = VacationDetailUtils.getQueryInfo(presenter)
        query.departCityId = departCityId
        query.productId = productId
        query.locateCityId = 0
        query.crhDepartName = departCityName
        query.crhDepartType = 2
        query.deptChange = 1
        query.lineProductId = VacationDetailUtils.getProductIndex(presenter)
        presenter?.saveQueryInfo(query)
        headerDelegate?.refreshWebPage(
            productId,
            VacationDetailUtils.getSaleCityId(presenter),
            VacationDetailUtils.getDepartCityId(presenter),
            VacationDetailUtils.getLocateCityId(presenter)
        )
        presenter?.refreshData(false, true, true)
    }

    /**
     * Scrolls to the content and reloads calendar prices for the chosen line's product.
     */
    override fun selectLine(type: Int, productId: Int, isClickFloating: Boolean) {
        headerDelegate?.scrollToContent(isClickFloating)
        presenter?.loadCalendarPrice(productId)
    }

    override fun initProductRanking(productRank: ProductRank, fromNetwork: Boolean) {
        if (productRankingDelegate == null) {
            val productRankingLayout = rootView?.findViewById<RelativeLayout>(R.id.detail_focus_ranking_content)
            productRankingDelegate = ProductRankDelegate(context, tourActivity, productRankingLayout, presenter)
            productRankingDelegate?.bindViews()
        }
        productRankingDelegate?.bindData(productRank, fromNetwork)
    }

    override fun initSdpProductRanking(sdpProductRankInfo: SdpProductRankInfo?, fromNetwork: Boolean) {
        if (sdpRankingDelegate == null) {
            val sdpRankingLayout = rootView?.findViewById<RelativeLayout>(R.id.layout_sdp_ranking_entry)
            sdpRankingDelegate = RankEntryDelegate(context, tourActivity, sdpRankingLayout, presenter)
            sdpRankingDelegate?.bindViews()
        }
        sdpRankingDelegate?.bind(sdpProductRankInfo, fromNetwork)
    }

    fun stickWebView() {
        headerDelegate?.scrollToContent(true)
    }

    fun stickSelf() {
        headerDelegate?.scrollToTop()
    }

    private fun onTitleBarItemClick(index: Int) {
        when (index) {
            0 -> {
                stickSelf()
            }

            // Uses the same boundary formula as onScroll, so the scroll lands where onScroll
            // switches to indicator 1. The 100 ms delay lets the scroll run after the current tap
            // finishes.
            1 -> {
                val top: Int = multiLineHeight - CommonUtil.dp2px(context, 10f)
                val dest = (tourScheduleView?.top ?: 0) - top
                scrollView?.postDelayed({ scrollView?.scrollTo(0, dest) }, 100L)
            }

            // Indices 2 and 3 both scroll to the web content. The broadcast index below is what
            // tells them apart.
            2 -> {
                stickWebView()
            }

            3 -> {
                stickWebView()
            }
        }
        sendTitleBarTab(index)
    }

    /**
     * 发送tab切换事件
     */
    private fun sendTitleBarTab(index: Int) {
        val params = JSONObject()
        params.put("tab", index)
        CtripEventCenter.getInstance().sendMessage("TourDetailSwitchTitleBarEvent", params)
    }

    /**
     * Records the new state before broadcasting it, and onScroll compares against that state.
     */
    private fun sendWebviewFillWindow(fill: Boolean) {
        webviewFillWindow = fill
        val params = JSONObject()
        params.put("isFill", fill)
        CtripEventCenter.getInstance().sendMessage("TourDetailWebviewFillWindowEvent", params)
    }

    /**
     * Ignored while the bar is on indicator 0 or 1, and also when titleBar is null, because the
     * fallback value is 0. External callers can therefore switch the indicator only once it has
     * moved past 1.
     */
    fun setTitleBarIndicator(indicator: Int) {
        val currentIndicator: Int = titleBar?.currentIndicator ?: 0
        if (currentIndicator == 0 || currentIndicator == 1) {
            return
        }
        titleBar?.setTitleBarIndicator(indicator)
    }

    /**
     * The code must be non-null; code!! throws otherwise.
     */
    private fun logTitleBarAction(code: String?) {
        titleBar?.logNewAction(code!!)
    }

    private fun checkWindowRecommendVisible(currentY: Int) {
        if (windowRecommendView == null) return
        if (windowRecommendView!!.visibility != View.VISIBLE) return
        // The view's tag serves as a one-shot flag. Example: top 3000 plus 30 px gives 3030; at
        // offset 900, 3030 - 900 = 2130 < 2196, so exposure is logged once and the tag is set.
        val visibleTop: Int = windowRecommendView!!.top + CommonUtil.dp2px(context, 10f)
        if (visibleTop - currentY < screenLimit) {
            //上一次状态
            if (windowRecommendView!!.tag == null) {
                windowRecommendDelegate?.logProductExposure()
                windowRecommendView!!.setTag("window-recommend")
            }
        }
    }

    private fun checkInquiryVisible(currentY: Int) {
        if (inquiryView == null) return
        if (inquiryView!!.visibility != View.VISIBLE) return
        val visibleTop: Int = inquiryView!!.top + CommonUtil.dp2px(context, 10f)
        if (visibleTop - currentY < screenLimit) {
            //上一次状态
            if (inquiryView!!.tag == null) {
                // The IM refresh runs only once, on the first time the inquiry view comes within
                // the screen limit, because the tag set next blocks later runs.
                inquiryDelegate?.refreshIm()
                inquiryView!!.setTag("inquery")
            }
        }
    }

    private fun checkPhotoVisible(currentY: Int) {
        if (checkViewVisible(photoView, currentY, "photo")) {
            photoDelegate?.trackAlbumExposure()
        }
    }

    /**
     * Returns true only on the first check in which the view is visible and its top, plus 10 dp,
     * lies within screenLimit of the scroll offset. After that the tag blocks repeats, so the
     * caller's action runs once.
     */
    private fun checkViewVisible(view: View?, currentY: Int, tag: String): Boolean {
        if (view == null) return false
        if (view.visibility != View.VISIBLE) return false
        val visibleTop: Int = view.top + CommonUtil.dp2px(context, 10f)
        if (visibleTop - currentY < screenLimit) {
            //上一次状态
            if (view.tag == null) {
                view.setTag(tag)
                return true
            }
        }
        return false
    }

    /**
     * 是否显示外包门店
     */
    private fun isNearStoreShown(info: NearStoreInfo?): Boolean {
        if (info == null) //门店数据为空
            return false
        // A non-null minDistance other than "0" selects the located city. Otherwise the query's
        // departure city is tested.
        if (info.minDistance != null && "0" != info.minDistance) {
            // The anchored pattern matches exactly "1", "2" or "32"; "321" does not match.
            val p = Pattern.compile("^(1|2|32)$")
            val currentCityModel: CurrentCityModel = CurrentCityManager.getCurrentCityModel()
            return p.matcher(Integer.toString(currentCityModel.locationCityId)).matches()
        }
        val p = Pattern.compile("^(1|2|32)$")
        val detailQueryInfo: DetailQueryInfo = VacationDetailUtils.getQueryInfo(presenter)
        return p.matcher(Integer.toString(detailQueryInfo.departCityId)).matches()
    }

    private fun tryShowSearchScenesPromotion(): Boolean {
        // 进入页面5秒后才展示场景红包
        if ((System.currentTimeMillis() - createTime) / 1000f >= 5) {
            if (AbTestHelper.isScenesPromotionEnabled()) {
                if (hasScenesPromotion) {
                    showSearchScenesPromotion()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Stops video playback and closes the coupon popup while the page is in the background.
     * onFront is reset so the next onResume offers the coupon only after a fresh foreground event.
     */
    override fun onPause() {
        super.onPause()
        onFront = false
        TourVideoPlayerManager.instance().suspendNiceVideoPlayer()
        couponDelegate?.dismissPopup()
    }

    /**
     * Returns true when a coupon dialog was shown, and the caller should keep the page open in
     * that case.
     */
    fun onPressBack(): Boolean {
        return tryShowSearchScenesPromotion()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with startMonitoring in onCreate. The popup field is cleared in finally, so it is
        // dropped even if dismiss throws.
        lifecycleHelper.stopMonitoring(activity!!.application)
        predeterminedDelegate?.stopCountdown()
        promotionDelegate?.release()
        if (callPopupWindow != null) {
            try {
                if (callPopupWindow != null && callPopupWindow!!.isShowing) {
                    callPopupWindow!!.dismiss()
                }
            } finally {
                callPopupWindow = null
            }
        }
    }
}
