/*
 * Drives a destination search screen where typed text fetches suggestions and search history, hot
 * searches and nearby hot destinations are shown before any text is entered. The activity
 * implements AssociationalCallback: it asks AssociationPresenter for data, and the presenter
 * answers through the overridden show and update methods, which rebuild tag chips in the flow
 * layouts or refresh the suggestion list. Launch parameters are parsed before the presenter is
 * built, and the views are bound in initViews, which runs from initAssociationalView. Submitting a
 * search goes one of three ways: a progress dialog plus an id lookup for all-digit text, a theme
 * page, or a plain keyword search.
 */
package ctrip.android.tour.destination

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.component.FlowLayout
import ctrip.android.tour.business.component.MyDesListView
import ctrip.android.tour.destination.adapter.AssociationAdapter
import ctrip.android.tour.destination.presenter.AssociationPresenter
import ctrip.android.tour.destination.e.AssociationalCallback
import ctrip.android.tour.destination.model.AroundHotDestResponseModel
import ctrip.android.tour.destination.model.AssociationalOptimizedItem
import ctrip.android.tour.destination.model.DestinationHotSearchModel
import ctrip.android.tour.destination.model.DestinationSearchPidData
import ctrip.android.tour.destination.model.HistorySearchModel
import ctrip.android.tour.util.CTTourSearchJumpUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil
import java.util.regex.Pattern

class AssociationActicity : TourBaseActivity(), TextWatcher, AssociationalCallback {

    var mRootLayout: View? = null
    var searchEditText: EditText? = null//搜索框文本
    private var cancelView: TextView? = null//搜索框右侧的取消控件
    private var clearImage: ImageView? = null//搜索框右侧的清除控件
    private var resultListView: MyDesListView? = null//自动联想结果列表
    private var resultAdapter: AssociationAdapter? = null//联想结果适配器
    var headView: View? = null
    private var scrollView: ScrollView? = null//主滚动布局
    private var contentLayout: LinearLayout? = null//主滚动布局的最外层
    private var historyLayout: LinearLayout? = null//搜索记录布局
    private var backIcon: CTTourIconFont? = null//删除历史记录按钮
    private var historyFlowLayout: FlowLayout? = null//历史记录flowlayout布局
    private var hotSearchLayout: LinearLayout? = null//热门搜索布局
    private var hotSearchTitle: TextView? = null//热门搜索标题
    private var hotSearchFlowLayout: FlowLayout? = null//热门搜索flowlayout布局
    private var aroundLayout: LinearLayout? = null//大家都在搜布局
    private var aroundFlowLayout: FlowLayout? = null//大家都在搜flowLayout布局
    private var secondAroundLayout: LinearLayout? = null//换一组布局
    private var secondAroundFlowLayout: FlowLayout? = null//换一组flowLayout布局
    private var themeLayout: LinearLayout? = null//主题游布局
    var presenter: AssociationPresenter? = null
    /**
     * Defaults to "all". Every presenter call that needs a non-null type uses "all" again if this
     * has become null.
     */
    var searchType: String? = "all"
    var curTab: String? = null
    var category: String? = null
    var promotionId: String? = null//特价游活动id
    var startCity: String? = null
    var saleCity: String? = null
    var storeProviderId: String? = null
    var storeProviderBrand: String? = null
    var source: String? = null
    private var searchBox: String? = null//搜索框提示文案
    /**
     * When true, the theme entry is hidden and the flag is passed on to every search page opened
     * from here.
     */
    var isOnResult: Boolean = false
    /**
     * Set in afterTextChanged when the text equals the fixed literal tested there. A submit then
     * opens the theme page and makes no keyword search.
     */
    var isThemeSearch: Boolean = false
    /**
     * True only while the untrimmed text is made entirely of ASCII digits. Submits then show a
     * progress dialog and ask for a search id rather than opening a keyword search.
     */
    var isNumeric = false
    /**
     * The text submitted when the box is empty. It may differ from the hint the box displays, as
     * set in showSearchResult.
     */
    var hint: String? = null
    /**
     * Used with matches(), so the whole string must be digits: "123" matches, while "12a" and "
     * 12" do not.
     */
    private val numberPattern = Pattern.compile("[0-9]+")

