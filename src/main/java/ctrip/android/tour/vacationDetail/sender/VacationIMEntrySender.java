/*
 * Fetches IM entry info for one product with an asynchronous POST and passes the parsed result to
 * whichever screen registered a callback. The request body is the base JSON request plus product
 * id, IM code and, when a usable cached location exists, a city id. The response's "Data" object
 * is deserialized into IMEntryInfo. The detail renderer callback takes precedence over the price
 * calendar callback, so register the one you need before the response arrives; with neither set, a
 * successful response is only logged.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Get im entry info.
 */

public class VacationIMEntrySender extends BaseSend {

    /**
     * Checked first in onResponse; when set, the price calendar callback is never called.
     */
    private DetailRenderer detailCallback;
    private PriceCalendarCallback priceCalendarCallback;

    /**
     * ProductId is sent as a string (123 becomes "123") while LocationCityId stays numeric and is
     * left out when getLocationCityId returns 0. A JSONException only prints a stack trace, so
     * fields after the failing put are missing but the body is still returned.
     */
    private String buildIMEntryRequest(int productId, String imCode) {
        JSONObject jsonObject = buildBaseJSONRequest();
        try {
            jsonObject.put("ProductId", productId + "");
            jsonObject.put("IMCode", imCode);
            int locationCityId = getLocationCityId();
            if (locationCityId > 0) {
                jsonObject.put("LocationCityId", locationCityId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the cached city id only when it is positive and neither cached longitude nor
     * latitude equals -180; otherwise 0. For example, city 2 with a cached longitude of -180
     * yields 0, so no LocationCityId is sent.
     */
    private int getLocationCityId() {
        int locationCityId = VacationDetailHelper.getCachedCityId();
        double locationLongitude = CTLocationUtil.getCachedLongitude();
        double locationLatitude = CTLocationUtil.getCachedLatitude();
        if (locationCityId > 0 && locationLongitude != -180 && locationLatitude != -180) {
            return locationCityId;
        } else {
            return 0;
        }
    }

    public void setDetailCallback(DetailRenderer callback) {
        this.detailCallback = callback;
    }

    public void setPriceCalendarCallback(PriceCalendarCallback callback) {
        this.priceCalendarCallback = callback;
    }

    public void sendIMEntryRequest(TourSenderModuleCode moduleCode, int productId, String imCode) {
        // The body is built at call time, but the callback fields are read only when the response
        // arrives, so a setter called in between changes which screen receives the result.
        TourServerSenderManager.asyncPostWithTimeout(moduleCode, RequestUrlsEnum.VacationDetailIM, buildIMEntryRequest(productId, imCode), new TourHttpCallBack() {

            @Override
            public void onFailure(TourHttpFailure tourHttpFailure) {
                // A failure is only logged; neither callback is told, so the UI keeps whatever it
                // showed before.
                try {
                    CTTourLogUtil.e("", "VacationIMEntrySender请求失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String responseBody) {
                // The parsed value may be null and is still delivered with the flag true. An
                // exception thrown inside a callback is caught here, which also skips the success
                // log.
                try {
                    if (detailCallback != null) {
                        detailCallback.updateFooter(parseIMEntryInfo(responseBody), true);
                    } else if (priceCalendarCallback != null) {
                        priceCalendarCallback.onIMEntryInfoLoaded(parseIMEntryInfo(responseBody), true);
                    }
                    CTTourLogUtil.e("", "VacationIMEntrySender请求成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses in two stages: it pulls the "Data" object out of the body, then turns it back into a
     * string and maps it onto IMEntryInfo. It returns null for an unparsable body, a missing
     * "Data" object or a mapping failure, and prints the stack trace of any failure.
     */
    private IMEntryInfo parseIMEntryInfo(String imEntryInfo) {
        com.alibaba.fastjson.JSONObject imEntryJsonObject = null;
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(imEntryInfo);
            imEntryJsonObject = jsonObject.getJSONObject("Data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imEntryJsonObject != null) {
            try {
                return JSON.parseObject(imEntryJsonObject.toString(), IMEntryInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
