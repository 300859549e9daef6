/*
 * Fragment showing the departure-city list for one tab, domestic or abroad. When a cached city
 * list exists it is shown at once and refreshed in the background; otherwise the list loads behind
 * a progress bar and fills in when the reply arrives. buildItems flattens the current-location,
 * recommended, history, hot and alphabetical sections into one item list for the adapter and
 * records where each section title sits, so the letter bar can jump to it. Location and
 * recommendation updates from the host activity patch the first rows in place.
 */
package ctrip.android.tour.citylist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.MyLetterListView;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.citylist.model.DepartureCityModel;
import ctrip.android.tour.citylist.model.DescribeTitle;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.citylist.model.ThreeRowCityModel;
import ctrip.android.tour.citylist.modelv2.CityListRespomseModel;
import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.citylist.sender.DepartureCityListSender;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 旅游的出发城市选择列表
 */
public class DepartureCityList extends CtripBaseFragment {

    private TourCityListActivity activity;//上下文对象
    private ListView cityListView;//显示城市的listview
    private MyLetterListView letterListView;//后面的字母列表视图
    private LinearLayout progressLayout;//显示正在加载的条形
    private DepartureCityAdapter adapter;//扎到listview的适配器
    private CityListRespomseModel cityListModel;//列表中全部数据的对象模型
    private int tabFlag = 1;// 1:国内出发城市 其他:出境出发城市
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();// 字母存在的位置,方便在点击字母的时候会定位到相应字母所在的地方
    private ArrayList<DepartureCityModel> items = new ArrayList<DepartureCityModel>();//定义的adapter数据适配对象
    private ACache cache; // 处理字符缓存
    private int locationState = 1;// 当前定位状态
    private LocationCityResponseModel locationModel;// 定位到地址信息
    private ArrayList<CityResponseModel> recommendCityList;//这个地方的值是全局推荐的列表，在这个界面中保持为全局的变量是为了可以更新这个值
    /**
     * Runs the delayed hide of the activity's letter overlay.
     */
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ACache.get uses activity, which onAttach has already set because a fragment is attached
        // before onCreate runs.
        cache = ACache.get(activity);
        if (getArguments() != null) {
            // With arguments present but no "tabFlag" key, getInt gives 0, which selects the
            // abroad list.
            tabFlag = getArguments().getInt("tabFlag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_citylist, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initViews(View view) {
        cityListView = (ListView) view.findViewById(R.id.plantCityList);
        letterListView = (MyLetterListView) view.findViewById(R.id.plantMyLetterListView);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Activity创建完毕,此过程通常处理请求，以及其他的判断处理
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache key joins the tab prefix with the activity's page code, so each page and tab
        // keep separate lists.
        if (tabFlag == 1) {
            cityListModel = (CityListRespomseModel) cache.getAsObject("internal_city_list" + this.activity.getPageCode());
        } else {
            cityListModel = (CityListRespomseModel) cache.getAsObject("abroad_city_list" + this.activity.getPageCode());
        }
        // A usable cached list is shown straight away and refreshed with useCache true; otherwise
        // the request runs with useCache false and the progress bar.
        if (cityListModel == null || cityListModel.getDepartureCityList() == null || cityListModel.getDepartureCityList().size() == 0) {
            requestCityList(tabFlag == 1, false);
        } else {
            buildItems();
            adapter = new DepartureCityAdapter(this, this.activity, 1, items, locationState, locationModel, tabFlag);
            cityListView.setAdapter(adapter);
            requestCityList(tabFlag == 1, true);
        }
    }

    /**
     * 请求城市列表
     */
    private void requestCityList(boolean isInternal, final boolean useCache) {
        // useCache true means a cached list is already on screen, so no progress bar is shown.
        if (!useCache)
            progressLayout.setVisibility(View.VISIBLE);
        DepartureCityListSender sender = new DepartureCityListSender(isInternal, this.activity.getPageCode());
        sender.Send(new BaseSend.CallBackObject_<CityListRespomseModel>() {
            @Override
            public void CallbackFunction(final boolean success, final CityListRespomseModel model) {
                // A successful background refresh only rewrites the cache; the visible list keeps
                // the cached data until the fragment is built again.
                if (useCache && success && model != null) {
                    if (tabFlag == 1)
                        cache.put("internal_city_list" + activity.getPageCode(), model);
                    else
                        cache.put("abroad_city_list" + activity.getPageCode(), model);
                } else {
                    // This branch handles the first load and also a failed background refresh,
                    // which hides the progress bar and shows the failure toast over the cached
                    // list.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            if (success && model != null) {
                                cityListModel = model;
                                if (tabFlag == 1)
                                    cache.put("internal_city_list" + activity.getPageCode(), model);
                                else
                                    cache.put("abroad_city_list" + activity.getPageCode(), model);
                                // items is still empty here, because on this path buildItems has
                                // not run before, so rows are not doubled.
                                buildItems();
                                adapter = new DepartureCityAdapter(DepartureCityList.this, activity, 1, items, locationState, locationModel, tabFlag);
                                cityListView.setAdapter(adapter);
                            } else {
                                Toast.makeText(activity, "获取城市数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 填充Items
     */
    private void buildItems() {
        // 当前定位
        items.add(new DepartureCityModel(new DescribeTitle(0, "当前")));
        // Index 1 holds this location row with up to two recommended cities, and
        // updateRecommentCItyList writes into items.get(1) on that basis. With one recommended
        // city, subList(0, 2) throws and the catch keeps just that one.
        ThreeRowCityModel model = new ThreeRowCityModel(null, ThreeRowCityModel.CityTag.locationAndrec);
        items.add(new DepartureCityModel(model));
        if (recommendCityList != null && recommendCityList.size() > 0) {
            try {
                model.setCityList(recommendCityList.subList(0, 2));
            } catch (Exception e) {
                //当列表中的数据只有一个的时候会发生数组越界的情况
                model.setCityList(recommendCityList.subList(0, 1));
            }
        }

        // Recommended cities from the third on go into a separate row, e.g. five cities give two
        // in the location row and three here.
        if (recommendCityList != null && recommendCityList.size() > 2) {
            //推荐
            items.add(new DepartureCityModel(new ThreeRowCityModel(recommendCityList.subList(2, recommendCityList.size()), ThreeRowCityModel.CityTag.recommend)));
        }
        // 历史
        ArrayList<CityResponseModel> historyList;
        // History is stored per tab and page code, keyed the same way as the city list.
        if (tabFlag == 1) {
            historyList = (ArrayList<CityResponseModel>) cache.getAsObject("history_city_4_internal" + activity.getPageCode());
        } else {
            historyList = (ArrayList<CityResponseModel>) cache.getAsObject("history_city_4_abroad" + activity.getPageCode());
        }
        if (historyList != null && historyList.size() > 0) {
            items.add(new DepartureCityModel(new DescribeTitle(1, "历史")));
            //不超过三个时放在同一行
            if (historyList.size() <= 3) {
                ThreeRowCityModel m = new ThreeRowCityModel();
                m.setTag(ThreeRowCityModel.CityTag.history);
                m.setCityList(historyList);
                items.add(new DepartureCityModel(m));
            } else {
                // Beyond three entries the first three fill one row and all the rest go into a
                // second row, e.g. five history cities give rows of three and two.
                ThreeRowCityModel m = new ThreeRowCityModel();
                m.setTag(ThreeRowCityModel.CityTag.history);
                m.setCityList(historyList.subList(0, 3));
                items.add(new DepartureCityModel(m));

                ThreeRowCityModel m2 = new ThreeRowCityModel();
                m2.setTag(ThreeRowCityModel.CityTag.history);
                m2.setCityList(historyList.subList(3, historyList.size()));
                items.add(new DepartureCityModel(m2));
            }
        } else {//隐藏字母列表中的"历史"
            // Relies on the letter bar holding the history entry at index 1, so the bar and the
            // missing section stay in step.
            letterListView.getLetterList().remove(1);
            letterListView.invalidate();
        }

        //热门
        if (cityListModel.getHotCityList() != null && cityListModel.getHotCityList().size() > 0) {
            items.add(new DepartureCityModel(new DescribeTitle(2, "热门")));

            // Row count is the ceiling of size over three: seven hot cities give 7 / 3 = 2,
            // remainder 1, so three rows covering [0,3), [3,6) and [6,7).
            int hotCount = cityListModel.getHotCityList().size() / 3;
            if (cityListModel.getHotCityList().size() % 3 > 0) {
                hotCount = hotCount + 1;
            }

            for (int i = 0; i < hotCount; i++) {
                ThreeRowCityModel model1 = new ThreeRowCityModel();
                model1.setTag(ThreeRowCityModel.CityTag.hot);

                if (i != hotCount - 1) {
                    model1.setCityList(cityListModel.getHotCityList().subList(i * 3, i * 3 + 3));
                } else {//为最后一个的时候
                    model1.setCityList(cityListModel.getHotCityList().subList(i * 3, cityListModel.getHotCityList().size()));
                }
                items.add(new DepartureCityModel(model1));
            }
        }
        // 所有城市
        for (int i = 0; i < cityListModel.getDepartureCityList().size(); i++) {
            // Letter titles number from 3 because ids 0 to 2 went to current, history and hot;
            // each title is followed by its cities, one per item.
            items.add(new DepartureCityModel(new DescribeTitle(i + 3,
                    cityListModel.getDepartureCityList().get(i).getAlpha())));

            for (int j = 0; j < cityListModel.getDepartureCityList().get(i).getCityList()
                    .size(); j++) {
                items.add(new DepartureCityModel(cityListModel.getDepartureCityList().get(i).getCityList()
                        .get(j)));
            }
        }

        //记录每个标题所在的位置
        for (int i = 0; i < items.size(); i++) {
            // Titles are keyed by their text, which must match the strings the letter bar reports;
            // a repeated title text keeps its last position.
            if (items.get(i).getDescribeTitle() != null)
                letterPositions.put(items.get(i).getDescribeTitle().getDescribe(), i);
        }
    }

    /**
     * 清除历史记录
     */
    public void clearHistory() {
        // adapter is only set once a city list has been shown, so calling this earlier throws
        // NullPointerException; the letter bar again drops its entry at index 1.
        adapter.clearHistory(letterPositions);
        letterListView.getLetterList().remove(1);
        letterListView.invalidate();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TourCityListActivity, otherwise the cast throws ClassCastException.
        this.activity = (TourCityListActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 当定位到数据时的回调接口，更新列表中的第一行数据
     */
    public void updateLocationProgress(int state, LocationCityResponseModel model) {
        // The state is kept even without an adapter, so an adapter built later receives it through
        // its constructor.
        locationState = state;
        locationModel = model;
        if (adapter != null) {
            adapter.updateLocation(state, model);
        }
    }

    /**
     * 更新推荐列表，同时更新listview对应的adapter和数据列表
     */
    public void updateRecommentCItyList(ArrayList<CityResponseModel> cityList) {
        // Stored before the adapter check so buildItems can use it when the list is built later.
        this.recommendCityList = cityList;

        if (adapter == null || recommendCityList == null || recommendCityList.size() <= 0)
            return;

        try {
            // Same fallback as in buildItems: a single city makes subList(0, 2) throw, and only
            // that city is kept.
            items.get(1).getThreeRowCityModel().setCityList(recommendCityList.subList(0, 2));//更新list对象中的值
        } catch (Exception e) {
            items.get(1).getThreeRowCityModel().setCityList(recommendCityList.subList(0, 1));
        }

        if (this.recommendCityList.size() > 2) {
            // The recommend row sits at index 2, directly after the location row.
            DepartureCityModel recommendRow = new DepartureCityModel(new ThreeRowCityModel(recommendCityList.subList(2, recommendCityList.size()), ThreeRowCityModel.CityTag.recommend));
            // A non-title item at index 2 is a recommend row from an earlier build and is
            // replaced; otherwise the row is inserted and every recorded title position from 2 up
            // shifts by one, e.g. "历史" at 2 moves to 3.
            if (items.size() > 2 && items.get(2).getDescribeTitle() == null) {
                items.set(2, recommendRow);
            } else {
                items.add(2, recommendRow);
                for (Map.Entry<String, Integer> entry : letterPositions.entrySet()) {
                    if (entry.getValue() >= 2)
                        entry.setValue(entry.getValue() + 1);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 字母列表的点击事件
     */
    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the hide when the activity or its overlay view is absent at the moment the
                // delayed task runs.
                if (activity == null || activity.hiddenView == null)
                    return;

                activity.hiddenView.setVisibility(View.GONE);
            }
        };

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters without a recorded title, such as the history entry once history is gone,
            // are ignored.
            if (letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                cityListView.setSelection(position);
                activity.hiddenView.setText(s);
                activity.hiddenView.setVisibility(View.VISIBLE);
                // Dropping the pending hide first restarts the one-second timer on each touch, so
                // the overlay stays up while the finger keeps moving.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 1000);

                Map<String, Object> params = new HashMap<String, Object>();
                CommonUtil.setBasicStatistics(params);
                params.put("pagecode", getPageCode());
                CtripActionLogUtil.logCode("scity_leftcharbar_click",//ubt 左侧字母栏点击
                        params);
                // The touched letter is sent as the kwd of a finder trace.
                CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.finder, activity.getPageCode(), cache, s);

            }
        }
    }
}
