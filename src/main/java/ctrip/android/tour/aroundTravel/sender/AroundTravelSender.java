/*
 * Builds a JSON request for the around-travel home page, posts it asynchronously and turns the
 * "Data" part of the reply into an AroundTravelInfo that is handed to the listener. send stores
 * the sale and departure city ids in fields first, because buildRequestBody reads them from there.
 * parseResponse reads each section in its own try block, so a missing or malformed section leaves
 * only that part unset. It also writes two hot-destination lists to the DB cache, keyed by the
 * current departure city.
 */
package ctrip.android.tour.aroundTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.aroundTravel.interfaces.OnAroundTravelDataCallbackListener;
import ctrip.android.tour.aroundTravel.model.Advertisement;
import ctrip.android.tour.aroundTravel.model.AroundTab;
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo;
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo;
import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtils;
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
    /**
     * Tag for the verbose logs that record whether a reply had content and how long it took.
     */
    private static String logTag = "AroundTravelSender";
    /**
     * Written by send and read by buildRequestBody, so it holds the value from the most recent
     * send on this instance.
     */
    private int saleCityId;
    private int departureCityId;

    /**
     * Produces the request body as a JSON string. If a JSONException occurs, it returns whatever
     * fields were put before the failure.
     */
    private String buildRequestBody(boolean isRefresh) {
        JSONObject item = new JSONObject();
        try {
            JSONArray tabParams = new JSONArray();
            tabParams.put("all");
            item.put("searchTab", tabParams);
            JSONArray destparams = new JSONArray();
            // Only a refresh sends the real sale city. For example, send(2, 1, false, l) sends
            // SaleCityId 0 and DepartureCityId 1.
            if (isRefresh) {
                item.put("SaleCityId", saleCityId);
            } else {
                item.put("SaleCityId", 0);
            }
            item.put("DepartureCityId", departureCityId);
            destparams.put("all");
            // The literal is the receiver, so a null destABTest gives false; both "B" and "b" give
            // true.
            if ("B".equalsIgnoreCase(AroundTravelUtils.destABTest)) {
                item.put("NeedBiDest", true);
            } else {
                item.put("NeedBiDest", false);
            }
            item.put("RequestType", destparams);
            item.put("head", SOABodyHeadHelper.buildRequestHead(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }

    public void send(final int saleCityId, final int departureCityId, final boolean isRefresh,
            final OnAroundTravelDataCallbackListener listener) {
        // These assignments must come before buildRequestBody runs in the call below, or the body
        // would carry the previous request's ids.
        this.saleCityId = saleCityId;
        this.departureCityId = departureCityId;

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND,
                RequestUrlsEnum.AroundTravelHome,
                buildRequestBody(isRefresh), new TourHttpCallBack() {

                    @Override
                    public void onFailure(TourHttpFailure httpFailure) {
                        // A transport failure reports error code 5 and skips parsing entirely.
                        listener.setError(5);
                    }

                    @Override
                    public void onResponse(String responseString) {

                        // The duration is used only in the log messages below.
                        long duration = System.currentTimeMillis() - startTime;
                        try {
                            AroundTravelInfo data = parseResponse(responseString, listener);
                            if (listener != null && data == null) {
                                listener.setError(6);
                                CTTourLogUtil.v(logTag, "no content;duration=" + duration);
                                return;
                            }

                            // The reply counts as empty when tabs, destinations and icons are all
                            // null or empty. Advertisements or BI recommendations alone still give
                            // error code 6.
                            if (listener != null && (data.getTabs() == null || data.getTabs().size() == 0) && (data.getDestinations() == null || data.getDestinations().size() == 0) && (data.getIcons() == null || data.getIcons().size() == 0)) {
                                listener.setError(6);
                                CTTourLogUtil.v(logTag, "no content;duration=" + duration);
                                return;
                            }

                            if (listener != null && data != null) {
                                // Passes isRefresh through unchanged, together with the constant
                                // true.
                                listener.requestInitRes(data, isRefresh, true);
                                CTTourLogUtil.v(logTag, "has content;duration="+duration);
                            }
                        } catch (Exception e) {
                            // Any exception thrown here, including one from the listener
                            // callbacks, is printed and swallowed, so the listener gets no error
                            // call.
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Always returns a non-null info. Sections that are absent or fail to parse simply stay unset
     * on it.
     */
    private AroundTravelInfo parseResponse(String jsonString, OnAroundTravelDataCallbackListener listener) {
        AroundTravelInfo info = new AroundTravelInfo();
        com.alibaba.fastjson.JSONObject json = null;
        try {
            // If the text does not parse or has no "Data" object, json stays null and an empty
            // info is returned. The empty-content check in send then reports it.
            json = JSON.parseObject(jsonString).getJSONObject("Data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            try {
                // fastjson returns null for a missing array, so toString throws and the catch
                // leaves destinations unset.
                List<DestinationInfo> infoList = JSON.parseArray(json.getJSONArray("Destination").toString(),
                        DestinationInfo.class);
                info.setDestinations(infoList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<BIRecommendDestInfo> infoList = JSON.parseArray(json.getJSONArray("BIRecommendDests").toString(),
                        BIRecommendDestInfo.class);
                info.setBIRecommendDests(infoList);

                // Cache at most the first 13 recommended destinations as hot destinations
                List<AroundHotDestResponseModel> dataList = new ArrayList<>();
                if (infoList != null) {
                    for (int i = 0; i < infoList.size(); i++) {
                        if (i > 12) {
                            break;
                        }
                        AroundHotDestResponseModel model = new AroundHotDestResponseModel();
                        // Title and keyword both take the destination name.
                        model.setTitle(infoList.get(i).getDestName());
                        model.setKeyword(infoList.get(i).getDestName());
                        dataList.add(model);
                    }
                    // The key uses CurrentCityManager's departure id, not the id passed to send.
                    // Even an empty list is cached once infoList is non-null.
                    CTTourDBCacheUtil.Companion.getInstance().put("AroundHotDestResponseModel2" + CurrentCityManager.getDepartureCityId(), (Serializable) dataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                List<Icon> infoList = JSON.parseArray(json.getJSONArray("Icons").toString(),
                        Icon.class);
                info.setIcons(infoList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<AroundTab> infoList = JSON.parseArray(json.getJSONArray("Tabs").toJSONString(),
                        AroundTab.class);
                info.setTabs(infoList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<Advertisement> list = JSON.parseArray(json.getJSONArray("Advertisements").toJSONString(),
                        Advertisement.class);
                info.setAdvertisements(list);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // getInteger yields an Integer, so a missing "SaleCityID" fails on unboxing and
                // neither the id nor the name is set.
                int saleCityID = json.getInteger("SaleCityID");
                String saleCityName = json.getString("SaleCityName");
                info.setSaleCityID(saleCityID);
                info.setSaleCityName(saleCityName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // "Dests" is cached under the key without the "2" suffix and parsed through
                // JsonHelper. A failure here is logged instead of printed.
                List<AroundHotDestResponseModel> infoList = JsonHelper.parseArray(json.getJSONArray("Dests").toJSONString(), AroundHotDestResponseModel.class);
                CTTourDBCacheUtil.Companion.getInstance().put("AroundHotDestResponseModel"
                        + CurrentCityManager.getDepartureCityId(), (Serializable) infoList);
            } catch (Exception e) {
                CTTourLogUtil.e(e.getLocalizedMessage());
            }
        }
        return info;
    }

}
