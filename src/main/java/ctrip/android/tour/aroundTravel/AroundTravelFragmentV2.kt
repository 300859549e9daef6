/*
 * Builds a vertically scrolling page from an ordered list of AdapterDelegate sections that is
 * handed to a CompositeAdapter, and acts as the view that AroundTravelPresenter2 calls back into.
 * Each callback finds the delegate with the matching view type in `delegates`, gives it data, and
 * passes that index to adapter.removeItem. Flow-card delegates (bic, product, dest, cluster types)
 * are appended after the five fixed sections and removed together by removeFlowDelegates. City
 * changes from the picker or from location go through MainCitysSwitchManager.openPage before the
 * sections reload. A draw listener on the list shrinks the top bar and fades the city label as the
 * list scrolls.
 */
package ctrip.android.tour.aroundTravel

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.tour.aroundTravel.adapter.CompositeAdapter
import ctrip.android.tour.aroundTravel.callback.AroundTravelView
import ctrip.android.tour.aroundTravel.component.NestedRecyclerView
import ctrip.android.tour.aroundTravel.delegate.AdapterDelegate
import ctrip.android.tour.aroundTravel.delegate.AroundAdvertAdapter
import ctrip.android.tour.aroundTravel.delegate.AroundCardDelegate
import ctrip.android.tour.aroundTravel.delegate.AroundHomeAdapter
import ctrip.android.tour.aroundTravel.delegate.DestUnitAdapter
import ctrip.android.tour.aroundTravel.delegate.TenGridsDelegate
import ctrip.android.tour.aroundTravel.delegate.TodaySaleAdapter
import ctrip.android.tour.aroundTravel.delegate.BannerDelegate
import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.Icon
import ctrip.android.tour.aroundTravel.presenter.AroundTravelPresenter2
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.CTTourBaseFragment
import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.TourWakeUpCodeTraceManager
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.VacationHomeLogger
import ctrip.android.tour.vacationhome.model.BICardUnitInfo
import ctrip.android.tour.vacationhome.model.DestUnitInfo
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.ProductUnitInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.base.ui.loadinglayout.CtripLoadingLayout
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.login.CtripLoginManager
import ctrip.business.messagecenter.messageview.CtripMessageBox
import ctrip.business.ubt.CtripActionLogUtil

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class AroundTravelFragmentV2 : CTTourBaseFragment(), AroundTravelView {
    /**
     * Set in onAttach. `activity` stays null unless the context is a CtripBaseActivity, and that
     * null is then passed to the presenter and the message box.
     */
    var mContext: Context? = null
    var activity: CtripBaseActivity? = null
    var mCache: CTTourDBCacheUtil? = null
    var mTypeface: Typeface? = null
    var mInflater: LayoutInflater? = null
    var mRootView: View? = null
    var presenter: AroundTravelPresenter2? = null
    var adapter: CompositeAdapter? = null
    var vacationHomeVideoManager: PlayerController? = null
    var scrollBounds: Rect? = null
    var recyclerView: NestedRecyclerView? = null
    var search: TextView? = null
    var no_result: LinearLayout? = null
    /**
     * Login state captured in onCreate. onResume compares it with the current state to decide
     * whether flow cards must be reloaded.
     */
    var isLoginOut = true
    /**
     * Makes the message-box exposure log fire at most once per fragment instance, even if
     * initMessageBox runs again.
     */
    private var hasExposedMessage = false

    val BIZ_TYPE = "travelAround"

    /**
     * Ordered section list. The same instance is given to CompositeAdapter, so an index returned
     * by findDelegatePosition is also the adapter's index. The fixed sections come first and
     * flow-card delegates are appended after them.
     */
    var delegates: ArrayList<AdapterDelegate> = ArrayList()
    var curButton: String = "精选" //精选
    /**
     * FOCUCS and DEST_CLUSTER are compared case-insensitively with DestUnitInfo.type in
     * initDestUnitView to choose the delegate's view type.
     */
    val FOCUCS = "1"
    val DEST_CLUSTER = "2"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
        if (mContext is CtripBaseActivity) {
            activity = mContext as? CtripBaseActivity
        }
    }

    /**
     * Runs after onAttach, so `activity` is already resolved when the presenter is built. This
     * fragment is passed as two of the presenter's arguments. The font loaded here is applied to
     * the location icon in setDepartureCityName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCache = CTTourDBCacheUtil.getInstance()
        presenter = AroundTravelPresenter2(context, activity, this, this, AroundTravelCallbackImpl())
        mTypeface = Typeface.createFromAsset(context.assets, "fonts/ct_font_tour.ttf")
        isLoginOut = CtripLoginManager.isLoginOut()
    }

    /**
     * scrollBounds and the PlayerController are created here because initViews, which runs later
     * from onViewCreated, hands both to AroundHomeAdapter and DestUnitAdapter. Returns null when
     * the inflater is null.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        scrollBounds = Rect()
        vacationHomeVideoManager = PlayerController()
        return inflater?.inflate(R.layout.fragment_around_travel2, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getActivity() is AroundTravelActivity) {
            (getActivity() as AroundTravelActivity).hideLoadingLayout()
        }
        // Must be assigned before initViews, because every view lookup there goes through
        // mRootView.
        mRootView = view
        initViews()
    }

    override fun cityModelResult(pagefrom: String?) {
        super.cityModelResult(pagefrom)
        // Reacts only to results tagged aroundHome. That is the tag the city title click passes to
        // skipDepartureCityPage, so a city picked from this page arrives here.
        if (pagefrom == TourEventBusModelResult.aroundHome) {
            setDepartureCityName(CurrentCityManager.getDepartureCityName())
            MainCitysSwitchManager.openPage(context, MainCitysSwitchManager.PageType.BPage, object : MainCitysSwitchManager.PageCallback {
                override fun onFinish() {
                    presenter?.loadAfterLocate(context)
                    presenter?.loadTodayMarket(false, true)
                    presenter?.loadFlowCards(false, true)
                    presenter?.reloadAroundInfo(false, true)
                    // Records the new departure city id under BIZ_TYPE once the reloads have been
                    // started.
                    CTCityMappingUtils.setCityMapping(CurrentCityManager.getDepartureCityId(), 3, CTCityMappingUtils.BASE, BIZ_TYPE)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the cached city and stops the home section's auto slide so it does not keep
        // running after the fragment is gone.
        AroundTravelUtil.restoreCityFromCache(context)
        releaseScrollDelegate()
    }

    /**
     * Fragment销毁的时候停止自滚
     */
    private fun releaseScrollDelegate() {
        val homeType = ErrorCodes.DelegateType.aroundHomeType()
        val position = findDelegatePosition(homeType)
        if (position != -1) {
            // Expects the delegate with aroundHomeType to be the AroundHomeAdapter added in
            // initDelegates.
            val homeAdapter = delegates[position] as AroundHomeAdapter
            homeAdapter.stopAutoSlide()
        }
    }

    private fun initViews() {
        // Called first; it resolves the loading container through mRootView and expects that view
        // to exist.
        stopLoading()
        no_result = mRootView?.findViewById<View>(R.id.no_result) as? LinearLayout
        no_result?.visibility = View.GONE

        // Fills `delegates` before CompositeAdapter wraps the list, so the adapter starts with the
        // five fixed sections.
        initDelegates()
        recyclerView = mRootView?.findViewById<View>(R.id.recycler_around) as? NestedRecyclerView
        val llm = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = CompositeAdapter(delegates)
        recyclerView?.layoutManager = llm
        recyclerView?.adapter = adapter
        // A null item animator means add, remove and change updates are applied without animation.
        recyclerView?.itemAnimator = null
        recyclerView?.addOnScrollListener(AroundTravelScrollListener())

        // Starts the loads. Results come back through the init* callbacks below, which search
        // `delegates`, so the list and adapter must already be in place.
        presenter?.loadData()
        presenter?.loadSearchCopy(true, true)
        presenter?.loadFlowCards(true, true)
        presenter?.loadTodayMarket(true, true)
        setDepartureCityName(CurrentCityManager.getDepartureCityName())

        // Needs recyclerView assigned above, since it registers its draw listener on it.
        initScrollAnimation()
        val backView = mRootView?.findViewById<View>(R.id.iv_back) as ImageView?
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    // Finishes the activity before logging. If getActivity() is null, the
                    // NullPointerException thrown by !! is caught below and nothing is logged.
                    getActivity()!!.finish()
                    val map = HashMap<String, Any>()
                    AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
                    val extendMap = HashMap<String, Any>()
                    extendMap["data"] = map
                    CtripActionLogUtil.logTrace("o_around_home_back", extendMap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        initImButton()

        search = mRootView?.findViewById<View>(R.id.search) as? TextView
        search?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val data = HashMap<String, Any?>()
                data["searchType"] = "around"
                PageSkipController.skipAssociationPage(getActivity(), data, null, null)
                val map = HashMap<String, Any>()
                AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
                val extendMap = HashMap<String, Any>()
                extendMap["data"] = map
                CtripActionLogUtil.logTrace("o_around_home_search", extendMap)
            }
        })
        val titleLl = mRootView?.findViewById<View>(R.id.lotts_around_title) as? LinearLayout
        titleLl?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val data = HashMap<String, Any?>()
                data["sourcefrom"] = "around"
                // Passes the aroundHome tag and this fragment as the receiver, so the chosen city
                // comes back through cityModelResult.
                PageSkipController.skipDepartureCityPage(context, null, data, TourEventBusModelResult.aroundHome, this@AroundTravelFragmentV2)
                val map = HashMap<String, Any>()
                AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
                val extendMap = HashMap<String, Any>()
                extendMap["data"] = map
                CtripActionLogUtil.logTrace("o_around_home_selectcity", extendMap)
            }
        })

        initMessageBox()
    }

    private fun initMessageBox() {
        val msgBoxView = mRootView?.findViewById<View>(R.id.messagebox) as? CtripMessageBox
        // Initialised with `activity`, which can be null when the host is not a CtripBaseActivity.
        msgBoxView?.initBox(activity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null)
        msgBoxView?.refresh()
        msgBoxView?.setIconColor(Color.parseColor("#666666"))
        if (!hasExposedMessage) {
            hasExposedMessage = true
            val map = HashMap<String, Any>()
            CommonUtil.setBasicStatistics(map)
            map["pagetab"] = "around"
            map["pagebu"] = "around_home"
            map["pageid"] = "10320662802"
            CtripActionLogUtil.logCode("c_around_home_message_expo", map)
        }
    }

    private fun initImButton() {
        val imView = mRootView?.findViewById<View>(R.id.ll_im_item) as? ImageView
        imView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val map = HashMap<String, Any>()
                CommonUtil.setBasicStatistics(map)
                map["pagetab"] = "around"
                map["pagebu"] = "around_home"
                map["pagecode"] = "10320662802"
                map["pageid"] = "10320662802"
                CtripActionLogUtil.logCode("c_around_home_im_click", map)
                // Logs the click first, then opens the chat page.
                openGroupChatRobot()
            }
        })
    }

    private fun initDelegates() {
        // Clearing first means a repeated call rebuilds the sections instead of duplicating them.
        delegates.clear()
        delegates.add(BannerDelegate(context, this))
        delegates.add(TenGridsDelegate(context))
        delegates.add(TodaySaleAdapter(context))
        delegates.add(AroundAdvertAdapter(context))
        delegates.add(AroundHomeAdapter(context, true, mRootView, scrollBounds))
        // Stores the number of fixed sections, five here, before any flow-card delegates are
        // appended.
        AroundTravelUtil.count = delegates.size
    }

    override fun onResume() {
        super.onResume()
        // Reloads only the flow cards, and only when the login state has flipped since the last
        // check; the stored state is updated first.
        if (isLoginOut != CtripLoginManager.isLoginOut()) {
            isLoginOut = CtripLoginManager.isLoginOut()
            presenter?.loadFlowCards(false, true)
        }
    }

    override fun setDepartureCityName(city: String?) {
        val aroundCityInfo = mRootView?.findViewById<View>(R.id.tv_around_city_info) as? TextView
        if (mTypeface != null) {
            val iconTextView = mRootView?.findViewById<View>(R.id.iv_location) as? TextView
            iconTextView?.typeface = mTypeface
        }
        // A null name falls back to the default city. A name longer than four characters keeps its
        // first three plus "...", so a six-character name shows as three characters, the dots and
        // the suffix, while a four-character name is shown whole.
        var dCity = city ?: "上海"
        if (dCity.length > 4) {
            dCity = dCity.substring(0, 3)
            dCity += "..."
        }
        aroundCityInfo?.text = "$dCity站"
    }

    override fun locateSuccess(model: LocationCityResponseModel?) {
        // Location results go through the same city switch as the picker path, then refresh the
        // title and reload the market, flow cards and main sections.
        MainCitysSwitchManager.openPage(context, MainCitysSwitchManager.PageType.BPage, object : MainCitysSwitchManager.PageCallback {
            override fun onFinish() {
                setDepartureCityName(model?.departureCityName)
                presenter?.loadTodayMarket(false, true)
                presenter?.loadFlowCards(false, true)
                presenter?.reloadAroundInfo(false, true)
            }
        })
    }

    override fun failed2Locate() {
        if (context != null) {
            Toast.makeText(context, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initDefaultCopyWriter(result: String?) {
        // A null or empty result falls back to the built-in hint text.
        if (result != null && result != "") {
            search?.hint = result
        } else {
            search?.hint = "搜索关键词，目的地与景点"
        }
    }

    override fun initMarketing(advertisements: List<Advertisement>?, fromNetwork: Boolean) {
        val advertType = ErrorCodes.DelegateType.advertType()
        val position = findDelegatePosition(advertType)
        if (position != -1) {
            val delegate = delegates.getOrNull(position)
            val saleAdapter = delegate as? AroundAdvertAdapter
            // Hands the list, which may be null, to the advert section. The same index is then
            // passed to adapter.removeItem, and the delegate itself stays in `delegates`.
            saleAdapter?.setAdvertList(advertisements)

            adapter?.removeItem(position)
        }
    }

    override fun initTenGrids(aroundTravelInfo: AroundTravelInfo?, fromNetwork: Boolean) {
        var icons: List<Icon> = aroundTravelInfo?.icons ?: ArrayList()
        // Caps the grid at 16 icons: 20 icons become a subList view of the first 16, 10 stay as
        // they are, and a null or empty list becomes a new empty list.
        icons = if (icons.size != 0) {
            if (icons.size > 16) {
                icons.subList(0, 16)
            } else {
                icons
            }
        } else {
            ArrayList()
        }

        val type = ErrorCodes.DelegateType.tenGridsType()
        val position = findDelegatePosition(type)
        if (position != -1) {
            val delegate = delegates.getOrNull(position)
            // Both lookups return the same delegate; it receives the icons and then the
            // fromNetwork flag.
            val delegate2 = delegates.getOrNull(position)
            val gridsAdapter = delegate as? TenGridsDelegate
            gridsAdapter?.setIcons(icons)
            val gridsAdapter2 = delegate2 as? TenGridsDelegate
            gridsAdapter2?.setFromNetwork(fromNetwork)
            adapter?.removeItem(position)
            // The performance trace is logged only when the host is an AroundTravelActivity and
            // the grid section was found.
            if (mContext is AroundTravelActivity) {
                TourWakeUpCodeTraceManager.logMarketPagePerformance((mContext as? AroundTravelActivity)?.code)
            }
        }
    }

    override fun initTodayMarket(success: Boolean, data: Any?, fromNetwork: Boolean) {
        val saleType = ErrorCodes.DelegateType.todaySaleType()
        val position = findDelegatePosition(saleType)
        if (position != -1) {
            val saleAdapter = delegates.getOrNull(position) as? TodaySaleAdapter
            // The success flag and the raw data are set separately, so a failed load still passes
            // its data through setSaleList.
            saleAdapter?.setShowSale(success)
            val saleAdapter2 = delegates.getOrNull(position) as? TodaySaleAdapter
            saleAdapter2?.setSaleList(data)
            adapter?.removeItem(position)
        }
    }

    override fun refreshLayoutAfterUpdata() {
        // 更新布局
        adapter?.notifyDataSetChanged()
    }

    /**
     * Appends a card section only after initViews has created the adapter and filled the fixed
     * sections. This method does not notify the adapter; refreshLayoutAfterUpdata does that.
     */
    override fun initBICUnitsView(isListener: Boolean, data: BICardUnitInfo?, fromNetWork: Boolean) {
        if (adapter != null && delegates.size > 0) {
            delegates.add(AroundCardDelegate(mContext, mRootView, isListener, ErrorCodes.DelegateType.bicType(), data, curButton))
        }
    }

    override fun initScrollBICUnitsView(isListener: Boolean, data: PageTabInfo?, fromNetWork: Boolean) {
        val type = ErrorCodes.DelegateType.aroundHomeType()
        val position = findDelegatePosition(type)
        if (position != -1) {
            val delegate = delegates.getOrNull(position)
            val homeAvapter = delegate as? AroundHomeAdapter
            homeAvapter?.setPageTabInfo(data)
            adapter?.removeItem(position)
        }
    }

    override fun clearFlowDelegateRefreshLayout() {
        // Removes the flow-card sections and notifies the adapter. clearFlowDelegateNoLayout
        // removes them without notifying.
        removeFlowDelegates(true)
    }

    fun clearFlowDelegateNoLayout() {
        removeFlowDelegates(false)
    }

    // flowCardView的代理有bicType/productType/destType/clusterType
    private fun removeFlowDelegates(shouldNotifyDataSetChanged: Boolean) {
        try {
            // Matches are collected first and removed with removeAll afterwards, so the indexed
            // loop never walks a list that is shrinking. The adapter is notified only when
            // something was removed and the caller asked for it. Any exception is printed and
            // swallowed.
            val tobeRemoveItems = ArrayList<AdapterDelegate>()
            val count = delegates.size
            for (cursor in 0 until count) {
                if (delegates[cursor].viewType == ErrorCodes.DelegateType.bicType() || delegates[cursor].viewType == ErrorCodes.DelegateType.productType() ||
                        delegates[cursor].viewType == ErrorCodes.DelegateType.destType() || delegates[cursor].viewType == ErrorCodes.DelegateType.clusterType()) {
                    tobeRemoveItems.add(delegates[cursor])
                }
            }
            if (tobeRemoveItems.size > 0) {
                delegates.removeAll(tobeRemoveItems)
            }
            if (tobeRemoveItems.size > 0 && shouldNotifyDataSetChanged) {
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initProductUnitsView(isListener: Boolean, data: ProductUnitInfo?, fromNetWork: Boolean) {
        if (adapter != null && delegates.size > 0) {
            delegates.add(AroundCardDelegate(mContext, mRootView, isListener, ErrorCodes.DelegateType.productType(), data, curButton))
        }
    }

    /**
     * Fills the first cluster-type section, which is expected to be a DestUnitAdapter, and then
     * passes its index to adapter.removeItem.
     */
    override fun initDestView(data: DestUnitInfo?, fromNetWork: Boolean) {
        var clusterType = ErrorCodes.DelegateType.clusterType()
        var position = findDelegatePosition(clusterType)
        if(position!=-1){
            val destAdapter = delegates[position] as DestUnitAdapter
            destAdapter.setDestUnit(data)
            adapter?.removeItem(position)
        }
    }

    override fun initDestUnitView(data: DestUnitInfo?, fromNetWork: Boolean) {
        if (data != null) {
            // data.type must be non-null, since !! throws otherwise. "1" appends a cluster-type
            // section, while "2" or "dest" appends a dest-type section. Any other type, or null
            // data, appends nothing.
            if (FOCUCS.equals(data.type!!, ignoreCase = true)) {
                delegates.add(DestUnitAdapter(mContext, ErrorCodes.DelegateType.clusterType(), vacationHomeVideoManager, data, scrollBounds, curButton))
            } else if (DEST_CLUSTER.equals(data.type!!, ignoreCase = true) || "dest".equals(data.type!!, ignoreCase = true)) {
                delegates.add(DestUnitAdapter(mContext, ErrorCodes.DelegateType.destType(), vacationHomeVideoManager, data, scrollBounds, curButton))
            }
        }
    }

    override fun setError(type: Int) {
        // Shows the no-result panel with the departure city in brackets. Types 5 and 6 also log
        // their own trace events, and every other type only shows the panel.
        no_result?.visibility = View.VISIBLE
        val cityText = mRootView?.findViewById<View>(R.id.no_result_city_name) as? TextView
        cityText?.text = "[" + CurrentCityManager.getDepartureCityName() + "]"
        when (type) {
            5 -> {
                val map = HashMap<String, Any>()
                AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
                val extendMap = HashMap<String, Any>()
                extendMap["data"] = map
                CtripActionLogUtil.logTrace("o_around_home_no_network", extendMap)
            }
            6 -> {
                val data = HashMap<String, Any>()
                AroundTravelUtil.putCityParams(data, CurrentCityManager.getCurrentCityModel())
                data["pagecode"] = "10320662802"
                val extendData = HashMap<String, Any>()
                extendData["data"] = data
                CtripActionLogUtil.logTrace("o_around_home_noresult_load_test", extendData)
            }
        }
    }

    /**
     * Linear scan that returns the index of the first delegate with the given view type, or -1
     * when none matches. Callers rely on each fixed section type appearing once.
     */
    private fun findDelegatePosition(viewType: Int): Int {
        if (delegates.size == 0) return -1
        val count = delegates.size
        for (cursor in 0 until count) {
            if (delegates[cursor].viewType == viewType) {
                return cursor
            }
        }
        return -1
    }

    fun stopLoading() {
        // The cast is non-null, so the layout must contain this container and mRootView must
        // already be set.
        val loadLayout = mRootView?.findViewById<View>(R.id.lotts_loading_container) as CtripLoadingLayout
        loadLayout.removeProcess()
        loadLayout.hideError()
    }

    /**
     * 列表已滚动的距离，按第一个可见项的高度估算；无法计算时返回 -1
     */
    val scollYDistance: Int
        get() {
            // Estimates the offset as if every item were as tall as the first visible one. For
            // example, first visible position 3, height 200 and top -50 gives 3*200 - (-50) = 650.
            // Returns -1 when the layout manager is not linear, no item is visible, or the view
            // cannot be found.
            var distance = -1
            val linearLayoutManager: LinearLayoutManager?
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                linearLayoutManager = layoutManager
            } else {
                linearLayoutManager = null
            }
            val firstVisiblePosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: -1
            if (firstVisiblePosition == -1) {
                return -1
            } else {
                val view = linearLayoutManager?.findViewByPosition(firstVisiblePosition)
                val itemHeight = view?.height ?: -1
                if (itemHeight != -1 && view != null) {
                    distance = itemHeight * firstVisiblePosition - view.top
                }
            }
            return distance
        }

    private fun openGroupChatRobot() {
        try {
            val obj = JSONObject()
            obj.put("IMCode", "97000800")
            // Writes the JSON payload to storage under the tour domain before opening the chat
            // URL.
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", obj.toString(), -1L)
            // Appends the current time in milliseconds as a timestamp query parameter, so every
            // open uses a distinct URL.
            val searchKeys = "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis()
            CtripH5Manager.openUrl(context, searchKeys, null)
            VacationHomeLogger.logAroundTripAdviser()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initScrollAnimation() {
        // All bounds are converted to pixels once. The listener below only clamps values between
        // them.
        val maxScrolly = CommonUtil.dp2px(context, 10f).toFloat()
        val topMargin = CommonUtil.dp2px(context, 55f).toFloat()
        val rightMarginMin = CommonUtil.dp2px(context, 15f).toFloat()
        val rightMarginMax = CommonUtil.dp2px(context, 68f).toFloat()
        val widthMax = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30f)).toFloat()
        val widthMin = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 123f)).toFloat()
        val startAnim = CommonUtil.dp2px(context, 13.5f).toFloat()
        val contrl_bar_view = mRootView?.findViewById<View>(R.id.contrl_bar_view) as? LinearLayout
        val city_name = mRootView?.findViewById<View>(R.id.city_name) as? TextView
        val lp1 = contrl_bar_view?.layoutParams as? ViewGroup.MarginLayoutParams
        val lp2 = city_name?.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp2 != null) {
            // Centres the city label vertically in the 55dp bar from the label's declared layout
            // height.
            lp2.topMargin = (CommonUtil.dp2px(context, 55f) - lp2.height) / 2
        }
        city_name?.layoutParams = lp2
        //获取手指拖拽的距离
        recyclerView?.setOnScrollListener(object : NestedRecyclerView.OnDrawnListener {
            override fun onDrawn() {
                // No estimate is possible, so the bar and label keep their current layout.
                if (scollYDistance == -1) {
                    return
                }
                // Example with 55dp = 165px, 10dp = 30px, 15dp = 45px, 68dp = 204px and 13.5dp =
                // 40.5px: a scroll of 100 gives tempy 65, topMargin 100, rightMargin 110,
                // contrlTop 14.5 and alpha about 91, and the width shrinks by 130.
                val tempy = 0.65f * scollYDistance
                var needy = topMargin - tempy
                var widthCity = widthMax - tempy * 2
                var rightCity = rightMarginMin + tempy
                val contrlTop = (startAnim - tempy * 0.4).toFloat()
                // The bar narrows by two pixels per unit of tempy but never below the screen width
                // minus 123dp.
                if (widthCity < widthMin) {
                    widthCity = widthMin
                }
                if (rightCity > rightMarginMax) {
                    rightCity = rightMarginMax
                }
                // The bar rises with scrolling but its top margin never drops below 10dp.
                if (needy < maxScrolly) {
                    needy = maxScrolly
                }
                // Alpha falls linearly from 255 to 0 as contrlTop goes from startAnim to 0.
                // Negative values are clamped to 0, while the label's top margin keeps following
                // contrlTop even below zero.
                var tempctripAlpha = 255 * contrlTop / (startAnim)
                if (tempctripAlpha < 0) {
                    tempctripAlpha = 0.0f
                }
                if (city_name != null) {
                    city_name.setTextColor(city_name.textColors.withAlpha(tempctripAlpha.toInt()))
                }
                lp2?.topMargin = contrlTop.toInt()
                city_name?.layoutParams = lp2
                // 分别设置
                lp1?.topMargin = needy.toInt()
                lp1?.width = widthCity.toInt()
                lp1?.rightMargin = rightCity.toInt()
                //作用于子类LinearLayout
                contrl_bar_view?.layoutParams = lp1
            }
        })
    }
}
