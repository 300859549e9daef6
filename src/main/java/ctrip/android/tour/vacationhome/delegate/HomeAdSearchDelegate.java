/*
 * Supplies the home page's top list item: an ad banner requested through the Bus
 * "adsdk/getBannerAd" call, with a search view laid over it when floor data is present. The host
 * passes data through setFloorData, and the RecyclerView then drives onCreateViewHolder and
 * onBindViewHolder. The needsBind flag gates binding, so the overlay is rebuilt only once for each
 * time the flag is set; onCreateViewHolder sets it. A single AdvancedSearchView is shared by every
 * holder and moved between them, and setDestination, updateCalendar and loadSearchData forward to
 * it. Every banner requested is recorded in bannerViews so releaseAds can destroy each one through
 * the bus.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.advancedSearch.AdvancedDepartureDataCategory;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView;
import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.component.RoundCornerRelativeLayout;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactInfo;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.base.ui.advertisement.H5AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HomeAdSearchDelegate  extends AdapterDelegate{

    private final int ad_banner_2x = 1677853193;
    /**
     * Placement passed as the first argument of every banner request.
     */
    private final String byLocation = "vac_home";
    /**
     * Ad identifiers used when Env.isTestEnv() is true.
     */
    private final String adSpaceIdTest = "01MOQIDM0185MOXGMW1121";
    private final String adGroupIdTest = "MOQIDM";
    private final String adItemIdTest = "0185MOXGMW";
    /**
     * Ad identifiers used outside the test environment.
     */
    private final String adSpaceIdPrd = "01MOZZQS017MOJUYT1121";
    private final String adGroupIdPrd = "MOZZQS";
    private final String adItemIdPrd = "017MOJUYT";
    private Context context;
    private Fragment fragment;

    private AdvancedSearchView searchView;
    /**
     * Filled from the floor entries during a bind; loadSearchData also passes it to the search
     * view.
     */
    private String searchText = "";
    private String searchButtonText = "";
    private Boolean loaded = false;
    private H5AdView adView;
    private Boolean consultantEnabled;
    private String pageType;
    /**
     * Height in px for banner requests and the banner container; a value of zero or below makes
     * the bind fall back to 136.3dp.
     */
    private int bannerHeight;
    private View bannerView;
    /**
     * Every banner requested, so releaseAds can destroy them all.
     */
    private ArrayList<View> bannerViews = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * A null value makes the bind hide the overlay.
     */
    private ArrayList<HomePageFloorExactInfo> floorInfos;

    /**
     * needsBind and viewType are inherited fields. pageType stays "1" until setFloorData
     * supplies another value.
     */
    public HomeAdSearchDelegate(Context context, Fragment fragment, Boolean bindPending, int bannerHeight){
        this.context = context;
        this.fragment = fragment;
        this.needsBind = bindPending;
        this.bannerHeight = bannerHeight;

        loaded = false;
        inflater = LayoutInflater.from(context);
        viewType = VacationHomeViewHolderType.AdViewStub;
        searchView =  new AdvancedSearchView(context);
        pageType =  "1";
    }

    /**
     * Only stores the data. It takes effect on the next bind that runs while needsBind is true.
     */
    public void setFloorData(ArrayList<HomePageFloorExactInfo> floorInfos, String pageType,
                             Boolean consultantEnabled) {
        this.floorInfos = floorInfos;
        this.pageType = pageType;
        this.consultantEnabled = consultantEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type.
        return VacationHomeViewTypes.AD_VIEW_STUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A newly created holder always gets its next bind, even if the flag was cleared earlier.
        needsBind = true;
        View adView = inflater.inflate(R.layout.vacation_home_holder_b, parent, false);
        AdBannerViewHolder viewHolder = new AdBannerViewHolder(adView);

        Map<String, Object> customDotStyle = new HashMap<>();
        // Dot style for this banner uses a bottom margin of 10, while addBannerAd uses 26.
        customDotStyle.put("dotsSite", 2);
        customDotStyle.put("dotsBottomMargin", 10);

        // Both branches pass the same arguments apart from the three ad ids.
        if (Env.isTestEnv()) {
            bannerView = (View) Bus.callData(context, "adsdk/getBannerAd", byLocation, adSpaceIdTest, adGroupIdTest, adItemIdTest, CommonUtil.getScreenWidth(context), bannerHeight, CurrentCityManager.getDepartureCityId(), "HTLCITY", ad_banner_2x, customDotStyle);
        }
        else{
            bannerView = (View) Bus.callData(context, "adsdk/getBannerAd", byLocation, adSpaceIdPrd, adGroupIdPrd, adItemIdPrd, CommonUtil.getScreenWidth(context), bannerHeight, CurrentCityManager.getDepartureCityId(), "HTLCITY", ad_banner_2x, customDotStyle);
        }
        // bannerView always holds the most recent banner; every banner is kept for releaseAds.
        bannerViews.add(bannerView);
        viewHolder.bannerContainer.addView(bannerView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {

        AdBannerViewHolder holder = (AdBannerViewHolder)viewHolder;
        if (needsBind) {
            needsBind = false;
            try {

                // At density 3 the fallback of 136.3dp comes to about 409 px.
                if (holder != null && holder.bannerContainer != null && fragment != null) {
                    if (bannerHeight > 0) {
                        holder.bannerContainer.getLayoutParams().height = bannerHeight;
                    } else {
                        holder.bannerContainer.getLayoutParams().height = CommonUtil.dp2px(context, 136.3f);
                    }


                    // A detached container ends the bind here with needsBind already cleared.
                    // The overlay below is then not built until the flag is set again.
                    if (holder.bannerContainer.getParent() == null)
                        return;
                    // A banner is added only when the container is still empty, so the one added
                    // in onCreateViewHolder normally stays.
                    if (floorInfos != null && holder.bannerContainer.getChildCount() == 0) {
                        addBannerAd(holder);
                    }
                }

                // A later floor entry with the same key overwrites an earlier one.
                if (floorInfos != null) {
                    holder.overlayContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < floorInfos.size(); ++i) {
                        if (TextUtils.equals("Search.SearchText", floorInfos.get(i).getKey())) {
                            searchText = floorInfos.get(i).getValue();
                        }
                        if (TextUtils.equals("Search.SearchButtonText", floorInfos.get(i).getKey())) {
                            searchButtonText = floorInfos.get(i).getValue();
                        }
                    }
                    if(holder != null){
                        // The overlay is cleared before the shared search view is added back.
                        holder.roundCornerLayout.removeAllViews();
                    }

                    // The consultant is shown only when some entry has key Search.ShowConsultant
                    // with value "T" (case ignored) and consultantEnabled is true.
                    boolean showConsultant = false;
                    if (floorInfos != null) {
                        for (int i = 0,size = floorInfos.size(); i < size; i++) {

                            HomePageFloorExactInfo homePageFloorExactInfo = floorInfos.get(i);

                            if (homePageFloorExactInfo != null) {
                                if (TextUtils.equals("Search.ShowConsultant", homePageFloorExactInfo.getKey()) && homePageFloorExactInfo.getValue()!= null && "T".equalsIgnoreCase(homePageFloorExactInfo.getValue())) {
                                    showConsultant = true;
                                    break;
                                }
                            }
                        }
                    }

                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

                    if (consultantEnabled && showConsultant) {
                        searchView.setShowConsultant(true);
                    } else{
                        searchView.setShowConsultant(false);
                    }
                    // The context must be a VacationHomeActivity; any failed cast lands in the
                    // catch below.
                    searchView.initData4Home((VacationHomeActivity) context, CurrentCityManager.getDepartureCityId(),
                            CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityName(),searchText,
                            searchButtonText,pageType,consultantEnabled);
                    if(holder != null){
                        // The shared search view is detached from its previous holder first, since
                        // adding a view that already has a parent throws.
                        if (searchView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) searchView.getParent()).removeView(searchView);
                        }
                        holder.roundCornerLayout.addView(searchView, layoutParams);
                    }
                } else {
                    holder.overlayContainer.setVisibility(View.GONE);
                }
            }catch (Exception e){
                // Any failure is printed and the bind ends with needsBind already cleared.
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys every recorded banner and then empties the list, so a second call destroys nothing
     * more.
     */
    public void releaseAds(){
        if(adView != null) {
            adView.destroy();
        }
        // Releases every banner requested, through the same bus used to create them.
        for (View banner : bannerViews) {
            Bus.callData(context, "adsdk/destroyBannerAd", banner);
        }
        bannerViews.clear();
    }

    public void setDestination(AdvancedSearchDestinationModel destination){
        searchView.updateDestination(destination);
    }
    public void updateCalendar(Calendar calendar, FestivalAndMonth festivalAndMonth, @Nullable AdvancedDepartureDataCategory nearByCategory){
        searchView.updateCalendarV2ForHome(calendar, festivalAndMonth, nearByCategory);
    }
    public void loadSearchData(){
        // Requests search data for the "all" scope using the current departure and sale cities and
        // the stored searchText.
        searchView.initData((VacationHomeActivity)context, "all", true,
                CurrentCityManager.getDepartureCityId(), CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityName(), searchText,null);
    }
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        bannerHeight = (int) (CommonUtil.getScreenWidth(context) * 0.37861112f) - CommonUtil.dp2px(context, 1.0f);
    }

    /**
     * Clears the container, then requests and records a new banner at the current bannerHeight,
     * with a dot bottom margin of 26.
     */
    private void addBannerAd(AdBannerViewHolder holder) {

        holder.bannerContainer.removeAllViews();

        Map<String, Object> customDotStyle = new HashMap<>();
        customDotStyle.put("dotsSite", 2);
        customDotStyle.put("dotsBottomMargin", 26);

        if (Env.isTestEnv()) {
            bannerView = (View) Bus.callData(context, "adsdk/getBannerAd", byLocation, adSpaceIdTest, adGroupIdTest, adItemIdTest, CommonUtil.getScreenWidth(context), bannerHeight, CurrentCityManager.getDepartureCityId(), "HTLCITY", ad_banner_2x, customDotStyle);
        }
        else{
                bannerView = (View) Bus.callData(context, "adsdk/getBannerAd", byLocation, adSpaceIdPrd, adGroupIdPrd, adItemIdPrd, CommonUtil.getScreenWidth(context), bannerHeight, CurrentCityManager.getDepartureCityId(), "HTLCITY", ad_banner_2x, customDotStyle);
        }
        bannerViews.add(bannerView);
        holder.bannerContainer.addView(bannerView);
    }

    /**
     * Sets the overlay corner radius to 6dp once, when the holder is created.
     */
    private class AdBannerViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout bannerContainer;
        private RoundCornerRelativeLayout roundCornerLayout;
        private FrameLayout overlayContainer;
        private View rootView;

        public AdBannerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            bannerContainer = (LinearLayout)itemView.findViewById(R.id.vacation_home_banner_container);
            roundCornerLayout = (RoundCornerRelativeLayout) itemView.findViewById(R.id.vacation_home_ad_overlay);
            if (roundCornerLayout != null) {
                roundCornerLayout.setRoundLayoutRadius(CommonUtil.dp2px(context, 6.0f));
            }
            overlayContainer = (FrameLayout)itemView.findViewById(R.id.vacation_home_ad_container);
        }
    }
}
