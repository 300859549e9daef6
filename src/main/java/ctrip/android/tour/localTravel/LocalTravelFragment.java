/*
 * Builds and fills the local-play home screen. The host context is stored at attach, so it is
 * ready by the time onCreate builds two presenters: one for page data and one for the trip-card
 * carousel. onViewCreated then wires the header, search box and scroll view and starts both loads.
 * The presenters call back through the view-interface methods to fill the destination tab grid,
 * the product sections, the two ad images and a pager of trip cards placed as the second child of
 * the outer container. Exposure traces fire when the outer scroll or a product row comes to rest.
 * Per-item flags keep each destination and product from being logged twice.
 */
package ctrip.android.tour.localTravel;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.utils.AroundTravelLogHelper;
import ctrip.android.tour.business.component.MyScrollView;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.localTravel.Utils.LocalTravelLogHelper;
import ctrip.android.tour.localTravel.Utils.LocalTravelTextView;
import ctrip.android.tour.localTravel.adapter.ProductListAdapter;
import ctrip.android.tour.localTravel.view.LocalTravelView;
import ctrip.android.tour.localTravel.presenter.LocalTravelPresenter;
import ctrip.android.tour.localTravel.model.Advertisement;
import ctrip.android.tour.localTravel.model.DestInfoType;
import ctrip.android.tour.localTravel.model.DestTabType;
import ctrip.android.tour.localTravel.model.ProductTab;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.XResourceUtils;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationhome.adapter.DiyPagerAdapter;
import ctrip.android.tour.vacationhome.view.DiyView;
import ctrip.android.tour.vacationhome.presenter.DiyPresenter;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;
import ctrip.android.tour.vacationhome.model.x.XViewHolder;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当地玩乐首页
 */
public class LocalTravelFragment extends CtripBaseFragment implements LocalTravelView, DiyView {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can hand it
     * to the cache, both presenters and the asset loader.
     */
    private Context context;
    /**
     * Stays null when the host is not that activity subclass; the presenters and the message box
     * still receive the value as is.
     */
    private CtripBaseActivity activity;
    private LocalTravelPresenter presenter;
    private CurrentCityModel currentCity;
    /**
     * Loads trip-card data and builds the cards' click listeners; onResume asks it to reload after
     * a login.
     */
    private DiyPresenter clickFactory;
    private View rootView;
    /**
     * Carousel root inflated by initXView, kept so a later rebuild can first detach the previous
     * copy from its parent.
     */
    private View xView;
    /**
     * Loaded in onCreate and applied to the search icon glyph in initViews, which runs later from
     * onViewCreated.
     */
    private Typeface iconTypeface;
    private String locale = "szh";
    /**
     * Outer vertical layout found in initViews; addLastView inserts the carousel at child index 1
     * of it.
     */
    private LinearLayout container;

    /**
     * Used only by isFirstOpenToday, to remember the day of month on which the slide-in animation
     * last ran.
     */
    private ACache cache;

    /**
     * Stored only by a logged initDestinationView call, so that tab clicks can log exposures from
     * the same list.
     */
    private List<DestTabType> destTabs;

    /**
     * Custom scroll view whose stop callback drives product exposure logging.
     */
    private MyScrollView scrollView;

