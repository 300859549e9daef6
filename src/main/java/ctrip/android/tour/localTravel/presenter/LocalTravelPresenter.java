package ctrip.android.tour.localTravel.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTLocation;
import ctrip.android.tour.business.component.VacationIndexSearchDefaultCopySender;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.localTravel.model.LocalTravelInfo;
import ctrip.android.tour.localTravel.sender.LocalTravelSender;
import ctrip.android.tour.localTravel.view.LocalTravelView;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;

/**
 * Loads the local travel page: the cached copy first, then the server's, once the city is located
 * (or locating failed). Server data is cached under "local_travel_info". View calls run on the UI
 * thread.
 */
public class LocalTravelPresenter implements LocationManager.LocationCallBack {
    private static final String CACHE_KEY = "local_travel_info";
    // Page of the search-box copy service for local travel (AssociationPresenter: "local" is 1).
    private static final int COPY_PAGE = 1;

    private Context context;
    private CtripBaseActivity activity;
    private LocalTravelView view;
    private Fragment fragment;
    private CTTourDBCacheUtil cacheUtil;

    public LocalTravelPresenter(Context context, CtripBaseActivity activity, LocalTravelView view, Fragment fragment) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.fragment = fragment;
        this.cacheUtil = CTTourDBCacheUtil.Companion.getInstance();
    }

    /**
     * Shows the cached page (loading it when nothing is cached), loads the search-box copy and
     * starts locating. The located or failed city reloads the page through the view.
     */
    public void init() {
        loadData(true, false);
        loadDefaultCopy();
        LocationManager.startLocating(TourPageEnum.LocalTravel, activity, fragment, this);
    }

    /**
     * useCache shows the cached page without logging. A request goes out when nothing is cached or
     * refresh is set; its data is shown with logging and cached. A failure gives setError(5), a
     * reply without destinations and products setError(6).
     */
    public void loadData(boolean useCache, boolean refresh) {
        LocalTravelInfo info = (LocalTravelInfo) cacheUtil.getAsObject(CACHE_KEY, LocalTravelInfo.class);
        if (useCache && info != null) {
            showInfo(info, false);
        }
        if (info != null && !refresh) {
            return;
        }
        LocalTravelSender.getInstance().send(CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityId(), new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(final boolean isSuccess, final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalTravelInfo info = (LocalTravelInfo) result;
                        if (!isSuccess) {
                            view.setError(5);
                        } else if (info.getDestCategoryList() == null && info.getProductTabList() == null) {
                            view.setError(6);
                        } else {
                            cacheUtil.put(CACHE_KEY, info);
                            showInfo(info, true);
                        }
                    }
                });
            }
        });
    }

    private void showInfo(LocalTravelInfo info, boolean needLog) {
        view.initDestinationView(info.getDestCategoryList(), needLog);
        view.initProductList(info.getProductTabList(), needLog);
        view.initMarket(info.getAdvertisements(), needLog);
    }

    private void loadDefaultCopy() {
        VacationIndexSearchDefaultCopySender.getInstance().Send(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, final Object result) {
                if (!isSuccess) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String copyWriter = ((SearchDefaultCopyInfo) result).getDefaultCopyWriter();
                        if (!TextUtils.isEmpty(copyWriter)) {
                            view.initDefaultCopyWriter(copyWriter);
                        }
                    }
                });
            }
        }, COPY_PAGE);
    }

    @Override
    public void success(final LocationCityResponseModel city) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.locateSuccess(city);
            }
        });
    }

    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.fail2Locate();
            }
        });
    }
}
