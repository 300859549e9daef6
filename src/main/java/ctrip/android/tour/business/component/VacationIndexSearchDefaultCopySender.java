/*
 * Fetches the default text for a search box from the server through one shared sender instance.
 * Send builds a JSON body holding the channel, the page index and the current departure city id,
 * then posts it asynchronously. It parses the reply's text and value fields into a
 * SearchDefaultCopyInfo and reports success or failure through the caller's callback. Any callback
 * may be null, in which case results are dropped.
 */
package ctrip.android.tour.business.component;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索框默认文案
 */
public class VacationIndexSearchDefaultCopySender extends BaseSend {
    private static VacationIndexSearchDefaultCopySender instance = null;

    private VacationIndexSearchDefaultCopySender() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static VacationIndexSearchDefaultCopySender getInstance() {
        if (instance == null) {
            synchronized (VacationIndexSearchDefaultCopySender.class) {
                if (instance == null) {
                    instance = new VacationIndexSearchDefaultCopySender();
                }
            }
        }
        return instance;
    }


    /**
     * 拼接入参
     */
    private String buildRequestBody(int index) {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", "app");
            object.put("page", index);
            object.put("cityID", CurrentCityManager.getDepartureCityId());
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Never returns null: on malformed JSON the error is logged and an empty info is returned, and
     * a missing field simply leaves that field unset.
     */
    public SearchDefaultCopyInfo parseResponseData(String response) {
        SearchDefaultCopyInfo info = new SearchDefaultCopyInfo();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("text")) {
                info.setDefaultCopyWriter(object.getString("text"));
            }
            if (object.has("value")) {
                info.setSearchValue(object.getString("value"));
            }
        } catch (Exception e) {
            CTTourLogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        return info;
    }

    public void Send(final BaseSend.CallBackObject callback, int index) {
        String body = buildRequestBody(index);
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.IndexSearchDefaultCopy, body, new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callback != null) {
                    // Network failures reach the caller as false with no data.
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String response) {
                // parseResponseData handles its own exceptions, so this catch mostly triggers when
                // the success callback itself throws. In that case the same callback is then
                // invoked again with false.
                try {
                    SearchDefaultCopyInfo info = parseResponseData(response);
                    if (callback != null) {
                        if (info != null) {
                            callback.CallbackFunction(true, info);
                        }
                    }
                } catch (Exception exception) {
                    if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                    exception.printStackTrace();
                }
            }
        });
    }

}
