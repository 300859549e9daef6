/*
 * Runs the around-travel home screen as the passive view of an MVP pair. AroundTravelPresenter is
 * built in onCreate, loads the data and calls back the init* methods. Each callback hides its
 * section, clears the error layout and the loading spinner, and shows the section again only when
 * its data is non-empty. The callbacks find their views through rootView, so they depend on
 * onViewCreated having already run initViews. A NestedScrollView hosts every section: its pin and
 * unpin events toggle nested scrolling on the tabbed product list, and its scroll-stopped event
 * reruns the exposure reports, which log trace events and mark each item so it is reported once.
 */
package ctrip.android.tour.aroundTravel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.adapter.AroundHomeAdapter;
import ctrip.android.tour.aroundTravel.adapter.DestinationAdapter2;
import ctrip.android.tour.aroundTravel.adapter.HotDestAdapter;
import ctrip.android.tour.aroundTravel.adapter.IconAdapter;
import ctrip.android.tour.aroundTravel.adapter.SpecialSaleAdapter;
import ctrip.android.tour.aroundTravel.adapter.WaterfallAdapter;
import ctrip.android.tour.aroundTravel.callback.AroundTravelView2;
import ctrip.android.tour.aroundTravel.component.NestedScrollView;
import ctrip.android.tour.aroundTravel.model.Advertisement;
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo;
import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.model.PushProduct;
import ctrip.android.tour.aroundTravel.model.ProductItem;
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo;
import ctrip.android.tour.aroundTravel.model.TabItem;
import ctrip.android.tour.aroundTravel.model.TabItemTotalInfo;
import ctrip.android.tour.aroundTravel.presenter.AroundTravelPresenter;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.CTTourBaseFragment;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.component.ScrollableIndicator;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.TourWakeUpCodeTraceManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.VacationHomeLogger;
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home fragment for around travel feature.
 */
