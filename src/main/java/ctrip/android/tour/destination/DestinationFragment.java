/*
 * Shows the destination picker: a left column of category tabs, a child DestinationRightFragment
 * listing the chosen category's destinations, a search box and recent-search history. onAttach
 * takes the host DestinationActivity, onCreate reads the Bundle that activity built, and
 * onViewCreated wires the views and asks DestinationPresenter to load data. Results come back
 * through the DestinationView callbacks. setRightData stores pop data in destPops,
 * setSearchDefaultData sets the search hint, and setLeftTitleData builds the tabs and fills the
 * right fragment from presenter.getDestinationTotals(). Each tab title has the form name#category:
 * the text after '#' is matched against a total's category number.
 */
package ctrip.android.tour.destination;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.business.component.CTTourNavBarView;
import ctrip.android.tour.destination.view.DestinationView;
import ctrip.android.tour.destination.presenter.DestinationPresenter;
import ctrip.android.tour.destination.model.AssociationalOptimizedItem;
import ctrip.android.tour.destination.model.DestinationDetailData;
import ctrip.android.tour.destination.model.DestinationPop;
import ctrip.android.tour.destination.model.DestinationSearchDefault;
import ctrip.android.tour.destination.model.DestinationToatal;
import ctrip.android.tour.destination.model.HistorySearchModel;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CTTourSearchJumpUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.VacationHomeHelper;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.login.User;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationFragment extends CtripBaseFragment implements DestinationView {
    /**
     * Tag under which the right-side child fragment is added in onViewCreated.
     */
    public static final String FRGTag = "DestinationRightFragment";
    private DestinationRightFragment rightFragment;
    private DestinationPresenter presenter;
    private Context context;
    private CTTourNavBarView navBarView;
    private CTTourIconFont rightIconView;
    private CtripMessageBox messageBox;
    private TextView searchTextView;
    private LinearLayout tabContainer;
    private LinearLayout historyContainer;
    private LinearLayout filterLayout;
    private LinearLayout historyLayout;
    /**
     * Stays null until setRightData is called; it is read when the tabs are first filled and again
     * on every tab click.
     */
    private ArrayList<DestinationPop> destPops = null;

    private List<AssociationalOptimizedItem> associationItems = new ArrayList<>();
    private String searchType = "all";
    /**
     * Starts as AGG; onCreate switches it for tour and diy.
     */
    private String categoryCode = "AGG";// GT FT
    private ACache cache;

    /**
     * True only when the host activity's category is "visa"; activity is set in onAttach, so this
     * needs the fragment to be attached first.
     */
    public boolean isVisa() {
        return TextUtils.equals("visa", activity.category);
    }

    private DestinationActivity activity;
    private boolean overseaFlag = false;
    private Integer curTabIndex = null;

    private String module;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException under any other host. isVisa, the history cache key
        // and the click listeners all read activity.category.
        this.activity = ((DestinationActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = ACache.get(context);
        // Reads the keys DestinationActivity writes; type defaults to "all" and module to empty
        // when absent.
        searchType = getArguments().getString("type", "all");
        module = getArguments().getString("moudle", "");
        overseaFlag = getArguments().getBoolean("oversea");
        // A missing curtab makes Integer.valueOf(null) throw NumberFormatException, and so does
        // non-numeric text. Both are caught and leave curTabIndex null, so neither the search page
        // nor the right fragment receives a current tab.
        try {
            curTabIndex = Integer.valueOf(getArguments().getString("curtab"));
        } catch (Exception e) {
        }
        if (searchType.equals("all") && searchType.equals("local")) {
            categoryCode = "AGG";
        } else if (searchType.equals("tour")) {
            categoryCode = "GT";
        } else if (searchType.equals("diy")) {
            categoryCode = "FT";
        }
        // Creation and destruction are logged under the same searchType, which is not changed
        // after this point.
        DestinationLogger.onPageCreate(searchType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DestinationLogger.onPageDestroy(searchType);
    }

    @Override
    public void onResume() {
        // History is re-read from the cache on every resume, so the tags match whatever the cache
        // holds each time the page returns to the foreground.
        historyList = (ArrayList<HistorySearchModel>) cache.getAsObject(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY());
        // around keeps a separate history under the base key plus "_" + searchType + category. For
        // category "visa" the key ends in "_aroundvisa"; for an empty category it ends in
        // "_around".
        if (TextUtils.equals(searchType, "around"))
            historyList = (ArrayList<HistorySearchModel>) cache.getAsObject(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY() + "_" + searchType + activity.category);
        if (historyList != null && historyList.size() > 0) {
            setHistoryVisible(true);
            // A single LayoutParams with 12.7dp top and bottom and 12dp left margins is shared by
            // every history tag.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = CommonUtil.dp2px(context, 12.7f);
            params.topMargin = CommonUtil.dp2px(context, 12.7f);
            params.leftMargin = CommonUtil.dp2px(context, 12f);
            // Old tags are cleared first so repeated resumes don't stack duplicates.
            if (historyContainer.getChildCount() > 0)
                historyContainer.removeAllViews();
            for (final HistorySearchModel his : historyList) {
                final TextView textView = new TextView(context);
                textView.setText(his.getDisplayName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setTextColor(0xff333333);
                // The model stays on the view as its tag, next to a click listener built from
                // searchType, category and the host activity.
                textView.setTag(his);
                ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                );
                params1.rightMargin = 5;
                params1.bottomMargin = 5;
                textView.setOnClickListener(new DestinationItemClickListener(searchType, activity.category, activity));
                historyContainer.addView(textView, params);
                // The check is posted so it runs after layout, when getLineCount reflects the real
                // wrapping; before layout it would report 0 and no tag would be hidden.
                textView.post(new Runnable() {//检测历史+不换行后visibility
                    @Override
                    public void run() {
                        if (textView.getLineCount() > 1)
                            textView.setVisibility(View.GONE);
                    }
                });
            }
        }
        // messageBox is set up in initNavTitle during onViewCreated, which the fragment lifecycle
        // runs before onResume.
        messageBox.refresh();
        super.onResume();
    }

    /**
     * Null when the cache holds nothing for the key; setHistoryVisible checks it again before
     * showing the section.
     */
    ArrayList<HistorySearchModel> historyList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_des_fragment, container, false);
    }

    /**
     * Showing takes effect only when the list is non-empty; false always hides. Before
     * onViewCreated finds historyLayout, the call does nothing.
     */
    private void setHistoryVisible(boolean isVisible) {
        if (null != historyLayout) {
            if (isVisible) {
                if (null != historyList && historyList.size() > 0)
                    historyLayout.setVisibility(View.VISIBLE);
                else
                    historyLayout.setVisibility(View.GONE);
            } else
                historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNavTitle(view);
        tabContainer = (LinearLayout) view.findViewById(R.id.left_title_container);
        filterLayout = (LinearLayout) view.findViewById(R.id.filter_container);
        searchTextView = (TextView) view.findViewById(R.id.search_txtView);
        // Opens the association search page with searchType, category and curTab when known. Any
        // exception is swallowed, so a failed jump just leaves the user here.
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("searchType", searchType);
                    if (curTabIndex != null) hashMap.put("curTab", String.valueOf(curTabIndex));
                    hashMap.put("category", activity.category);
                    PageSkipController.skipAssociationPage(activity, hashMap, null, null);
                } catch (Exception e) {
                }
            }
        });
        historyLayout = (LinearLayout) view.findViewById(R.id.history_container);
        // around gets its own hint first. It can be replaced below by the cached default copy and
        // later by setSearchDefaultData.
        if ("around".equals(searchType))//周边
            searchTextView.setHint("目的地/关键词");
        historyContainer = (LinearLayout) view.findViewById(R.id.history_tag_layout);
        presenter = new DestinationPresenter(this);

        filterLayout.setVisibility(View.VISIBLE);
        // around hides the filter column and requests no destination data here. Other types load
        // it, passing the visa flag from the host's category.
        if (searchType.equals("around")) {//周边隐藏筛选
            filterLayout.setVisibility(View.GONE);
        } else {
            presenter.loadDestinationData(context, searchType, isVisa());
        }
        // The search default is requested for every type.
        presenter.loadSearchDefault();
        // The right fragment receives type and curtab. It is added as a child so it shares this
        // fragment's lifecycle, and setLeftTitleData later pushes data into it.
        rightFragment = new DestinationRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", searchType);
        if (curTabIndex != null) bundle.putString("curtab", curTabIndex + "");
        rightFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.right_loadview, rightFragment, FRGTag).commit();
        SearchDefaultCopyInfo defaultCopyInfo = (SearchDefaultCopyInfo) cache.getAsObject(Const.index_searchDefaultCopyCacheKey);

        // The cached copy overrides the hint only when it exists and its text is non-empty.
        if (defaultCopyInfo != null &&
                defaultCopyInfo.getDefaultCopyWriter() != null &&
                defaultCopyInfo.getDefaultCopyWriter().length() > 0)
            searchTextView.setHint(defaultCopyInfo.getDefaultCopyWriter());
    }


    @Override
    public void setSearchDefaultData(final DestinationSearchDefault searchDefault) {
        // A null result is ignored. The hint is applied through runOnUiThread, so this can be
        // called from any thread, and an empty search value keeps the current hint.
        if (searchDefault != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(searchDefault.getSearchValue()))
                        searchTextView.setHint(searchDefault.getSearchValue());
                }
            });
        }
    }

    @Override
    public void setLeftTitleData(final ArrayList<String> titles) {
        List<String> tempList = new ArrayList<>();
        // For overseas listing, titles containing 热门, 周边, 国内 or 境内 are collected and then removed.
        // This changes the caller's list itself.
        if (overseaFlag) {
            for (String s : titles) {
                if (s.contains("热门") || s.contains("周边") || s.contains("国内") || s.contains("境内"))
                    tempList.add(s);
            }
            titles.removeAll(tempList);
        }
        // An empty result leaves the existing tabs untouched.
        if (null != titles && titles.size() > 0)
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // count is taken before any removal. The loop breaks right after removing, so
                    // the stale count is never used to index past the end.
                    int count = titles.size();
                    //非国内出发城市时去掉周边分类
                    if (!CurrentCityManager.isInternal()) {
                        for (int j = 0; j < count; j++) {
                            if (titles.get(j).contains("周边")) {
                                titles.remove(j);
                                break;
                            }
                        }
                    }
                    // The selected tab is the first title containing module. With titles
                    // ["A#8","B#12"] and module "B", position is 1. An empty module is contained
                    // in every title, giving 0, and a null module throws inside contains and is
                    // caught as 0.
                    int position = 0;
                    try {
                        for (int j = 0; j < titles.size(); j++) {
                            if (titles.get(j).contains(module)) {
                                position = j;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        position = 0;
                    }

                    // The right side is filled only once destination totals have loaded.
                    if (null != presenter.getDestinationTotals() && presenter.getDestinationTotals().size() > 0) {
                        int totalCount = presenter.getDestinationTotals().size();
                        String title = "";
                        String titleCategory = "";
                        DestinationToatal model = null;
                        int i = 0;
                        try {
                            // Scans the totals for the one whose category equals the text after
                            // '#' in the selected title. For "Asia#12", indexOf is 4, so
                            // titleCategory is "12" and the display name is "Asia".
                            for (i = 0; i < totalCount; i++) {
                                title = titles.get(position);
                                titleCategory = title.substring(title.indexOf("#") + 1);
                                model = presenter.getDestinationTotals().get(i);
                                if (String.valueOf(model.getCategory()).equals(titleCategory)) {
                                    try {
                                        // Categories 8, 9, 16 and 17 show destLst followed by
                                        // hotKey; the others show hotKey only. position + 1 makes
                                        // the index passed to the right fragment 1-based.
                                        if (titleCategory.equals("8") || titleCategory.equals("9") || titleCategory.equals("16") || titleCategory.equals("17")) {
                                            ArrayList<DestinationDetailData> datas = new ArrayList<>();
                                            datas.addAll(model.getDestLst());
                                            datas.addAll(model.getHotKey());
                                            rightFragment.setData(position + 1, title.substring(0, title.indexOf("#")), datas);
                                        } else
                                            rightFragment.setData(position + 1, title.substring(0, title.indexOf("#")), model.getHotKey());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Stops at the first total whose category matches.
                                    break;
                                }
                            }
                            //未匹配到分类时取第一个
                            if (i >= totalCount)
                                i = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure during the scan also falls back to the first total.
                            i = 0;
                        }
                        try {
                            //填充周边或者同意才有的数据
                            if (null != destPops && destPops.size() > 0) {
                                int popCount = destPops.size();
                                for (int k = 0; k < popCount; k++) {
                                    DestinationPop dpos = destPops.get(k);
                                    if (dpos.getCategory() == presenter.getDestinationTotals().get(i).getCategory()) {
                                        if (dpos.getDestAreaLst() != null && dpos.getDestAreaLst().size() > 0) {
                                            int category = presenter.getDestinationTotals().get(i).getCategory();
                                            if (category == 7 || category == 15 || category == 23) {//周边
                                                // Categories 7, 15 and 23 go to setRightData with
                                                // the area list alone.
                                                rightFragment.setRightData(position + 1, dpos.getDestAreaLst());
                                            } else if (category == 6 || category == 11 || category == 12 || category == 30 || category == 14 || category == 19 || category == 20 || category == 31 || category == 34 || category == 37) {//同意
                                                // This category set goes to setTongYIData2 with the
                                                // tab name and category; the remaining listed set
                                                // goes to setTongYiData below.
                                                rightFragment.setTongYIData2(position + 1, titles.get(position).substring(0, titles.get(position).indexOf("#")), dpos.getDestAreaLst(), category);
                                            } else if (category == 8 || category == 9 || category == 10 || category == 13 ||
                                                    category == 16 || category == 17 || category == 18 || category == 21 || category == 24 || category == 25 || category == 26 || category == 27
                                                    || category == 35 || category == 36 || category == 33 || category == 32 || category == 29 || category == 28)/*其他*/ {
                                                rightFragment.setTongYiData(position + 1, titles.get(position).substring(0, titles.get(position).indexOf("#")), dpos.getDestAreaLst(), category);
                                            }

                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Tabs are rebuilt from scratch on each call.
                    if (tabContainer.getChildCount() > 0)
                        tabContainer.removeAllViews();
                    for (int i = 0; i < titles.size(); i++) {
                        View tabView = LayoutInflater.from(context).inflate(R.layout.destination_list_left_item, null);
                        try {
                            // The label is the text before '#'. A title without '#' makes
                            // substring(0, -1) throw, and that tab is skipped entirely.
                            String titleName = titles.get(i).substring(0, titles.get(i).indexOf("#"));
                            TextView textView = (TextView) tabView.findViewById(R.id.des_left_title_tv);
                            textView.setText(titleName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // The selected tab carries tag "w", a white background and a hidden marker
                        // image; all others carry "b". The click handler relies on at most one "w"
                        // child.
                        if (i == position) {
                            tabView.setTag("w");
                            tabView.findViewById(R.id.left_tag_type_container).setBackgroundColor(0xffffffff);
                            tabView.findViewById(R.id.left_tag_type_tag_img).setVisibility(View.GONE);
                        } else
                            tabView.setTag("b");
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the already-selected tab, or an untagged view, does
                                // nothing.
                                if (null == v.getTag() || v.getTag().equals("w")) {
                                    return;
                                } else {
                                    View pre = null;
                                    // The previously selected tab gets back the grey 0xfff5f5f5
                                    // background and its marker, and returns to "b".
                                    for (int j = 0; j < tabContainer.getChildCount(); j++) {
                                        pre = tabContainer.getChildAt(j);
                                        if (null != pre.getTag() && pre.getTag().equals("w")) {
                                            pre.findViewById(R.id.left_tag_type_container).setBackgroundColor(0xfff5f5f5);
                                            pre.findViewById(R.id.left_tag_type_tag_img).setVisibility(View.VISIBLE);
                                            pre.setTag("b");
                                            break;
                                        }
                                    }
                                    v.setTag("w");
                                    v.findViewById(R.id.left_tag_type_container).setBackgroundColor(0xffffffff);
                                    v.findViewById(R.id.left_tag_type_tag_img).setVisibility(View.GONE);
                                    TextView tv = (TextView) v.findViewById(R.id.des_left_title_tv);
                                    int posi = 0;
                                    // posi is the 1-based index of the first title containing the
                                    // tapped label. Label "B" with titles ["A#8","B#12"] gives 2;
                                    // no match leaves 0.
                                    for (int j = 0; j < titles.size(); j++) {
                                        if (titles.get(j).contains(tv.getText().toString())) {
                                            posi = j + 1;
                                            break;
                                        }
                                    }
                                    //统计 c_dcitys_quick_click
                                    Map<String, Object> trackMap = new HashMap<>();
                                    // pos is sent as posi followed by "-0-0", e.g. "2-0-0",
                                    // together with the tab label, empty module and keyword, page
                                    // and search-type params and the user id.
                                    CommonUtil.setBasicStatistics(trackMap);
                                    trackMap.put("tab", tv.getText().toString());
                                    trackMap.put("module", "");
                                    trackMap.put("kwd", "");
                                    trackMap.put("pos", posi + "-0-0");
                                    DestinationLogger.addPageParams(searchType, trackMap);
                                    DestinationLogger.addSearchTypeParams(searchType, trackMap);
                                    trackMap.put("uid", User.getUserID());
                                    trackMap.put("pagebu", "dcitys_list");
                                    CtripActionLogUtil.logCode("c_dcitys_quick_click", trackMap);
                                    try {
                                        DestinationToatal model = null;
                                        for (int j = 0; j < titles.size(); j++) {
                                            if (titles.get(j).contains(tv.getText().toString())) {
                                                // The category is parsed from the text after '#'.
                                                // Non-numeric text throws NumberFormatException,
                                                // which the outer catch swallows, so the tab looks
                                                // selected but the right side is unchanged.
                                                int te = Integer.parseInt(titles.get(j).substring(titles.get(j).indexOf("#") + 1));
                                                for (int k = 0; k < presenter.getDestinationTotals().size(); k++) {
                                                    model = presenter.getDestinationTotals().get(k);
                                                    if (model.getCategory() == te) {
                                                        // Same merge rule as the initial fill: 8, 9, 16 and
                                                        // 17 show destLst then hotKey.
                                                        if (te == 8 || te == 9 || te == 16 || te == 17) {
                                                            ArrayList<DestinationDetailData> datas = new ArrayList<>();
                                                            datas.addAll(model.getDestLst());
                                                            datas.addAll(model.getHotKey());
                                                            rightFragment.setData(posi, tv.getText().toString(), datas);
                                                        } else
                                                            rightFragment.setData(posi, tv.getText().toString(), model.getHotKey());
                                                        //填充{周边}或者{同意}才有的数据
                                                        if (null != destPops && destPops.size() > 0) {
                                                            int popCount = destPops.size();
                                                            for (int r = 0; r < popCount; r++) {
                                                                DestinationPop dpos = destPops.get(r);
                                                                if (dpos.getCategory() == te) {
                                                                    if (dpos.getDestAreaLst() != null) {
                                                                        if (te == 7 || te == 15 || te == 23) {//周边
                                                                            rightFragment.setRightData(posi, dpos.getDestAreaLst());
                                                                        } else if (te == 6 || te == 11 || te == 12 || te == 30 || te == 14 || te == 19 || te == 20 || te == 31 || te == 34 || te == 37) {
                                                                            rightFragment.setTongYIData2(posi, tv.getText().toString(), dpos.getDestAreaLst(), te);
                                                                        } else if (te == 8 || te == 9 || te == 10 || te == 13 ||
                                                                                te == 16 || te == 17 || te == 18 || te == 21 || te == 24 || te == 25 || te == 26 || te == 27
                                                                                || te == 35 || te == 36 || te == 33 || te == 32 || te == 29 || te == 28) {
                                                                            rightFragment.setTongYiData(posi, tv.getText().toString(), dpos.getDestAreaLst(), te);
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Stops after the first total with a matching
                                                        // category.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        tabContainer.addView(tabView);
                    }
                }
            });
    }

    /**
     * Only stores the reference and redraws nothing; the data is used by the next setLeftTitleData
     * or tab click.
     */
    public void setRightData(ArrayList<DestinationPop> data) {
        destPops = data;
    }

    private void initNavTitle(View view) {
        // Runs first in onViewCreated; the message box set up here is refreshed in every onResume.
        navBarView = (CTTourNavBarView) view.findViewById(R.id.destination_navbar_view);
        rightIconView = navBarView.getmRightView();
        messageBox = navBarView.getmMessageBox();

        // Uses the activity stored in onAttach, so attachment must come before view creation, as
        // the lifecycle ensures.
        messageBox.initBox(activity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null);

        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //IM
                try {
                    // The IM code is written to CTStorage under "tour" / "TOUR_GROUPCHAT_ROBOT"
                    // before the group-chat robot page is opened with the current time as its
                    // timestamp parameter.
                    JSONObject value = new JSONObject();
                    value.put("IMCode", "00000964");

                    CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", value.toString(), -1L);

                    CtripH5Manager.openUrl(activity, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null);
                    VacationHomeHelper.onImClick();
                    // The log code has the form pageName-productLine-top-im-departureCityId, built
                    // from searchType and the current departure city.
                    String pageCode = DestinationLogger.getPageName(searchType) + "-" + DestinationLogger.getProductLine(searchType) + "-top-im-" + CurrentCityManager.getDepartureCityId();
                    LogUtil.d(pageCode);
                    CtripActionLogUtil.logCode(pageCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
