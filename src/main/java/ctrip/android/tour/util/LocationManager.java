/*
 * Wraps the device location service so tour pages can turn a GPS fix into a resolved city. A fix
 * of up to 15 seconds is started, its coordinate is sent to LocationCitySender, and the server's
 * answer is written into the shared CurrentCityManager state as the location city and, when
 * accepted, the departure city. startLocatingCache (via sendLocation) fills that state in the
 * background. startLocating serves pages: depending on an A/B experiment result, the page type and
 * cache flags that a cancelled switch-city dialog writes, it updates the departure city directly,
 * falls back to a fixed default, or asks the user through showCityChangeDialog. Outcomes reach the
 * caller through LocationCallBack, and each branch emits trace or analytics logs. The Object
 * returned by either start method is what cancelLocation takes to stop locating.
 */
package ctrip.android.tour.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.dialog.location.ILocationPermissionHandler;
import ctrip.base.ui.dialog.location.LocationPermissionHandlerImpl;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * -------------------------------------------
 * 定位类，通过CTLocationManager，封装了后台定位请求接口，以及弹出切换城市弹框展示UI的逻辑
 * -------------------------------------------
 */
public class LocationManager {

    /**
     * Holds the simple class name, "LocationManager".
     */
    private static final String TAG = LocationManager.class.getSimpleName();

    /**
     * 定位GPS 后台缓存调用
     *
     * @param context
     */
    public static Object startLocatingCache(Context context) {
        // Background fill of the current-city state, requested as the VacationHome page. Only a
        // successful, non-null response writes anything, and any other outcome is dropped without
        // a report. The returned handle comes straight from sendLocation and can be passed to
        // cancelLocation.
        return sendLocation(context, new BaseSend.CallBackObjectV2<LocationCityResponseModel>() {
            @Override
            public void CallbackFunction(boolean isSuccess, LocationCityResponseModel locationCityModel) {
                onLocationResult(isSuccess, locationCityModel);
            }

            public void onLocationResult(boolean isSuccess, LocationCityResponseModel city) {
                if (isSuccess && city != null) {
                    CTTourDBCacheUtil.Companion.getInstance();
                    // The location city is written first (name, id, coordinate type), then the
                    // departure city. Here the departure city takes longitude, latitude and the
                    // domestic flag from the server model (getLongitude, getLatitude, isInternal),
                    // whereas startLocating uses the device coordinate and its own domestic check.
                    CurrentCityManager.setCityModel4Location(
                            city.getLocationCityName(),
                            city.getLocationCityId(),
                            city.getCoordinateType()
                    );
                    CurrentCityManager.setCityModel4Departure(
                            city.getLongitude(),
                            city.getLatitude(),
                            city.getDepartureCityId(),
                            city.getDepartureCityName(),
                            city.getSaleCityId(),
                            city.getSaleCityName(),
                            city.isInternal(),
                            city.getProvinceId()
                    );
                }
            }
        }, TourPageEnum.VacationHome);
    }

