/*
 * Requests category entries for a city pair from the group-travel guess endpoint and passes the
 * parsed list to a caller's callback. The constructor stores the city and sale-city ids and names.
 * When requestCategoryGuess is called, buildRequest turns them into a JSON body, which is then
 * posted. On a response, parseResponse maps the categoryList array onto CategoryInfoType objects.
 * Each path ends in a CallbackFunction call whose flag is true only for a non-null list and whose
 * payload is null otherwise.
 */
package ctrip.android.tour.grouptravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.grouptravel.model.CategoryInfoType;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGuessSender extends BaseSend {

    /**
     * Copied into the body unchanged and never validated; the body is rebuilt from these fields on
     * each request call.
     */
    private int cityId, saleCityId;
    private String city, saleCity;

    public CategoryGuessSender(int cityId, int saleCityId, String city, String saleCity) {
        this.cityId = cityId;
        this.saleCityId = saleCityId;
        this.city = city;
        this.saleCity = saleCity;
    }

    private String buildRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("bizType", "tour");
            jsonObject.put("channel", "app");
            // org.json's put with a null value removes the key, so a null city or saleCity name is
            // left out of the body rather than sent as null.
            jsonObject.put("city", city);
            jsonObject.put("cityId", cityId);
            jsonObject.put("saleCity", saleCity);
            jsonObject.put("saleCityId", saleCityId);
            jsonObject.put("Version","70900");
            // The nested imageOption values are constants and are not taken from the constructor
            // arguments.
            JSONObject imageOption = new JSONObject();
            imageOption.put("width",750);
            imageOption.put("quality",70);
            imageOption.put("height",300);
            jsonObject.put("imageOption", imageOption);
            CTTourLogUtil.e("123","buildRequest: ..............................."+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (jsonObject.toString());
    }

    public void requestCategoryGuess(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.IndexGroupTravelGuess, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callback != null) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    // parseResponse catches its own exceptions, so this try mainly catches
                    // exceptions thrown by the callback. In that case the callback is called a
                    // second time with false.
                    List<CategoryInfoType> CategoryInfoList = parseResponse(result);
                    // A null list from parseResponse is reported to the callback as a failure.
                    if (callback != null) {
                        callback.CallbackFunction(CategoryInfoList != null, CategoryInfoList);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    private List<CategoryInfoType> parseResponse(String result) {
        CTTourLogUtil.e("123","parseResponseData: ------------------- "+result);
        List<CategoryInfoType> tempList = null;
        try {
            // If the text is not a JSON object or lacks categoryList, a null appears and the next
            // call throws; the catch turns that into a null return. An empty categoryList gives an
            // empty list, which the caller reports as success.
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            com.alibaba.fastjson.JSONArray DestinationList = JsonObject.getJSONArray("categoryList");
            // The array is serialised back to text and re-parsed so that fastjson maps each
            // element onto a CategoryInfoType.
            tempList = JSON.parseArray(DestinationList.toJSONString(), CategoryInfoType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }
}
