/*
 * Fills the right-hand pane of a destination picker with keyword grids and image tiles, and turns
 * a tap on an item into a search page opened in an H5 view plus a saved search-history entry. One
 * layout holds two display modes: a ListView driven by AreaAdapter and fed by setRightData, and a
 * ScrollView whose contentLayout receives sections built by addSectionView from setTongYiData or
 * setTongYIData2, or the image rows of setData. A tap on a keyword cell, area title or image tile
 * logs a statistics map and goes to openKeywordUrl, then on to searchAndSaveHistory and
 * openLinkWithOverride, where a cached keyword-to-URL map can replace the built search URL.
 * onAttach sets the context and inflater, onCreate reads the arguments and screen-derived sizes,
 * and onViewCreated finds the views, so the data setters need onViewCreated to have run. Shared
 * state is firstLoad, the expandStates list, the static sectionIndex counter and the children
 * already in contentLayout.
 */
package ctrip.android.tour.destination;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.DesGridView;
import ctrip.android.tour.destination.callback.DestinationDataCallback;
import ctrip.android.tour.destination.presenter.DestinationPresenter2;
import ctrip.android.tour.destination.model.DestinationAreaList;
import ctrip.android.tour.destination.model.DestinationDetailData;
import ctrip.android.tour.destination.model.DestinationRight;
import ctrip.android.tour.destination.model.HistorySearchModel;
import ctrip.android.tour.destination.model.HistorySearchModelType;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.Builder;
import ctrip.android.tour.util.CTTourSearchJumpUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.image.CTTourRoundParams;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * setRightData switches to list mode by showing listView and hiding scrollView. setData for a tab
 * that names neither "国内" nor "境内" does the reverse and clears contentLayout. Sections from the
 * setTongYi methods and the image rows for such tabs are added into contentLayout. Image rows for
 * domestic tabs become a ListView header instead.
 */
public class DestinationRightFragment extends Fragment implements DestinationDataCallback {
    /**
     * Static, so every instance of the fragment shares this counter. setTongYiData resets it to 0,
     * and addSectionItems raises it once per added section. Because of that, the tracking index
     * keeps counting across all areas handled in one call rather than restarting for each area.
     */
    private static int sectionIndex = 0;
    private Context context;
    private DestinationActivity activity;
    private LinearLayout contentLayout;
    private ArrayList<DestinationAreaList> areaList;
    private ArrayList<DestinationDetailData> detailList;
    private AreaAdapter areaAdapter;
    private ACache cache;
    private ScrollView scrollView;
    private ListView listView;
    private LinearLayout poiContainer;
    private String pageType = "all";
    /**
     * Public and static, and filled from the default display in onCreate. It is read there only to
     * derive imageWidth and itemWidth.
     */
    public static DisplayMetrics metrics = new DisplayMetrics();
    private LayoutInflater inflater;
    private int imageWidth; //左右图片的宽度
    private int itemWidth; //右边网格item的宽度
    private int rowHeight; //右边网格item的行高
    private int rowSpacing; //右边网格item的行间距
    private DestinationPresenter2 presenter;
    private TextView nearbyButton;
    /**
     * Stays null when the "curtab" argument is absent or is not an integer. While it is null, no
     * tab parameter is put into the built search URLs.
     */
    private Integer curTab = null;
    private RelativeLayout loadingLayout;
    /**
     * Holds one expand state per AreaAdapter position: 1 means collapsed and 2 means expanded. The
     * states live here and not in the view holders because ListView recycles row views between
     * positions.
     */
    private ArrayList<Integer> expandStates = new ArrayList<>();
    /**
     * Set to false by the first setRightData call. After that, further setRightData calls keep the
     * stored list, and setData for a domestic tab returns early.
     */
    private boolean firstLoad = true;
    /**
     * Written by setRightData. AreaAdapter puts it in front of the "pos" tracking strings it
     * builds.
     */
    private int tabIndex = 0;

