/*
 * Fetches the tab list of the DIY home for the current departure and sale cities and hands back a
 * list of TabInfoItem. The shared instance builds the request, posts it asynchronously and maps
 * the reply's 'TabList' array to (true, list), or any failure to (false, null).
 */
package ctrip.android.tour.independentTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.independentTravel.model.TabInfoItem;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the product tabs of the DIY home; the callback gets the List<TabInfoItem>.
 */
public class TabListSender extends BaseSend {
    private static TabListSender instance;

    /**
     * Synchronized lazy creation; one sender serves all callers.
     */
    public static synchronized TabListSender getInstance() {
        if (instance == null) {
            instance = new TabListSender();
        }
        return instance;
    }

    public void send(final CallBackObject callback) {
        JSONObject request = buildBaseJSONRequest();
        try {
            // Both ids are read from CurrentCityManager when send runs, so the tabs follow
            // whichever city is current at that moment.
            request.put("DepartureCityId", CurrentCityManager.getDepartureCityId());
            request.put("SaleCityId", CurrentCityManager.getSaleCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.DiyHomeTabList, request.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing 'TabList' throws, and the callback gets (false, null). An
                    // exception thrown by the callback on success is also caught, so it runs again
                    // with (false, null).
                    callback.CallbackFunction(true, JSON.parseArray(JSON.parseObject(response).getJSONArray("TabList").toJSONString(), TabInfoItem.class));
                } catch (Exception e) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // Network failure ends in the same (false, null) as a bad reply.
                callback.CallbackFunction(false, null);
            }
        });
    }
}
