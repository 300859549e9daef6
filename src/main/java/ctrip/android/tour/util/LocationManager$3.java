package ctrip.android.tour.util;

import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.base.ui.dialog.location.ILocationPermissionHandler;
import ctrip.base.ui.dialog.location.LocationPermissionHandlerImpl;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Location listener that sends a city lookup on success and reports failures to the callback,
 * tracing them by tour page.
 */
final class LocationManager$3 extends CTLocationListener {
    // Set to 1 once a coordinate has been received
    private int locateState = 0;
    final /* synthetic */ CtripBaseActivity val$activity;
    final /* synthetic */ LocationManager.LocationCallBack val$callback;
    final /* synthetic */ Fragment val$fragment;
    final /* synthetic */ TourPageEnum val$pageEnum;

    /**
     * Runs on the UI thread. Only a granted permission leads to a further low-precision prompt.
     */
    class PermissionDialogRunnable implements Runnable {
        private final CtripBaseActivity activity;

        PermissionDialogRunnable(CtripBaseActivity activity) {
            this.activity = activity;
        }

        public void run() {
            LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(activity, true, 1, new ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener() {
                public void onWithinTimeRestrict() {
                }

                public void onPermissionGranted() {
                    LocationPermissionHandlerImpl.getInstance().handleLowPrecision(activity, null);
                }

                public void onHandled() {
                }

                public void onCanceled() {
                }
            });
        }
    }

    LocationManager$3(LocationManager.LocationCallBack locationCallBack, TourPageEnum tourPageEnum, CtripBaseActivity ctripBaseActivity, Fragment fragment) {
        this.val$callback = locationCallBack;
        this.val$pageEnum = tourPageEnum;
        this.val$activity = ctripBaseActivity;
        this.val$fragment = fragment;
    }

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
        // The coordinate argument is not read; the cached coordinate is used instead. If nothing
        // is cached, the callback gets a null fail type and locateState stays 0.
        CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
        if (cachedCoordinate == null) {
            CTTourLogUtil.e("定位成功,返回数据为null");
            this.val$callback.failure(null);
            return;
        }
        this.locateState = 1;
        double latitude = cachedCoordinate.latitude;
        double longitude = cachedCoordinate.longitude;
        CtripActionLogUtil.logTrace("o_tech_location_startLocation-" + latitude + "-" + longitude, "");
        // Longitude is passed before latitude, both here and to the sender below.
        CacheManager.setLongAndLat(longitude, latitude);
        boolean demosticLocation = CTLocationUtil.isDemosticLocation(cachedCoordinate);
        new LocationCitySender(longitude, latitude, demosticLocation, cachedCoordinate.coordinateType, this.val$pageEnum).Send(new LocationManager$3$1(this, longitude, latitude, demosticLocation));
    }

    public void showLocationFailDialog(CtripBaseActivity activity) {
        CtripActionLogUtil.logTrace("o_tech_location_locationFailDialog", "");
        // A null activity skips the dialog. Any exception from posting it is printed and
        // swallowed.
        if (activity != null) {
            try {
                activity.runOnUiThread(new PermissionDialogRunnable(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onLocationFail(CTLocation.CTLocationFailType failStateType) {
        // Fail code for setCityModel4Fail: 1 not enabled, 2 coordinate, 3 timeout, 4 geo address,
        // 5 city. It stays 0 for any other type, including null.
        int i = 0;
        // Once a coordinate has been received, any later failure is only forwarded to the
        // callback. The dialog, the tracing and the fallback city model are skipped.
        if (this.locateState == 1) {
            this.val$callback.failure(failStateType);
            return;
        }
        CtripActionLogUtil.logTrace("o_tech_location_onLocationFail", "");
        Map hashMap = new HashMap();
        hashMap.put("uid", User.getUserID());
        // Only the not-enabled and coordinate failures show the permission dialog.
        if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled) {
            hashMap.put("type", "CTLocationFailTypeNotEnabled");
            showLocationFailDialog(this.val$activity);
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeNotEnabled", "");
            i = 1;
        } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate) {
            hashMap.put("type", "CTLocationFailTypeCoordinate");
            showLocationFailDialog(this.val$activity);
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeCoordinate", "");
            i = 2;
        } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeTimeout) {
            hashMap.put("type", "CTLocationFailTypeTimeout");
            i = 3;
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeTimeout", "");
        } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress) {
            hashMap.put("type", "CTLocationFailTypeGeoAddressFailed");
            i = 4;
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeGeoAddress", "");
        } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity) {
            hashMap.put("type", "CTLocationFailTypeCtripCityFailed");
            i = 5;
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeCtripCityFailed", "");
        }
        // The callback runs before the failure is logged and before the fallback city model is
        // set.
        this.val$callback.failure(failStateType);
        // Pages other than VacationHome and Around log no failure code.
        if (this.val$pageEnum == TourPageEnum.VacationHome) {
            CtripActionLogUtil.logCode("o_tech_location_onLocationFail_locatefail", hashMap);
        } else if (this.val$pageEnum == TourPageEnum.Around) {
            // Around adds the current city's parameters and wraps all fields under "data".
            AroundTravelUtil.putCityParams(hashMap, CurrentCityManager.getCurrentCityModel());
            Map hashMap2 = new HashMap();
            hashMap2.put("data", hashMap);
            CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_locatefail", hashMap2);
        }
        CurrentCityManager.setCityModel4Fail(true, i);
    }
}
