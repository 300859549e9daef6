/*
 * Builds a JSON query for the "index_hand" service, posts it asynchronously and turns the reply
 * into a ListHandInfo of tab lists and line products. One shared instance is used: each
 * getInstance call overwrites the query fields, and buildRequestBody reads them at the moment
 * requestIndex is called, so getInstance must come first. requestIndex replaces httpClient and
 * requestId on every call, and cancelPendingRequest uses that pair from a background thread. The
 * reply body is decoded as UTF-8 and parsed by parseResponse. The callback reports success exactly
 * when parsing returns a non-null result.
 */
package ctrip.android.tour.sender.vacationhome;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.viewmodel.vacationhome.HandPOIInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandProductInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandTabInfo;
import ctrip.android.tour.viewmodel.vacationhome.ListHandInfo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationIndexHandSender extends RequestSender {

    /**
     * HOME sends RequestType "home" and LINES sends "Lines"; a null type leaves the RequestType
     * key out of the body.
     */
    public static enum Type {HOME, LINES;}

    /**
     * Query fields are written by getInstance and read only when buildRequestBody runs.
     */
    private int saleCityId;
    /**
     * Supplies the departure city through DensityUtil and the cached GPS city id.
     */
    private AppPrefs cityCache;
    private double latitude;
    private double longitude;
    private String topic;
    private String destination;
    private String dateTab;
    private String travelDays;
    private Type requestType;

    private CtripHTTPClient httpClient;
    /**
     * Starts empty, so cancelPendingRequest does nothing until requestIndex has stored an id.
     */
    private String requestId = "";

    /**
     * Volatile so the unlocked first null check in getInstance sees a fully built instance.
     */
    private static volatile VacationIndexHandSender instance = null;

    private VacationIndexHandSender() {
    }

    /**
     * The instance is created at most once, but every call overwrites all nine fields outside the
     * lock, so the instance holds whatever arguments the latest caller passed.
     */
    public static VacationIndexHandSender getInstance(Type requestType, int saleCityId, double latitude, double longitude, String topic, String destination, String dateTab, String travelDays, AppPrefs cityCache) {
        if (null == instance) {
            synchronized (VacationIndexHandSender.class) {
                if (null == instance) {
                    instance = new VacationIndexHandSender();
                }
            }
        }
        instance.saleCityId = saleCityId;
        instance.latitude = latitude;
        instance.longitude = longitude;
        instance.topic = topic;
        instance.destination = destination;
        instance.dateTab = dateTab;
        instance.travelDays = travelDays;
        instance.requestType = requestType;
        instance.cityCache = cityCache;
        return instance;
    }

    /**
     * On a JSONException the catch is empty, so the returned text holds only the keys put before
     * the failure.
     */
    private String buildRequestBody() {
        JSONObject json = new JSONObject();
        try {
            JSONObject head = CtripHTTPClient.buildRequestHead(null);
            json.put("head", head);
            json.put("SaleCityId", saleCityId);
            json.put("DepartureCityId", DensityUtil.getDepartureCityId(cityCache));
            // Falls back to 0 when no GPS city id is cached.
            json.put("GpsCityID", cityCache.get(CacheKeys.GPS_CITY_ID, 0));

            JSONObject jsonCoordinate = new JSONObject();
            jsonCoordinate.put("Lat", latitude);
            jsonCoordinate.put("Lon", longitude);
            json.put("Coordinate", jsonCoordinate);

            JSONObject jsonTopic = new JSONObject();
            jsonTopic.put("SelectTopic", topic);
            json.put("Topic", jsonTopic);

            JSONObject jsonDestination = new JSONObject();
            jsonDestination.put("SelectDes", destination);
            json.put("Destination", jsonDestination);

            json.put("SelectDateTab", dateTab);
            json.put("SelectTravelDays", travelDays);
            json.put("sourcepage", "homepage");

            // Compared by identity against the enum constants, so any other value, including null,
            // adds no RequestType.
            if (requestType == Type.HOME) {
                json.put("RequestType", "home");
            } else if (requestType == Type.LINES) {
                json.put("RequestType", "Lines");
            }
            json.put("Version", DensityUtil.VERSION);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * The lists are set on the result only after the whole Data block has parsed. Returns null
     * when parsing fails, which is reported as a failed callback.
     */
    public ListHandInfo parseResponse(String jsonResponse) {
        ArrayList<HandTabInfo> interestList = new ArrayList<>();
        ArrayList<HandTabInfo> timeUpList = new ArrayList<>();
        ArrayList<HandTabInfo> timeDownList = new ArrayList<>();
        ArrayList<HandTabInfo> destinationList = new ArrayList<>();
        ArrayList<HandProductInfo> handProductList = new ArrayList<>();
        ListHandInfo handInfo = new ListHandInfo();

        try {
            LogUtil.e("Data", jsonResponse);
            JSONObject jsonData = new JSONObject(jsonResponse);

            // Without a Data object none of the setters below run, so the caller gets a non-null
            // ListHandInfo with nothing set; the callback still counts that as success.
            if (jsonData != null && jsonData.optJSONObject("Data") != null) {
                JSONObject tabInfo = jsonData.optJSONObject("Data").optJSONObject("TabInfo");
                JSONObject mDataInfo = jsonData.optJSONObject("Data");
                // A missing IsAllRecommend flag reads as false.
                boolean isAllRecommend = mDataInfo.optBoolean("IsAllRecommend", false);
                if (tabInfo != null) {
                    JSONArray topics = tabInfo.optJSONArray("Topics");
                    JSONObject times = tabInfo.optJSONObject("Times");
                    // When Times is absent, both DateTab and TravelDays are treated as missing and
                    // their lists stay empty.
                    JSONArray dateTab = times != null ? times.optJSONArray("DateTab") : null;
                    JSONArray travelDays = times != null ? times.optJSONArray("TravelDays") : null;
                    JSONArray destinations = tabInfo.optJSONArray("Destinations");
                    if (topics != null) {
                        // Each item's index is its position in the JSON array: Topics
                        // [{"Key":"A","Value":"1"},{"Key":"B","Value":"2"}] gives two INTEREST
                        // tabs with indexes 0 and 1. A missing Key or Value, or an element that is
                        // not an object, throws and makes the whole parse return null.
                        for (int i = 0, length = topics.length(); i < length; i++) {
                            JSONObject topic = topics.getJSONObject(i);
                            if (topic == null)
                                continue;
                            HandTabInfo tabItem = new HandTabInfo();
                            tabItem.setBtnText(topic.getString("Key"));
                            tabItem.setValue(topic.getString("Value"));
                            tabItem.setIndex(i);
                            tabItem.setType(HandTabInfo.Type.INTEREST);
                            interestList.add(tabItem);
                        }
                    }
                    // DateTab entries become TIME_UP tabs, built the same way as the topic tabs.
                    if (dateTab != null) {
                        for (int i = 0, length = dateTab.length(); i < length; i++) {
                            JSONObject dateItemTab = dateTab.getJSONObject(i);
                            if (dateItemTab == null)
                                continue;
                            HandTabInfo tabItem = new HandTabInfo();
                            tabItem.setBtnText(dateItemTab.getString("Key"));
                            tabItem.setValue(dateItemTab.getString("Value"));
                            tabItem.setIndex(i);
                            tabItem.setType(HandTabInfo.Type.TIME_UP);
                            timeUpList.add(tabItem);
                        }
                    }
                    // TravelDays entries become TIME_DOWN tabs.
                    if (travelDays != null) {
                        for (int i = 0, length = travelDays.length(); i < length; i++) {
                            JSONObject dateItemDays = travelDays.getJSONObject(i);
                            if (dateItemDays == null)
                                continue;
                            HandTabInfo tabItem = new HandTabInfo();
                            tabItem.setBtnText(dateItemDays.getString("Key"));
                            tabItem.setValue(dateItemDays.getString("Value"));
                            tabItem.setIndex(i);
                            tabItem.setType(HandTabInfo.Type.TIME_DOWN);
                            timeDownList.add(tabItem);
                        }
                    }
                    // Destinations entries become DESTINATION tabs.
                    if (destinations != null) {
                        for (int i = 0, length = destinations.length(); i < length; i++) {
                            JSONObject desItem = destinations.getJSONObject(i);
                            if (desItem == null)
                                continue;
                            HandTabInfo tabItem = new HandTabInfo();
                            tabItem.setBtnText(desItem.getString("Key"));
                            tabItem.setValue(desItem.getString("Value"));
                            tabItem.setIndex(i);
                            tabItem.setType(HandTabInfo.Type.DESTINATION);
                            destinationList.add(tabItem);
                        }
                    }
                }

                // Lines is read whether or not TabInfo exists. LineID, LineName, LineImgURL and
                // the LinePOIInfos array are required: if any is missing, getString or
                // getJSONArray throws and the whole result is null.
                if (mDataInfo != null) {
                    JSONArray linesArray = mDataInfo.optJSONArray("Lines");
                    if (linesArray != null) {
                        for (int i = 0, length = linesArray.length(); i < length; i++) {
                            JSONObject lineItem = linesArray.getJSONObject(i);
                            if (lineItem == null)
                                continue;
                            HandProductInfo tabItem = new HandProductInfo();
                            tabItem.setLineId(lineItem.getString("LineID"));
                            // Every "?" in the name is swapped for a bullet, so "A?B" becomes
                            // "A•B".
                            tabItem.setLineName(lineItem.getString("LineName").replace("?", "\u2022"));
                            tabItem.setLineImgUrl(lineItem.getString("LineImgURL"));

                            ArrayList<HandPOIInfo> list = new ArrayList<>();
                            JSONArray poiInfosArray = lineItem.getJSONArray("LinePOIInfos");
                            if (poiInfosArray != null) {
                                // Each POI needs all four strings POIID, POIName, TopID and
                                // TopName, or the whole parse fails.
                                for (int j = 0; j < poiInfosArray.length(); j++) {
                                    JSONObject poiInfo = poiInfosArray.getJSONObject(j);
                                    if (poiInfo == null)
                                        continue;
                                    HandPOIInfo handPOIInfo = new HandPOIInfo();
                                    handPOIInfo.setPoiId(poiInfo.getString("POIID"));
                                    handPOIInfo.setPoiName(poiInfo.getString("POIName"));
                                    handPOIInfo.setTopId(poiInfo.getString("TopID"));
                                    handPOIInfo.setTopName(poiInfo.getString("TopName"));
                                    list.add(handPOIInfo);
                                }
                            }
                            tabItem.setLinePOIInfos(list);
                            // Each optional field has its own try, so a missing or mistyped field
                            // only skips that one setter and keeps the item.
                            try {
                                tabItem.setAdvisedstartday(lineItem.getString("Advisedstartday"));
                            } catch (Exception e) {
                            }
                            try {
                                tabItem.setAdvisedtraveldays(lineItem.getString("Advisedtraveldays"));
                            } catch (Exception e) {
                            }
                            try {
                                tabItem.setDiscount(lineItem.getString("Discount"));
                            } catch (Exception e) {
                            }
                            try {
                                tabItem.setLineType(lineItem.getString("LineType"));
                            } catch (Exception e) {
                            }
                            try {
                                // Each new product starts marked as not yet exposed.
                                tabItem.setHasExposured(false);
                            } catch (Exception e) {
                            }
                            try {
                                // org.json getBoolean accepts a boolean or the strings
                                // "true"/"false"; anything else leaves the recommend flag unset.
                                tabItem.setRecommend(lineItem.getBoolean("IsRecommend"));
                            } catch (Exception e) {
                            }
                            handProductList.add(tabItem);
                        }
                    }
                }
                // Reached only after TabInfo and Lines have both parsed without throwing, so
                // partly built lists are never published.
                handInfo.setDestinationList(destinationList);
                handInfo.setHandProductList(handProductList);
                handInfo.setInterestList(interestList);
                handInfo.setTimeDownList(timeDownList);
                handInfo.setTimeUpList(timeUpList);
                handInfo.setAllRecommend(isAllRecommend);
            }
        } catch (Exception e) {
            // Any exception in the parse, including a reply that is not JSON, is logged and turned
            // into a null result.
            LogUtil.e("TAG", "简析失败---------->" + e.getMessage());
            return null;
        }
        return handInfo;
    }

    /**
     * Needs a request to have been started; the cancel call itself runs on a new thread rather
     * than the caller's thread.
     */
    public void cancelPendingRequest() {
        if (httpClient != null && !TextUtils.isEmpty(requestId)) {
            new Thread(new CancelRequestTask(requestId)).start();
        }
    }

    /**
     * Captures the request id when it is created, so a later requestIndex does not change which
     * request is cancelled. httpClient is also captured when the task is created.
     */
    private class CancelRequestTask implements Runnable {
        private String requestId;
        private final CtripHTTPClient client = httpClient;

        CancelRequestTask(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            try {
                // A failure to cancel is only printed and never reaches the caller.
                client.cancelRequest(requestId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a new client and overwrites requestId, so cancelPendingRequest afterwards
     * targets only the newest request.
     */
    public void requestIndex(final RequestSender.ResponseCallback callback) {
        String url = ConfigManager.getInstance().getServiceUrl("index_hand");
        httpClient = CtripHTTPClient.getNewClient();
        // The request body is built here from the current singleton fields, and 20000 is passed as
        // the timeout argument.
        requestId = httpClient.asyncPostWithTimeout(url, buildRequestBody(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request paramRequest, IOException paramIOException) {
                // The callback may be null; every path checks it before reporting.
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    byte[] resultBytes = response.body().bytes();
                    // The body bytes are decoded as UTF-8 before any JSON handling.
                    String json = new String(resultBytes, "utf-8");
                    try {
                        // Text that is not valid JSON throws here and is reported as a failure
                        // before parseResponse is reached.
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject == null) {
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        // Parses the same text again into the model; a null result becomes a false
                        // success flag with a null payload.
                        ListHandInfo entities = parseResponse(json);
                        if (callback != null) {
                            callback.onResult(entities != null, entities);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    // Errors while reading the body are reported to callback as a failure.
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }

        }, 20000);
    }

}
