/*
 * Asks the dynamic-config service for one setting, parses its value into a
 * LocalToneCitiesResponseModel, stores it in AppPrefs and reports it. load sends a request naming
 * just that key, posts it asynchronously, scans the returned setting list for the key, and writes
 * prefs before calling back.
 */
package ctrip.android.tour.localtone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.AppPrefs;

/**
 * Refreshes the local tone city mapping from the dynamic config and stores it in AppPrefs under
 * "localToneCities", where LocalToneUtil.findDestinationCityId reads it.
 */
public class LocalToneCitiesLoader {
    /**
     * Serves both as the setting name sent to the server and as the AppPrefs key the result is
     * stored under.
     */
    private static final String KEY = "localToneCities";
    private final AppPrefs prefs;

    public LocalToneCitiesLoader(AppPrefs prefs) {
        this.prefs = prefs;
    }

    public void load(final BaseSend.CallBackObject callback) {
        JSONObject body = new JSONObject();
        // A one-element array holding KEY, so only that setting is requested.
        body.put("KeyList", JSONArray.parse("[\"" + KEY + "\"]"));
        body.put("head", (Object) SOABodyHeadHelper.buildRequestHeadForFastjson(null));
        body.put("Version", TourConfig.Version);
        body.put("PlatformId", 2);
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.TourDynamicConfig, body.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LocalToneCitiesResponseModel model = null;
                try {
                    // A missing 'Data' or 'AppSettingList' throws and is caught, leaving model
                    // null.
                    JSONArray settings = JSON.parseObject(response).getJSONObject("Data").getJSONArray("AppSettingList");
                    for (int i = 0; i < settings.size(); i++) {
                        JSONObject setting = settings.getJSONObject(i);
                        // The loop keeps going after a match, so with duplicate keys the last
                        // parsable entry wins. If a later entry fails to parse, the exception ends
                        // the loop and an earlier model is kept.
                        if (KEY.equals(setting.getString("Key"))) {
                            model = JSON.parseObject(setting.getString("Value"), LocalToneCitiesResponseModel.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Prefs are written only for a parsed model, so a failed refresh leaves the
                // previously stored mapping in place.
                if (model != null) {
                    prefs.putObject(KEY, model);
                }
                // callback may be null when the caller only wants prefs refreshed.
                if (callback != null) {
                    callback.CallbackFunction(model != null, model);
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // A transport failure leaves prefs untouched.
                if (callback != null) {
                    callback.CallbackFunction(false, null);
                }
            }
        });
    }
}
