/*
 * Builds the request body from the domestic/overseas flag and the configured version, posts it
 * through TourServerSenderManager, and turns the reply into a model with parseResponseData. Send
 * links these steps and reports success only when parsing yields a model.
 */
package ctrip.android.tour.citylist.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.citylist.modelv2.CityListRespomseModel;

/**
 * Requests the domestic or overseas departure-city list; the reply's "Data" object is read as a
 * CityListRespomseModel (hot cities plus cities grouped by letter).
 */
public class DepartureCityListSender extends BaseSend {
    private final boolean isInternal;
    private final String pageCode;

    public DepartureCityListSender(boolean isInternal, String pageCode) {
        this.isInternal = isInternal;
        this.pageCode = pageCode;
    }

    public String buildRequest() {
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("IsInternal", isInternal);
            obj.put("Version", TourConfig.Version);
        } catch (Exception e) {
        }
        return obj.toString();
    }

    public CityListRespomseModel parseResponseData(String response) {
        try {
            // Returns null when the reply has no "Data" or when parsing throws, for example on
            // text that is not JSON.
            JSONObject data = JSON.parseObject(response).getJSONObject("Data");
            if (data != null) {
                return JSON.parseObject(data.toJSONString(), CityListRespomseModel.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void Send(final BaseSend.CallBackObject_<CityListRespomseModel> callBack) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.DepartureCity, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                CityListRespomseModel model = parseResponseData(response);
                // The success flag comes only from the model, so an answer without "Data" reports
                // false with a null model.
                callBack.CallbackFunction(model != null, model);
            }

            @Override
            public void onFailure(TourHttpFailure error) {
                // Network failures report the same way as an empty answer: false with null.
                callBack.CallbackFunction(false, null);
            }
        });
    }
}