    /**
     * Holds the progress dialog shown during an id lookup. showPidData dismisses it when the
     * lookup answers.
     */
    var dialogFragment: CtripBaseDialogFragmentV2? = null//弹窗

    /**
     * Returns null, so the base class gets no code from this activity.
     */
    override fun getCode(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Parsing must run first, because source goes into the presenter constructor and
        // searchType decides which loads start below.
        parseParams()
        presenter = AssociationPresenter(this, source)
        mRootLayout = View.inflate(this, R.layout.activity_destination_association, null)
        setContentView(mRootLayout)
        // The layout must be set as content before this call, because the view binding in
        // initViews searches mRootLayout.
        presenter?.initAssociation(mRootLayout, searchType)
        // The "store" type skips hot search and destination loading, and onResume skips history
        // for it too, so only suggestions work there.
        if (!searchType.equals("store")) {
            presenter?.loadHotSearch(this, searchType, category)
            presenter?.loadDestinations(searchType)
        }
        if (searchType.equals("around")) {
            presenter?.loadAroundData()
        }

    }

    override fun onResume() {
        super.onResume()
        if (!searchType.equals("store")) {
            // History is loaded on every resume, not only at creation, so entries saved on a
            // search page that was opened from here appear on return.
            presenter?.loadHistory(this, searchType, category)
        }
    }

    private fun parseParams() {
        // mOriginParams holds the launch parameters as a string map. If it is null, every field
        // keeps its default, and category stays null rather than "".
        mOriginParams?.let {

            if (it.containsKey("searchType")) {
                searchType = it["searchType"]
            }
            if (it.containsKey("curTab")) {
                curTab = it["curTab"]
            }
            if (it.containsKey("isOnResult") && TextUtils.equals(it["isOnResult"], "true")) {
                isOnResult = true
            }
            if (it.containsKey("category")) {
                category = it["category"]
            } else {
                // An absent key becomes an empty string, so later calls get "" instead of null
                // whenever parameters exist.
                category = ""
            }
            if (it.containsKey("promotionId")) {
                promotionId = it["promotionId"]
            }
            if (it.containsKey("scity")) {
                startCity = it["scity"]
            }
            if (it.containsKey("salecity")) {
                saleCity = it["salecity"]
            }
            if (it.containsKey("storeProviderBrand")) {
                storeProviderBrand = it["storeProviderBrand"]
            }
            if (it.containsKey("storeProviderId")) {
                storeProviderId = it["storeProviderId"]
            }
            if (it.containsKey("source")) {
                source = it["source"]
            }
            if (it.containsKey("searchbox")) {
                searchBox = it["searchbox"]
            }
            val pageCode = DestinationStatLogger.getPageCode(searchType, source)
            // The page code from DestinationStatLogger replaces the inherited PageCode only when
            // it is non-empty. An empty result keeps the base default.
            if (pageCode.length > 0) {
                PageCode = pageCode
            }
        }
    }

