/*
 * Display operations the presenter drives for the around-travel page: one init method per page
 * section, plus loading, error and location-result feedback. Each section method takes an
 * isNetwork flag so the view can tell a cached replay (false) from a fresh result (true).
 */
package ctrip.android.tour.aroundTravel.callback;

import ctrip.android.tour.aroundTravel.model.Advertisement;
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo;
import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.model.PushProduct;
import ctrip.android.tour.aroundTravel.model.TabItemTotalInfo;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;

import java.util.List;

public interface AroundTravelView2 {

    void initDefaultCopyWriter(String value);

    void initTabView(List<Icon> icons,boolean isNetwork);

    void initTabDetailsView(TabItemTotalInfo tabItemTotalInfo, boolean isNetwork);

    void initPopularDestinationView(List<DestinationInfo> data,boolean isNetwork);

    void initPopularDestinationV2View(List<BIRecommendDestInfo> data, boolean isNetwork);

    void initMarketing(List<Advertisement> advertisements,boolean isNetwork);

    void initPushProductView(List<PushProduct> products, boolean isNetwork);

    /**
     * The presenter only ever passes codes 5 or 6 here.
     */
    void setError(int errorCode);

    /**
     * Used when no cached travel info exists and loading should show; loadDialog covers the case
     * where cached data is already on screen.
     */
    void startLoading();

    void dismissDialog();

    void locateSuccess(LocationCityResponseModel result);

    void failed2Locate();

    void loadDialog();

    void initSpecialSaleView(boolean success, Object obj);

    void setDepartureCityName(String departureCityName);



}