    /**
     * Product item views registered by each ProductListAdapter. reportVisibleExposure checks each
     * one for on-screen visibility. Nothing in this class clears the list.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Login state captured once in onCreate and never refreshed afterwards.
     */
    private boolean wasLoggedOut;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is non-null here because onAttach has already run.
        cache = ACache.get(context);
        wasLoggedOut = CtripLoginManager.isLoginOut();
        currentCity = CurrentCityManager.getCurrentCityModel();
        presenter = new LocalTravelPresenter(context, activity, this, this);
        clickFactory = new DiyPresenter(this, activity, TourPageEnum.LocalTravel);
        // Must be loaded before initViews applies it; onCreate precedes onViewCreated, so the
        // order holds.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-initialises and refreshes the message box each time the page comes back to the front.
        initMessageBox();
        // Only a change from logged out to logged in reloads the trip cards; staying logged in or
        // logging out keeps the cards already shown.
        if (hasLoginChanged()) {
            clickFactory.loadDiyData(false, CurrentCityManager.getSaleCityId());
        }
    }

    private boolean hasLoginChanged() {
        // Example: logged out at create (true) and logged in now (false) gives true && true, so a
        // reload. Logged in at create gives false whatever the current state. The snapshot is
        // never updated, so after such a login every later resume also reloads.
        return wasLoggedOut && wasLoggedOut != CtripLoginManager.isLoginOut();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof CtripBaseActivity) {
            activity = (CtripBaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.localtravel_local_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // rootView must be set first, because every lookup in initViews and in the presenter
        // callbacks goes through it.
        initViews();
    }

    private void initViews() {
        container = ((LinearLayout) rootView.findViewById(R.id.container));
        // Starts the page presenter; the destination, product and ad callbacks below depend on
        // rootView being set, which it now is.
        presenter.init();
        // Carousel data for the current sale city comes back through initXView, the card setters,
        // setSpot and addLastView.
        clickFactory.loadDiyData(false, CurrentCityManager.getSaleCityId());
        rootView.findViewById(R.id.local_fragment_head_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity before sending the back trace; an exception from either
                // step is caught and printed, so the tap cannot crash the page.
                try {
                    getActivity().finish();
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    AroundTravelLogHelper.addCommonParams(map,currentCity);
                    Map<String,Object> log = new HashMap<String,Object>();
                    log.put("data", map);
                    CtripActionLogUtil.logTrace("o_around_home_back",log);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((LinearLayout)rootView.findViewById(R.id.local_city_search)).setOnClickListener(searchClickListener);
        ((TextView)rootView.findViewById(R.id.local_fragment_city_search_img)).setTypeface(iconTypeface);
        scrollView = (MyScrollView)rootView.findViewById(R.id.local_fragment_sv_scroll);
        // Only watches for the finger being lifted, and returns false so the scroll view still
        // handles every event itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release or cancel starts the scroll view's stop detection, which later fires
                    // onScrollStopped.
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });

        scrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                // Once the page stops moving, each product card now on screen is logged.
                reportVisibleExposure();
            }
        });
    }

    private void initMessageBox() {
        // Depends on rootView, so it is valid only after onViewCreated; onResume always comes
        // after that.
        CtripMessageBox box = (CtripMessageBox)rootView.findViewById(R.id.local_messagebox);
        box.initBox(activity,CtripMessageBox.MessageBoxType.Normal, "Vacation",null,null);
        box.refresh();
    }

    public void setHomeXResourceData(Object data) {

    }

    /**
     * Logs the search tap, then opens destination search in local mode.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String,Object> map = new HashMap<>();
            LocalTravelLogHelper.addCommonParams(map);
            Map<String,Object> log = new HashMap<>();
            log.put("data", map);
            CtripActionLogUtil.logTrace("o_ddy_home_search_input", log);
            // The trace is sent even when detached; only the navigation is skipped while context
            // is null.
            if(context != null) {
                HashMap<String,String>  adpParam = new HashMap<String,String>();
                adpParam.put("searchType","local");
                PageSkipController.skipDestinationPage(getActivity(),null,adpParam,null);
            }

        }
    } ;

    @Override
    public void hideOrShowAdvancedSearch(boolean isAdvancedSearchHide, TourPageEnum type, boolean isDiyReady) {

    }

    @Override
    public void setError(int errorCode) {
        switch (errorCode) {
            default:
                break;
        }
    }

    @Override
    public void initDestinationView(List<DestTabType> list, boolean needLog) {

        // A null or empty list hides the whole destination block and leaves destTabs unchanged.
        if (list == null || list.size() == 0) {
            rootView.findViewById(R.id.local_fragment_rni_container).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.local_fragment_rni_container).setVisibility(View.VISIBLE);
        // The first tab starts selected with its grid shown.
        renderTabs(list, 0);
        renderDestGrid(0, list);

        // Without logging, destTabs keeps whatever list an earlier logged call stored, or stays
        // null, which makes logDestExposure return early on tab clicks.
        if (needLog) {
            destTabs = list;
            // The first exposure trace runs one second after the tabs are drawn.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logDestExposure(0);
                }
            }, 1000);
        }


    }

    /**
     * Sends one trace naming the destinations among the tab's first twelve entries that have not
     * yet been logged, and flags each named entry so later calls skip it.
     */
    private void logDestExposure(int tabIndex) {
        if (destTabs == null || destTabs.size() == 0 || destTabs.get(tabIndex) == null) {
            return;
        }
        List<DestInfoType> destInfos = destTabs.get(tabIndex).getDestList();
        if (destInfos == null || destInfos.size() == 0) {
            return;
        }
        String destStr = "[";
        // Twelve matches the three-by-four grid in renderDestGrid, so entries past it are never
        // drawn and never logged.
        int shownNum = Math.min(destInfos.size(), 12);
        for (int i = 0; i< shownNum;i++) {
            // Example: three unflagged entries A, B, C. A and B are each followed by a comma; C is
            // at index 2, equal to shownNum - 1, so it gets the bracket, giving ["A","B","C"].
            if (destInfos.get(i) != null && !destInfos.get(i).isHasExposed()) {
                destStr += "\""+destInfos.get(i).getDestName()+"\"";
                if (i == shownNum - 1) {
                    destStr += "]";
                } else {
                    destStr += ",";
                }
                destInfos.get(i).setHasExposed(true);
            }

        }
        // A string that is still just the opening bracket means no new names were added, so no
        // trace is sent.
        if(!"[".equals(destStr)) {
            Map<String,Object> map = new HashMap<>();
            LocalTravelLogHelper.addCommonParams(map);
            map.put("tab",destTabs.get(tabIndex).getDestTitle());
            map.put("kwd",destStr);
            Map<String,Object> log = new HashMap<>();
            log.put("data", map);
            CtripActionLogUtil.logTrace("o_ddy_home_rni_city_expo", log);
        }


    }

    /**
     * Rebuilds every tab view on each call and marks only the tab at index as selected; a click
     * calls this again with its own position.
     */
    private void renderTabs(final List<DestTabType> list, final int index) {
        LinearLayout tabContainer = (LinearLayout) rootView.findViewById(R.id.local_fragment_rni_tab);
        tabContainer.removeAllViews();
        int tabLenght = list.size();
        int margin = CommonUtil.dp2px(context, 48.67f);
        // Each tab gets an equal share of the screen width less 48.67dp on each side. Example: a
        // 1080px screen at density 3 has margins of about 146px, so four tabs are (1080 - 292) / 4
        // = 197px wide. Callers pass non-empty lists, so the division never sees zero.
        int width = (CommonUtil.getScreenWidth(context) - margin * 2) / tabLenght;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);


        for (int i = 0; i < list.size(); i++) {
            LocalTravelTextView tabView = new LocalTravelTextView(context);
            tabView.setText(list.get(i).getDestTitle());
            tabView.setSelected(index == i);
            // The click listener reads its position and the full list back from these two tags.
            tabView.setTag(R.id.path_site_id,i);
            tabView.setTag(R.id.path_order_model, list);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer) v.getTag(R.id.path_site_id);
                    List<DestTabType> ins = (List<DestTabType>) v.getTag(R.id.path_order_model);
                    renderTabs(ins, i);
                    renderDestGrid(i, ins);
                    Map<String,Object> map = new HashMap<>();
                    LocalTravelLogHelper.addCommonParams(map);
                    map.put("tab",ins.get(i).getDestTitle());
                    Map<String,Object> log = new HashMap<>();
                    log.put("data", map);
                    CtripActionLogUtil.logTrace("o_ddy_home_rni_tab", log);
                    // Logs the chosen tab's entries; names already flagged are skipped, so going
                    // back to a tab logs nothing new.
                    logDestExposure(i);
                }
            });
            tabContainer.addView(tabView, lp);
        }

    }

    /**
     * Lays destinations out in three rows of four cards, filled row by row in list order.
     */
    private void renderDestGrid(int index, List<DestTabType> tabs) {
        if (tabs == null) {
            return;
        }

        LinearLayout destGridParentContainer = (LinearLayout) rootView.findViewById(R.id.local_fragment_rni_category);
        // Cleared before the destInfos null check, so a tab with no list shows an empty grid.
        destGridParentContainer.removeAllViews();

        List<DestInfoType> destInfos = tabs.get(index).getDestList();
        final String titleType = tabs.get(index).getDestTitle();
        if (destInfos == null) {
            return;
        }
        // Four cards share what is left after 67.01dp of total gaps. Example: at 1080px and
        // density 3, (1080 - 201) / 4 = 219px wide, and 41.34dp is about 124px tall.
        int width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 67.01f)) / 4;
        int height = CommonUtil.dp2px(context, 41.34f);
        int margin = CommonUtil.dp2px(context, 7.67f);
        int adsIndex = 0;
        int totalNum = destInfos.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = margin;

        // adsIndex walks the list apart from the row and column loops. A null entry uses up a grid
        // slot without drawing a card.
        for (int i = 0; i < 3; i++) {
            LinearLayout horizonContainer = new LinearLayout(context);
            horizonContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                // When the list runs out, the remaining slots stay empty, but all three rows are
                // still added, possibly with no children.
                if (adsIndex >= totalNum) {
                    continue;
                }
                if (destInfos.get(adsIndex) == null) {
                    adsIndex++;
                    continue;
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                View adsView = inflater.inflate(R.layout.localtravel_local_grid_child_card, null);
                TextView destNameTv = (TextView) adsView.findViewById(R.id.local_grid_child_card_tv);
                TextView destInfoIcon = (TextView) adsView.findViewById(R.id.local_grid_child_card_tv_icon);
                if (!TextUtils.isEmpty(destInfos.get(adsIndex).getDestName())) {
                    destNameTv.setText(destInfos.get(adsIndex).getDestName());
                }

                if (!TextUtils.isEmpty(destInfos.get(adsIndex).getTag())) {
                    destInfoIcon.setVisibility(View.VISIBLE);
                    destInfoIcon.setText(destInfos.get(adsIndex).getTag());
                } else {
                    destInfoIcon.setVisibility(View.INVISIBLE);
                }
                // Name and id are stored as tags so the click listener can read this card's values
                // back.
                adsView.setTag(R.id.path_site_id,destInfos.get(adsIndex).getDestName());
                adsView.setTag(R.id.path_order_model,destInfos.get(adsIndex).getDestID());

                adsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String name = (String) v.getTag(R.id.path_site_id);
                            int id = (Integer) v.getTag(R.id.path_order_model);
                            String tabTitle = titleType;
                            // The name is URL-encoded as UTF-8 so spaces and non-ASCII text
                            // survive in the query string. Sale and departure city are read at
                            // click time, not when the grid is drawn.
                            String schema = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=local&salecity=" + CurrentCityManager.getSaleCityId() +
                                    "&scity=" + CurrentCityManager.getDepartureCityId() + "&kwd=" + URLEncoder.encode(name, "UTF-8") + "&poid=" + id;

                            CtripH5Manager.openUrl(context, schema, null);

                            Map<String,Object> map = new HashMap<>();
                            LocalTravelLogHelper.addCommonParams(map);
                            map.put("tab",tabTitle);
                            map.put("kwd",name);
                            Map<String,Object> log = new HashMap<>();
                            log.put("data", map);
                            CtripActionLogUtil.logTrace("o_ddy_home_rni_city_click", log);


                        } catch (Exception e) {
                            // A failure in encoding, casting or opening the page drops both the
                            // navigation and the trace.
                            e.printStackTrace();
                        }
                    }
                });

                horizonContainer.addView(adsView, params);
                adsIndex++;
            }
            destGridParentContainer.addView(horizonContainer);
        }

    }


    @Override
    public void initProductList(List<ProductTab> list, boolean needLog) {
        // Only null hides the section; an empty list leaves it visible with no children.
        if (list == null) {
            rootView.findViewById(R.id.local_fragment_section).setVisibility(View.GONE);
            return;
        }
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.local_fragment_section);
        container.setVisibility(View.VISIBLE);
        // Old sections are removed on reload, but views is not cleared, so item views from earlier
        // adapters stay in the exposure checks.
        container.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = CommonUtil.dp2px(context, 0.33F);
        for (int i = 0; i < list.size(); i++) {
            // Tabs with no products are skipped entirely, header included.
            if (list.get(i) == null || list.get(i).getProductList() == null || list.get(i).getProductList().size() == 0) {
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View commentView = inflater.inflate(R.layout.localtravel_local_section_item, null);
            TextView section = (TextView) commentView.findViewById(R.id.local_section_item_head);
            section.setText(list.get(i).getTabTitle());
            RecyclerView listView = (RecyclerView) commentView.findViewById(R.id.local_section_item_listview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(layoutManager);

            // The adapter gets the shared views list and the needLog flag; the item views it
            // registers are what reportVisibleExposure walks.
            listView.setAdapter(new ProductListAdapter(context, list.get(i).getProductList(), list.get(i).getTabTitle(), views, needLog));
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Logs only when the row settles, not on every frame of a fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleExposure();
                    }
                }
            });
            container.addView(commentView, lp);
        }

        // An initial exposure pass runs one second later, so cards already on screen are logged
        // without any scrolling.
        if (needLog) {

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportVisibleExposure();
                }
            }, 1000);
        }
    }

    /**
     * Uses scrollView, so a pass must never run before initViews has set it.
     */
    private void reportVisibleExposure() {
        Rect scrollBounds = new Rect();
        // getHitRect only seeds the rect. getLocalVisibleRect overwrites it with each view's own
        // visible area and returns whether any part of that view is visible.
        scrollView.getHitRect(scrollBounds);
        try {
            for (View view : views) {
                if (view.getLocalVisibleRect(scrollBounds)) {
                    logRecommendExposure(view);
                }
            }
        } catch (Exception e) {
            // An exception from one view ends the rest of this pass and is printed.
            e.printStackTrace();
        }
    }

    /**
     * Each item view's tag is a map holding name, tab, pkg and pos. Blanking name after logging
     * keeps the same card from being logged again.
     */
    private void logRecommendExposure(View v) {
        Map map = (Map) v.getTag();
        // String.valueOf turns a missing name into "null", which is not empty, so only a name that
        // is an empty string stops the log.
        if (map == null || TextUtils.isEmpty(String.valueOf(map.get("name")))) {
            return;
        }

        Map<String, Object> map1 = new HashMap<String, Object>();
        LocalTravelLogHelper.addCommonParams(map1);
        map1.put("tab", map.get("tab"));
        map1.put("pkg", map.get("pkg"));
        map1.put("pos", map.get("pos"));
        Map<String, Object> log = new HashMap<>();
        log.put("data", map1);
        CtripActionLogUtil.logTrace("o_ddy_home_rec_expo", log);
        // Writes into the tag map itself, which is the flag the next pass checks.
        map.put("name", "");
    }

    @Override
    public void initMarket(List<Advertisement> list, boolean needLog) {
        // A null or empty list hides the ad block.
        if (list == null || list.size() == 0) {
            rootView.findViewById(R.id.local_ad_container).setVisibility(View.GONE);
            return;
        }

        rootView.findViewById(R.id.local_ad_container).setVisibility(View.VISIBLE);
        ImageView left = (ImageView) rootView.findViewById(R.id.local_ad_img_left);
        ImageView right = (ImageView) rootView.findViewById(R.id.local_ad_img_right);
        // Two images sit side by side, sharing the width less a 0.33dp divider, at a 72:180 height
        // ratio. Example: 1080px at density 3 gives (1080 - 1) / 2 = 539 wide and 539 * 72 / 180 =
        // 215 tall.
        int width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 0.33F)) / 2;
        int height = width * 72 / 180;
        left.getLayoutParams().width = width;
        left.getLayoutParams().height = height;
        right.getLayoutParams().width = width;
        right.getLayoutParams().height = height;

        // Clears images and listeners first, so a reload with fewer ads does not keep stale ones.
        left.setImageDrawable(null);
        left.setOnClickListener(null);
        right.setImageDrawable(null);
        right.setOnClickListener(null);
        // adsIndex counts every entry examined, not only those with images. So the left slot uses
        // entry 0 and the right slot uses entry 1, each only if it has an image. If entry 0 has no
        // image, the left slot stays blank.
        int adsIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getImg()) && adsIndex == 0) {
                CTTourImageLoader.displaySmallImage(left, list.get(i).getImg());
                final String url = list.get(i).getLinkUrl();
                final String desc = list.get(i).getDesc();
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                        Map<String,Object> map = new HashMap<>();
                        LocalTravelLogHelper.addCommonParams(map);
                        map.put("kwd",desc);
                        map.put("pos","1");
                        Map<String,Object> log = new HashMap<>();
                        log.put("data", map);
                        CtripActionLogUtil.logTrace("o_ddy_home_opt_click", log);
                    }
                });
            }
            if (!TextUtils.isEmpty(list.get(i).getImg()) && adsIndex == 1) {
                CTTourImageLoader.displaySmallImage(right, list.get(i).getImg());
                final String url = list.get(i).getLinkUrl();
                final String desc = list.get(i).getDesc();
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                        Map<String,Object> map = new HashMap<>();
                        LocalTravelLogHelper.addCommonParams(map);
                        map.put("kwd",desc);
                        map.put("pos","2");
                        Map<String,Object> log = new HashMap<>();
                        log.put("data", map);
                        CtripActionLogUtil.logTrace("o_ddy_home_opt_click", log);
                    }
                });
                // The right slot is filled last. Entries past index 1 never match either
                // condition.
                break;
            }
            adsIndex++;
        }
    }

    @Override
    public void locateSuccess(LocationCityResponseModel model) {
        // Both location outcomes trigger the same load; the model is not used here.
        presenter.loadData(false, true);
    }

    @Override
    public void fail2Locate() {
        presenter.loadData(false, true);
    }

    @Override
    public void initDefaultCopyWriter(String copyWriter) {
        ((TextView)rootView.findViewById(R.id.local_fragment_city_input)).setHint(copyWriter);
    }

    public void onError(Object object) {

    }

    /**
     * Card for one kind of trip. Its title is set after layout, because the shortened text depends
     * on the hint view's measured width.
     */
    @Override
    public void setFreeSingleMachine(final XDiyDetail diy, List<View> list, final boolean needLog) {
        View view = LayoutInflater.from(context).inflate(R.layout.vacationlocal_local_singlemachine, null);
        final TextView title = (TextView) view.findViewById(R.id.freewalker_titleTV);
        final LinearLayout hintLayout = (LinearLayout) view.findViewById(R.id.singlemachine_local_all);
        final TextView hintText = (TextView) view.findViewById(R.id.singlemachine_hint);
        final TextView number = (TextView) view.findViewById(R.id.freewalker_numTV);
        TextView day = (TextView) view.findViewById(R.id.freewalker_dayTV);
        ViewTreeObserver vto = hintText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the title is computed once; later layouts do not redo
                // it.
                hintText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = hintText.getWidth();
                // Takes 50dp off the measured width before it is handed to the text helper.
                width = width - CommonUtil.dp2px(context,50f);
                String handleText = XResourceUtils.handleText3(context, diy, width);
                title.setText(handleText);
                // Hides the hint after the title is set; the hint only serves as a width measure.
                hintLayout.setVisibility(View.GONE);
            }
        });

        // Zero or positive remaining days shows "第" and negative shows "还有", with the absolute
        // value beside it. For example, -3 shows 还有 and 3, and 2 shows 第 and 2.
        int numberInt = diy.DiyOrderInfo.getRemainDays();
        String txtDay = "";
        if (numberInt >= 0) {
            txtDay = "第";
        } else {
            txtDay = "还有";
        }
        day.setText(txtDay);

        String displayInt = Math.abs(numberInt) + "";
        number.setText(displayInt);

        // The card goes into the caller's list. Its listener is built with style code 1, while
        // setDspDpFreeWalker passes 2.
        list.add(view);
        view.setOnClickListener(clickFactory.createClickListener(diy, needLog, 1));
    }

    @Override
    public void setDspDpFreeWalker(XDiyDetail diy, List<View> list, final boolean needLog) {

        View view = LayoutInflater.from(context).inflate(R.layout.vacationlocal_local_freewalker, null);
        TextView title = (TextView) view.findViewById(R.id.freewalker_titleTV);
        TextView number = (TextView) view.findViewById(R.id.freewalker_numTV);
        TextView day = (TextView) view.findViewById(R.id.freewalker_dayTV);
        TextView desc = (TextView) view.findViewById(R.id.freewalker_descTV);

        String titles = "";
        String nums = "";
        String days = "";
        String descs = "";

        String productName = diy.DiyOrderInfo.getProductName();
        int numberInt = diy.DiyOrderInfo.getRemainDays();

        // Same sign rule as setFreeSingleMachine. For example, -3 gives title "您的" plus the name,
        // "还有" and "3"; 0 gives "今天是您" plus the name, "第" and "0".
        String displayInt = Math.abs(numberInt) + "";


        // The else-if tests numberInt >= 0, so together the two branches cover every int.
        if (numberInt < 0) {
            descs += "";
            titles = "您的" + productName;
            days += "";
            nums += "";
            days += "还有";
            displayInt = Math.abs(numberInt) + "";
            nums += displayInt;
            descs = descs + "这些产品\n让旅程更轻松～";

        } else if (numberInt >= 0) {
            titles = "今天是您" + productName;

            days += "";
            nums += "";
            days += "第";
            displayInt = Math.abs(numberInt) + "";
            nums += displayInt;
            descs = descs + "快来玩转\n当地吧～";
        }

        title.setText(titles);
        number.setText(nums);
        day.setText(days);
        desc.setText(descs);

        list.add(view);
        view.setOnClickListener(clickFactory.createClickListener(diy, needLog, 2));
    }

    @Override
    public void setSpot(int number, XViewHolder viewHolder) {
        for (int i = 0; i < number; i++) {
            View v = new View(context);
            if (i == 0) {
                v.setBackgroundResource(R.drawable.localtravelxviewpager_circle_checked);
            } else {
                v.setBackgroundResource(R.drawable.localtravelxviewpager_circle_underchecked);
            }
            // Dots are 4dp squares with 3.25dp margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dp2px(context, 4f), CommonUtil.dp2px(context, 4f));
            params.setMargins(CommonUtil.dp2px(context, 3.25f), 0, CommonUtil.dp2px(context, 3.25f), 0);
            // Each dot is added both to the container and to spotViews on the holder.
            viewHolder.spotContainer.addView(v, params);
            viewHolder.spotViews.add(v);
        }
    }

    @Override
    public XViewHolder initXView() {
        // Detaches the previous carousel first, because adding a view that already has a parent
        // throws IllegalStateException.
        if (xView != null && xView.getParent() != null) {
            ((ViewGroup) xView.getParent()).removeView(xView);
        }
        xView = LayoutInflater.from(context).inflate(R.layout.vacationlocal_local_free_freewalker, null);
        ViewPager viewPager = (ViewPager) xView.findViewById(R.id.freeview_vp);
        ViewGroup spots = (ViewGroup) xView.findViewById(R.id.freeview_spots);
        // Both lists start empty. The card setters and setSpot fill them before addLastView builds
        // the adapter.
        ArrayList<View> views = new ArrayList<View>();
        ArrayList<View> miniViews = new ArrayList<View>();

        XViewHolder holder = new XViewHolder();
        holder.view = xView;
        holder.viewPager = viewPager;
        holder.spotContainer = spots;
        holder.pageViews = views;
        holder.spotViews = miniViews;

        return holder;
    }

    @Override
    public void addLastView(XViewHolder holder, ViewPager.OnPageChangeListener vpListener) {
        // The adapter is built from holder.pageViews, so every card must be added before this
        // call.
        holder.viewPager.addOnPageChangeListener(vpListener);
        holder.viewPager.setAdapter(new DiyPagerAdapter(context,holder.pageViews));
        // Invoked by hand so the listener treats page 0 as selected without waiting for a swipe.
        vpListener.onPageSelected(0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);



        // On the first open of the day the card slides in. The animator is set for transition type
        // APPEARING and eases translationY to 0 over 2000 ms. The add is delayed 1 s.
        // Otherwise the card is inserted at once. Index 1 places it as the second child of
        // container.
        if (isFirstOpenToday()) {
            // The transition stays set on container afterwards, so later adds to it also use this
            // animator.
            LayoutTransition localTransition = new LayoutTransition();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(null, "translationY", 0.0F).setDuration(2000);
            localTransition.setAnimator(LayoutTransition.APPEARING,translationAnimator);
            container.setLayoutTransition(localTransition);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.addView(xView,1,lp);
                }
            },1000);
        } else {
            container.addView(xView,1,lp);
        }


    }

    /**
     * Stores the day of month, 1 to 31, as text and reads it back as an int. The default 0 means
     * nothing is stored yet. Only the day is compared: opening on the 5th of one month and again
     * on the 5th of the next returns false.
     */
    private boolean isFirstOpenToday() {
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int lastDay = cache.getAsInt(Const.ViewpagerAnimationFirstTimeStart,0);
        if (lastDay == 0 || lastDay != nowDay) {
            // The write happens whenever the result is true, so a second call on the same day
            // returns false; each check consumes the day's first open.
            cache.put(Const.ViewpagerAnimationFirstTimeStart,String.valueOf(nowDay));
            return true;
        }
        return false;
    }

}
