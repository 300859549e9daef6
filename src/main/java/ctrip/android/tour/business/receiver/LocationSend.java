/*
 * Posts one latitude, longitude and user ID to the IndexLocation endpoint and reports the outcome
 * through a CallBackObject. getInstance reuses a single static instance and overwrites its three
 * fields on every call, so Send must run right after it, before another caller replaces them. Send
 * serializes the fields to JSON synchronously and posts them with the manager's default timeout.
 * It then reads the Ack inside ResponseStatus. The callback gets true only when Ack is "Success",
 * and false on transport failure.
 */
package ctrip.android.tour.business.receiver;

import android.text.TextUtils;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSend extends BaseSend {
    private static LocationSend instance = null;

    /**
     * Both start at -180, but getInstance assigns them before any instance can be returned.
     */
    private double latitude = -180;
    private double longitude = -180;
    private String userId;

    private LocationSend() {

    }

    /**
     * Returns the shared instance after replacing all three fields with the given values.
     */
    public static LocationSend getInstance(double latitude, double longitude, String userId) {
        if (instance == null) {
            if (instance == null) {
                instance = new LocationSend();
            }
        }
        instance.latitude = latitude;
        instance.longitude = longitude;
        instance.userId = userId;
        return instance;
    }

    /**
     * Coordinates go out as strings, e.g. 31.23 becomes "31.23". With org.json, putting a null
     * userId removes the "uid" key. On a JSONException the partly built object's text is still
     * returned.
     */
    private String buildRequestBody() {
        JSONObject requestData = new JSONObject();
        try {
            /** Head节点(必传） */
            requestData.put("head", SOABodyHeadHelper.buildRequestHead(null));
            requestData.put("latitude", String.valueOf(latitude));
            requestData.put("longitude", String.valueOf(longitude));
            requestData.put("uid", userId);
        } catch (JSONException e) {
        }
        return requestData.toString();
    }

    public void Send(final CallBackObject callback) {
        String requestData = buildRequestBody();
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_BUSINESS,
                RequestUrlsEnum.IndexLocation, requestData, new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure error) {
                        if (callback != null)
                            callback.CallbackFunction(false, null);
                    }

                    @Override
                    public void onResponse(String responseString) {

                        System.out.println("responseString--------->" + responseString);
                        String state = parseResponseData(responseString);
                        // Any Ack other than "Success", including "" after a parse failure,
                        // invokes no callback, so the caller hears nothing.
                        if (state.equals("Success") && callback != null)
                            callback.CallbackFunction(true, null);
                    }
                });
    }

    /**
     * Takes the ResponseStatus value as text and parses it again to read Ack, e.g.
     * {"ResponseStatus":{"Ack":"Success"}} yields "Success". A missing key, an empty status or
     * non-JSON text yields "" after logging.
     */
    public String parseResponseData(String response) {
        String Ack = "";
        try {
            String responseStatus = new JSONObject(response).getString("ResponseStatus");
            if (!TextUtils.isEmpty(responseStatus)) {
                Ack =new JSONObject(responseStatus).getString("Ack");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CTTourLogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        return Ack;
    }
}