public class AroundTravelFragment extends CTTourBaseFragment implements AroundTravelView2, 
        NestedScrollView.FixListener, NestedScrollView.ScrollStoppedListener {

    /**
     * Passed as the business type when refreshCitySwitchUI stores the departure city mapping.
     */
    public static final String BIZ_TYPE = "travelAround";

    private final String TAG = "AroundTravelFragment";

    // Header views
    private LinearLayout cityChooseLayout;
    private TextView searchInput;
    private ImageView chatButton;
    
    // Advertisement
    private ViewStub adViewStub;
    /**
     * Created once by initAdView and placed inside the inflated advertisement stub.
     */
    private H5AdView adView;
    /**
     * Query string given to the ad web view; it carries the screen width and a 142dp height
     * converted to pixels.
     */
    private String adUrl;
    
    // Special sale views
    private RelativeLayout specialSaleContainer;
    private SlidingConflictRecyclerView specialSaleList;
    
    // Content views
    private RecyclerView productList;
    private RecyclerView.OnScrollListener productScrollListener;
    /**
     * Icon pages kept from the last initTabView call made with showBI true; reportIconExposure
     * indexes into them by pager position.
     */
    private List<List<Icon>> iconPages;
    
    // Data storage
    private List<DestinationInfo> hotCityList;
    /**
     * Products kept only when initTabDetailsView runs with showBI; the indexes match the product
     * list adapter, so the list's visible range can be used directly on this list.
     */
    private List<ProductItem> recommendProducts;
    
    // Tab related
    private ScrollableIndicator tabIndicator;
    /**
     * Tab title views in display order. Each carries its TabItem under R.id.tag_key, which
     * scrollToTab uses to find a tab by name.
     */
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * The tab strip block. A tab click scrolls the outer view to its top, and its layout height is
     * subtracted when sizing the product list.
     */
    private LinearLayout tabContainer;

    // Presenter
    private AroundTravelPresenter presenter;

    // UI components
    private LayoutInflater layoutInflater;
    private NestedScrollView scrollView;
    private LinearLayout headerContainer;
    private TextView headerTitle;
    private CtripLoadingLayout loadingLayout;
    private LinearLayout errorLayout;

    // Layout managers
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by whichever destination view ran last (three columns or two);
     * reportHotCityExposure reads its visible range.
     */
    private GridLayoutManager gridLayoutManager;

    // Other
    private CTTourDBCacheUtil dbCache;
    /**
     * Loaded from assets in onCreate and applied to the arrow glyph beside the departure city
     * name.
     */
    private Typeface iconFont;
    private Context context;
    /**
     * Set only when the host context is a CtripBaseActivity; while it is null, initSpecialSaleView
     * returns without doing anything.
     */
    private CtripBaseActivity activity;
    private CtripBaseDialogFragmentV2 dialogFragment;
    /**
     * Read once in onCreate; supplies the city parameters for every trace and the sale city id for
     * the special sale adapter.
     */
    private CurrentCityModel currentCityModel;

    // State tracking
    private String currentTabName = "";
    /**
     * The two flags let enableNestedScroll and disableNestedScroll each act once per transition:
     * after a pin, repeated pins are ignored until an unpin happens, and the same holds the other
     * way round.
     */
    private boolean nestedScrollEnabled = false;
    private boolean nestedScrollDisabled = false;
    /**
     * Y of the last ACTION_DOWN on the product list, compared against the ACTION_MOVE position by
     * the touch listener used below Lollipop.
     */
    private float touchStartY;
    private View rootView;
    
    /**
     * Views whose tags hold waterfall exposure data. The list is handed to WaterfallAdapter at
     * construction, and reportWaterfallExposure walks it.
     */
    private List<View> waterfallViews = new ArrayList<>();
    /**
     * Kept so that refreshAdapterScroll can ask the adapter to track its own exposure against the
     * scroll view when scrolling stops.
     */
    private HotDestAdapter popularDestinationV2Adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreate needs it both to build the presenter and to load the icon
        // font.
        this.context = context;
        if (context instanceof CtripBaseActivity) {
            this.activity = (CtripBaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbCache = CTTourDBCacheUtil.Companion.getInstance();
        // The presenter needs the context saved in onAttach, so onCreate must run after it. The
        // fragment itself is passed in two argument slots.
        presenter = new AroundTravelPresenter(this, context, activity, this, dbCache);
        currentCityModel = CurrentCityManager.getCurrentCityModel();
        // The font is read from the fragment's assets; setDepartureCityName applies it only when
        // this succeeded.
        iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
        
        // Special sales are requested before the view exists. The result arrives through
        // initSpecialSaleView, which posts its work to the UI thread.
        presenter.loadSpecialSale();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for fillIconGrid and setupIconPager, which inflate their icon items with it.
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_around_travel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Hides the host activity's own loading overlay once this fragment's view exists.
        if (getActivity() instanceof AroundTravelActivity) {
            ((AroundTravelActivity) getActivity()).hideLoadingLayout();
        }
        
        rootView = view;
        // rootView must be set before initViews, because initViews and every presenter callback
        // look up views through it.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the cached city back when the fragment is destroyed, so a city chosen on this page
        // is reverted.
        AroundTravelUtil.restoreCityFromCache(context);
    }

    @Override
    public void cityModelResult(@org.jetbrains.annotations.Nullable String buParam) {
        super.cityModelResult(buParam);
        // Reacts only to city results tagged with the around-home key, which the city chooser in
        // initViews passes when it opens the city page.
        if (TextUtils.equals(buParam, TourEventBusModelResult.Companion.getAroundHome())) {
            setDepartureCityName(CurrentCityManager.getDepartureCityName());
            refreshCitySwitchUI();
        }
    }

    /**
     * Reloads the page data for the current departure city
     */
    public void refreshCitySwitchUI() {
        // Clears the presenter's pending tab-details flag before reloading. The page data, the
        // location lookup, the city mapping and the special sales are all refreshed for the newly
        // chosen departure city.
        presenter.pendingTabDetails = false;
        presenter.reloadTravelData(false, true);
        presenter.beginLocation(context);
        CTCityMappingUtils.setCityMapping(currentCityModel.getDepartureCityId(), 
                3, CTCityMappingUtils.BASE, BIZ_TYPE);
        presenter.loadSpecialSale();
    }

    // ====== MVP View Interface Implementation ======

    @Override
    public void initTabView(List<Icon> iconList, boolean showBI) {
        // The whole section starts hidden and stays hidden when the icon list is null or empty.
        LinearLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        stopLoading();
        
        if (iconList == null || iconList.size() == 0) {
            return;
        }
        
        tabLayout.setVisibility(View.VISIBLE);
        
        List<List<Icon>> iconData;
        // Four icons or fewer fit in one fixed row. More icons go to a pager: for example, 5 icons
        // make one pager page of 5, and 11 icons make pages of 8 and 3.
        if (iconList.size() <= 4) {
            iconData = new ArrayList<>();
            iconData.add(iconList);
            fillIconGrid(iconData);
        } else {
            iconData = splitIcons(iconList);
            setupIconPager(iconData);
        }
        
        // Icons are stored only when exposure reporting is wanted; the first page is reported one
        // second later through the main thread's queue.
        if (showBI) {
            iconPages = iconData;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportIconExposure(0);
                }
            }, 1000L);
        }
    }

    /**
     * Fill icons in a single row (when <= 4 icons)
     */
    private void fillIconGrid(List<List<Icon>> iconData) {
        // The pager and its dots are hidden so that only the fixed row shows.
        rootView.findViewById(R.id.tab_viewpager).setVisibility(View.GONE);
        rootView.findViewById(R.id.tab_dotlayout).setVisibility(View.GONE);
        
        LinearLayout iconLayout = rootView.findViewById(R.id.tab_icon_layout);
        iconLayout.setVisibility(View.VISIBLE);
        iconLayout.removeAllViews();
        
        List<Icon> pageData = iconData.get(0);
        int screenWidth = CommonUtil.getScreenWidth(context);
        // Each icon takes a quarter of the screen width; for example, a 1080px screen gives 270px
        // per icon, so four icons fill the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        for (int i = 0; i < pageData.size(); i++) {
            View iconItem = layoutInflater.inflate(R.layout.item_around_icon, null);
            pageData.get(i).getBgColor();
            
            ImageView iconImage = iconItem.findViewById(R.id.iv_tab_icon);
            // An icon without an image URL still goes through the loader, with an empty address.
            if (!TextUtils.isEmpty(pageData.get(i).getIconUrl())) {
                AroundTravelUtil.displayWhiteImage(iconImage, pageData.get(i).getIconUrl());
            } else {
                AroundTravelUtil.displayWhiteImage(iconImage, "");
            }
            
            TextView titleText = iconItem.findViewById(R.id.tv_tab_name);
            if (pageData.get(i).getTitle() != null) {
                titleText.setText(pageData.get(i).getTitle());
            } else {
                titleText.setText("");
            }
            
            TextView tagText = iconItem.findViewById(R.id.tv_tag);
            if (!TextUtils.isEmpty(pageData.get(i).getTag())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(pageData.get(i).getTag());
            } else {
                tagText.setVisibility(View.GONE);
            }
            
            // The values are copied into finals so that each click listener keeps the data of its
            // own icon.
            final String iconId = pageData.get(i).getIconID();
            final String iconUrl = pageData.get(i).getUrl();
            final String keyword = pageData.get(i).getKeyword();
            final String title = pageData.get(i).getTitle();
            
            iconItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryId = iconId;
                    // With no URL, the icon opens the around search. An id that is not numeric is
                    // replaced by a fixed category id, and an empty keyword is replaced by a fixed
                    // default keyword. With a URL, the icon opens it as an H5 page instead.
                    if (TextUtils.isEmpty(iconUrl)) {
                        if (!AroundTravelUtil.isNumeric(iconId)) {
                            categoryId = "64";
                        }
                        
                        String searchKeyword = keyword;
                        if (TextUtils.isEmpty(keyword)) {
                            searchKeyword = "周边";
                        }
                        
                        AroundTravelUtil.openAroundSearch(context, currentCityModel, categoryId, searchKeyword);
                    } else {
                        AroundTravelUtil.openH5Url(context, iconUrl);
                    }
                    
                    // The click trace nests the city parameters and the icon title under a "data"
                    // key, the same shape used by the other click traces in this class.
                    Map<String, Object> logData = new HashMap<>();
                    AroundTravelUtil.putCityParams(logData, currentCityModel);
                    logData.put("kwd", title);
                    Map<String, Object> datsStr = new HashMap<>();
                    datsStr.put("data", logData);
                    CtripActionLogUtil.logTrace("o_around_home_entry_click", datsStr);
                }
            });
            
            iconLayout.addView(iconItem, params);
        }
        
        // Page performance is logged with the activity's code only when this fragment is hosted by
        // AroundTravelActivity.
        if (context instanceof AroundTravelActivity) {
            TourWakeUpCodeTraceManager.INSTANCE.logMarketPagePerformance(
                    ((AroundTravelActivity) context).getCode());
        }
    }

    /**
     * Setup ViewPager for icons (when > 4 icons)
     */
    private void setupIconPager(List<List<Icon>> iconData) {
        final List<View> pageViews = new ArrayList<>();
        
        // The single-row layout is hidden so that only the pager shows.
        rootView.findViewById(R.id.tab_icon_layout).setVisibility(View.GONE);
        ViewPager viewPager = rootView.findViewById(R.id.tab_viewpager);
        viewPager.setVisibility(View.VISIBLE);
        
        // One page view is built per icon page, each a four-column grid that does not scroll on
        // its own, so drags go to the outer scroll view.
        for (int i = 0; i < iconData.size(); i++) {
            View pageView = layoutInflater.inflate(R.layout.item_around_viewpager, null);
            RecyclerView gridList = pageView.findViewById(R.id.tab_icon_list);
            IconAdapter adapter = new IconAdapter(this.context, iconData.get(i));
            gridList.setAdapter(adapter);
            gridList.setLayoutManager(new GridLayoutManager(this.context, 4));
            gridList.setNestedScrollingEnabled(false);
            pageViews.add(pageView);
        }
        
        // The adapter reuses the prebuilt page views: instantiateItem attaches the view at that
        // index, and destroyItem detaches the same instance.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }
            
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }
        };
        
        viewPager.setAdapter(pagerAdapter);
        setupPagerDots(viewPager, iconData);
    }

    /**
     * Setup dots indicator for ViewPager
     */
    private void setupPagerDots(ViewPager viewPager, List<List<Icon>> iconData) {
        // The dot row is rebuilt from scratch each time, so repeated calls do not add duplicate
        // dots.
        final LinearLayout dotLayout = rootView.findViewById(R.id.tab_dotlayout);
        dotLayout.setVisibility(View.VISIBLE);
        dotLayout.removeAllViews();
        
        // Each dot is 7dp square with a 5dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CommonUtil.dp2px(context, 7f), 
                CommonUtil.dp2px(context, 7f));
        params.rightMargin = CommonUtil.dp2px(context, 5f);
        
        for (int i = 0; i < iconData.size(); i++) {
            // Dots are drawn only when there is more than one page; the first dot starts in the
            // darker selected colour.
            if (iconData.size() > 1) {
                ImageView dot = new ImageView(context);
                dot.setImageDrawable(getResources().getDrawable(R.drawable.shape_viewpager_dot));
                dot.setBackgroundColor(Color.parseColor("#00ffffff"));
                if (i == 0) {
                    dot.setColorFilter(Color.parseColor("#cccccc"));
                } else {
                    dot.setColorFilter(Color.parseColor("#e5e5e5"));
                }
                dotLayout.addView(dot, params);
            }
        }
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // With one dot or none, page changes change nothing. Otherwise every dot is reset
                // to the light colour and only the selected page's dot is darkened.
                if (dotLayout.getChildCount() > 1) {
                    for (int i = 0; i < dotLayout.getChildCount(); i++) {
                        ImageView dot = (ImageView) dotLayout.getChildAt(i);
                        dot.setColorFilter(Color.parseColor("#e5e5e5"));
                        if (i == position) {
                            dot.setColorFilter(Color.parseColor("#cccccc"));
                        }
                    }
                    
                    // Page 1 is reported one second after it is first shown; the exposure flags on
                    // the icons stop a second report if the user swipes back and forth.
                    if (position == 1) {
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportIconExposure(1);
                            }
                        }, 1000L);
                    }
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Split icons into pages: the first 8 icons, then the rest
     */
    private List<List<Icon>> splitIcons(List<Icon> iconList) {
        List<List<Icon>> result = new ArrayList<>();
        // Eight icons or fewer stay on one page. For a longer list, the first eight icons form one
        // page and every remaining icon goes to a second page: 20 icons give pages of 8 and 12.
        if (iconList.size() <= 8) {
            result.add(iconList);
        } else {
            result.add(iconList.subList(0, 8));
            result.add(iconList.subList(8, iconList.size()));
        }
        return result;
    }

    @Override
    public void initPopularDestinationView(List<DestinationInfo> hotCityList, boolean showBI) {
        // The section stays hidden for a null or empty list.
        LinearLayout destLayout = rootView.findViewById(R.id.popular_destination_layout);
        destLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        stopLoading();
        
        if (hotCityList == null || hotCityList.size() == 0) {
            return;
        }
        
        destLayout.setVisibility(View.VISIBLE);
        RecyclerView destRecyclerView = rootView.findViewById(R.id.popular_destination_list);
        DestinationAdapter2 adapter = new DestinationAdapter2(context, hotCityList);
        destRecyclerView.setAdapter(adapter);
        // A three-column grid; this layout manager is the one reportHotCityExposure later reads
        // visible positions from.
        gridLayoutManager = new GridLayoutManager(context, 3);
        destRecyclerView.setLayoutManager(gridLayoutManager);
        destRecyclerView.setNestedScrollingEnabled(false);
        
        // The list is kept for reportHotCityExposure only when reporting is wanted, and the first
        // report runs one second later.
        if (showBI) {
            this.hotCityList = hotCityList;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportHotCityExposure();
                }
            }, 1000L);
        }
    }

    @Override
    public void initPopularDestinationV2View(final List<BIRecommendDestInfo> hotCityList, boolean showBI) {
        try {
            LinearLayout recLayout = rootView.findViewById(R.id.popular_destination_layout);
            recLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            stopLoading();
            
            // An empty result is still logged, as a no-result trace with the city parameters,
            // before the section is left hidden.
            if (hotCityList == null || hotCityList.size() == 0) {
                Map<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                CtripActionLogUtil.logTrace("c_around_home_hotdcity_noresult", keyData);
                CTTourLogUtil.e("nx", "c_around_home_hotdcity_noresult -------------------------  " + keyData.toString());
                return;
            }
            
            recLayout.setVisibility(View.VISIBLE);
            RecyclerView recList = rootView.findViewById(R.id.popular_destination_list);
            // The adapter is given the RecyclerView and is stored so that refreshAdapterScroll can
            // call its trackExposure.
            popularDestinationV2Adapter = new HotDestAdapter(context, hotCityList, recList);
            recList.setAdapter(popularDestinationV2Adapter);
            // A two-column grid replaces any layout manager kept by the three-column destination
            // view.
            gridLayoutManager = new GridLayoutManager(context, 2);
            recList.setLayoutManager(gridLayoutManager);
            recList.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initMarketing(List<Advertisement> adList, boolean showBI) {
        RelativeLayout adLayout = rootView.findViewById(R.id.marketing_item);
        adLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        stopLoading();
        
        if (adList == null || adList.size() == 0) {
            return;
        }
        
        adLayout.setVisibility(View.VISIBLE);
        // Each image is half the screen less 1dp, at a 375:187 ratio. For a 1080px screen at
        // density 3: (1080 - 3) / 2 = 538px wide, and 538 * 187 / 375 = 268px high.
        int screenWidth = CommonUtil.getScreenWidth(context);
        int imageWidth = (screenWidth - CommonUtil.dp2px(context, 1f)) / 2;
        int imageHeight = (imageWidth * 187) / 375;
        
        // Every child of the marketing layout is cast to ImageView, so the layout may only contain
        // image views.
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            ((ImageView) adLayout.getChildAt(i)).getLayoutParams().width = imageWidth;
            ((ImageView) adLayout.getChildAt(i)).getLayoutParams().height = imageHeight;
        }
        
        // The ads are put in the natural order defined by Advertisement before they are placed
        // into the four slots.
        Collections.sort(adList);
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add((ImageView) rootView.findViewById(R.id.marketing_item_iv1));
        imageViews.add((ImageView) rootView.findViewById(R.id.marketing_item_iv2));
        imageViews.add((ImageView) rootView.findViewById(R.id.marketing_item_iv3));
        imageViews.add((ImageView) rootView.findViewById(R.id.marketing_item_iv4));
        
        // All four slots are cleared first, so that slots without an ad, or whose ad has no image,
        // show nothing and ignore clicks.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setImageDrawable(null);
            imageViews.get(i).setOnClickListener(null);
        }
        
        // At most four ads are shown; an ad with an empty image leaves its slot blank.
        for (int i = 0; i < 4 && i < adList.size(); i++) {
            if (!TextUtils.isEmpty(adList.get(i).getImg())) {
                CTTourImageLoader.displaySmallImage(imageViews.get(i), adList.get(i).getImg());
                final String linkUrl = adList.get(i).getLinkUrl();
                // The slot index and the description are stored on the view; the click listener
                // reads them back and logs the 1-based position.
                imageViews.get(i).setTag(R.id.tag_key, i);
                imageViews.get(i).setTag(R.id.iv_tag_item_info, adList.get(i).getDesc());
                
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag(R.id.tag_key);
                        String desc = (String) v.getTag(R.id.iv_tag_item_info);
                        CtripH5Manager.openUrl(context, linkUrl, null);
                        Map<String, Object> logData = new HashMap<>();
                        AroundTravelUtil.putCityParams(logData, currentCityModel);
                        logData.put("kwd", desc);
                        logData.put("pos", tag + 1);
                        Map<String, Object> datsStr = new HashMap<>();
                        datsStr.put("data", logData);
                        CtripActionLogUtil.logTrace("o_around_home_opt_click", datsStr);
                    }
                });
            }
        }
    }

    @Override
    public void initTabDetailsView(TabItemTotalInfo tabItemTotalInfo, boolean showBI) {
        LinearLayout tabDetailsLayout = rootView.findViewById(R.id.tab_details_layout);
        RecyclerView productList = rootView.findViewById(R.id.tab_details_list);
        tabDetailsLayout.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        stopLoading();
        
        // The section is shown only when both the products and the tab items are present and
        // non-empty.
        if (tabItemTotalInfo == null || tabItemTotalInfo.getProducts() == null || 
                tabItemTotalInfo.getProducts().size() == 0 || tabItemTotalInfo.getTabItems() == null || 
                tabItemTotalInfo.getTabItems().size() == 0) {
            // With no details, the scroll view is told not to show them.
            scrollView.setDisplayDetails(false);
            return;
        }
        
        tabDetailsLayout.setVisibility(View.VISIBLE);
        productList.setVisibility(View.VISIBLE);
        
        List<ProductItem> products = tabItemTotalInfo.getProducts();
        final List<TabItem> tabItems = tabItemTotalInfo.getTabItems();
        
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        View indicator = rootView.findViewById(R.id.indicator);
        
        // The sliding indicator is one tab wide: screen width divided by the tab count, for
        // example 1080 / 4 = 270px.
        int screenWidth = CommonUtil.getScreenWidth(context) / tabItems.size();
        indicator.getLayoutParams().width = screenWidth;
        indicator.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, -1));
        
        tabContainer = rootView.findViewById(R.id.tab_details_layout);
        LinearLayout tabLayout = rootView.findViewById(R.id.tab_title_layout);
        tabLayout.removeAllViews();
        tabViews.clear();
        
        int tabWidth = CommonUtil.getScreenWidth(context) / tabItems.size();
        // Tab titles are 46dp high and share the screen width equally.
        final int scrollToHeight = CommonUtil.dp2px(context, 46f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, scrollToHeight);
        
        for (int i = 0; i < tabItems.size(); i++) {
            final TextView tabText = new TextView(context);
            tabText.setText(tabItems.get(i).getTabName());
            tabText.setBackgroundColor(Color.parseColor("#ffffff"));
            tabText.setTextSize(15.33f);
            tabText.setTextColor(context.getResources().getColorStateList(R.color.bg_around_item_top));
            tabText.setGravity(Gravity.CENTER);
            
            // The first tab starts selected; scrollToTab later moves the selection.
            if (i == 0) {
                tabText.setSelected(true);
            }
            
            // Each title view carries its TabItem and the tab count, which the click listener
            // reads back.
            tabText.setTag(R.id.tag_key, tabItems.get(i));
            tabText.setTag(R.id.iv_tag_item_info, tabItems.size());
            
            tabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabItem tag = (TabItem) v.getTag(R.id.tag_key);
                    int size = (int) v.getTag(R.id.iv_tag_item_info);
                    // A click highlights the tab, scrolls the product list so that the item at the
                    // TabItem's stored position sits at the top, and then moves the outer view.
                    int target = tag.getPosition();
                    scrollToTab(tag.getTabName(), size);
                    scrollListToPosition(target);
                    
                    // Posted so that the outer scroll runs after the current layout changes,
                    // bringing the tab strip to the top of the screen.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, tabContainer.getTop());
                        }
                    });
                }
            });
            
            tabViews.add(tabText);
            tabLayout.addView(tabText, params);
        }
        
        this.productList = rootView.findViewById(R.id.tab_details_list);
        RelativeLayout headerLayout = rootView.findViewById(R.id.header_layout);
        // The product list fills the screen below the pinned tab strip and header. For example,
        // 1920 - 138 - 150 - 75 = 1557px; this works only when both layout heights are fixed
        // values.
        int listHeight = CommonUtil.getScreenHeight(context) - 
                tabContainer.getLayoutParams().height - 
                headerLayout.getLayoutParams().height - 
                CommonUtil.getBarHeight(context);
        this.productList.getLayoutParams().height = listHeight;
        
        // Registers for pin and unpin events, which switch nested scrolling on the list through
        // onFix and onDismiss.
        scrollView.setFixListener(this);
        scrollView.setDisplayDetails(true);
        
        AroundHomeAdapter adapter = new AroundHomeAdapter(context, products);
        
        // The products are tagged on the list so that the scroll listener reads the data belonging
        // to the list it is attached to.
        this.productList.setTag(R.id.tag_key, products);
        this.productList.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(context);
        this.productList.setLayoutManager(linearLayoutManager);
        
        // Installs the pre-Lollipop touch handling; on newer versions it does nothing.
        setupTouchListener();
        
        // The listener from an earlier call is removed, so that reloading details does not stack
        // listeners.
        if (productScrollListener != null) {
            this.productList.removeOnScrollListener(productScrollListener);
        }
        productScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                List<ProductItem> products = (List<ProductItem>) recyclerView.getTag(R.id.tag_key);
                
                // The tab follows the label of the first visible product among four fixed labels.
                // currentTabName stops the indicator from being animated again while the label
                // stays the same.
                if (!currentTabName.equals("周边跟团") && "周边跟团".equals(products.get(firstVisibleItem).getLabel())) {
                    scrollToTab("周边跟团", tabItems.size());
                    currentTabName = "周边跟团";
                } else if (!currentTabName.equals("周边自由行") && "周边自由行".equals(products.get(firstVisibleItem).getLabel())) {
                    scrollToTab("周边自由行", tabItems.size());
                    currentTabName = "周边自由行";
                } else if (!currentTabName.equals("酒店+景点") && "酒店+景点".equals(products.get(firstVisibleItem).getLabel())) {
                    scrollToTab("酒店+景点", tabItems.size());
                    currentTabName = "酒店+景点";
                } else if (!currentTabName.equals("一日游") && "一日游".equals(products.get(firstVisibleItem).getLabel())) {
                    scrollToTab("一日游", tabItems.size());
                    currentTabName = "一日游";
                }
            }
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only when the list comes to rest, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportRecommendExposure();
                }
            }
        };
        this.productList.addOnScrollListener(productScrollListener);
        
        // Every reload starts the list at its first product.
        scrollListToPosition(0);
        
        // Products are kept for reportRecommendExposure only when reporting is wanted, and the
        // first report runs one second later.
        if (showBI) {
            recommendProducts = products;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportRecommendExposure();
                }
            }, 1000L);
        }
    }

    @Override
    public void initDefaultCopyWriter(String searchTitle) {
        // A null or empty title is replaced with a fixed default hint.
        if (searchTitle == null || "".equals(searchTitle)) {
            searchTitle = "搜索关键词，目的地与景点";
        }
        searchInput.setHint(searchTitle);
    }

    @Override
    public void locateSuccess(LocationCityResponseModel responseModel) {
        // After a location fix, the shown name is updated and the page reloads for that city.
        setDepartureCityName(responseModel.getDepartureCityName());
        refreshCitySwitchUI();
    }

    @Override
    public void failed2Locate() {
        Toast.makeText(context, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDepartureCityName(String cityName) {
        TextView departureCityText = rootView.findViewById(R.id.tv_departure_city);
        // The arrow glyph is given the icon font only when loading it succeeded.
        if (iconFont != null) {
            ((TextView) rootView.findViewById(R.id.tv_rarrow_tag)).setTypeface(iconFont);
        }
        // A null name falls back to a fixed default city.
        if (cityName == null) {
            cityName = "上海";
        }
        
        // Names longer than four characters are cut to three plus an ellipsis, so a five-character
        // name shows its first three characters followed by "..."; a four-character name is shown
        // whole. A fixed suffix is appended in both cases.
        String displayName = cityName.length() > 4 ? cityName.substring(0, 3) + "..." : cityName;
        departureCityText.setText(displayName + "站");
    }

    @Override
    public void setError(int errorType) {
        // Shows the error layout with the departure city in brackets and logs a trace for error
        // types 5 and 6; any other type only shows the layout.
        stopLoading();
        dismissDialog();
        
        errorLayout.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tango_cityName)).setText("[" + currentCityModel.getDepartureCityName() + "]");
        
        Map<String, Object> keyData;
        Map<String, Object> datsStr;
        
        switch (errorType) {
            case 5:
                keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_no_network", datsStr);
                break;
                
            case 6:
                keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                keyData.put("pagecode", "10320662802");
                datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_noresult_load_test", datsStr);
                break;
        }
    }

    @Override
    public void initPushProductView(List<PushProduct> pushList, boolean showBI) {
        // The waterfall section is hidden when there are no push products.
        if (pushList == null || pushList.size() == 0) {
            rootView.findViewById(R.id.waterfall_flow_layout).setVisibility(View.GONE);
            return;
        }
        
        rootView.findViewById(R.id.waterfall_flow_layout).setVisibility(View.VISIBLE);
        RecyclerView waterfallList = rootView.findViewById(R.id.waterfall_flow_list);
        // The adapter gets the shared waterfallViews list and the showBI flag, and the list is
        // then read by reportWaterfallExposure.
        WaterfallAdapter adapter = new WaterfallAdapter(context, pushList, waterfallViews, showBI);
        waterfallList.setLayoutManager(new LinearLayoutManager(context));
        waterfallList.setNestedScrollingEnabled(false);
        waterfallList.setAdapter(adapter);
        
        // The first waterfall report runs one second after the adapter is set.
        if (showBI) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportWaterfallExposure();
                }
            }, 1000L);
        }
    }

    // ====== Private helper methods ======

    /**
     * Report waterfall item exposure
     */
    private void reportWaterfallExposure() {
        Rect rect = new Rect();
        // The scroll view's hit rectangle is only a starting value; getLocalVisibleRect overwrites
        // the same Rect for each view.
        scrollView.getHitRect(rect);
        
        try {
            for (View view : waterfallViews) {
                // A view counts as exposed when any part of it is visible on screen.
                if (view.getLocalVisibleRect(rect)) {
                    reportWaterfallItemExposure(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report exposure for single waterfall item
     */
    private void reportWaterfallItemExposure(View view) {
        // Each waterfall view's tag must be a map of trace data; views without a tag are skipped.
        Map<String, Object> dataMap = (Map<String, Object>) view.getTag();
        if (dataMap == null) {
            return;
        }
        
        Object name = dataMap.get("name");
        // The name is turned into text before the check, so a missing name becomes the text "null"
        // and is still reported.
        if (TextUtils.isEmpty(String.valueOf(name))) {
            return;
        }
        
        Map<String, Object> datsStr = new HashMap<>();
        datsStr.put("data", dataMap);
        CtripActionLogUtil.logTrace("o_around_home_waterfall_expo", datsStr);
        // Blanking the name after logging makes later calls skip this view, so each item is
        // reported once.
        dataMap.put("name", "");
    }

    /**
     * Initialize advertisement view
     */
    private void initAdView() {
        // The null check on the stub makes the inflation and the web view setup happen only once.
        if (adViewStub == null) {
            adViewStub = rootView.findViewById(R.id.advertisement_layout);
            adViewStub.inflate();
            LinearLayout adLayout = rootView.findViewById(R.id.web_view_layout);
            adView = new H5AdView(context);
            adView.setDefaultAdViewImageResource(R.drawable.ugc_default_image);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            adLayout.addView(adView, params);
            
            int screenWidth = CommonUtil.getScreenWidth(context);
            // For example, with a 1080px screen at density 3, the query ends with
            // AdvWidth=1080&AdvHeight=426.
            adUrl = "&BizType=2207&PageCode=1&TraceName=tour&ChannelID=8888&AdvWidth=" + 
                    screenWidth + "&AdvHeight=" + CommonUtil.dp2px(context, 142f);
            adView.initWebView(this, adUrl);
        }
    }

    @Override
    public void onFix() {
        // Called when the scroll view pins the tab strip; the product list then scrolls as a
        // nested child.
        enableNestedScroll(productList);
    }

    @Override
    public void onDismiss() {
        // Called when the tab strip is released; nested scrolling is switched off again.
        disableNestedScroll(productList);
    }

    @Override
    public void onScrollStopped() {
        // Every report can run again safely, because each one skips items already marked as
        // exposed.
        reportIconExposure(0);
        reportHotCityExposure();
        reportRecommendExposure();
        reportWaterfallExposure();
        refreshAdapterScroll();
    }

    private void refreshAdapterScroll() {
        // The V2 adapter exists only after initPopularDestinationV2View has shown results.
        if (popularDestinationV2Adapter != null) {
            popularDestinationV2Adapter.trackExposure(scrollView);
        }
    }

    /**
     * Initialize all views
     */
    private void initViews() {
        // Order matters: errorLayout and scrollView must be assigned before presenter.start, whose
        // callbacks use them, and scrollView must be assigned before initHeaderAnimation.
        stopLoading();
        initAdView();
        
        errorLayout = rootView.findViewById(R.id.tango_data_error_layout);
        errorLayout.setVisibility(View.GONE);
        setDepartureCityName(CurrentCityManager.getDepartureCityName());
        
        cityChooseLayout = rootView.findViewById(R.id.departure_city_choose_title_layout);
        // The city page is opened with the around-home result key and this fragment, and its
        // answer comes back through cityModelResult.
        cityChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("sourcefrom", "around");
                PageSkipController.skipDepartureCityPage(context, null, extra, 
                        TourEventBusModelResult.Companion.getAroundHome(), AroundTravelFragment.this);
                
                HashMap<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                Map<String, Object> datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_selectcity", datsStr);
            }
        });
        
        searchInput = rootView.findViewById(R.id.tv_title_input);
        // Opens the search suggestion page in its around mode and logs the search trace with the
        // city parameters.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("searchType", "around");
                PageSkipController.skipAssociationPage(getActivity(), extra, null, null);
                
                HashMap<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                Map<String, Object> datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_search", datsStr);
            }
        });
        
        chatButton = rootView.findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupChat();
            }
        });
        
        initMessageBox();
        
        scrollView = rootView.findViewById(R.id.core_scrollview);
        // When the finger lifts or the gesture is cancelled, the scroll view starts its
        // stop-detection task, which leads to onScrollStopped. Returning false leaves normal
        // scrolling intact.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
        
        scrollView.setOnScrollStoppedListener(this);
        // Starts the presenter's loading, then requests the default search hint.
        presenter.start();
        presenter.loadDefaultCopy(true, true);
        
        rootView.findViewById(R.id.btn_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Finishes the activity first and then logs the back trace; any exception is
                    // printed.
                    getActivity().finish();
                    HashMap<String, Object> keyData = new HashMap<>();
                    AroundTravelUtil.putCityParams(keyData, currentCityModel);
                    Map<String, Object> datsStr = new HashMap<>();
                    datsStr.put("data", keyData);
                    CtripActionLogUtil.logTrace("o_around_home_back", datsStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        initHeaderAnimation();
        specialSaleContainer = rootView.findViewById(R.id.special_sale_layout);
        specialSaleList = rootView.findViewById(R.id.special_sale_list);
    }

    /**
     * Initialize header animation on scroll
     */
    private void initHeaderAnimation() {
        // All bounds are in pixels. Despite the names, widthMin is the wider value, and it is the
        // starting width from which the header shrinks.
        float topMarginMin = CommonUtil.dp2px(this.context, 10f);
        float topMarginMax = CommonUtil.dp2px(this.context, 55f);
        final float leftMarginMin = CommonUtil.dp2px(this.context, 15f);
        float rightMarginMin = CommonUtil.dp2px(this.context, 68f);
        float widthMin = CommonUtil.getScreenWidth(this.context) - CommonUtil.dp2px(this.context, 30f);
        float widthMax = CommonUtil.getScreenWidth(this.context) - CommonUtil.dp2px(this.context, 123f);
        float titleMin = CommonUtil.dp2px(this.context, 13.5f);
        
        headerContainer = rootView.findViewById(R.id.tango_around_header);
        headerTitle = rootView.findViewById(R.id.tv_title);
        final ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        final ViewGroup.MarginLayoutParams tvTitleLayoutParams = (ViewGroup.MarginLayoutParams) headerTitle.getLayoutParams();
        
        int titleTopMarginMax = CommonUtil.dp2px(this.context, 55f);
        // The title's starting top margin is half of what remains of a 55dp band after the title's
        // layout height.
        tvTitleLayoutParams.topMargin = (titleTopMarginMax - tvTitleLayoutParams.height) / 2;
        headerTitle.setLayoutParams(tvTitleLayoutParams);
        
        scrollView.setOnScrollListener(new NestedScrollView.ScrollOffsetListener() {
            @Override
            public synchronized void onScrollOffsetChanged(float scrollY) {
                // At density 2 with a 720px screen, scrollY 20 gives topMargin 110 - 20 = 90,
                // width 660 - 40 = 620, the margin value 30 + 20 = 50, and title offset 27 - 8 =
                // 19.
                float topMargin = topMarginMax - scrollY;
                float w = widthMin - (2.0f * scrollY);
                float leftMargin = leftMarginMin + scrollY;
                float topText = (float) (titleMin - (scrollY * 0.4d));
                
                // The header stops shrinking at widthMax (474px in that example, reached from
                // scrollY 93), the margin value stops at rightMarginMin, and the top margin stops
                // at topMarginMin.
                w = w < widthMax ? widthMax : w;
                leftMargin = leftMargin > rightMarginMin ? rightMarginMin : leftMargin;
                topMargin = topMargin < topMarginMin ? topMarginMin : topMargin;
                
                // The title fades in step with its offset: 255 * 19 / 27 is about 179 in the
                // example. At scrollY 67.5 it reaches 0, and larger scrolls stay clamped at 0.
                float alpha = (255.0f * topText) / titleMin;
                if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                
                headerTitle.setTextColor(headerTitle.getTextColors().withAlpha((int) alpha));
                tvTitleLayoutParams.topMargin = (int) topText;
                headerTitle.setLayoutParams(tvTitleLayoutParams);
                
                headerLayoutParams.topMargin = (int) topMargin;
                headerLayoutParams.width = (int) w;
                // The value named leftMargin is applied as the header's right margin.
                headerLayoutParams.rightMargin = (int) leftMargin;
                headerContainer.setLayoutParams(headerLayoutParams);
            }
        });
    }

    /**
     * Initialize message box
     */
    private void initMessageBox() {
        // Sets up the message box in its normal style, refreshes it, and colours its icon.
        CtripMessageBox messageBox = rootView.findViewById(R.id.message_box);
        messageBox.initBox(activity, CtripMessageBox.MessageBoxType.Normal, 
                "Vacation", null, null);
        messageBox.refresh();
        messageBox.setIconColor(Color.parseColor("#666666"));
    }

    /**
     * Report recommend product exposure
     */
    private void reportRecommendExposure() {
        // Nothing is reported before the product list has a layout manager.
        if (linearLayoutManager == null) {
            return;
        }
        
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        
        // Returns when no products were kept or when the list has no visible item (position -1).
        if (recommendProducts == null || recommendProducts.size() == 0 || 
                firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }
        
        // Each visible product with product data is logged once; its flag is set after logging.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (recommendProducts.get(i) == null || recommendProducts.get(i).getProduct() == null) {
                continue;
            }
            if (!recommendProducts.get(i).isFlag()) {
                
                Map<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                // The position logged is the product's own count plus one, not its index in the
                // list.
                keyData.put("pos", recommendProducts.get(i).getCount() + 1);
                keyData.put("tab", recommendProducts.get(i).getLabel());
                keyData.put("pkg", recommendProducts.get(i).getProduct().getProductId());
                Map<String, Object> datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_aound_home_recpkg_expo", datsStr);
                recommendProducts.get(i).setFlag(true);
            }
        }
    }

    /**
     * Report icon exposure
     */
    private void reportIconExposure(int pagePosition) {
        // Nothing happens until initTabView has stored pages with showBI.
        if (iconPages == null || iconPages.size() == 0) {
            return;
        }
        
        // The page index comes from the pager: 0 for the first page and 1 for the second.
        List<Icon> icons = iconPages.get(pagePosition);
        if (icons == null || icons.size() == 0) {
            return;
        }
        
        for (int i = 0; i < icons.size(); i++) {
            if (!icons.get(i).isHasEposed()) {
                Map<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                keyData.put("kwd", icons.get(i).getTitle());
                Map<String, Object> datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_entry_expo", datsStr);
                icons.get(i).setHasEposed(true);
            }
        }
    }

    /**
     * Report hot destination exposure
     */
    private void reportHotCityExposure() {
        int firstVisibleItem, lastVisibleItem;
        
        // Reads the destination grid's visible range; it returns when no grid has been set up or
        // no item is visible.
        if (this.gridLayoutManager == null) {
            return;
        }
        
        firstVisibleItem = this.gridLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItem = this.gridLayoutManager.findLastVisibleItemPosition();
        
        // The list checked here is set only by the three-column destination view, so this does
        // nothing for the V2 view.
        if (hotCityList == null || this.hotCityList.size() == 0 || firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }
        
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (!this.hotCityList.get(i).isHasExposed()) {
                Map<String, Object> keyData = new HashMap<>();
                AroundTravelUtil.putCityParams(keyData, currentCityModel);
                // The logged position is the 1-based grid index.
                keyData.put("pos", i + 1);
                keyData.put("kwd", hotCityList.get(i).getDestinationCityName());
                Map<String, Object> datsStr = new HashMap<>();
                datsStr.put("data", keyData);
                CtripActionLogUtil.logTrace("o_around_home_hotdcity_expo", datsStr);
                hotCityList.get(i).setHasExposed(true);
            }
        }
    }

    /**
     * Select the tab with the given name and move the indicator to it
     */
    private void scrollToTab(String tabName, int totalTabs) {
        // A null or empty name leaves the selection unchanged.
        if (tabName == null || tabName.length() == 0) {
            return;
        }
        
        int position = 0;
        // The last tab whose name matches wins; if none matches, the first tab is selected.
        for (int i = 0; i < this.tabViews.size(); i++) {
            TabItem tabItem = (TabItem) this.tabViews.get(i).getTag(R.id.tag_key);
            if (tabItem != null && tabName.equals(tabItem.getTabName())) {
                position = i;
            }
        }
        
        // The indicator is scrolled by a negative offset. For example, tab 2 of 4 on a 1080px
        // screen moves it to -540.
        int screenWidth = CommonUtil.getScreenWidth(this.context) / totalTabs;
        this.tabIndicator.smoothScrollTo(-position * screenWidth);
        
        // All tabs are deselected before the target is selected, so that exactly one tab is
        // highlighted.
        for (int i = 0; i < this.tabViews.size(); i++) {
            this.tabViews.get(i).setSelected(false);
        }
        
        this.tabViews.get(position).setSelected(true);
    }

    @Override
    public void startLoading() {
        // The loading layout is looked up again on each call rather than cached.
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.hideError();
        loadingLayout.showProcess();
    }

    /**
     * Stop loading animation
     */
    public void stopLoading() {
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.removeProcess();
        loadingLayout.hideError();
    }

    @Override
    public void loadDialog() {
    }

    @Override
    public void dismissDialog() {
        // Does nothing when no dialog fragment is held.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Scroll list to specific position
     */
    private void scrollListToPosition(int position) {
        // Offset 0 puts the item's top at the top of the list; this needs the layout manager
        // created by initTabDetailsView.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        linearLayoutManager.setStackFromEnd(false);
    }

    /**
     * Enable nested scroll
     */
    private void enableNestedScroll(RecyclerView view) {
        // Acts only on the first pin after an unpin, and only when the list exists.
        if (view != null && !nestedScrollEnabled) {
            nestedScrollEnabled = true;
            nestedScrollDisabled = false;
            
            // The nested scrolling switch is applied only on Lollipop and newer; older versions
            // use the touch listener from setupTouchListener instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Disable nested scroll
     */
    private void disableNestedScroll(RecyclerView view) {
        if (view != null && !nestedScrollDisabled) {
            nestedScrollEnabled = false;
            nestedScrollDisabled = true;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Open group chat robot
     */
    private void openGroupChat() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The group chat page expects a JSON payload stored under a fixed key before it is
            // opened.
            jsonObject.put("IMCode", "97000800");
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1L);
            // A timestamp query parameter makes each opened address different.
            CtripH5Manager.openUrl(context, 
                    "app://wireless.example/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null);
            VacationHomeLogger.logAroundTripAdviser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup touch listener for RecyclerView (below Lollipop only)
     */
    private void setupTouchListener() {
        // Installed only below Lollipop, where nested scrolling is not switched on the list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.productList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartY = event.getY();
                            break;
                            
                        case MotionEvent.ACTION_MOVE:
                            float endY = event.getY();
                            int firstCompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            // A downward drag (the finger moves down) while the first item is
                            // fully visible disables the list in the scroll view, so the outer
                            // view takes the drag; any other move enables it again.
                            if (touchStartY - endY < 0.0f && firstCompletelyVisible == 0) {
                                scrollView.setRvDisable(true);
                            } else {
                                scrollView.setRvDisable(false);
                            }
                            break;
                    }
                    // Returning false lets the list still handle the touch itself.
                    return false;
                }
            });
        }
    }

    @Override
    public void initSpecialSaleView(final boolean needShow, final Object data) {
        // Without a CtripBaseActivity there is nothing to post to, and the call is ignored.
        if (this.activity == null) {
            return;
        }
        
        // Posted to the UI thread, so the presenter may call this from any thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (needShow) {
                    specialSaleContainer.setVisibility(View.VISIBLE);
                    final List<SpecialSaleInfo> list = (List<SpecialSaleInfo>) data;
                    final LinearLayoutManager manager = new LinearLayoutManager(activity);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    specialSaleList.setLayoutManager(manager);
                    
                    // The sale city id falls back to 0 when no city model is available.
                    int cityId = currentCityModel != null ? currentCityModel.getSaleCityId() : 0;
                    SpecialSaleAdapter adapter = new SpecialSaleAdapter(activity, list, cityId);
                    specialSaleList.setAdapter(adapter);
                    
                    // With more than two items, the first three (indexes 0 to 2) are reported
                    // right away; with two or fewer, nothing is reported until the list scrolls.
                    if (list != null && list.size() > 2) {
                        for (int i = 0; i <= 2; i++) {
                            final SpecialSaleInfo specialSaleInfo = list.get(i);
                            if (specialSaleInfo != null && !specialSaleInfo.isHasExposed()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("pos", i + 1);
                                map.put("departcityid", specialSaleInfo.getDepartureCityId());
                                map.put("departcityname", specialSaleInfo.getDepartureCityName());
                                map.put("locatecityid", CurrentCityManager.getLocationCityId());
                                map.put("locatecityname", CurrentCityManager.getLocationCityName());
                                map.put("pagebu", "around_home");
                                map.put("pagetab", "around");
                                map.put("pageid", "10320662802");
                                map.put("pkgid", specialSaleInfo.getProductId());
                                CtripActionLogUtil.logTrace("c_around_home_todaysale_expo", map);
                                specialSaleInfo.setHasExposed(true);
                            }
                        }
                    }
                    
                    // Each scroll state change reports the items now visible; the exposure flag
                    // keeps each item to one report.
                    specialSaleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            int firstVisibleItem = manager.findFirstVisibleItemPosition();
                            int lastVisibleItem = manager.findLastVisibleItemPosition();
                            
                            // Returns when no item is visible (position -1).
                            if (firstVisibleItem < 0 || lastVisibleItem < 0) {
                                return;
                            }
                            
                            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                                SpecialSaleInfo specialSaleInfo = list.get(i);
                                if (specialSaleInfo != null && !specialSaleInfo.isHasExposed()) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("pos", i + 1);
                                    map.put("departcityid", specialSaleInfo.getDepartureCityId());
                                    map.put("departcityname", specialSaleInfo.getDepartureCityName());
                                    map.put("locatecityid", CurrentCityManager.getLocationCityId());
                                    map.put("locatecityname", CurrentCityManager.getLocationCityName());
                                    map.put("pagebu", "around_home");
                                    map.put("pagetab", "around");
                                    map.put("pageid", "10320662802");
                                    map.put("pkgid", specialSaleInfo.getProductId());
                                    CtripActionLogUtil.logTrace("c_around_home_todaysale_expo", map);
                                    specialSaleInfo.setHasExposed(true);
                                }
                            }
                        }
                        
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    });
                } else {
                    // needShow false only hides the container; the data is not used.
                    specialSaleContainer.setVisibility(View.GONE);
                }
            }
        });
    }
}
