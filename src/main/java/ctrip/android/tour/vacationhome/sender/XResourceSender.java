/*
 * Posts one HomePageResource request that asks for three resource types together, then maps the
 * Data object of the reply onto XList. One shared instance is created lazily. Each send call
 * builds its own request and callback, so calls share no state beyond that instance. The caller's
 * XListCallBack gets onSuccess with the list, or onError with either the raw reply or the
 * transport failure.
 */
package ctrip.android.tour.vacationhome.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.vacationhome.callback.XListCallBack;
import ctrip.android.tour.vacationhome.model.XList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the exclusive-service (X resource) lists of the home pages from HomePageResource: flight
 * and hotel packages, the user's X resource orders and the DIY recommendations.
 */
public class XResourceSender extends BaseSend {
    private static XResourceSender instance;

    /**
     * synchronized keeps two first calls on different threads from creating two instances.
     */
    public static synchronized XResourceSender getInstance() {
        if (instance == null) {
            instance = new XResourceSender();
        }
        return instance;
    }

    private String buildRequestJson(String promotionId, boolean isPreReceived, int saleCityId, String version) {
        JSONObject jsonRequest = buildBaseJSONRequest();
        try {
            // Listing all three type names asks the server for the three lists in one reply, which
            // XList then holds together.
            JSONArray requestTypes = new JSONArray();
            requestTypes.put("FlightXHotel");
            requestTypes.put("XResourceOrder");
            requestTypes.put("DiyRecommendation");
            jsonRequest.put("RequestType", requestTypes);
            jsonRequest.put("PromotionId", promotionId);
            jsonRequest.put("IsPreReceived", isPreReceived);
            // The sale city id is sent under the key SourceCityID.
            jsonRequest.put("SourceCityID", saleCityId);
            jsonRequest.put("ABVersion", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    public void send(String promotionId, boolean isPreReceived, int saleCityId, String version, final XListCallBack callBack) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.HomePageResource,
                buildRequestJson(promotionId, isPreReceived, saleCityId, version), new TourHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        XList list = null;
                        try {
                            // Data is serialised back to text and parsed again into XList. A reply
                            // without Data, or one that is not JSON, throws here and leaves list
                            // null.
                            list = JSON.parseObject(JSON.parseObject(response).getJSONObject("Data").toJSONString(), XList.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (list != null) {
                            callBack.onSuccess(list);
                        } else {
                            // A reply that could not be mapped reaches onError as the raw response
                            // string rather than a failure object.
                            callBack.onError(response);
                        }
                    }

                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        // On a transport failure onError gets the failure object itself.
                        callBack.onError(failure);
                    }
                });
    }
}
