/*
 * Requests the around-travel home data, turns the response into an AroundTravelInfo and reports
 * it, or an error code, through AroundTravelCallback. loadAroundTravel stores the city ids in
 * fields before buildRequestBody reads them, then posts asynchronously. parseTravelInfo reads the
 * response section by section and also writes hot-destination lists into the DB cache, keyed by
 * departure city.
 */
package ctrip.android.tour.aroundTravel.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback;
import ctrip.android.tour.aroundTravel.model.Advertisement;
import ctrip.android.tour.aroundTravel.model.AroundTab;
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo;
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo;
import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.destination.model.AroundHotDestResponseModel;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundTravelSender extends BaseSend {

    private static String TAG = "AroundTravelSender";
    /**
     * Set by loadAroundTravel and read only by buildRequestBody during that same call.
     */
    private int saleCityId;
    private int departureCityId;

    private String buildRequestBody(boolean isDefaultCity) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            jsonArray.put("all");
            jsonObject.put("searchTab", jsonArray);
            // The stored sale city id goes out only for the default city; otherwise 0 is sent.
            if (isDefaultCity) {
                jsonObject.put("SaleCityId", saleCityId);
            } else {
                jsonObject.put("SaleCityId", 0);
            }
            jsonObject.put("DepartureCityId", departureCityId);
            // A fresh array is needed because the first is already attached as searchTab; both
            // hold the single value "all".
            jsonArray = new JSONArray();
            jsonArray.put("all");
            // Case-insensitive, so "b" or "B" turns NeedBiDest on; any other value, null included,
            // sends false.
            if("B".equalsIgnoreCase(AroundTravelUtil.defaultCityNameValue)) {
                jsonObject.put("NeedBiDest", true);
            } else {
                jsonObject.put("NeedBiDest", false);
            }
            jsonObject.put("RequestType", jsonArray);
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void loadAroundTravel(int saleCityId, int departureCityId, final boolean isDefaultCity, final AroundTravelCallback callback) {
        this.saleCityId = saleCityId;
        this.departureCityId = departureCityId;
        // The body is built now from the ids just stored; the callback runs later, when a response
        // or failure arrives.
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.AroundTravelHome, buildRequestBody(isDefaultCity),
                 new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure error) {
                        // A failed request reports code 5, as opposed to 6 for a response without
                        // content.
                        callback.showError(5);
                    }

                    @Override
                    public void onResponse(String json) {
                        // Measured against startTime and used only in the log lines below.
                        long duration = System.currentTimeMillis() - startTime;
                        try {
                            AroundTravelInfo aroundTravelInfo = parseTravelInfo(json, callback);
                            // parseTravelInfo as shown returns an object on every path, so empty
                            // content is caught by the next branch: tabs, destinations and icons
                            // all null or empty give error 6, even when advertisements or BI
                            // recommendations are present.
                            if (callback != null && aroundTravelInfo == null) {
                                callback.showError(6);
                                CTTourLogUtil.v(TAG, "no content;duration=" + duration);
                            } else if (callback != null
                                    && (aroundTravelInfo.getTabs() == null
                                    || aroundTravelInfo.getTabs().size() == 0)
                                    && (aroundTravelInfo.getDestinations() == null
                                    || aroundTravelInfo.getDestinations().size() == 0)
                                    && (aroundTravelInfo.getIcons() == null
                                    || aroundTravelInfo.getIcons().size() == 0)) {
                                callback.showError(6);
                                CTTourLogUtil.v(TAG, "no content;duration=" + duration);
                            } else if (callback != null && aroundTravelInfo != null) {
                                // The third argument is always true on this path.
                                callback.showTravelInfo(aroundTravelInfo, isDefaultCity, true);
                                CTTourLogUtil.v(TAG, "has content;duration=" + duration);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private AroundTravelInfo parseTravelInfo(String json, AroundTravelCallback callback) {
        AroundTravelInfo aroundTravelInfo = new AroundTravelInfo();
        com.alibaba.fastjson.JSONObject jsonObject = null;
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            // Only the Data object is read; other top-level keys are ignored.
            jsonObject = object.getJSONObject("Data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A body that fails to parse or has no Data object yields an AroundTravelInfo with nothing
        // set.
        if (jsonObject == null) {
            return aroundTravelInfo;
        } else {
            // Each section has its own try, because fastjson's getJSONArray returns null for a
            // missing key and the toString after it throws; a missing section skips only itself.
            try {
                com.alibaba.fastjson.JSONArray destinationArr = jsonObject.getJSONArray("Destination");
                List<DestinationInfo> destinationInfoList = JSON.parseArray(destinationArr.toString(),
                        DestinationInfo.class);
                aroundTravelInfo.setDestinations(destinationInfoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.alibaba.fastjson.JSONArray biRecommendArr = jsonObject.getJSONArray("BIRecommendDests");
                List<BIRecommendDestInfo> biRecommendDestInfoList = JSON.parseArray(biRecommendArr.toString(),
                        BIRecommendDestInfo.class);
                aroundTravelInfo.setBIRecommendDests(biRecommendDestInfoList);

                List<AroundHotDestResponseModel> hotDestResponseModels = new ArrayList<>();
                AroundHotDestResponseModel model;

                if(biRecommendDestInfoList != null) {
                    // Takes at most 13 entries (i from 0 to 12): 20 recommendations give 13
                    // models, each using the destination name as both title and keyword.
                    for (int i = 0; i < biRecommendDestInfoList.size() && i <= 12; i++) {
                        model = new AroundHotDestResponseModel();
                        model.setTitle(biRecommendDestInfoList.get(i).getDestName());
                        model.setKeyword(biRecommendDestInfoList.get(i).getDestName());
                        hotDestResponseModels.add(model);
                    }
                    // The key uses CurrentCityManager's departure id, not the field: id 2 gives
                    // AroundHotDestResponseModel22. An empty recommendation list still stores an
                    // empty list.
                    CTTourDBCacheUtil.Companion.getInstance().put("AroundHotDestResponseModel2" +
                                    CurrentCityManager.getDepartureCityId(),
                            (Serializable) hotDestResponseModels);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.alibaba.fastjson.JSONArray iconsArr = jsonObject.getJSONArray("Icons");
                List<Icon> iconList = JSON.parseArray(iconsArr.toString(), Icon.class);
                aroundTravelInfo.setIcons(iconList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.alibaba.fastjson.JSONArray tabsArr = jsonObject.getJSONArray("Tabs");
                List<AroundTab> aroundTabList = JSON.parseArray(tabsArr.toJSONString(), AroundTab.class);
                aroundTravelInfo.setTabs(aroundTabList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.alibaba.fastjson.JSONArray advertisementsArr = jsonObject.getJSONArray("Advertisements");
                List<Advertisement> advertisementList = JSON.parseArray(advertisementsArr.toJSONString(),
                        Advertisement.class);
                aroundTravelInfo.setAdvertisements(advertisementList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getInteger returns an Integer, so a missing SaleCityID fails while unboxing and
                // skips setting the name too.
                int saleCityID = jsonObject.getInteger("SaleCityID");
                String saleCityName = jsonObject.getString("SaleCityName");
                aroundTravelInfo.setSaleCityID(saleCityID);
                aroundTravelInfo.setSaleCityName(saleCityName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.alibaba.fastjson.JSONArray aroundHotDestArr = jsonObject.getJSONArray("Dests");
                List<AroundHotDestResponseModel> responseModelList = JsonHelper.parseArray(aroundHotDestArr.toJSONString(), AroundHotDestResponseModel.class);
                // The key is the stem plus the departure id, so id 2 gives
                // AroundHotDestResponseModel2; failures here are logged by message rather than
                // printed.
                CTTourDBCacheUtil.Companion.getInstance().put("AroundHotDestResponseModel" +
                        CurrentCityManager.getDepartureCityId(), (Serializable) responseModelList);
            } catch (Exception e) {
                CTTourLogUtil.e(e.getLocalizedMessage());
            }
        }
        return aroundTravelInfo;
    }
}
