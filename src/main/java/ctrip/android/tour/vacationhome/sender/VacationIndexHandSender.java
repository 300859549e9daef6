/*
 * Requests the index_hand data and turns the JSON reply into a ListHandInfo. obtain() returns one
 * lazily created shared instance and overwrites its request parameters. sendRequest() serializes
 * those parameters with buildRequestJson(), posts them asynchronously with a 20 second timeout,
 * and reports through CallBackObject.CallbackFunction with a success flag and the parsed result.
 * parseHandInfo() fills four tab lists and a list of product lines from the reply's Data object.
 * All callers share one instance, so obtain() and sendRequest() should be called back to back: a
 * later obtain() replaces the parameters for everyone.
 */
package ctrip.android.tour.vacationhome.sender;

import android.text.TextUtils;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.model.HandPOIInfo;
import ctrip.android.tour.vacationhome.model.HandProductInfo;
import ctrip.android.tour.vacationhome.model.HandTabInfo;
import ctrip.android.tour.vacationhome.model.ListHandInfo;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationIndexHandSender extends BaseSend {

    /**
     * It is volatile so that the double-checked locking in obtain() never lets another thread see
     * a reference to a half-constructed instance.
     */
    private static volatile VacationIndexHandSender instance = null;

    /**
     * Chooses the RequestType string written into the body: HOME sends "home" and LINES sends
     * "Lines".
     */
    public enum Type {
        HOME, LINES,
    }

    private CtripHTTPClientV2 httpClient;
    /**
     * Holds the tag returned by asyncPostWithTimeout for the latest request. It is empty until the
     * first send, and each send overwrites it, so cancelRequest() only reaches the most recent
     * request.
     */
    private String requestTag = "";
    private ACache cache;


    /**
     * These request parameters are replaced on every obtain() call and are read only when
     * buildRequestJson() runs.
     */
    private int saleCityId;
    private double lat;
    private double lon;
    private String selectTopic;
    private String selectDestination;
    private String selectDateTab;
    private String selectTravelDays;
    private Type requestType;

    /**
     * The constructor is private, so obtain() is the only way to get an instance.
     */
    private VacationIndexHandSender() {
    }

    /**
     * @param type              需要请求的endpoint
     * @param saleCityId        站点城市ID
     * @param lat               纬度
     * @param lon               经度
     * @param selectTopic       选中的主题型产品标签
     * @param selectDestination 选中的目的地标签
     * @param selectDateTab     选中的日期标签
     * @param selectTravelDays  选中的时长标签
     * @param cache             缓存
     */
    public static VacationIndexHandSender obtain(Type type, int saleCityId, double lat, double lon, String selectTopic, String selectDestination,
            String selectDateTab, String selectTravelDays, ACache cache) {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (VacationIndexHandSender.class) {
                if (instance == null) {
                    instance = new VacationIndexHandSender();
                }
            }
        }
        // Every call, not only the first, overwrites all parameters on the shared instance, so the
        // latest obtain() decides what the next request sends.
        instance.saleCityId = saleCityId;
        instance.lat = lat;
        instance.lon = lon;
        instance.selectTopic = selectTopic;
        instance.selectDestination = selectDestination;
        instance.selectDateTab = selectDateTab;
        instance.selectTravelDays = selectTravelDays;
        instance.requestType = type;
        instance.cache = cache;

        return instance;
    }

    /**
     * Builds the body from the current fields plus the request head and the departure and GPS city
     * ids from CurrentCityManager. Latitude and longitude are nested under Coordinate, for example
     * lat 31.2 and lon 121.4 become "Coordinate":{"Lat":31.2,"Lon":121.4}. The topic and the
     * destination each sit in their own nested object. Putting a null string removes that key, so
     * a null selectTopic gives "Topic":{}.
     */
    private String buildRequestJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClientV2.buildRequestHead(null));
            object.put("SaleCityId", saleCityId);
            object.put("DepartureCityId", CurrentCityManager.getDepartureCityId());
            object.put("GpsCityID", CurrentCityManager.getLocationCityId());
            JSONObject coordinateObject = new JSONObject();
            coordinateObject.put("Lat", lat);
            coordinateObject.put("Lon", lon);
            object.put("Coordinate", coordinateObject);
            JSONObject topicObject = new JSONObject();
            topicObject.put("SelectTopic", selectTopic);
            object.put("Topic", topicObject);
            JSONObject destinationObject = new JSONObject();
            destinationObject.put("SelectDes", selectDestination);
            object.put("Destination", destinationObject);
            object.put("SelectDateTab", selectDateTab);
            object.put("SelectTravelDays", selectTravelDays);
            object.put("sourcepage", "homepage");
            // If requestType is null, neither branch runs and the body carries no RequestType key.
            if (requestType == Type.HOME) {
                object.put("RequestType", "home");
            } else if (requestType == Type.LINES) {
                object.put("RequestType", "Lines");
            }
            object.put("Version", "71300");
        } catch (JSONException e) {// 不会有事滴...
        }
        return object.toString();
    }

    /**
     * The task copies the tag when it is created, so a later sendRequest() that replaces
     * requestTag does not change which request it cancels. Exceptions from the cancel call are
     * printed, not rethrown.
     */
    private class CancelRequestTask implements Runnable {

        private String requestTag;

        CancelRequestTask(String requestTag) {
            this.requestTag = requestTag;

        }

        @Override
        public void run() {
            try {
                httpClient.cancelRequest(requestTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 网络请求手牵手数据
     *
     * @param callBack
     */
    public void sendRequest(final CallBackObject callBack) {
        // The endpoint URL is looked up for the current environment under the key index_hand.
        String url= TourConfig.getInstance().GetEnvURL("index_hand");
        String prmBody= buildRequestJson();
        // Every outcome reaches the caller through CallbackFunction: a failure or a parse error
        // gives (false, null), and a parsed reply gives (true, handInfo). A null callBack is
        // tolerated, and the request then runs without reporting.
        TourHttpCallBack requestCallback=new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callBack != null) {
                    callBack.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String json) {
                try {
                    // The constructor throws on a body that is not a JSON object, and the catch
                    // below reports that as (false, null).
                    JSONObject object = new JSONObject(json);
                    if (object == null) {
                        if (callBack != null) {
                            callBack.CallbackFunction(false, null);
                        }
                    }
                    // parseHandInfo() returns null when parsing fails, which is reported as a
                    // failed callback.
                    ListHandInfo handInfo=  parseHandInfo(json);
                    // parseHandInfo() returns a non-null ListHandInfo even when the reply has no
                    // Data object, so that case is reported as success with none of the lists set.
                    if (callBack != null) {
                        if (handInfo != null) {
                            callBack.CallbackFunction(true, handInfo);
                        } else {
                            callBack.CallbackFunction(false, null);
                        }
                    }
                } catch (Exception ex) {
                        if (callBack != null) {
                            callBack.CallbackFunction(false, null);
                        }
                        ex.printStackTrace();
                }
            }
        };
        // The timeout is 20 * 1000 = 20000 ms. The returned tag replaces the previous one and is
        // what cancelRequest() later cancels.
        requestTag = TourServerSenderManager.asyncPostWithTimeout(url, prmBody,requestCallback,20*1000);

    }

    /**
     * Does nothing unless httpClient is non-null and a tag has been recorded. The cancel runs on a
     * new thread so the caller never waits on it.
     */
    public void cancelRequest() {
        if (httpClient != null && !TextUtils.isEmpty(requestTag)) {
            new Thread(new CancelRequestTask(requestTag)).start();
        }
    }

    /**
     * 获取我们需要显示在手牵手下面的数据
     *
     * @param json
     */
    public ListHandInfo parseHandInfo(String json) {
        // The lists are created up front, so a section that is absent from the JSON ends up as an
        // empty list rather than null.
        ArrayList<HandTabInfo> interestList = new ArrayList<HandTabInfo>();
        ArrayList<HandTabInfo> timeUpList = new ArrayList<HandTabInfo>();
        ArrayList<HandTabInfo> timeDownList = new ArrayList<HandTabInfo>();
        ArrayList<HandTabInfo> destinationList = new ArrayList<HandTabInfo>();
        ArrayList<HandProductInfo> handProductList = new ArrayList<HandProductInfo>();
        ListHandInfo listHandInfo = new ListHandInfo();
        try {
            // Logs the whole raw reply at error level under the tag "Data".
            LogUtil.e("Data",json);
            JSONObject object = new JSONObject(json);
            if (object != null) {
                // Without a Data object the try block finishes without calling any setter, and the
                // bare ListHandInfo is returned.
                if (object.optJSONObject("Data")!=null) {
                    JSONObject tabInfoObj = object.optJSONObject("Data").optJSONObject("TabInfo");
                    JSONObject obj = object.optJSONObject("Data");
                    // IsAllRecommend falls back to false when the key is absent or not a boolean.
                    boolean isAllRecommend = obj.optBoolean("IsAllRecommend", false);
                    if (tabInfoObj  != null) {
                        JSONArray topicArray = tabInfoObj.optJSONArray("Topics");
                        JSONObject timesObj=tabInfoObj.optJSONObject("Times");
                        // If "Times" is absent, the date and travel-day lists stay empty.
                        JSONArray dateTabArray = timesObj != null ? timesObj.optJSONArray("DateTab") : null;
                        JSONArray trarelArray = timesObj != null ? timesObj.optJSONArray("TravelDays") : null;
                        JSONArray desArray = tabInfoObj.optJSONArray("Destinations");
                        // Each tab entry must have Key and Value strings, because getString throws
                        // on a missing key and that makes the whole parse return null. The index
                        // is the entry's position in its array, so the third topic gets index 2.
                        // Topics become INTEREST tabs.
                        if (topicArray!=null&&topicArray.length()>0) {
                            int len=topicArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject topicObj = topicArray.getJSONObject(i);
                                if (topicObj != null) {
                                    HandTabInfo handTabInfo = new HandTabInfo();
                                    handTabInfo.setBtnText(topicObj.getString("Key"));
                                    handTabInfo.setValue(topicObj.getString("Value"));
                                    handTabInfo.setIndex(i);
                                    handTabInfo.setType(HandTabInfo.Type.INTEREST);
                                    interestList.add(handTabInfo);
                                }
                            }
                        }
                        // DateTab entries become TIME_UP tabs and are indexed from 0 in their own
                        // list.
                        if (dateTabArray!=null&&dateTabArray.length()>0) {
                            int len=dateTabArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject dateObj = dateTabArray.getJSONObject(i);
                                if (dateObj != null) {
                                    HandTabInfo handTabInfo = new HandTabInfo();
                                    handTabInfo.setBtnText(dateObj.getString("Key"));
                                    handTabInfo.setValue(dateObj.getString("Value"));
                                    handTabInfo.setIndex(i);
                                    handTabInfo.setType(HandTabInfo.Type.TIME_UP);
                                    timeUpList.add(handTabInfo);
                                }
                            }
                        }
                        // TravelDays entries become TIME_DOWN tabs and are indexed from 0 in their
                        // own list.
                        if (trarelArray!=null&&trarelArray.length()>0) {
                            int len=trarelArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject trarelObj = trarelArray.getJSONObject(i);
                                if (trarelObj != null) {
                                    HandTabInfo handTabInfo = new HandTabInfo();
                                    handTabInfo.setBtnText(trarelObj.getString("Key"));
                                    handTabInfo.setValue(trarelObj.getString("Value"));
                                    handTabInfo.setIndex(i);
                                    handTabInfo.setType(HandTabInfo.Type.TIME_DOWN);
                                    timeDownList.add(handTabInfo);
                                }
                            }
                        }
                        // Destinations entries become DESTINATION tabs and are indexed from 0 in
                        // their own list.
                        if (desArray!=null&&desArray.length()>0) {
                            int len=desArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject desObj = desArray.getJSONObject(i);
                                if (desObj != null) {
                                    HandTabInfo handTabInfo = new HandTabInfo();
                                    handTabInfo.setBtnText(desObj.getString("Key"));
                                    handTabInfo.setValue(desObj.getString("Value"));
                                    handTabInfo.setIndex(i);
                                    handTabInfo.setType(HandTabInfo.Type.DESTINATION);
                                    destinationList.add(handTabInfo);
                                }
                            }
                        }
                    }
                    if (obj!=null) {
                        // Lines is read whether or not TabInfo was present, so product lines can
                        // come back with all four tab lists empty.
                        JSONArray linesArray = obj.optJSONArray("Lines");
                        if (linesArray!=null&&linesArray.length()>0) {
                            int len=linesArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject lineObject = linesArray.getJSONObject(i);
                                if (lineObject != null) {
                                    HandProductInfo handProductInfo = new HandProductInfo();
                                    // LineID, LineName, LineImgURL and LinePOIInfos are required:
                                    // if any one is missing on any line, the exception discards
                                    // the whole result.
                                    handProductInfo.setLineId(lineObject.getString("LineID"));
                                    // Every "?" in the line name is replaced with "•", so "A?B"
                                    // becomes "A•B".
                                    handProductInfo.setLineName(lineObject.getString("LineName").replace("?","•"));
                                    handProductInfo.setLineImgUrl(lineObject.getString("LineImgURL"));
                                    ArrayList<HandPOIInfo> handPOIInfos = new ArrayList<HandPOIInfo>();
                                    // Each POI entry must supply POIID, POIName, TopID and
                                    // TopName, or the whole parse fails.
                                    JSONArray poiInfoS = lineObject.getJSONArray("LinePOIInfos");
                                    if (poiInfoS != null) {
                                      int poiInfoL=poiInfoS.length();
                                        for (int j = 0; j < poiInfoL; j++) {
                                            JSONObject poiInfoObj = poiInfoS.getJSONObject(j);
                                            if (poiInfoObj != null) {
                                                HandPOIInfo handPOIInfo = new HandPOIInfo();
                                                handPOIInfo.setPoiId(poiInfoObj.getString("POIID"));
                                                handPOIInfo.setPoiName(poiInfoObj.getString("POIName"));
                                                handPOIInfo.setTopId(poiInfoObj.getString("TopID"));
                                                handPOIInfo.setTopName(poiInfoObj.getString("TopName"));
                                                handPOIInfos.add(handPOIInfo);
                                            }
                                        }
                                    }
                                    handProductInfo.setLinePOIInfos(handPOIInfos);
                                    // Each optional field is read in its own try, so a missing key
                                    // leaves only that property unset and the line is still added.
                                    // For example, a line without Discount keeps its other values
                                    // and never has setDiscount called.
                                    try {
                                        handProductInfo.setAdvisedstartday(lineObject.getString("Advisedstartday"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        handProductInfo.setAdvisedtraveldays(lineObject.getString("Advisedtraveldays"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        handProductInfo.setDiscount(lineObject.getString("Discount"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        handProductInfo.setLineType(lineObject.getString("LineType"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Every freshly parsed line starts out marked as not yet
                                        // exposed.
                                        handProductInfo.setHasExposured(false);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        handProductInfo.setJumpUrl(lineObject.getString("JumpUrl"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        handProductInfo.setDisplayText(lineObject.getString("DisplayText"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // getBoolean also accepts the strings "true" and "false".
                                        // Any other value, or a missing key, leaves the recommend
                                        // flag unset.
                                        handProductInfo.setRecommend(lineObject.getBoolean("IsRecommend"));
                                    } catch (Exception e) {
                                    }
                                    handProductList.add(handProductInfo);
                                }
                            }
                        }
                    }
                    // The lists are attached only after all parsing succeeds, so an exception
                    // earlier yields null rather than a partial result.
                    listHandInfo.setDestinationList(destinationList);
                    listHandInfo.setHandProductList(handProductList);
                    listHandInfo.setInterestList(interestList);
                    listHandInfo.setTimeDownList(timeDownList);
                    listHandInfo.setTimeUpList(timeUpList);
                    // Applies the IsAllRecommend value read earlier, together with the lists, only
                    // after every line has parsed.
                    listHandInfo.setAllRecommend(isAllRecommend);
                }
            }
        } catch (Exception e) {
            // Logs the exception message and discards everything parsed so far, which
            // sendRequest() reports as a failed callback.
            LogUtil.e("TAG" , "简析失败---------->" + e.getMessage());
            return null;
        }
        // Reached both when Data was present, with the lists set, and when it was absent, with no
        // setter called.
        return listHandInfo;
    }


}
