/*
 * Entry point of the tour module on the app bus. onBundleCreate registers the tour React Native
 * plugin and loads the home config once. doDataJob offers each call to SwitchH5UrlManager first,
 * then to the ExecCommand handler, then routes "tour/handleURL" by the schema's formatted page
 * name, and finally routes the remaining business names to PageSkipController. doAsyncDataJob
 * opens the city list and reports the chosen city back through a broadcast receiver that it
 * registers once. Three fields persist across calls: the lazily fetched cache, a one-time flag for
 * the location receiver, and the city receiver.
 */
package ctrip.android.tour.bus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.tour.business.config.SwitchH5UrlManager;
import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.business.plugin.CRNTourPlugin;
import ctrip.android.tour.business.plugin.TourH5BusinessJob;
import ctrip.android.tour.business.receiver.LocationReceiver;
import ctrip.android.tour.business.sender.tcp.TourBusinessExecCommand;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.TourWakeUpCodeTraceManager;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.schema.CtripSchemaURL;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tour的框架对象实例
 */
public class TourBusObject extends BusObject {
    /**
     * Fetched lazily the first time a tour_vacation_leader URL arrives, then reused.
     */
    private CTTourDBCacheUtil mCache = null;

    // 检测定位是否注册
    private boolean isLocationReceiverRegistered = false;


    /**
     * The job name is passed unchanged to BusObject.
     */
    public TourBusObject(String jobName) {
        super(jobName);
    }