    /**
     * GPS定位
     *
     * @param context
     * @param callback
     * @param tpe
     */
    public static Object sendLocation(final Context context, final BaseSend.CallBackObjectV2<LocationCityResponseModel> callback, final TourPageEnum tpe) {
        // 15 * 1000 = 15000 ms, so the fix is given 15 seconds. The listener reacts only to a
        // coordinate. The result of CTLocationManager.startLocating is returned unchanged as the
        // cancel handle.
        return CTLocationManager.getInstance(context).startLocating(15 * 1000, true, new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                // The coordinate is re-read from CTLocationUtil's cache instead of from the
                // parameter. If that cache is null, only an error is logged and the callback is
                // never called, so the caller receives neither success nor failure.
                CTCoordinate2D coordinate2D = CTLocationUtil.getCachedCoordinate();
                if (coordinate2D == null) {
                    CTTourLogUtil.e("定位成功,返回数据为null");
                } else {
                    double latitude = coordinate2D.latitude;
                    double longitude = coordinate2D.longitude;
                    // The domestic flag is derived from the same cached coordinate. The sender
                    // takes longitude before latitude, and the page type tpe is passed through so
                    // the lookup is made for that page.
                    boolean IsDemosticLocation = CTLocationUtil.isDemosticLocation(coordinate2D);
                    new LocationCitySender(longitude, latitude, IsDemosticLocation, coordinate2D.coordinateType, tpe).Send(callback);
                }
            }

        }, false);
    }

    /**
     * 开始自己给功能fragment/activity用
     *
     * @param tpe
     * @param activity
     * @param fragment
     * @param callback  回调
     */
    public static Object startLocating(final TourPageEnum tpe, final CtripBaseActivity activity, final Fragment fragment,
                                       final LocationCallBack callback) {
        // Page-facing locating, using the activity as the Context. The anonymous listener keeps
        // per-request state (locateState) and reaches the captured activity, fragment, tpe and
        // callback. A coordinate goes through the server lookup and the decision tree below, and a
        // failed fix goes to onLocationFail. The return value is the cancel handle.
        return CTLocationManager.getInstance(activity).startLocating(15 * 1000, true, new CTLocationListener() {
            // Set to 1 once a coordinate has been received
            private int locateState = 0;

            // Posted to the UI thread by showLocationPermissionDialog so that the permission
            // handler runs on the main thread. It keeps its own reference to the activity it was
            // built with.
            class PermissionDialogRunnable implements Runnable {
                private final CtripBaseActivity activity;

                PermissionDialogRunnable(CtripBaseActivity activity) {
                    this.activity = activity;
                }

                public void run() {
                    // Of the four listener methods, only onPermissionGranted does anything: it
                    // goes on to the low-precision handling with a null listener. The
                    // time-restrict, handled and cancel outcomes are ignored.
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

            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                // The flag is set before the server request. A later onLocationFail for the same
                // request therefore only forwards the failure and skips the dialogs, logging and
                // fail-state update.
                this.locateState = 1;
                double latitude = coordinate.latitude;
                double longitude = coordinate.longitude;
                // Unlike sendLocation, this uses the coordinate passed in, not the cached one.
                // latitude, longitude and the domestic flag are captured here and reused later for
                // the departure city and the switch dialog.
                boolean IsDemosticLocation = CTLocationUtil.isDemosticLocation(coordinate);

                new LocationCitySender(longitude, latitude, IsDemosticLocation, coordinate.coordinateType, tpe).Send(new BaseSend.CallBackObjectV2<LocationCityResponseModel>() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, LocationCityResponseModel locationCityModel) {
                        onLocationResult(isSuccess, locationCityModel);
                    }

                    public void onLocationResult(boolean isSuccess, LocationCityResponseModel city) {
                        // This trace is logged for every server response, before any branching.
                        CtripActionLogUtil.logTrace("o_tech_LocationCallBack", "");
                        // Only a case-insensitive "B" selects the B flow. Any other result,
                        // including null (equalsIgnoreCase returns false for null), runs the A
                        // flow at the else branch.
                        if ("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181105_vag_hscpw"))) {
                            // A failed request, a null model and a response that is not a located
                            // city are all treated alike. The fail dialog is shown, failure(null)
                            // is reported (null separates this from fix failures, which carry a
                            // type), and the fail state is recorded with code 3.
                            if (!isSuccess || city == null || (!city.isLocatedCity())) {
                                CtripActionLogUtil.logTrace("o_tech_startLocatingB_LocationFail", "");
                                showLocationFailDialog(activity);
                                callback.failure(null);
                                CurrentCityManager.setCityModel4Fail(true, 3);
                            } else {
                                //有效定位
                                CtripActionLogUtil.logTrace("o_tech_startLocatingB", city);
                                // The cache util is fetched once here. It is used to read the
                                // cancel flags, and it is handed to showCityChangeDialog so that
                                // the dialog's cancel button can write them.
                                CTTourDBCacheUtil dbCacheUtil = CTTourDBCacheUtil.Companion.getInstance();
                                //----------------------------------------------------------------------------
                                String oldLocationCityName = CurrentCityManager.getLocationCityName();
                                // The previous located city id must be read before
                                // setCityModel4Location below overwrites it. The comparison
                                // further down depends on this order.
                                int oldLocationCityId = CurrentCityManager.getLocationCityId();
                                //----------------------------------------------------------------------------
                                CurrentCityManager.setCityModel4Location(
                                        city.getLocationCityName(),
                                        city.getLocationCityId(),
                                        city.getCoordinateType()
                                );

                                // Only these four page types get the interactive departure-city
                                // handling. Any other page gets the located city model passed
                                // straight to success without the departure city changing.
                                if (tpe == TourPageEnum.VacationHome || tpe == TourPageEnum.GroupTravel
                                        || tpe == TourPageEnum.Search || tpe == TourPageEnum.Around) {
                                    CtripActionLogUtil.logTrace("o_tech_startLocatingB_TagIsMatch", "");
                                    //在vac或者grp或搜索页的话,就进行交互
                                    if (!city.isLocatedCity()) {
                                        CtripActionLogUtil.logTrace("o_tech_startLocatingB_tag!=TourPageEnum.LocalTravel", "");
                                        // Fallback departure: no coordinates, departure and sale
                                        // id both 2 with the same fixed city name, and domestic
                                        // true. The caller then receives a fresh empty model.
                                        CurrentCityManager.setCityModel4Departure(
                                                null,
                                                null,
                                                2,
                                                "上海",
                                                2,
                                                "上海",
                                                true
                                        );
                                        callback.success(new LocationCityResponseModel());
                                    } else {
                                        // When the cached departure id already equals the server's
                                        // departure id, no dialog is needed. The departure city is
                                        // refreshed with the device coordinate and domestic flag,
                                        // and the full model is returned.
                                        if (CurrentCityManager.getDepartureCityId() == city.getDepartureCityId()) {
                                            CtripActionLogUtil.logTrace("o_tech_startLocatingB_CityId", "");
                                            CurrentCityManager.setCityModel4Departure(
                                                    longitude,
                                                    latitude,
                                                    city.getDepartureCityId(),
                                                    city.getDepartureCityName(),
                                                    city.getSaleCityId(),
                                                    city.getSaleCityName(),
                                                    IsDemosticLocation,
                                                    city.getProvinceId()
                                            );
                                            callback.success(city);
                                        } else {
                                            //接口返回的当前城市和缓存的不同
                                            boolean isTimeOut = dbCacheUtil.getAsBoolean("dialogTimeOut", false);
                                            // This reads the flag that the dialog's cancel button
                                            // stores with a two-hour lifetime. It defaults to
                                            // false when the flag is absent or has expired.
                                            boolean isSwitchCancelledInTwoHours = dbCacheUtil.getAsBoolean("departureCitySelected", false);
                                            // oldLocationCityId holds the located city id from
                                            // before this update, so this tests whether the
                                            // departure city already differs from the previously
                                            // located city. Whichever sub-branch runs, the user is
                                            // either prompted or handed a flagged empty result.
                                            if (oldLocationCityId != CurrentCityManager.getDepartureCityId()) {
                                                CtripActionLogUtil.logTrace("o_tech_startLocatingB2_IsNotPreviousLocationCityId", "");
                                                // Example: previous located id 1, current departure
                                                // 5, so the outer test holds. If the server now
                                                // reports departure 7 (not 1), the dialog is shown.
                                                // If it reports 1, the dialog appears only when no
                                                // cancel happened in the last two hours.
                                                if (city.getDepartureCityId() != oldLocationCityId) {
                                                    CtripActionLogUtil.logTrace("o_tech_startLocatingB2_getDepartureCityId", "");
                                                    //显示弹窗
                                                    showCityChangeDialog(activity, fragment, city, callback, dbCacheUtil, IsDemosticLocation, tpe, latitude, longitude);
                                                    // Exposure is logged right after the dialog is
                                                    // requested, even when showCityChangeDialog takes
                                                    // its first-init path and shows nothing. The empty
                                                    // model supplies the departure and sale fields, and
                                                    // the located city supplies the location fields and
                                                    // the keyword.
                                                    logCityExposure(tpe, LocationCityResponseModel.newInstance(), city);
                                                } else {
                                                    //弹窗取消后两小时内,callbackToVacationHome=true
                                                    if (isSwitchCancelledInTwoHours) {
                                                        CtripActionLogUtil.logTrace("o_tech_startLocatingB2_Less2Hour", "");
                                                        // The departure city is left unchanged. The caller
                                                        // gets an empty model whose only set field is
                                                        // callbackToVacationHome.
                                                        LocationCityResponseModel returnModel = LocationCityResponseModel.newInstance();
                                                        returnModel.setCallbackToVacationHome(true);
                                                        callback.success(returnModel);
                                                    } else {
                                                        CtripActionLogUtil.logTrace("o_tech_startLocatingB2_More2Hour", "");
                                                        //显示弹窗
                                                        showCityChangeDialog(activity, fragment, city, callback, dbCacheUtil, IsDemosticLocation, tpe, latitude, longitude);
                                                        logCityExposure(tpe, LocationCityResponseModel.newInstance(), city);
                                                    }
                                                }
                                            } else {
                                                CtripActionLogUtil.logTrace("o_tech_startLocatingB2_IsPreviousLocationCityId", "");
                                                //显示弹窗
                                                showCityChangeDialog(activity, fragment, city, callback, dbCacheUtil, IsDemosticLocation, tpe, latitude, longitude);
                                                logCityExposure(tpe, LocationCityResponseModel.newInstance(), city);
                                            }
                                        }
                                    }
                                } else {
                                    CtripActionLogUtil.logTrace("o_tech_startLocatingB_TagNotMatch", "");
                                    //在非vac或者grp页
                                    callback.success(city);
                                }

                            }
                        } else {
                            // The A flow matches B for failure, fallback and an unchanged city. It
                            // differs only when the cities differ: then the sole gate is the
                            // half-hour dialogTimeOut flag, with no comparison against the
                            // previous located id.
                            CtripActionLogUtil.logTrace("o_tech_startLocatingA", "");
                            if (!isSuccess || city == null || (!city.isLocatedCity())) {
                                CtripActionLogUtil.logTrace("o_tech_startLocatingA_locationFail", "");
                                showLocationFailDialog(activity);
                                callback.failure(null);
                                CurrentCityManager.setCityModel4Fail(true, 3);
                            } else {
                                CTTourDBCacheUtil dbCacheUtil = CTTourDBCacheUtil.Companion.getInstance();
                                //----------------------------------------------------------------------------
                                String oldLocationCityName = CurrentCityManager.getLocationCityName();
                                //----------------------------------------------------------------------------
                                CurrentCityManager.setCityModel4Location(
                                        city.getLocationCityName(),
                                        city.getLocationCityId(),
                                        city.getCoordinateType()
                                );

                                if (tpe == TourPageEnum.VacationHome || tpe == TourPageEnum.GroupTravel
                                        || tpe == TourPageEnum.Search || tpe == TourPageEnum.Around) {
                                    if (!city.isLocatedCity()) {
                                        CtripActionLogUtil.logTrace("o_tech_startLocatingA_isNotLocatedCity", "");
                                        CtripActionLogUtil.logTrace("o_tech_startLocatingA_tag!=TourPageEnum.LocalTravel", "");
                                        // The same fixed fallback departure as in the B flow,
                                        // followed by an empty model.
                                        CurrentCityManager.setCityModel4Departure(
                                                null,
                                                null,
                                                2,
                                                "上海",
                                                2,
                                                "上海",
                                                true
                                        );
                                        callback.success(new LocationCityResponseModel());
                                    } else {
                                        //有效定位 在强交互区域

                                        if (CurrentCityManager.getDepartureCityId() == city.getDepartureCityId()) {
                                            CtripActionLogUtil.logTrace("o_tech_startLocatingA_success", "");
                                            // Matching departure ids: the departure city is
                                            // refreshed from the device coordinate with no prompt,
                                            // as in the B flow.
                                            CurrentCityManager.setCityModel4Departure(
                                                    longitude,
                                                    latitude,
                                                    city.getDepartureCityId(),
                                                    city.getDepartureCityName(),
                                                    city.getSaleCityId(),
                                                    city.getSaleCityName(),
                                                    IsDemosticLocation,
                                                    city.getProvinceId()
                                            );
                                            callback.success(city);
                                        } else {
                                            CtripActionLogUtil.logTrace("o_tech_startLocatingA_success_tag!=TourPageEnum.LocalTravel", "");
                                            //接口返回的当前城市和缓存的不同
                                            boolean isTimeOut = dbCacheUtil.getAsBoolean("dialogTimeOut", false);
                                            // The flag is false when absent or expired, so the
                                            // dialog is shown. While a cancel from the last 30
                                            // minutes is still cached, the departure city is kept
                                            // and an empty model is returned.
                                            if (!isTimeOut) {
                                                CtripActionLogUtil.logTrace("o_tech_startLocatingA_success_NotDialogTimeOut", "");
                                                //显示弹窗
                                                showCityChangeDialog(activity, fragment, city, callback, dbCacheUtil, IsDemosticLocation, tpe, latitude, longitude);
                                                logCityExposure(tpe, LocationCityResponseModel.newInstance(), city);
                                            } else {
                                                CtripActionLogUtil.logTrace("o_tech_startLocatingA_success_DialogTimeOut", "");
                                                //弹窗取消后30分钟内不再弹窗
                                                callback.success(LocationCityResponseModel.newInstance());
                                            }
                                        }
                                    }
                                } else {
                                    CtripActionLogUtil.logTrace("o_tech_startLocatingA_TagNotMatch", "");
                                    //在非vac或者grp页
                                    callback.success(city);
                                }
                            }
                        }
                    }
                });


            }

            //定位失败时提示用户
            private void showLocationFailDialog(CtripBaseActivity activity) {
                // Nothing is shown for a null or finishing activity. The caller still goes on to
                // report failure and record the fail state after this returns.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The dialog is tagged "locationFail". It is shown with an empty callback
                // container, so neither button runs any handler from this class, and it is
                // attached to the fragment captured by startLocating.
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "locationFail");
                builder.setDialogTitle("定位失败").setDialogContext("暂时无法获取您的位置").setPostiveText("确定").setNegativeText("取消").setBackable(true).setSpaceable(true);
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), new CtripDialogCallBackContainer(), fragment, activity);
            }

            // The trace is logged even when activity is null. The permission flow is posted to the
            // UI thread, and any exception from posting is printed and swallowed, so locating
            // failures never throw to the location service.
            public void showLocationPermissionDialog(CtripBaseActivity activity) {
                CtripActionLogUtil.logTrace("o_tech_location_locationFailDialog", "");
                if (activity != null) {
                    try {
                        activity.runOnUiThread(new PermissionDialogRunnable(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Maps the fail type to a code in the order listed: not enabled 1, coordinate 2,
            // timeout 3, geo address 4, and the last listed type 5. Any other type, including
            // null, keeps code 0 and gets no "type" entry.
            public void onLocationFail(CTLocation.CTLocationFailType failStateType) {
                int failCode = 0;
                // Once a coordinate has arrived, a late failure is forwarded as is and nothing
                // else happens.
                if (this.locateState == 1) {
                    callback.failure(failStateType);
                    return;
                }
                CtripActionLogUtil.logTrace("o_tech_location_onLocationFail", "");
                // A raw map is used because it is also fed to AroundTravelUtil.putCityParams and
                // the logging calls. "uid" is always present and "type" only for recognised types.
                Map hashMap = new HashMap();
                hashMap.put("uid", User.getUserID());
                if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled) {
                    hashMap.put("type", "CTLocationFailTypeNotEnabled");
                    // Only the not-enabled and coordinate failures prompt for location permission.
                    // Timeouts and lookup failures fail without a prompt.
                    showLocationPermissionDialog(activity);
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeNotEnabled", "");
                    failCode = 1;
                } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate) {
                    hashMap.put("type", "CTLocationFailTypeCoordinate");
                    showLocationPermissionDialog(activity);
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeCoordinate", "");
                    failCode = 2;
                } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeTimeout) {
                    hashMap.put("type", "CTLocationFailTypeTimeout");
                    failCode = 3;
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeTimeout", "");
                } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress) {
                    hashMap.put("type", "CTLocationFailTypeGeoAddressFailed");
                    failCode = 4;
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeGeoAddress", "");
                } else if (failStateType == CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity) {
                    hashMap.put("type", "CTLocationFailTypeCtripCityFailed");
                    failCode = 5;
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_CTLocationFailTypeCtripCityFailed", "");
                }
                // The caller is notified before the analytics and before setCityModel4Fail, so
                // code in failure() that reads CurrentCityManager still sees the state from before
                // this failure.
                callback.failure(failStateType);
                // Fail analytics exist only for VacationHome (a flat map via logCode) and Around
                // (city params added, the map wrapped under "data", sent via logTrace). Other
                // pages log nothing here.
                if (tpe == TourPageEnum.VacationHome) {
                    CtripActionLogUtil.logCode("o_tech_location_onLocationFail_locatefail", hashMap);
                } else if (tpe == TourPageEnum.Around) {
                    AroundTravelUtil.putCityParams(hashMap, CurrentCityManager.getCurrentCityModel());
                    Map dataMap = new HashMap();
                    dataMap.put("data", hashMap);
                    CtripActionLogUtil.logTrace("o_tech_location_onLocationFail_locatefail", dataMap);
                }
                // Example: a timeout records setCityModel4Fail(true, 3). The code 3 is the same
                // one the server-lookup failure path uses.
                CurrentCityManager.setCityModel4Fail(true, failCode);
            }
        }, false);
    }


    /**
     * 可以调用此方法取消后台 定位
     *
     * @param mMCTLocationListener
     * @param context
     */
    public static void cancelLocation(Object mMCTLocationListener, Context context) {
        // The handle must be the Object returned by startLocatingCache, sendLocation or
        // startLocating, and the context only serves to reach the location manager instance.
        CTLocationManager.getInstance(context).cancelLocating(mMCTLocationListener);
    }

    /**
     * 切换城市对话框管理
     *
     * @param activity
     * @param city
     * @param callback
     * @param dbCacheUtil
     * @param IsDemosticLocation
     */
    static void showCityChangeDialog(final CtripBaseActivity activity, final Fragment fragment, final LocationCityResponseModel city,
                                     final LocationCallBack callback, final CTTourDBCacheUtil dbCacheUtil, final boolean IsDemosticLocation,
                                     final TourPageEnum tpe, final double latitude, final double longitude) {
        // On the current city model's first initialisation the located city is applied straight
        // away, with no dialog, and success is reported at once.
        if (CurrentCityManager.getCurrentCityModel().getIsFirstInit()) {
            CurrentCityManager.setCityModel4Departure(
                    longitude,
                    latitude,
                    city.getDepartureCityId(),
                    city.getDepartureCityName(),
                    city.getSaleCityId(),
                    city.getSaleCityName(),
                    IsDemosticLocation,
                    city.getProvinceId()
            );
            callback.success(city);
        } else {
            CtripDialogExchangeModelBuilder builder = null;
            // The same experiment check as in startLocating. Both variants use the "startLocating"
            // tag, the same buttons and a dialog that cannot be dismissed by back or by an outside
            // tap; only the message text differs. Both show the server's departure city name.
            if ("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181105_vag_hscpw"))) {
                builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "startLocating");
                builder.setDialogTitle("切换城市提示").setDialogContext("目前定位到您在" + city.getDepartureCityName() + "\n" + "是否切换到该城市下查看").setPostiveText("切换").setNegativeText("取消").setBackable(false).setSpaceable(false);
            } else {
                builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "startLocating");
                builder.setDialogTitle("切换城市提示").setDialogContext("检测到您所在城市发生变化，当前城市为" + city.getDepartureCityName() + ",是否切换到当前城市").setPostiveText("切换").setNegativeText("取消").setBackable(false).setSpaceable(false);
            }
            CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
            // Switch: applies the located departure city with the coordinate and domestic flag
            // given by the caller, returns the full model, and logs the click with that model's
            // ids.
            container.positiveClickCallBack = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    CurrentCityManager.setCityModel4Departure(
                            longitude,
                            latitude,
                            city.getDepartureCityId(),
                            city.getDepartureCityName(),
                            city.getSaleCityId(),
                            city.getSaleCityName(),
                            IsDemosticLocation,
                            city.getProvinceId()
                    );
                    callback.success(city);
                    logCityDialogClick(tpe, city, true, city.getDepartureCityName());
                }
            };
            container.negativeClickCallBack = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    // The two flags expire at different times: TIME_TWOHOUR (7200 seconds) here and
                    // TIME_HalfHour (1800 seconds) on the next line. Experiment B reads this key (as
                    // isSwitchCancelledInTwoHours) and experiment A reads dialogTimeOut, so a cancel mutes each
                    // variant for its own window.
                    dbCacheUtil.put("departureCitySelected", CTTourDBCacheUtil.Companion.getTrue(), CTTourDBCacheUtil.Companion.getTIME_TWOHOUR());//两小时内记为已取消切换
                    dbCacheUtil.put("dialogTimeOut", CTTourDBCacheUtil.Companion.getTrue(), CTTourDBCacheUtil.Companion.getTIME_HalfHour());//30分钟内不再弹窗
                    // Cancel leaves the departure city as it was. The caller gets an empty model,
                    // and the click log takes its ids from another empty model but uses the
                    // located departure name as the keyword.
                    callback.success(LocationCityResponseModel.newInstance());
                    logCityDialogClick(tpe, LocationCityResponseModel.newInstance(), false, city.getDepartureCityName());
                }

            };
            if (builder != null) {
                // The dialog is added through the activity's support fragment manager, with the
                // page fragment passed along. The result reaches the caller only when a button is
                // pressed.
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), container, fragment, activity);
            }
        }
    }

    /**
     * Builds the click analytics map. Ids are turned into strings by appending "". "tab" records
     * switch or cancel, "kwd" is the offered city name, and "destpage" is added only for
     * VacationHome.
     */
    private static void logCityDialogClick(TourPageEnum tpe, LocationCityResponseModel newInstance, boolean isSwitch, String kwd) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("cityid", newInstance.getDepartureCityId() + "");
        hashMap.put("cityname", newInstance.getDepartureCityName());
        hashMap.put("locatecityid", newInstance.getLocationCityId() + "");
        hashMap.put("locatecityname", newInstance.getLocationCityName());
        hashMap.put("slcityid", newInstance.getSaleCityId() + "");
        hashMap.put("slcityname", newInstance.getSaleCityName());
        hashMap.put("uid", User.getUserID());
        if (isSwitch) {
            hashMap.put("tab", "切换");
        } else {
            hashMap.put("tab", "取消");
        }
        hashMap.put("kwd", kwd);
        if (tpe == TourPageEnum.VacationHome) {
            hashMap.put("destpage", "旅游首页");
        }
        // Each supported page adds its own page fields and event name. VacationHome and
        // GroupTravel send a flat map via logCode, while Around wraps the map under "data" and
        // sends it via logTrace. Any other page type only reaches the debug log below.
        if (tpe == TourPageEnum.VacationHome) {
            hashMap.put("pagecode", "vac_home");
            hashMap.put("pagebu", "vac_home");
            hashMap.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_slctstcity_togglebox", hashMap);
        } else if (tpe == TourPageEnum.GroupTravel) {
            hashMap.put("pagecode", "grp_home");
            hashMap.put("pagebu", "grp_home");
            hashMap.put("pagetab", "grp");
            CtripActionLogUtil.logCode("c_grp_home_slctstcity_togglebox_click", hashMap);
        } else if (tpe == TourPageEnum.Around) {
            hashMap.put("pagecode", "10320662802");
            hashMap.put("pagetab", "around");
            hashMap.put("pagebu", "around_home");
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("data", hashMap);
            CtripActionLogUtil.logTrace("o_around_home_slctstcity_togglebox_click", dataMap);
        }
        // The debug log prints the map for every page type, including pages that sent no analytics
        // event.
        CTTourLogUtil.d("定位埋点", hashMap.toString());
    }

    /**
     * Exposure analytics for the switch dialog. The departure and sale fields come from
     * newInstance (callers here pass a fresh empty model), while the location fields and the "kwd"
     * keyword come from the located city. Unlike the click log, it has no "tab" or "destpage".
     */
    static void logCityExposure(TourPageEnum tpe, LocationCityResponseModel newInstance, LocationCityResponseModel city) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("cityid", newInstance.getDepartureCityId() + "");
        hashMap.put("cityname", newInstance.getDepartureCityName());
        hashMap.put("locatecityid", city.getLocationCityId() + "");
        hashMap.put("locatecityname", city.getLocationCityName());
        hashMap.put("slcityid", newInstance.getSaleCityId() + "");
        hashMap.put("slcityname", newInstance.getSaleCityName());
        hashMap.put("uid", User.getUserID());
        hashMap.put("kwd", city.getDepartureCityName());
        if (tpe == TourPageEnum.VacationHome) {
            hashMap.put("pagecode", "vac_home");
            hashMap.put("pagebu", "vac_home");
            hashMap.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_slctstcity_togglebox_expo", hashMap);
        } else if (tpe == TourPageEnum.GroupTravel) {
            hashMap.put("pagecode", "grp_home");
            hashMap.put("pagebu", "grp_home");
            hashMap.put("pagetab", "grp");
            // GroupTravel exposure uses the same flat logCode format as VacationHome.
            CtripActionLogUtil.logCode("c_grp_home_slctstcity_togglebox_expo", hashMap);
        } else if (tpe == TourPageEnum.Around) {
            hashMap.put("pagecode", "10320662802");
            hashMap.put("pagetab", "around");
            hashMap.put("pagebu", "around_home");
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("data", hashMap);
            // As in the click log, Around wraps the fields under "data" and sends them as a trace
            // with its own exposure event name.
            CtripActionLogUtil.logTrace("o_around_home_slctstcity_togglebox_expo", dataMap);
        }
        CTTourLogUtil.d("定位埋点", hashMap.toString());
    }


    /**
     * Result sink for startLocating and showCityChangeDialog. success may receive the resolved
     * city, an empty model, or an empty model flagged callbackToVacationHome. failure receives the
     * fix's fail type, or null when the server lookup failed or returned no located city.
     */
    public interface LocationCallBack {
        void success(final LocationCityResponseModel city);

        void failure(CTLocation.CTLocationFailType failType);
    }

}
