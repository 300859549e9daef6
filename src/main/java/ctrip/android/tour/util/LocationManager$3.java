/*
 * Handles a successful location fix by reading the coordinate from CTLocationUtil's cache, not
 * from the argument. If the cache holds nothing, it reports failure to the stored callback.
 * Otherwise it marks the locate state, logs the position, stores it in CacheManager and sends a
 * LocationCitySender request, whose reply is handled by LocationManager$3$1.
 */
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
 * Location listener that sends a city lookup on success. Its failure handling (onLocationFail,
 * locateState, the permission dialog) stands in the listener of LocationManager.startLocating.
 */
final class LocationManager$3 extends CTLocationListener {
    final /* synthetic */ CtripBaseActivity val$activity;
    final /* synthetic */ LocationManager.LocationCallBack val$callback;
    final /* synthetic */ Fragment val$fragment;
    final /* synthetic */ TourPageEnum val$pageEnum;

    /**
     * Each captured value is stored once here and never reassigned.
     */
    LocationManager$3(LocationManager.LocationCallBack locationCallBack, TourPageEnum tourPageEnum, CtripBaseActivity ctripBaseActivity, Fragment fragment) {
        this.val$callback = locationCallBack;
        this.val$pageEnum = tourPageEnum;
        this.val$activity = ctripBaseActivity;
        this.val$fragment = fragment;
    }

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
        // When the cache is empty, the method ends with failure(null), so nothing below runs with
        // a missing coordinate.
        CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
        if (cachedCoordinate == null) {
            CTTourLogUtil.e("定位成功,返回数据为null");
            this.val$callback.failure(null);
            return;
        }
        // locateState becomes 1 only after a non-null coordinate is confirmed.
        this.locateState = 1;
        double latitude = cachedCoordinate.latitude;
        double longitude = cachedCoordinate.longitude;
        // The trace puts latitude first, so latitude 31.2 and longitude 121.4 log
        // "o_tech_location_startLocation-31.2-121.4". The cache call below takes longitude first.
        CtripActionLogUtil.logTrace("o_tech_location_startLocation-" + latitude + "-" + longitude, "");
        CacheManager.setLongAndLat(longitude, latitude);
        boolean demosticLocation = CTLocationUtil.isDemosticLocation(cachedCoordinate);
        // The reply handler gets the same longitude, latitude and domestic flag that were sent
        // with the request.
        new LocationCitySender(longitude, latitude, demosticLocation, cachedCoordinate.coordinateType, this.val$pageEnum).Send(new LocationManager$3$1(this, longitude, latitude, demosticLocation));
    }
}