    @Override
    public void onAttach(Context context) {
        // When the host is not a DestinationActivity, activity stays null. In that case the nearby
        // button neither sets a result nor finishes, and the "around" history key cannot be built.
        super.onAttach(context);
        this.context = context;
        if (context instanceof DestinationActivity) {
            activity = (DestinationActivity) context;
        }
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced below without a check, so the fragment must be created
        // with an arguments bundle. The display metrics are filled first because all the widths
        // here depend on widthPixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Two image columns share the width left after a fixed margin. For example, with
        // widthPixels 1080 and dp2px returning 342, imageWidth is (1080 - 342) / 2 = 369. Integer
        // division drops any odd pixel.
        imageWidth = (metrics.widthPixels - CommonUtil.dp2px(context, 113.9f)) / 2;
        // Three grid columns share the remaining width. With widthPixels 1080 and dp2px returning
        // 354, itemWidth is (1080 - 354) / 3 = 242.
        itemWidth = (metrics.widthPixels - CommonUtil.dp2px(context, 118)) / 3;
        rowHeight = CommonUtil.dp2px(context, 38.03f);
        rowSpacing = CommonUtil.dp2px(context, 2f);
        cache = ACache.get(context);
        pageType = getArguments().getString("type", "all");
        // Integer.valueOf throws on a null or non-numeric string. The empty catch below swallows
        // that, so curTab keeps its null default.
        try {
            curTab = Integer.valueOf(getArguments().getString("curtab"));
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.tour_destination_right, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All of these lookups must finish before any data setter runs, since setData,
        // setRightData and the section builders use these fields directly.
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        listView = (ListView) view.findViewById(R.id.listView);
        poiContainer = (LinearLayout) view.findViewById(R.id.poi_container);
        loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
        nearbyButton = (TextView)view.findViewById(R.id.nearby_btn);
        // The nearby button builds a search URL for the keyword "周边" from the current sale and
        // departure city ids, opens it through the override map, and then closes the host activity
        // with RESULT_OK.
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Builder builder = new Builder(pageType, String.valueOf(CurrentCityManager.getSaleCityId()), String.valueOf(CurrentCityManager.getDepartureCityId()));
                builder.kwd("周边");
                if(curTab!=null) {
                    builder.tab(String.valueOf(curTab));
                }
                String url = builder.builde().createSearchUrl();
                openLinkWithOverride("周边", url);
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
        // The adapter reads the areaList field on every call, so it starts out empty and shows
        // rows only after setRightData assigns the list and calls notifyDataSetChanged.
        areaAdapter = new AreaAdapter();
        listView.setAdapter(areaAdapter);
        // The presenter is given this fragment as its callback target. No other code here uses the
        // field after this point.
        presenter = new DestinationPresenter2(this);
    }

    /**
     * Looks the word up in a HashMap cached under "outside_link". A non-null mapped URL is opened
     * in place of targetUrl. A null word, an absent map or no entry for the word all fall back to
     * targetUrl. The lookup key is the plain word, not an encoded one.
     */
    private void openLinkWithOverride(String word, String targetUrl) {
        if (word != null) {
            HashMap<String, String> cacheMap = (HashMap<String, String>) ACache.get(CtripBaseApplication.getInstance()).getAsObject("outside_link");
            if (cacheMap != null) {
                String localUrl = cacheMap.get(word);
                if (localUrl != null) {
                    CtripH5Manager.openUrl(context, localUrl, null);
                } else {
                    CtripH5Manager.openUrl(context, targetUrl, null);
                }

            } else {
                CtripH5Manager.openUrl(context, targetUrl, null);
            }
        } else {
            CtripH5Manager.openUrl(context, targetUrl, null);
        }
    }

    /**
     * The description is ignored. The only effect is hiding the loading layout, which is posted to
     * the UI thread through the host activity, so context must be an Activity.
     */
    public void setError(String description) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
            }
        });

    }

    /**
     * Turns a tapped keyword and its link into search parameters for searchAndSaveHistory. Links
     * containing "/tours/" give a poi id, poi type and filter. Links containing "whole" give a
     * decoded query value. Any other link, or an empty one, searches the keyword alone.
     */
    private void openKeywordUrl(String keyword, String url) {
        try {
            String poiId = "";
            String filterWord = "";
            String poiType = "";

            if (!TextUtils.isEmpty(url)) {
                if (url.contains("/tours/")) {
                    // For example, "a/tours/d-x-61/l5" becomes "tours/d-x-61/l5" and splits into
                    // ["tours", "d-x-61", "l5"]. The second segment contains "-", so splitting it
                    // gives poiType "d" (first piece) and poiId "61" (last piece).
                    String tourUrl = url.substring(url.indexOf("tours/"));
                    String[] tourStr = tourUrl.split("/");

                    if (tourStr.length > 1) {
                        if (tourStr[1].contains("-")) {
                            String[] strings = tourStr[1].split("-");
                            poiId = strings[strings.length - 1];
                            poiType = strings[0];
                        }
                    }

                    // Only a last segment starting with "l" is taken as the filter; "l5" in the
                    // example qualifies. Otherwise filterWord stays empty, and so does poiId when
                    // the second segment has no "-".
                    if (tourStr.length > 0) {
                        if (tourStr[tourStr.length - 1].startsWith("l"))
                            filterWord = tourStr[tourStr.length - 1];
                    }
                    searchAndSaveHistory(keyword, keyword, poiId, filterWord, poiType);
                } else if (url.contains("whole")) {
                    if (url.contains("searchValue=")) {
                        // 12 is the length of "searchValue=", so the substring starts right after
                        // the equals sign.
                        String value = url.substring(url.indexOf("searchValue=") + 12);
                        if (value.contains("&")) {
                            value = value.substring(0, value.indexOf("&"));
                        }
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                            searchAndSaveHistory(value, value, null, null, null);
                        } catch (Exception e) {

                        }
                    } else if (url.contains("searchvalue=")) {
                        String value = url.substring(url.indexOf("searchvalue=") + 12);
                        if (value.contains("&")) {
                            value = value.substring(0, value.indexOf("&"));
                        }
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                            searchAndSaveHistory(value, value, null, null, null);
                        } catch (Exception e) {

                        }
                    } else if (url.contains("searchText=")) {
                        // 11 is the length of "searchText=".
                        String value = url.substring(url.indexOf("searchText=") + 11);
                        if (value.contains("&")) {
                            value = value.substring(0, value.indexOf("&"));
                        }
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                            searchAndSaveHistory(value, value, null, null, null);
                        } catch (Exception e) {

                        }
                    } else if (url.contains("searchtext=")) {
                        String value = url.substring(url.indexOf("searchtext=") + 11);
                        if (value.contains("&")) {
                            value = value.substring(0, value.indexOf("&"));
                        }
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                            searchAndSaveHistory(value, value, null, null, null);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // A non-empty link that has neither "/tours/" nor "whole" searches the keyword
                    // with no poi, filter or type.
                    searchAndSaveHistory(keyword, keyword, null, null, null);
                }
            } else {
                searchAndSaveHistory(keyword, keyword, null, null, null);
            }

        } catch (Exception e) {

        }
    }






    /**
     * A null poi is ignored. Otherwise the search and history write run on the UI thread, with the
     * display name from getYname, the keyword from getName, the poi id and filter from the model,
     * and no poi type.
     */
    public void setGetPoiData(final DestinationRight poi) {
        if (poi != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchAndSaveHistory(poi.getYname(), poi.getName(), poi.getPoid(), poi.getFilter(), null);
                }
            });
        }
    }




    /**
     * Only the first call stores the list and refreshes the adapter. Later calls keep that first
     * list and just scroll it back to the top. Every call records tabIndex and switches the pane
     * to list mode.
     */
    public void setRightData(int tabIndex, ArrayList<DestinationAreaList> areaList) {
        this.tabIndex = tabIndex;
        if (firstLoad) {
            this.areaList = areaList;
            areaAdapter.notifyDataSetChanged();
            firstLoad = false;
        } else {
            listView.setSelectionFromTop(0, 0);
        }
        scrollView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one titled section whose grid shows the items in three columns, with an expand button
     * that toggles between a collapsed and a full height. The expand state is the button's tag:
     * "1" means collapsed and "2" means expanded. index is used only for click tracking, not for
     * placing the view.
     */
    private void addSectionView(final int tabIndex, final int index, final String tabName, String title, final ArrayList<DestinationDetailData> items) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View sectionView = inflater.inflate(R.layout.tour_destination_right_item, null);
        ((TextView) sectionView.findViewById(R.id.title_view)).setText(title);
        final LinearLayout expandButton = (LinearLayout) sectionView.findViewById(R.id.expand_btn);
        final TextView expandText = (TextView) sectionView.findViewById(R.id.expand_text);
        final ImageView expandIcon = (ImageView) sectionView.findViewById(R.id.expand_icon);
        final DesGridView grid = (DesGridView) sectionView.findViewById(R.id.grid_view);
        // The tag is set to "1" right here, so a newly built section always starts collapsed.
        expandButton.setTag("1");

        DetailAdapter detailAdapter = new DetailAdapter();
        detailAdapter.setTrackInfo(tabName, title, tabIndex, index);
        detailAdapter.setHeaderTitle(title);
        grid.setAdapter(detailAdapter);
        // minNum is the item count above which the expand button is shown: 9 items, or three full
        // rows of three, in general, and 15, or five rows, for the "东南亚" tab.
        int minNum = 9;
        if (tabName.equals("东南亚")) {
            minNum = 15;
        }
        if (items != null && items.size() <= minNum) {
            expandButton.setVisibility(View.GONE);
        } else if (items != null && items.size() > minNum && expandButton.getTag().equals("2")) {
            expandText.setText("收起更多");
            expandIcon.setImageResource(R.drawable.zk);
        } else if (items != null && items.size() > minNum && expandButton.getTag().equals("1")) {
            expandText.setText("展开更多");
            expandIcon.setImageResource(R.drawable.zk2);
        }

        int fullRow = 0; //满格行数
        // fullRow is items.size() divided by 3, rounded up: 9 items give 3 rows and 10 items give
        // 4.
        if (items != null && items.size() % 3 == 0) {
            fullRow = items.size() / 3;
        } else {
            fullRow = items.size() / 3 + 1;
        }

        int miniRow = 3; //收起时显示的行数
        if (tabName.equals("东南亚")) {
            miniRow = 5;
        }
        final int fullRowBySection = fullRow;//满格行数
        final int miniRowBySection = miniRow;//收起时显示的行数

        // Expanding sets the grid height to all rows plus the gaps between them. For example, with
        // rowHeight 114 and rowSpacing 6, four rows give 4 * 114 + 3 * 6 = 474. Collapsing uses
        // miniRow rows the same way.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandButton.getTag().equals("1")) {
                    grid.getLayoutParams().height = fullRowBySection
                            * rowHeight + (fullRowBySection - 1) * rowSpacing;
                    expandText.setText("收起更多");
                    expandIcon.setImageResource(R.drawable.zk);
                    expandButton.setTag("2");
                } else {
                    expandButton.setTag("1");
                    expandText.setText("展开更多");
                    expandIcon.setImageResource(R.drawable.zk2);
                    grid.getLayoutParams().height = miniRowBySection
                            * rowHeight + (miniRowBySection - 1) * rowSpacing;
                }
            }
        });
        // The start height matches the collapsed state only when there are more rows than miniRow.
        // With 10 items and miniRow 3, 4 > 3, so three rows are shown. With 9 items all 3 rows fit
        // and the button is already hidden.
        if (fullRow > miniRow //满格行数>收起时的行数
                && expandButton.getTag().equals("1")) {
            grid.getLayoutParams().height = rowHeight
                    * miniRow + (miniRow - 1) * rowSpacing;
        } else {
            grid.getLayoutParams().height = rowHeight
                    * fullRow + (fullRow - 1) * rowSpacing;
        }
        // The items are handed over after the adapter is attached. DetailAdapter does not notify
        // on setItems, so the grid reads them when it next lays out.
        detailAdapter.setItems(items);
        // On the "热门" tab the "猜你喜欢" section goes to the top of contentLayout. Then a title-only
        // "当季推荐" view, with its expand button hidden and no bottom margin on its container, is
        // inserted right after it. Every other section is appended at the end.
        if ("热门".equals(tabName)&&"猜你喜欢".equals(title)){
            contentLayout.addView(sectionView, 0, layoutParams);
            View sectionView2 = inflater.inflate(R.layout.tour_destination_right_item, null);
            ((TextView) sectionView2.findViewById(R.id.title_view)).setText("当季推荐");
            sectionView2.findViewById(R.id.expand_btn).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)sectionView2.findViewById(R.id.poi_container).getLayoutParams();
            layoutParams2.bottomMargin=0;
            contentLayout.addView(sectionView2, 1, layoutParams);
        }else{
            contentLayout.addView(sectionView, layoutParams);
        }
    }


    /**
     * The loading overlay is also hidden by setError and at the end of every searchAndSaveHistory
     * call.
     */
    public void showLoading(boolean isLoading){
        if(isLoading){
            loadingLayout.setVisibility(View.VISIBLE);
        }else{
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter for one section's keyword cells. setTrackInfo must be called before any click,
     * because the click handler logs tabName, moduleName and a "pos" value of groupIndex, position
     * and the 1-based cell number.
     */
    private class DetailAdapter extends BaseAdapter {
        private ArrayList<DestinationDetailData> items;
        private String tabName;
        private String moduleName;
        private int position;
        private int groupIndex;
        private String headerTitle;

        /**
         * Note the argument order: group goes to groupIndex and pos goes to position. So "pos" is
         * logged as group-pos-cell, for example "0-5-4".
         */
        public void setTrackInfo(String tab, String module, int group, int pos) {
            this.tabName = tab;
            this.moduleName = module;
            this.position = pos;
            this.groupIndex = group;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public void setItems(ArrayList<DestinationDetailData> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            // A null list reports zero cells, so getView is never asked for a position before
            // setItems has run.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DestinationDetailData model = items.get(position);
            // One-based cell number for tracking: the first cell logs 1.
            final int positionNum = position + 1;

            ViewHolder0 viewHolder;
            View view;
            // Standard holder pattern: the title width is set to itemWidth once when a cell is
            // inflated, and recycled cells keep that width.
            if (convertView == null) {
                viewHolder = new ViewHolder0();
                view = inflater.inflate(R.layout.tour_destination_right_grid_item, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title_view);
                viewHolder.tagView = (TextView) view.findViewById(R.id.tag_view);
                viewHolder.tagLayout = (RelativeLayout) view.findViewById(R.id.tag_layout);
                viewHolder.titleView.getLayoutParams().width = itemWidth;
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder0) view.getTag();
            }
            if (null != model) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyword is read from the title shown on screen, not from the model,
                        // so it is whatever text this cell displayed.
                        String keyword = ((TextView) view.findViewById(R.id.title_view)).getText().toString();

                        Map map = new HashMap<>();
                        CommonUtil.setBasicStatistics(map);
                        map.put("tab", tabName);
                        map.put("module", moduleName);
                        map.put("kwd", keyword);
                        map.put("pos", groupIndex + "-" + DetailAdapter.this.position + "-" + positionNum);
                        DestinationLogger.logClickEvent(pageType, map);
                        DestinationLogger.logClickTrace(pageType, map);
                        // uid and pagebu are added after the two DestinationLogger calls, so only
                        // the action-log code sees them.
                        map.put("uid", User.getUserID());
                        map.put("pagebu", "dcitys_list");
                        CtripActionLogUtil.logCode("c_dcitys_quick_click", map);
                        if ("猜你喜欢".equals(moduleName)) {
                            DestinationLogger.logGuessLikeClick(pageType, keyword);
                        }
                        String url = model.getUrl();
                        openKeywordUrl(keyword, url);
                    }
                });


                // An empty text leaves the title unchanged, so a recycled cell keeps whatever text
                // it showed before.
                if (!TextUtils.isEmpty(model.getText())) {
                    viewHolder.titleView.setText(model.getText());
                }

                // The tag badge is set visible or gone on every bind, so a recycled cell never
                // keeps a stale badge.
                if (!TextUtils.isEmpty(model.getTag())) {
                    viewHolder.tagLayout.setVisibility(View.VISIBLE);
                    viewHolder.tagView.setText(model.getTag());
                } else {
                    viewHolder.tagLayout.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    private class ViewHolder0 {
        public TextView titleView;
        public TextView tagView;
        public RelativeLayout tagLayout;
    }

    /**
     * List adapter for setRightData's areas. Each row shows an area title and a three-column grid
     * of its destKey entries, with a per-position expand state kept in expandStates. Each row view
     * owns one DetailAdapter, created when the row is inflated.
     */
    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaList == null ? 0 : areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return areaList == null ? null : areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            DestinationAreaList model = areaList.get(position);
            // A new row is inflated and its DetailAdapter attached once. A recycled row reuses the
            // holder and the adapter stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tour_destination_right_item, null);
                viewHolder = new ViewHolder();
                final DetailAdapter detailAdapter = new DetailAdapter();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                viewHolder.gridView = (DesGridView) convertView.findViewById(R.id.grid_view);
                viewHolder.expandText = (TextView) convertView.findViewById(R.id.expand_text);
                viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
                viewHolder.expandButton = (LinearLayout) convertView.findViewById(R.id.expand_btn);
                viewHolder.gridContainer = (LinearLayout) convertView.findViewById(R.id.grid_container);
                viewHolder.expandState = 1;
                viewHolder.gridView.setAdapter(detailAdapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The first bind of a position at or past the end of expandStates appends a collapsed
            // state. Otherwise the saved state is copied into the holder, so a recycled holder
            // takes on the state of its new position.
            if (expandStates.size() <= position) {
                viewHolder.expandState = 1;
                expandStates.add(viewHolder.expandState);
            } else {
                viewHolder.expandState = expandStates.get(position);
            }

            if (model != null) {
                // The area title is clickable only when it has text. The area's
                // DestinationDetailData is stored in the view tag with its list position filled
                // in, so the click handler can rebuild the tracking position.
                if (model.getAreaName() != null && !TextUtils.isEmpty(model.getAreaName().getText())) {
                    viewHolder.titleView.setText(model.getAreaName().getText());
                    model.getAreaName().setPosition(position);
                    viewHolder.titleView.setTag(model.getAreaName());
                    viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DestinationDetailData destTag = (DestinationDetailData) view.getTag();
                            // The search opens before the statistics are logged, and both use the
                            // area text as keyword and module.
                            openKeywordUrl(destTag.getText(), destTag.getUrl());
                            Map map = new HashMap<>();
                            CommonUtil.setBasicStatistics(map);
                            map.put("tab", "国内");
                            map.put("module", destTag.getText());
                            map.put("kwd", destTag.getText());
                            int row = 1;
                            // The row offset accounts for the header that setData may add. Without
                            // a header it is 1.
                            if (listView.getHeaderViewsCount() > 0) {
                                row = 2;
                            }
                            // The row is added to the position, as for the area's grid items:
                            // tabIndex 0, position 3 and a header present give "0-5-4".
                            map.put("pos", tabIndex + "-" + (destTag.getPosition() + row) + "-" + (destTag.getPosition() + 1));
                            DestinationLogger.logClickEvent(pageType, map);
                            DestinationLogger.logClickTrace(pageType, map);
                            map.put("uid", User.getUserID());
                            map.put("pagebu", "dcitys_list");
                            CtripActionLogUtil.logCode("c_dcitys_quick_click", map);
                        }
                    });
                }
                // The button is first made visible again, because a recycled row may have hidden
                // it for an earlier area.
                if (viewHolder.expandButton.getVisibility() == View.GONE) {
                    viewHolder.expandButton.setVisibility(View.VISIBLE);
                }
                // Nine items, or three full rows, is the threshold here. Above it the label and
                // icon follow the saved state: 2 shows the collapse text and 1 shows the expand
                // text.
                if (model.getDestKey() != null && model.getDestKey().size() <= 9) {
                    viewHolder.expandButton.setVisibility(View.GONE);
                } else if (model.getDestKey() != null && model.getDestKey().size() > 9 && viewHolder.expandState == 2) {
                    viewHolder.expandText.setText("收起更多");
                    viewHolder.expandIcon.setImageResource(R.drawable.zk);
                } else if (model.getDestKey() != null && model.getDestKey().size() > 9 && viewHolder.expandState == 1) {
                    viewHolder.expandText.setText("展开更多");
                    viewHolder.expandIcon.setImageResource(R.drawable.zk2);
                }

                // row is destKey.size() divided by 3, rounded up: 10 items give 4 rows, and a null
                // destKey gives 0.
                int row = 0;
                if (model.getDestKey() != null && model.getDestKey().size() % 3 == 0) {
                    row = model.getDestKey().size() / 3;
                } else if (model.getDestKey() != null) {
                    row = model.getDestKey().size() / 3 + 1;
                }
                final ViewHolder finalViewHolder = viewHolder;
                final int finalRow = row;
                // Each toggle updates both the holder and expandStates, so the choice survives
                // recycling. The collapsed height is always three rows: rowHeight * 3 + rowSpacing
                // * 2, for example 114 * 3 + 6 * 2 = 354.
                viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalViewHolder.expandState == 1) {
                            finalViewHolder.gridView.getLayoutParams().height = finalRow
                                    * rowHeight + (finalRow - 1) * rowSpacing;
                            finalViewHolder.expandText.setText("收起更多");
                            finalViewHolder.expandIcon.setImageResource(R.drawable.zk);
                            finalViewHolder.expandState = 2;
                            expandStates.set(position, 2);
                        } else {
                            finalViewHolder.expandState = 1;
                            expandStates.set(position, 1);
                            finalViewHolder.expandText.setText("展开更多");
                            finalViewHolder.expandIcon.setImageResource(R.drawable.zk2);
                            finalViewHolder.gridView.getLayoutParams().height = rowHeight
                                    * 3 + rowSpacing * 2;
                        }
                    }
                });
                // A collapsed row with more than three rows shows three. Any other case shows all
                // rows, so an expanded area of 10 items shows 4.
                if (row > 3 && viewHolder.expandState == 1) {
                    viewHolder.gridView.getLayoutParams().height = rowHeight
                            * 3 + rowSpacing * 2;
                } else {
                    viewHolder.gridView.getLayoutParams().height = rowHeight
                            * row + (row - 1) * rowSpacing;
                }

                // 2 when setData has added a ListView header, otherwise 1. It is added to the
                // position so tracking counts the header as a row.
                int row2 = listView.getHeaderViewsCount() > 0 ? 2 : 1;

                if (model.getDestKey() != null) {
                    ((DetailAdapter) viewHolder.gridView.getAdapter()).setItems(model.getDestKey());
                    viewHolder.gridView.setAdapter(viewHolder.gridView.getAdapter());
                }

                // Grid taps in this row log tab "国内", the area text as module, and group tabIndex.
                // The position is row2 + position; for example, position 3 with a header gives 5.
                if (model.getAreaName() != null && model.getAreaName().getText() != null) {
                    ((DetailAdapter) viewHolder.gridView.getAdapter()).setTrackInfo("国内", model.getAreaName().getText(), tabIndex, row2 + position);
                }

                // A null or empty destKey hides the grid, its container and the expand button, so
                // only the title remains.
                if (model.getDestKey() != null && model.getDestKey().size() != 0) {
                    convertView.findViewById(R.id.poi_container).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.poi_container).setVisibility(View.GONE);
                    convertView.findViewById(R.id.grid_view).setVisibility(View.GONE);
                    convertView.findViewById(R.id.expand_btn).setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * expandState mirrors expandStates for the position the holder is currently bound to.
     */
    private class ViewHolder {
        public TextView titleView;
        public DesGridView gridView;
        public TextView expandText;
        public ImageView expandIcon;
        public LinearLayout expandButton;
        public LinearLayout gridContainer;
        public int expandState;
    }

    /**
     * Builds a search URL from the current sale and departure city ids with the URI-encoded name,
     * poi id, filter, poi type and optional tab. It opens that URL, or the override for the plain
     * name, and then records the search as the newest history entry. The URL opens before the
     * history work, so a history failure never stops the page from opening.
     */
    private void searchAndSaveHistory(String yName, final String name, String poiId, String filterWord, String poiType) {
        Builder builder = new Builder(pageType, String.valueOf(CurrentCityManager.getSaleCityId()), String.valueOf(CurrentCityManager.getDepartureCityId()));
        builder.kwd(android.net.Uri.encode(name)).poid(poiId).filter(filterWord).poitype(poiType);
        if (curTab != null) {
            builder.tab(String.valueOf(curTab));
        }
        String url = builder.builde().createSearchUrl();

        openLinkWithOverride(name, url);
        try {
            // History for "around" pages is kept under a separate key that adds "_around" and the
            // host activity's category. All other page types share the base key.
            ArrayList<HistorySearchModel> historyList = (ArrayList<HistorySearchModel>) cache.getAsObject(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY());
            if (TextUtils.equals(pageType, "around")) {
                historyList = (ArrayList<HistorySearchModel>) cache.getAsObject(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY() + "_" + pageType + activity.category);
            }
            if (null == historyList) {
                historyList = new ArrayList<>();
            }
            // Only the first entry with the same display name is removed. The loop breaks right
            // after the removal, because continuing a for-each loop over a list changed this way
            // would throw ConcurrentModificationException.
            for (HistorySearchModel model : historyList) {
                if (TextUtils.equals(name, model.getDisplayName())) {
                    historyList.remove(model);
                    break;
                }
            }
            // Keeps at most six entries after the insert. For example, with [a, b, c, d, e, f] and
            // a new name x, f is removed and the list becomes [x, a, b, c, d, e]. Repeating c
            // instead removes the old c, leaving five, so nothing is trimmed.
            if (null != historyList && historyList.size() >= 6) {
                historyList.remove(5);
            }
            HistorySearchModel model = new HistorySearchModel();
            model.setUrl(url);
            model.setDisplayName(name);
            model.setType(HistorySearchModelType.Search);
            // The new entry always goes to the front, so the list runs from newest to oldest.
            historyList.add(0, model);
            if (TextUtils.equals(pageType, "around")) {
                cache.put(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY() + "_" + pageType + activity.category, historyList);             } else {
                cache.put(CTTourSearchJumpUtil.INSTANCE.getHISTORY_KEY(), historyList);
            }

        } catch (Exception e) {
        }
        // Reached whether or not the history write succeeded: any exception above, such as a
        // failed cast of the cached object, is swallowed.
        loadingLayout.setVisibility(View.GONE);
    }





    /**
     * Adds up to three sections to contentLayout from one tab's areas: "猜你喜欢", the destinations,
     * and a hot section. Category codes choose the title prefix and which hot title is matched.
     * The index arguments only feed click tracking. childSize is 1 when contentLayout already has
     * children.
     */
    public void setTongYIData2(int tabIndex, String tab, ArrayList<DestinationAreaList> destinationKeyList, int category) {
        if (destinationKeyList != null) {
            String destType = "";
            // The category code chooses the prefix of the section titles. Any other code leaves
            // the prefix empty.
            if (category == 6 || category == 14) {
                destType = "周边";
            } else if (category == 11 || category == 19) {
                destType = "欧洲";
            } else if (category == 12 || category == 20) {
                destType = "美洲";
            } else if (category == 30 || category == 31 || category == 34|| category == 37) {
                destType = "热门";
            }
            // An empty list adds nothing.
            if (destinationKeyList.size() > 0) {
                int size = destinationKeyList.size();
                boolean addedPoi = false;
                int saveIndex = 0;
                boolean bySave = false;
                int childSize = 0;
                if (contentLayout.getChildCount() > 0) {
                    childSize = 1;
                }
                // The hot section must follow the destinations. If its area comes before the
                // destinations area, its index is saved and it is added when the last area is
                // reached. For example, [热门玩法, 目的地] with category 11 adds "欧洲经典目的地" and then
                // "欧洲热门玩法" from index 0.
                for (int i = 0; i < size; i++) {
                    DestinationDetailData areaName = destinationKeyList.get(i).getAreaName();
                    if (areaName != null && areaName.getText() != null) {
                        if (areaName.getText().contains("猜你喜欢")) {
                            ArrayList<DestinationDetailData> guessLikeList = destinationKeyList.get(i).getDestKey();
                            if (guessLikeList != null && guessLikeList.size() > 0) {
                                addSectionView(tabIndex, 1 + childSize, tab, "猜你喜欢", guessLikeList);
                            }
                        }
                        if (areaName.getText().contains("目的地")) {
                            addedPoi = true;
                            ArrayList<DestinationDetailData> desList = destinationKeyList.get(i).getDestKey();
                            if (desList != null && desList.size() > 0) {
                                addSectionView(tabIndex, 1 + childSize, tab, destType + "经典目的地", desList);
                            }
                        }
                        //周边显示热门景点，其余显示热门玩法
                        if (category == 6 || category == 14) {
                            if (areaName.getText().contains("热门景点")) {
                                bySave = true;
                                if (!addedPoi) {
                                    saveIndex = i;
                                } else {
                                    ArrayList<DestinationDetailData> poiList = destinationKeyList.get(i).getDestKey();
                                    if (poiList != null && poiList.size() > 0) {
                                        addSectionView(tabIndex, 2 + childSize, tab, destType + "热门景点", poiList);
                                    }
                                    bySave = false;
                                }
                            }
                        } else {
                            if (areaName.getText().contains("热门玩法")) {
                                bySave = true;
                                if (!addedPoi) {
                                    saveIndex = i;
                                } else {
                                    ArrayList<DestinationDetailData> hotList = destinationKeyList.get(i).getDestKey();
                                    if (hotList != null && hotList.size() > 0) {
                                        addSectionView(tabIndex, 2 + childSize, tab, destType + "热门玩法", hotList);
                                    }
                                    bySave = false;
                                }
                            }
                        }
                        // The deferred hot section is added only inside this check, which runs
                        // only when the last area has a non-null title.
                        if (i == size - 1 && bySave) {
                            if (category == 6 || category == 14) {
                                ArrayList<DestinationDetailData> hotList = destinationKeyList.get(saveIndex).getDestKey();
                                if (hotList != null && hotList.size() > 0) {
                                    addSectionView(tabIndex, 2 + childSize, tab, destType + "热门景点", hotList);
                                }
                            } else {
                                ArrayList<DestinationDetailData> hotList = destinationKeyList.get(saveIndex).getDestKey();
                                if (hotList != null && hotList.size() > 0) {
                                    addSectionView(tabIndex, 2 + childSize, tab, destType + "热门玩法", hotList);
                                }
                            }

                        }
                    }
                }

            }

        }

    }

    /**
     * Merges the matching entries of every area into one destinations list and one hot list, sorts
     * each by sortOrder, and adds at most two sections. Category 28 labels them "美洲", 29 "欧洲", and
     * anything else "东南亚". A null destKey, text or children list throws, and setTongYiData catches
     * it.
     */
    private void addRecommendSections(int tabIndex, ArrayList<DestinationAreaList> destinationKeyList1, int category) {
        if (destinationKeyList1 != null && destinationKeyList1.size() != 0) {
            int size = destinationKeyList1.size();
            ArrayList<DestinationDetailData> destList = new ArrayList<>();
            ArrayList<DestinationDetailData> poiList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ArrayList<DestinationDetailData> texts = destinationKeyList1.get(i).getDestKey();
                // Entries whose text contains "目的地" contribute their children to destList, and
                // entries whose text contains "热门玩法" contribute theirs to poiList. An entry
                // matching both counts only as destinations.
                for (int a = 0; a < texts.size(); a++) {
                    if (texts.get(a).getText().contains("目的地")) {
                        destList.addAll(texts.get(a).getChilden());
                    } else if (texts.get(a).getText().contains("热门玩法")) {
                        poiList.addAll(texts.get(a).getChilden());
                    }
                }


            }

            // Bubble sort in ascending sortOrder. Each outer pass moves the largest remaining
            // value to the end, for example [3, 1, 2] becomes [1, 2, 3]. The strict greater-than
            // keeps entries with equal orders in their merged order.
            int deslen = destList.size();
            for (int i = 0; i < deslen; i++) {
                for (int j = 0; j < deslen - 1 - i; j++) {
                    if (destList.get(j).getSortOrder() > destList.get(j + 1).getSortOrder()) {
                        DestinationDetailData temp = destList.get(j);
                        destList.set(j, destList.get(j + 1));
                        destList.set(j + 1, temp);
                    }
                }
            }

            // The same ascending bubble sort, applied to the hot list.
            int poilen = poiList.size();
            for (int i = 0; i < poilen; i++) {
                for (int j = 0; j < poilen - 1 - i; j++) {
                    if (poiList.get(j).getSortOrder() > poiList.get(j + 1).getSortOrder()) {
                        DestinationDetailData temp = poiList.get(j);
                        poiList.set(j, poiList.get(j + 1));
                        poiList.set(j + 1, temp);
                    }
                }
            }
            // childIndex starts at 1 when contentLayout already has children, otherwise at 0, and
            // grows by one per added section. It feeds tracking only; the sections are still
            // appended in this order.
            int parent = 0;
            if (contentLayout.getChildCount() > 0) {
                parent = 1;
            }
            int childIndex = parent;
            if (destList.size() > 0) {
                childIndex = childIndex + 1;
                if (category == 28) {
                    addSectionView(tabIndex, childIndex, "美洲", "美洲经典目的地", destList);
                } else if (category == 29) {
                    addSectionView(tabIndex, childIndex, "欧洲", "欧洲经典目的地", destList);
                } else {
                    // Any category in the recommend set other than 28 or 29 is labelled "东南亚", and
                    // addSectionView then uses the larger 15-item and 5-row limits for it.
                    addSectionView(tabIndex, childIndex, "东南亚", "东南亚经典目的地", destList);
                }
            }


            if (poiList.size() > 0) {
                childIndex = childIndex + 1;
                if (category == 28) {
                    addSectionView(tabIndex, childIndex, "美洲", "美洲热门玩法", poiList);
                } else if (category == 29) {
                    addSectionView(tabIndex, childIndex, "欧洲", "欧洲热门玩法", poiList);
                } else {
                    addSectionView(tabIndex, childIndex, "东南亚", "东南亚热门玩法", poiList);
                }
            }
        }
    }

    /**
     * Resets the shared section counter, then either merges all areas via addRecommendSections for
     * the listed recommend categories, or adds each area's sections separately. Areas with a null
     * or empty destKey are skipped. Every area that is kept must have a non-null area name.
     */
    public void setTongYiData(int tabIndex, String tab, ArrayList<DestinationAreaList> destinationKeyList, int category) {
        sectionIndex = 0;
        if (destinationKeyList != null && destinationKeyList != null && destinationKeyList.size() > 0) {
            int size = destinationKeyList.size();

            // These category codes merge all areas into one destinations section and one hot
            // section. An exception there is swallowed, so some sections may already have been
            // added.
            if (category == 10 || category == 18 || category == 26 || category == 28 || category == 29 || category == 27) {
                try {
                    addRecommendSections(tabIndex, destinationKeyList, category);
                } catch (Exception e) {

                }
            } else {
                for (int i = 0; i < size; i++) {
                    if (destinationKeyList.get(i).getDestKey() == null
                            || destinationKeyList.get(i).getDestKey().size() <= 0) {
                        continue;
                    }
                    // The area title becomes the prefix of that area's section titles, for example
                    // an area named X yields "X经典目的地".
                    addSectionItems(tabIndex, i, tab, destinationKeyList.get(i).getAreaName().getText(), destinationKeyList.get(i).getDestKey());
                }
            }
        }

    }

    /**
     * Adds one area's destinations section and hot section to contentLayout, always destinations
     * first. The list parameter holds the area's entries, and each entry's children become a
     * section's items. A hot entry seen before any destinations entry is deferred until the last
     * entry. Each added section raises the shared sectionIndex, which feeds the tracking index.
     */
    private void addSectionItems(int tabIndex, int index, String tab, String destStr, ArrayList<DestinationDetailData> areaName) {
        int childSize = 0;
        boolean byHot = false;
        boolean byPOI = false;
        int hotIndex = 0;
        int size = areaName.size();

        if (contentLayout.getChildCount() > 0) {
            childSize = 1;
        }
        // For example, entries [热门玩法, 目的地]: at i = 0 the hot entry is deferred with hotIndex 0; at
        // i = 1 "X经典目的地" is added as section 1, and since i is the last index "X热门玩法" follows as
        // section 2. In the order [目的地, 热门玩法], both are added as soon as they are met.
        for (int i = 0; i < size; i++) {
            String areaStr = areaName.get(i).getText();
            if (areaStr != null && areaStr.contains("热门玩法")) {
                if (!byPOI) {
                    byHot = true;
                    hotIndex = i;
                } else {
                    ArrayList<DestinationDetailData> travel = areaName.get(i).getChilden();
                    if (travel != null && travel.size() > 0) {
                        sectionIndex++;
                        addSectionView(tabIndex, childSize + sectionIndex, tab, destStr + "热门玩法", travel);
                    }
                    byHot = false;
                }

            }
            if (areaStr != null && areaStr.contains("目的地")) {
                byPOI = true;
                ArrayList<DestinationDetailData> poi = areaName.get(i).getChilden();
                if (poi != null && poi.size() > 0) {
                    sectionIndex++;
                    addSectionView(tabIndex, childSize + sectionIndex, tab, destStr + "经典目的地", poi);
                }
            }
            //单独处理最后一个热门数据
            if (i == size - 1 && byHot) {
                ArrayList<DestinationDetailData> travel = areaName.get(hotIndex).getChilden();
                if (travel != null && travel.size() > 0) {
                    sectionIndex++;
                    addSectionView(tabIndex, childSize + sectionIndex, tab, destStr + "热门玩法", travel);
                }
            }
        }
    }

    /**
     * Builds two-column image tiles from the data. For domestic tabs ("国内" or "境内") the tiles go,
     * under a header view, into a ListView header. For other tabs they go into contentLayout,
     * which is cleared first and scrolled to the top. Domestic calls after setRightData has run
     * return early, so the header is added at most once through this path.
     */
    public void setData(int tabIndex, String tab, ArrayList<DestinationDetailData> destinationDetailDatas) {
        if (tab != null && !tab.contains("国内") && !tab.contains("境内")) {
            scrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (contentLayout != null && contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            scrollView.scrollTo(0, 0);
        } else if (!firstLoad) {
            return;
        }

        // The nearby button is shown only on the "周边" tab and hidden on every other tab, including
        // a null one.
        if (tab != null && tab.equals("周边")) {
            nearbyButton.setVisibility(View.VISIBLE);
        } else {
            nearbyButton.setVisibility(View.GONE);
        }

        // An empty or null list hides the poi container and builds no tiles. The "热门" tab hides
        // the container even when data exists.
        if (destinationDetailDatas == null || destinationDetailDatas.size() == 0) {
            poiContainer.setVisibility(View.GONE);
        } else {
            poiContainer.setVisibility(View.VISIBLE);

            if (tab != null && tab.equals("热门")) {
                poiContainer.setVisibility(View.GONE);
            } else {
                poiContainer.setVisibility(View.VISIBLE);
            }
            detailList = destinationDetailDatas;

            if (detailList != null) {
                // Two tiles per row, so the row count is size divided by 2, rounded up. For
                // example, 5 items give 3 rows, and the last row has no right tile.
                int size = detailList.size();
                int row = 0;
                if (size % 2 != 0) {
                    row = size / 2 + 1;
                } else {
                    row = size / 2;
                }
                int n = 0;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout headerLayout = new LinearLayout(context);
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                if (tab != null && (tab.contains("国内") || tab.contains("境内"))) {
                    headerLayout.addView(inflater.inflate(R.layout.tour_destination_right_header_item, null), layoutParams);
                }
                for (int i = 0; i < row; i++) {
                    View rootView = inflater.inflate(R.layout.tour_destination_right_discover_item, null);
                    View anchorView = rootView.findViewById(R.id.des_name);
                    ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
                    anchorView.getLayoutParams().width = imageWidth;
                    imageView.getLayoutParams().width = imageWidth;
                    // The image height is a fixed fraction of its width: with imageWidth 369 it is
                    // (int)(0.699187 * 369) = 258.
                    imageView.getLayoutParams().height = (int) (0.699187f * imageWidth);
                    final DestinationDetailData model = detailList.get(n);
                    CTTourRoundParams params = new CTTourRoundParams(10, 0, 0);
                    LogUtil.d("imageUrl", model.getImg());
                    CTTourImageLoader.displayImage4Round(model.getImg(), imageView, params, R.drawable.bg_default);
                    if (detailList.get(n).getText() != null) {
                        ((TextView) rootView.findViewById(R.id.des_name)).setText(model.getText());
                    }
                    if (!TextUtils.isEmpty(model.getTag())) {
                        rootView.findViewById(R.id.des_tag_layout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.des_tag)).setText(model.getTag());
                    }

                    // n is the index of the next tile. num is the 1-based number of the left tile,
                    // so row 0 logs 1 and row 1 logs 3.
                    int num = ++n;
                    DestinationDetailData model2 = null;
                    // When the left tile was the last item, the right tile layout is hidden and no
                    // second click handler is set.
                    if (num >= size) {
                        rootView.findViewById(R.id.item_layout2).setVisibility(View.GONE);
                    } else {
                        model2 = detailList.get(n);
                        View anchorView2 = rootView.findViewById(R.id.title_view);
                        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
                        anchorView2.getLayoutParams().width = imageWidth;
                        imageView2.getLayoutParams().width = imageWidth;
                        imageView2.getLayoutParams().height = (int) (0.699187f * imageWidth);
                        CTTourImageLoader.displayImage4Round(model2.getImg(), imageView2, params, R.drawable.bg_default);
                        if (model2.getText() != null) {
                            ((TextView) rootView.findViewById(R.id.title_view)).setText(model2.getText());
                        }
                        if (!TextUtils.isEmpty(model2.getTag())) {
                            rootView.findViewById(R.id.tag_layout2).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.tag_view)).setText(model2.getTag());
                        }
                        // After the right tile, n is advanced again, so num3 below is the right
                        // tile's 1-based number, for example 2 in row 0. Without a right tile,
                        // num3 equals num.
                        n++;
                    }
                    final int num3 = n;
                    rootView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = (String) ((TextView) v.findViewById(R.id.des_name)).getText();

                            Map map = new HashMap<>();
                            CommonUtil.setBasicStatistics(map);
                            map.put("tab", tab);
                            if (tab != null && tab.equals("热门")) {
                                map.put("module", "");
                            } else {
                                map.put("module", "当季热门");
                            }
                            map.put("kwd", name);
                            // The position starts with pageType rather than a tab index, for
                            // example "all-1-3" for the left tile of the second row.
                            map.put("pos", pageType + "-" + 1 + "-" + num);
                            DestinationLogger.logClickTrace(DestinationRightFragment.this.pageType, map);
                            DestinationLogger.logClickEvent(DestinationRightFragment.this.pageType, map);
                            map.put("uid", User.getUserID());
                            map.put("pagebu", "dcitys_list");
                            CtripActionLogUtil.logCode("c_dcitys_quick_click", map);
                            openKeywordUrl(name, model.getUrl());
                        }
                    });
                    if (model2 != null) {
                        final DestinationDetailData finalModel = model2;
                        rootView.findViewById(R.id.item_layout2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = (String) ((TextView) v.findViewById(R.id.title_view)).getText();

                                Map map = new HashMap<>();
                                CommonUtil.setBasicStatistics(map);
                                map.put("tab", tab);
                                if (tab != null && tab.equals("热门")) {
                                    map.put("module", "");
                                } else {
                                    map.put("module", "当季热门");
                                }
                                map.put("kwd", name);
                                map.put("pos", pageType + "-" + 1 + "-" + num3);
                                DestinationLogger.logClickTrace(DestinationRightFragment.this.pageType, map);
                                DestinationLogger.logClickEvent(DestinationRightFragment.this.pageType, map);
                                map.put("uid", User.getUserID());
                                map.put("pagebu", "dcitys_list");
                                CtripActionLogUtil.logCode("c_dcitys_quick_click", map);
                                openKeywordUrl(name, finalModel.getUrl());
                            }
                        });
                    }
                    // Domestic rows go into headerLayout. Other rows go straight into
                    // contentLayout, which is tagged with the tab name each time a row is added.
                    if (tab != null && (tab.contains("国内") || tab.contains("境内"))) {
                        headerLayout.addView(rootView, layoutParams);
                    } else {
                        contentLayout.addView(rootView, layoutParams);
                        contentLayout.setTag(tab);
                    }
                }
                // The header is attached only when rows or the header item exist. Once attached,
                // AreaAdapter's tracking offsets change from 1 to 2 because listView then reports
                // a header view.
                if (tab != null && (tab.contains("国内") || tab.contains("境内")) && headerLayout.getChildCount() > 0) {
                    listView.addHeaderView(headerLayout);
                }

            }
        }
    }


}