    @Override
    public void onBundleCreate() {
        // Registers a single CRNTourPlugin, then reads the "TourHomeConfig" category into the
        // shared TourDynamicConfigModel instance.
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{new CRNTourPlugin()}));

        TourDynamicConfigModel.setInstance(CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getBaseContext(), "TourHomeConfig", TourDynamicConfigModel.class));

        CTTourLogUtil.d("Bus", "Tour Bus onBundleCreate");
    }

    /**
     * Returns true when a page was opened, false for an unrecognised handleURL page name, the
     * command result for ExecCommand, a new TourH5BusinessJob for the hybrid job, and "" in every
     * other case, including after a caught exception.
     */
    @Override
    public Object doDataJob(Context context, String bizName, Object... objects) {
        // SwitchH5UrlManager gets the first chance at every call, and when it returns true nothing
        // below runs.
        if (SwitchH5UrlManager.parseUrl(context, bizName, objects)) {
            return true;
        }
        // The first argument becomes the request entity for ExecCommand and for the detail,
        // calendar, book and continue-reserve jumps; it stays null when no arguments were passed.
        Object requestEntity = null;
        if (objects != null && objects.length > 0) {
            requestEntity = objects[0];
        }
        if ("tour/ExecCommand".equalsIgnoreCase(bizName)) {
            return TourBusinessExecCommand.getInstance().execCommand((BusinessRequestEntity) requestEntity);
        }
        try {

            // The wake-up trace records the URI only for a handleURL call that has two arguments,
            // and every other call resets it to null, so the trace always reflects the most recent
            // call.
            if (TextUtils.equals(bizName, "tour/handleURL") && objects != null && objects.length >= 2) {
                CtripSchemaURL schemaUrl = (CtripSchemaURL) objects[0];
                Uri uri = (Uri) objects[1];
                TourWakeUpCodeTraceManager.INSTANCE.setUrl(uri);
            } else {
                TourWakeUpCodeTraceManager.INSTANCE.setUrl(null);
            }

            if (TextUtils.equals(bizName, "tour/handleURL")) {
                if (objects != null && objects.length >= 2) {
                    CtripSchemaURL schemaUrl = (CtripSchemaURL) objects[0];
                    Uri uri = (Uri) objects[1];

                    // The visa-material page is checked before the long chain below and returns at
                    // once.
                    if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_visa_material")) {
                        PageSkipController.skipMaterialPage(context, uri);
                        return true;
                    }
                    if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_tangram")) {
                        // Unlike most branches this one does not return, so control leaves the
                        // chain and the method ends with "".
                        PageSkipController.enterTangramActivity(context, uri);
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_destination")) {
                        PageSkipController.skipDestinationPage(context, uri, null, null);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_search")) {
                        Bus.callData(context, "toursearch/skip_search_page", new Object[]{uri.toString()});
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_grp")) {
                        PageSkipController.skipGroupTravelPage(context, uri);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_diy")) {
                        PageSkipController.skipDiyPage(context);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_local")) {
                        PageSkipController.skipLocalTravel(context);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_departure_city")) {
                        PageSkipController.skipDepartureCityPage(context, uri, null, null, null);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_around")) {
                        //跳转到周边游页面
                        Map<String, String> urlSplit;
                        urlSplit = UrlUtils.splitQuery(uri);
                        // A from=home parameter selects the overload that takes the string "home";
                        // any other value, or none, passes the whole URI.
                        if (urlSplit.get("from") != null && "home".equals(urlSplit.get("from"))) {
                            PageSkipController.skipAroundTravelPage(context, "home");
                        } else {
                            PageSkipController.skipAroundTravelPage(context, uri);
                        }
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_association")) {
                        //目的地联想页面
                        HashMap<String, String> urlSplit = null;
                        // With a null uri, urlSplit stays null and is passed as null to
                        // skipAssociationPage.
                        if (uri != null) {
                            urlSplit = (HashMap<String, String>) UrlUtils.splitQuery(uri);
                            StringBuilder sb = new StringBuilder();
                            if (urlSplit != null && urlSplit.size() > 0) {
                                Iterator<Map.Entry<String, String>> iter = urlSplit.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, String> entry = iter.next();
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    // Only pairs with a non-empty key and value are joined, each
                                    // followed by "&", and the trailing "&" is then cut, so a=1
                                    // and b=2 become "a=1&b=2".
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        sb.append(key + "=" + value + "&");
                                    }
                                }
                                if (!TextUtils.isEmpty(sb)) {
                                    sb.replace(sb.length() - 1, sb.length(), "");
                                }
                            }
                        }
                        PageSkipController.skipAssociationPage(
                                context,
                                urlSplit,
                                uri,
                                null);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_detail")) {
                        // Re-dispatches the URI string through the bus under a business name that
                        // the branch further down handles by passing it as requestEntity; the two
                        // calendar pages work the same way.
                        Bus.callData(context, "tour/vacation_detail", new Object[]{uri.toString()});
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_pricecalendar")) {
                        Bus.callData(context, "tour/vacation_price_calendar", new Object[]{uri.toString()});
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_resourcecalendar")) {
                        Bus.callData(context, "tour/vacation_resource_calendar", new Object[]{uri.toString()});
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_continuereserve")) {
                        // These two branches dispatch without returning, so the method ends with
                        // "" instead of true.
                        Bus.callData(context, "tour/tour_vacation_continuereserve", new Object[]{uri.toString()});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_book")) {
                        Bus.callData(context, "tour/vacation_book", new Object[]{uri.toString()});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_activity")) {
                        // The URI is not forwarded; the one-day-travel page always receives an
                        // empty string.
                        Bus.callData(context, "tourttd/skip_one_day_travel", new Object[]{""});
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_nearby_userlist_map")) {
                        Map<String, String> mapInfo;
                        try {
                            mapInfo = CommonUtil.splitQuery(Uri.parse(String.valueOf(uri)));
                        } catch (Exception e) {
                            mapInfo = new HashMap<>();
                        }
                        // The default of 2 stays when destCityId is missing or not numeric,
                        // because Integer.valueOf throws NumberFormatException in both cases.
                        int destCityId = 2;
                        try {
                            destCityId = Integer.valueOf(mapInfo.get("destCityId"));
                        } catch (NumberFormatException e) {
                        }
                        double lat = 0;
                        double lng = 0;
                        // If lat is present but lng is missing or invalid, both stay 0.
                        try {
                            // lat is only taken when lng parses as well
                            double parsedLat = Double.valueOf(mapInfo.get("lat"));
                            lng = Double.valueOf(mapInfo.get("lng"));
                            lat = parsedLat;
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(context, VacationMapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("destCityId", destCityId);
                        bundle.putDouble("lat", lat);
                        bundle.putDouble("lng", lng);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_home")) {
                        PageSkipController.skipVacationHomeOrPlayOverseas(context, uri);
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_vacation_leader")) {
                        if (mCache == null) {
                            mCache = CTTourDBCacheUtil.Companion.getInstance();
                        }
                        // The flag is stored as the string "true" rather than as a boolean.
                        mCache.put("isVtmUser", "true");
                        return true;
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_chat")) {
                        // The chat and message branches hand the raw Uri object to the IM module
                        // and do not return, so the method ends with "".
                        Bus.callData(context, "tourim/tour_chat", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_chat_robot_v2")) {
                        Bus.callData(context, "tourim/tour_chat_robot_v2", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_groupchat_robot")) {
                        Bus.callData(context, "tourim/tour_groupchat_robot", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_groupchat_robot_v2")) {
                        Bus.callData(context, "tourim/tour_groupchat_robot_v2", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_message")) {
                        Bus.callData(context, "tourim/tour_message", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_message_tab")) {
                        Bus.callData(context, "tourim/tour_message_tab", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_groupchat")) {
                        Bus.callData(context, "tourim/tour_groupchat", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_general_chat")) {
                        Bus.callData(context, "tourim/tour_general_chat", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_shareinfo_card")) {
                        Bus.callData(context, "tourim/tour_shareinfo_card", new Object[]{uri});
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_imservicewindow")) {
                        // The context is cast to Activity; a non-Activity context throws inside
                        // this try and is only printed, so the IM view does not open. Parameters
                        // that are missing reach callSuspendIMView as null.
                        try {

                            Map<String, String> mapInfo;
                            try {
                                mapInfo = CommonUtil.splitQuery(Uri.parse(String.valueOf(uri)));
                            } catch (Exception e) {
                                mapInfo = new HashMap<>();
                            }

                            String conversationType = mapInfo.get("conversationType");
                            String logActionCode = mapInfo.get("logActionCode");
                            String groupBizType = "";
                            try {
                                groupBizType = mapInfo.get("groupBizType");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            CommonUtil.callSuspendIMView((Activity) context, conversationType, logActionCode, 0, 0, groupBizType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(schemaUrl.getFormatedPageName(), "tour_groupchat_scheme")) {
                        Bus.callData(context, "tourim/tour_groupchat_scheme", new Object[]{uri});
                    } else {
                        // Any page name not listed above gives false, the only false result this
                        // method produces.
                        return false;
                    }
                }

                // A handleURL call with exactly one argument skips the page chain above and always
                // opens one-day travel.
                if (objects != null && objects.length == 1) {
                    Bus.callData(context, "tourttd/skip_one_day_travel", new Object[]{""});
                }

            } else if (bizName.equals("tour/vacation_home")) {
                // Passes a null URI, so no URL parameters reach the vacation home jump.
                PageSkipController.skipVacationHomeOrPlayOverseas(context, null);
            } else if (bizName.equals("tour/initLocationObserver")) {
                // This keeps the location receiver registered at most once for this bus object.
                if (!isLocationReceiverRegistered) {
                    // The flag is set before registration and never cleared, so a later call does
                    // not register again even if this registration threw.
                    isLocationReceiverRegistered = true;
                    LocationReceiver locationReceiver = LocationReceiver.getLocationReceiver();
                    IntentFilter locationFilter = new IntentFilter();
                    locationFilter.addAction("ctrip.location.coordinate.success");
                    context.registerReceiver(locationReceiver, locationFilter);

                }
            } else if (bizName.equals("tour/hybridBusinessJob")) {
                return new TourH5BusinessJob();
            } else if (bizName.equals("tour/vacation_diy")) {
                PageSkipController.skipDiyPage(context);
            } else if (bizName.equals("tour/vacation_around")) {
                PageSkipController.skipAroundTravelPage(context);
            } else if (bizName.equals("tour/vacation_detail")) {
                PageSkipController.skipVacationDetailPage(context, requestEntity);
            } else if (bizName.equals("tour/vacation_price_calendar")) {
                PageSkipController.jump2PriceCalendarPage(context, requestEntity);
            } else if (bizName.equals("tour/vacation_resource_calendar")) {
                PageSkipController.jump2ResourceCalendarPage(context, requestEntity);
            } else if (bizName.equals("tour/vacation_book")) {
                PageSkipController.jump2VacationBook(context, requestEntity);
            } else if (bizName.equals("tour/tour_vacation_continuereserve")) {
                PageSkipController.jump2ContinueReserve(context, requestEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Keeps only pairs whose name and value are both non-empty; if an exception is thrown partway,
     * the pairs read so far are returned.
     */
    private Map<String, String> splitQueryUseOfficial(Uri uri) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        try {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    query_pairs.put(Uri.decode(name), Uri.decode(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return query_pairs;
    }

    /**
     * Splits on "&" and then on the first "=" of each pair, so "a=1&b=x=y&c" gives a=1 and
     * b="x=y", and c is dropped. Nothing is decoded, and for a repeated key the last value wins.
     */
    private Map<String, String> splitQuery(String url) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        String[] pairs = url.split("&");
        if (pairs == null || pairs.length <= 0) {
            return query_pairs;
        }
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            int idx = pair.indexOf("=");
            if (idx != -1) {
                query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1, pair.length()));
            }

        }
        return query_pairs;
    }

    /**
     * URL jobs are not handled here and always return null.
     */
    @Override
    public Object doURLJob(Context context, String jobName) {

        return null;
    }

    /**
     * Asynchronous URL jobs are ignored, so the listener is never called.
     */
    @Override
    public void doAsyncURLJob(Context context, String jobName, AsyncCallResultListener asyncCallResultListener) {
    }


    /**
     * Only the "openCityList" key is handled. The receiver is registered on the application
     * context just once and then reused, and each call replaces its listener, so only the latest
     * caller gets the chosen city.
     */
    @Override
    public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener asyncCallResultListener, Object... objects) {
        if ("tour/call_native_data_from_crn".equals(bizName) && objects != null && objects.length > 0) {
            String key = (String) objects[0];
            if ("openCityList".equals(key)) {
                if (citySelectedReceiver == null) {
                    citySelectedReceiver = new CitySelectedReceiver();
                    context.getApplicationContext().registerReceiver(citySelectedReceiver, new IntentFilter("ctrip.tour.callback.cityselected"));
                }
                citySelectedReceiver.listener = asyncCallResultListener;
                PageSkipController.skipDepartureCityPage(context, null, null, null, null);
            }
        }

    }

    /**
     * Created lazily by the first openCityList request and kept for the life of this bus object.
     */
    private CitySelectedReceiver citySelectedReceiver;

    /**
     * Delivers the "cityinfo" extra to the pending listener at most once and then clears it, so
     * later broadcasts are ignored until a new request sets a listener. An empty extra still
     * clears the listener, without any callback.
     */
    class CitySelectedReceiver extends BroadcastReceiver {
        public AsyncCallResultListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                String cityInfo = intent.getStringExtra("cityinfo");
                if (!TextUtils.isEmpty(cityInfo)) {
                    listener.asyncCallResult("", new Object[]{cityInfo});
                }
                listener = null;
            }
        }
    }

}