    fun initViews() {
        scrollView = mRootLayout?.findViewById<View>(R.id.scroll_view) as ScrollView
        contentLayout = mRootLayout?.findViewById<View>(R.id.content_layout) as LinearLayout
        // Delayed by 500 ms. It logs the history load with startCity, or with the current
        // departure city id when no start city was passed.
        contentLayout?.postDelayed(Runnable {
            DestinationStatLogger.logHistoryLoad(
                startCity ?: CurrentCityManager.getDepartureCityId().toString()
            )
        }, 500)
        searchEditText = mRootLayout?.findViewById<View>(R.id.search_edittext) as EditText
        cancelView = mRootLayout?.findViewById<View>(R.id.search_cancel) as TextView
        cancelView?.setOnClickListener(
            View.OnClickListener {
                // Focus is cleared and the soft keyboard is hidden through the decor view's window
                // token before finishing. The token check skips the hide when the window is not
                // attached.
                searchEditText?.clearFocus()
                val view = window
                val decorView: View? = view.decorView

                if (decorView != null && decorView.windowToken != null) {
                    val inputManager =
                        getSystemService("input_method") as InputMethodManager
                    inputManager.hideSoftInputFromWindow(decorView.windowToken, 0)
                }
                finish()
            }
        )
        resultListView = mRootLayout?.findViewById<View>(R.id.top_destination_search_my_des_list_view) as MyDesListView
        historyLayout = mRootLayout?.findViewById<View>(R.id.destination_history_layout) as LinearLayout
        historyFlowLayout = mRootLayout?.findViewById<View>(R.id.destination_history_list) as FlowLayout
        backIcon = mRootLayout?.findViewById<View>(R.id.icon_back) as CTTourIconFont
        backIcon?.setOnClickListener(
            View.OnClickListener {
                // Clearing is handed to the presenter with the same type and category used to load
                // history, so the matching stored list is cleared.
                presenter?.clearHistory(this, searchType, category)
            }
        )
        hotSearchLayout = mRootLayout?.findViewById<View>(R.id.hot_search_layout) as LinearLayout
        hotSearchFlowLayout = mRootLayout?.findViewById<View>(R.id.hot_search_list) as FlowLayout
        hotSearchTitle = mRootLayout?.findViewById<View>(R.id.hot_search_title) as TextView
        // The title is the departure city name followed by a fixed suffix. It is read once here
        // and is not updated if the city changes later.
        hotSearchTitle?.text = CurrentCityManager.getDepartureCityName() + "热搜"
        aroundLayout = mRootLayout?.findViewById<View>(R.id.around_all_layout) as LinearLayout
        aroundFlowLayout = mRootLayout?.findViewById<View>(R.id.around_all_list) as FlowLayout
        secondAroundLayout = mRootLayout?.findViewById<View>(R.id.other_around_layout) as LinearLayout
        secondAroundFlowLayout = mRootLayout?.findViewById<View>(R.id.other_around_list) as FlowLayout
        clearImage = mRootLayout?.findViewById<View>(R.id.search_clear) as ImageView
        clearImage?.setOnClickListener(View.OnClickListener {
            // Emptying the text goes through afterTextChanged, which resets the flags, clears the
            // suggestions and brings back the scroll view.
            searchEditText?.setText("")
        })
        // The adapter starts with null data and gets its list in showAssociationalItems. The type,
        // tab, category and result flag are fixed at this point.
        resultAdapter = AssociationAdapter(
            null, this, searchType, curTab,
            category, isOnResult
        )
        resultListView?.setActivity(this)
        resultListView?.divider = ColorDrawable(Color.parseColor("#dddddd"))
        resultListView?.dividerHeight = 1
        resultListView?.adapter = resultAdapter
        // Starts on the scroll view of history and hot searches. The suggestion list appears only
        // after non-blank text is typed.
        switchContentView(true)
        searchEditText?.addTextChangedListener(this)
        searchEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return@OnEditorActionListener false
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                var isReplace = false
                // If the box is empty and a hint exists, the hint is submitted and isReplace is
                // set. Otherwise the trimmed text is used. Example: empty box with hint "abc"
                // gives content "abc" and isReplace true.
                val content: String? = if (!TextUtils.isEmpty(hint) && TextUtils.isEmpty(
                        searchEditText?.getText().toString()
                    )
                ) {
                    isReplace = true
                    hint
                } else {
                    searchEditText?.getText()?.toString()?.trim()
                }
                if (content != null && content.isNotEmpty()) {
                    // The final flag passed here is true, while the call in afterTextChanged
                    // passes false. This separates an explicit submit from suggestion lookups made
                    // while typing.
                    this@AssociationActicity.presenter?.requestAssociation(
                        CurrentCityManager.getDepartureCityId(),
                        CurrentCityManager.getSaleCityId(), if (searchType != null) searchType as String else "all", content, true, isReplace
                    )
                    val view = window
                    val decorView: View? = view.decorView
                    if (decorView != null && decorView.windowToken != null) {
                        val inputManager =
                            getSystemService("input_method") as InputMethodManager
                        inputManager.hideSoftInputFromWindow(decorView.windowToken, 0)
                    }

                    // isNumeric reflects the text as last typed, not content. When the hint
                    // replaced an empty box, isNumeric was reset to false, so hint submits take
                    // the keyword or theme branch.
                    if (isNumeric == true) {
                        val model: CtripDialogExchangeModel =
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.PROGRESS, ""
                            )
                                .creat()
                        // The progress dialog stays up until showPidData dismisses it after
                        // requestSearchId answers.
                        dialogFragment = CtripDialogManager.showDialogFragment(
                            supportFragmentManager,
                            model, null, this
                        )
                        presenter?.requestSearchId(
                            this,
                            if (searchType != null) searchType as String else "all",
                            content, false
                        )
                    } else if (isThemeSearch) {
                        CTTourSearchJumpUtil.openTheme(this, searchType, category)
                    } else {
                        // Opens a keyword search with the "srch" marker, passing null for the
                        // unused position arguments.
                        CTTourSearchJumpUtil.open(
                            this, searchType, content, null, null,
                            curTab, null, "srch", category, isOnResult
                        )
                    }
                }
                return@OnEditorActionListener true
            }
            false
        })
        searchEditText?.requestFocus()
        // The keyboard is shown 1000 ms after the focus request, not at once.
        searchEditText?.postDelayed(Runnable {
            val inputManager =
                getSystemService("input_method") as InputMethodManager
            inputManager.showSoftInput(searchEditText, 0)
        }, 1000)
        // A safe cast, unlike the others, so a missing or different view leaves themeLayout null
        // and all later theme calls are skipped.
        themeLayout = mRootLayout?.findViewById<View>(R.id.theme_all_house_layout) as? LinearLayout
        themeLayout?.setOnClickListener(
            {
                val params = HashMap<String, String>()
                params.put("searchType", searchType ?: "all")
                // Opens the destination page with only searchType, using "all" if it is null, then
                // logs the click and closes this screen.
                PageSkipController.skipDestinationPage(this, null, params, null)
                DestinationStatLogger.logMoreDestClick(
                    startCity ?: CurrentCityManager.getDepartureCityId().toString(),
                    searchType
                )
                finish()
            }
        )
        // The theme entry is hidden in result mode and for the "around" and "store" types.
        if ((isOnResult == true) || (searchType.equals("around")) || (searchType.equals("store"))) {
            themeLayout?.visibility = View.GONE
        } else {
            // Removing and re-adding both views moves them to the end of contentLayout in this
            // order: hot search, then the theme entry below it.
            contentLayout?.removeView(hotSearchLayout)
            contentLayout?.removeView(themeLayout)
            contentLayout?.addView(hotSearchLayout)
            contentLayout?.addView(themeLayout)
            themeLayout?.visibility = View.VISIBLE
            var cityId = startCity ?: CurrentCityManager.getDepartureCityId().toString()
            // The exposure log is delayed by 500 ms. cityId is captured now, using the same
            // fallback as the other logs.
            themeLayout?.postDelayed(Runnable {
                DestinationStatLogger.logMoreDestExpose(cityId, searchType)
            }, 500)
        }

    }

    /**
     * true shows the scroll view of history, hot and nearby sections. false shows the suggestion
     * list. Exactly one of the two is visible after each call.
     */
    private fun switchContentView(showScrollView: Boolean) {
        if (showScrollView) {
            scrollView?.setVisibility(View.VISIBLE)
            resultListView?.setVisibility(View.GONE)
        } else {
            scrollView?.setVisibility(View.GONE)
            resultListView?.setVisibility(View.VISIBLE)
        }

    }

    /****************** interface *******************/
    override fun initAssociationalView(rootView: View?) {
        // initViews runs here, so fields stay null until this callback fires. Earlier presenter
        // callbacks find them null and their safe calls do nothing.
        initViews()
    }

    override fun showAssociationalItems(items: List<AssociationalOptimizedItem>?) {
        // A null list becomes an empty list, so the adapter never holds null after this call.
        resultAdapter?.datas = items ?: ArrayList<AssociationalOptimizedItem>()
        // The adapter gets the trimmed current text along with the data.
        resultAdapter?.keyword = searchEditText?.getText()?.toString()?.trim()
        resultAdapter?.notifyDataSetChanged()
    }

    override fun showAssociationalItems(items: ArrayList<AssociationalOptimizedItem>?) {
        try {
            // Any earlier header is removed before a new one is inflated, so the list holds at
            // most one search header at a time.
            var headerCount = resultListView?.headerViewsCount ?: 0
            if (headerCount > 0 && headView != null) {
                resultListView?.removeHeaderView(headView)
            }
            headView = LayoutInflater.from(this).inflate(R.layout.v8_layout_search_destination, null)
            var searchView = headView?.findViewById<View>(R.id.tv_search) as TextView
            searchView.setTextColor(Color.parseColor("#009fde"))
            // The header echoes the untrimmed text in quotes, after a fixed prefix.
            searchView.setText("搜索 \"" + searchEditText?.getText() + "\"")
            headView?.setOnClickListener(
                View.OnClickListener {

                    // The click reads the text as it is at click time, not as it was when the
                    // header was built.
                    if (!TextUtils.isEmpty(searchEditText?.getText().toString())) {
                        if (isNumeric == true) {
                            val model: CtripDialogExchangeModel =
                                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                    CtripDialogType.PROGRESS, ""
                                )
                                    .creat()
                            dialogFragment = CtripDialogManager.showDialogFragment(
                                supportFragmentManager,
                                model, null, this
                            )
                            presenter?.requestSearchId(
                                this@AssociationActicity,
                                if (searchType != null) searchType as String else "all",
                                searchEditText?.getText().toString(), false
                            )
                        } else {
                            CTTourSearchJumpUtil.open(
                                this,
                                searchType,
                                searchEditText?.getText()?.toString(),
                                null,
                                null,
                                curTab,
                                null,
                                "srch",
                                category,
                                isOnResult
                            )
                            // Click statistics mix basic fields, page tab, page code, user id and
                            // fixed mode values. isSuc is always 1 here.
                            var params = HashMap<String, Any>()
                            CommonUtil.setBasicStatistics(params)
                            params["kwd"] = searchEditText?.getText().toString()
                            DestinationStatLogger.putPageTab(searchType, params)
                            DestinationStatLogger.putPageCode(searchType, source, params)
                            params["uid"] = User.getUserID()
                            params["pagebu"] = "dcitys_list"
                            params["btnmode"] = "3"
                            // showass tells whether suggestions existed when the header was built.
                            // inass is "1" only if some item's displayName equals the untrimmed
                            // text exactly. Example: text "abc" with items "abc" and "abd" gives
                            // showass "1" and inass "1".
                            if (items != null && items.size > 0) {
                                params["showass"] = "1"
                                params["inass"] = "0"
                                for (item in items) {
                                    if (TextUtils.equals(
                                            item.displayName,
                                            searchEditText?.getText()?.toString()
                                        )
                                    ) {
                                        params["inass"] = "1"
                                    }
                                }
                            } else {
                                params["showass"] = "0"
                                params["inass"] = "0"
                            }
                            params["isSuc"] = 1
                            CtripActionLogUtil.logCode(
                                "c_dcitys_searchbtn_click", params
                            )
                            CTTourLogUtil.d(params.toString())

                        }
                    }

                }
            )
            resultListView?.addHeaderView(headView)
        } catch (e: Exception) {

        }
    }

    /**
     * Only removes the search header. The suggestion data and the visible view stay as they are.
     */
    override fun dismiss() {
        try {
            var headerCount = resultListView?.headerViewsCount ?: 0
            if (headerCount > 0 && headView != null) {
                resultListView?.removeHeaderView(headView)
            }
        } catch (e: Exception) {

        }
    }

    override fun showSearchResult(label: String?, hintText: String?) {
        // A non-empty searchbox parameter wins for both the shown hint and the submitted hint.
        // Otherwise the box shows label while an empty submit sends hintText, so the two can
        // differ.
        if (searchBox != null && searchBox!!.length > 0) {
            hint = searchBox
            searchEditText?.setHint(searchBox)
        } else {
            hint = hintText
            searchEditText?.setHint(label)
        }

    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Blank text, even if only spaces, takes the reset branch.
        if (s != null && s.toString().trim().isNotEmpty()) {

            // The literal only sets the theme flag, and not for the "around" or "diy" types. It
            // returns early, so no suggestions are requested and the view does not switch.
            if (s.toString().equals("主题游") && !searchType.equals("around") && !searchType.equals("diy")) {
                isThemeSearch = true
                return
            }
            // Tested on the untrimmed text, while the blank check above trims. Surrounding spaces
            // therefore make digit text non-numeric.
            isNumeric = numberPattern.matcher(s.toString()).matches()
            presenter?.requestAssociation(
                CurrentCityManager.getDepartureCityId(),
                CurrentCityManager.getSaleCityId(), if (searchType != null) searchType as String else "all", s.toString(), false
            )
            switchContentView(false)
            clearImage?.setVisibility(View.VISIBLE)
        } else {
            isThemeSearch = false
            isNumeric = false
            // -1 is passed to the presenter on clearing, together with the view reset and the
            // emptied adapter list.
            presenter?.setAssoFlag(-1)
            switchContentView(true)
            resultAdapter?.datas = ArrayList<AssociationalOptimizedItem>()
            resultAdapter?.notifyDataSetChanged()
            clearImage?.setVisibility(View.GONE)
        }
    }

    override fun showPidData(responseData: DestinationSearchPidData?) {
        // The dialog is dismissed before the branches, so it closes even when neither branch runs.
        dialogFragment?.dismiss()
        // A single match opens its detail page by id and type. Otherwise a non-null pId is used as
        // the keyword for a normal search. If both are null, nothing opens.
        if (responseData?.single != null && responseData != null) {
            CTTourSearchJumpUtil.openSearchDetail(
                this,
                searchType,
                category,
                responseData.single!!.id,
                responseData.single!!.type
            )
        } else if (responseData?.getpId() != null) {
            CTTourSearchJumpUtil.open(
                this,
                searchType,
                responseData.getpId(),
                null,
                null,
                curTab,
                null,
                "srch",
                category,
                isOnResult
            )
        }
    }

    override fun showHistory(historyList: List<HistorySearchModel>?) {
        // A null or empty list hides the section and returns, leaving the old chips in the hidden
        // layout.
        if (historyList != null && historyList.size > 0) {
            historyLayout?.visibility = View.VISIBLE
        } else {
            historyLayout?.visibility = View.GONE
            return
        }
        // One params object is shared by all chips, giving each a right and bottom margin of 5.
        val params: MarginLayoutParams =
            MarginLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        params.setMargins(0, 0, 5, 5)
        // Old chips are removed first, so repeated calls from onResume do not pile up duplicates.
        historyFlowLayout?.removeAllViews()
        for (model in historyList) {
            val parent: View = View.inflate(this@AssociationActicity, R.layout.v8_flow_item_view, null)
            val tagView: TextView = parent.findViewById<View>(R.id.tag_view) as TextView
            tagView.text = model.displayName
            // The model is stored as the view tag, so SearchClickListener gets the clicked entry
            // from the view.
            tagView.tag = model
            tagView.setOnClickListener(
                SearchClickListener(searchType, source, category, this@AssociationActicity, isOnResult, curTab)
            )
            historyFlowLayout?.addView(parent, params)
        }
    }

    override fun showHotSearch(searchList: List<DestinationHotSearchModel>?) {
        if (searchList != null && searchList.size > 0) {
            hotSearchLayout?.visibility = View.VISIBLE
        } else {
            hotSearchLayout?.visibility = View.GONE
            return
        }
        val params: MarginLayoutParams =
            MarginLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        params.setMargins(0, 0, 5, 5)
        hotSearchFlowLayout?.removeAllViews()
        // At most 9 hot searches are shown. For example, 12 results give 9 chips and 4 give 4.
        var maxSize = if (searchList.size > 9) 9 else searchList.size
        for (index in 0 until maxSize) {
            val model = searchList.get(index)
            val parent: View = View.inflate(this@AssociationActicity, R.layout.v8_flow_item_view, null)
            val tagView = parent.findViewById<View>(R.id.tag_view) as TextView
            val promotionView = parent.findViewById<View>(R.id.tv_promotion) as TextView
            val layout = parent.findViewById<View>(R.id.hot_search_layout) as LinearLayout
            tagView.text = model.name
            var tab = ""
            // An untagged entry gets the plain background and tab "hot-dest-" plus kwd. A tagged
            // one shows the tag label, gets the other background, and adds "_" plus the tag.
            // Example: kwd "k", tag "t" gives "hot-dest-k_t".
            if (model.tag == null || model.tag?.isEmpty()!!) {
                promotionView.visibility = View.GONE
                layout.setBackgroundResource((R.drawable.du_cmt_tag_bg))
                tab = "hot-dest-" + model.kwd
            } else {

                promotionView.visibility = View.VISIBLE
                promotionView.text = model.tag
                layout.setBackgroundResource((R.drawable.du_cmt_tag_bg_friend))
                tab = "hot-dest-" + model.kwd + "_" + model.tag
            }
            layout.setTag(model)
            // A second tag under R.id.tts_cat joins page tab, page code and the tab above with
            // hyphens. The click handler does not read it.
            layout.setTag(R.id.tts_cat, DestinationStatLogger.getPageTab(searchType) + "-" + DestinationStatLogger.getPageCode(searchType, source) + "-" + tab)
            layout.setOnClickListener({ v ->
                run {
                    // A safe cast, so a view without this model opens a search with null keyword
                    // and poi fields and does not crash.
                    var item: DestinationHotSearchModel? = v.getTag() as? DestinationHotSearchModel;
                    CTTourSearchJumpUtil.open(
                        this,
                        searchType,
                        item?.kwd, item?.poid?.toString(), null,
                        curTab, item?.poiType, null, category, isOnResult
                    )
                }
            })
            hotSearchFlowLayout?.addView(parent, params)
        }
    }


    override fun showAroundHotDests(hotDests: List<AroundHotDestResponseModel>?) {
        if (hotDests != null && hotDests.size > 0) {
            aroundLayout?.visibility = View.VISIBLE
        } else {
            aroundLayout?.visibility = View.GONE
            return
        }
        // The first child of the section is taken as its title. Its text depends on whether the
        // type is "around".
        if (searchType.equals("around")) {
            val mTitle = aroundLayout?.getChildAt(0) as? TextView
            mTitle?.text = "热门搜索"
        } else {
            val mTitle = aroundLayout?.getChildAt(0) as? TextView
            mTitle?.text = "搜索推荐"
        }
        var params: MarginLayoutParams =
            MarginLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        params.setMargins(0, 0, 5, 5)
        aroundFlowLayout?.removeAllViews()
        var hotSize = hotDests.size
        for (index in 0 until hotSize) {
            var model = hotDests.get(index)
            val parent: View = View.inflate(this@AssociationActicity, R.layout.v8_flow_item_view, null)
            val tagView: TextView = parent.findViewById<View>(R.id.tag_view) as TextView
            tagView.text = model.title
            // Positions are 1-based and are stored on the model so that a later click can log the
            // same position.
            model.position = index + 1
            tagView.tag = model
            // The exposure flag sits on the model, so a model passed in again is not logged a
            // second time.
            if (!model.exposure) {
                if (searchType.equals("around")) {
                    DestinationStatLogger.logHotDestExpose(
                        searchType,
                        source,
                        model.keyword,
                        index + 1,
                        false
                    )
                } else {
                    DestinationStatLogger.logHotSearchExpose(
                        searchType,
                        source,
                        model.keyword
                    )
                }
                // Marked after logging. This only holds back repeats for the same model objects,
                // not for new ones.
                model.exposure = true
            }
            tagView.setOnClickListener(View.OnClickListener { v ->
                run {
                    // A non-safe cast. This listener is only attached to chips whose tag was just
                    // set to such a model.
                    val item: AroundHotDestResponseModel = v?.tag as AroundHotDestResponseModel
                    CTTourSearchJumpUtil.open(
                        this,
                        searchType,
                        item.keyword, null, null,
                        curTab, null, null, category, isOnResult
                    )
                    if (searchType.equals("around")) {
                        DestinationStatLogger.logHotDestClick(
                            searchType, source, item.keyword
                            , item.position, false
                        )
                    } else {
                        DestinationStatLogger.logHotSearchClick(
                            searchType, source, item.keyword
                        )
                    }
                }
            })
            aroundFlowLayout?.addView(parent, params)
        }

    }

    /**
     * Fills the second group of nearby hot destinations. It differs from showAroundHotDests in
     * passing true as the last log argument and in having no title handling.
     */
    override fun updateAroundHotDests(hotDests: List<AroundHotDestResponseModel>?) {
        if (hotDests != null && hotDests.size > 0) {
            secondAroundLayout?.visibility = View.VISIBLE
        } else {
            secondAroundLayout?.visibility = View.GONE
            return
        }
        // Old chips are cleared before the visible check can return, except when the list is
        // empty. In that case the hidden layout keeps its previous chips.
        secondAroundFlowLayout?.removeAllViews()
        var params: MarginLayoutParams =
            MarginLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        params.setMargins(0, 0, 5, 5)
        var hotSize = hotDests.size
        for (index in 0 until hotSize) {
            var model = hotDests.get(index)
            val parent: View = View.inflate(this@AssociationActicity, R.layout.v8_flow_item_view, null)
            val tagView: TextView = parent.findViewById<View>(R.id.tag_view) as TextView
            tagView.text = model.title
            model.position = index + 1
            tagView.tag = model
            if (!model.exposure) {
                // Always uses the hot destination exposure log, whatever the search type, with the
                // 1-based position and true as the last argument.
                DestinationStatLogger.logHotDestExpose(
                    searchType,
                    source,
                    model.keyword,
                    index + 1,
                    true
                )
                model.exposure = true
            }
            tagView.setOnClickListener(View.OnClickListener { v ->
                run {
                    val item: AroundHotDestResponseModel = v?.tag as AroundHotDestResponseModel
                    CTTourSearchJumpUtil.open(
                        this,
                        searchType,
                        item.keyword, null, null,
                        curTab, null, null, category, isOnResult
                    )
                    // Logs the click with the position stored when the chip was built, again with
                    // true as the last argument.
                    DestinationStatLogger.logHotDestClick(
                        searchType, source, item.keyword,
                        item.position, true
                    )

                }
            })
            secondAroundFlowLayout?.addView(parent, params)
        }
    }
}
