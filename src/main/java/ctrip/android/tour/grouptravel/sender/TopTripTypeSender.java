/*
 * Fetches trip theme types for a departure city from the group-travel index endpoint and passes
 * them to a callback as TopTripTypeInfo items. The constructor sets the city id, and buildRequest
 * pairs it with request type 1. requestTopTripTypes posts the body, and parseResponse maps
 * Data.ThemeList. DestinationListSender shares this endpoint and response wrapper; it sends type
 * 2, adds IsInternal, and reads DestinationList instead.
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
import ctrip.android.tour.grouptravel.model.TopTripTypeInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopTripTypeSender extends BaseSend{
    /**
     * This default is never used, because the only constructor overwrites it with the caller's
     * value.
     */
    private int departureCityId = 2;
    public TopTripTypeSender(int departureCityId){
        this.departureCityId=departureCityId;
    }
    private String buildRequest() {
        /*{
            "head": {},
            "DepartureCityId": 0,
            "RequestTypeList" : [1]
         }*/
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));

            jsonObject.put("DepartureCityId",this.departureCityId);
            JSONArray jsonArray=new JSONArray();
            // The value 1 is what sets this body apart from DestinationListSender's [2]; the reply
            // is read from ThemeList.
            jsonArray.put(1);
            jsonObject.put("RequestTypeList",jsonArray);
        } catch (Exception e) {
            // Any exception leaves a partial body, which is still returned and posted.
            CTTourLogUtil.e("HSQ_GroupTravelSender", "buildRequest()中出现异常");
        }
        return (jsonObject.toString());
    }
    private List<TopTripTypeInfo> parseResponse(String result){
        // The result stays null unless every step succeeds, and a null is reported to the callback
        // as a failure.
        List<TopTripTypeInfo> tempList=null;
        try {
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            // A missing Data or ThemeList key, or a Data value that is not an object, throws at
            // this step or the next. Each of these cases ends in the catch with a null return.
            com.alibaba.fastjson.JSONObject Data = (com.alibaba.fastjson.JSONObject) JsonObject.get("Data");
            com.alibaba.fastjson.JSONArray ThemeList = Data.getJSONArray("ThemeList");
            tempList = JSON.parseArray(ThemeList.toJSONString(), TopTripTypeInfo.class);
        }catch (Exception e) {
            CTTourLogUtil.e("HSQ_GroupTravelSender", "parseResponseData()中解析json出现异常");
        }
        return tempList;
    }
    public void requestTopTripTypes(final BaseSend.CallBackObject callback) {

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.IndexGroupTravel, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callback != null) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    List<TopTripTypeInfo> TopTripTypeInfoList = parseResponse(result);
                    // A null list is reported to the callback as a failure.
                    if (callback != null && TopTripTypeInfoList != null) {
                        callback.CallbackFunction(true, TopTripTypeInfoList);
                    } else if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                } catch (Exception e) {
                    // parseResponse handles its own errors, so this mostly runs when the callback
                    // throws, which makes the callback run again with false.
                    if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                    CTTourLogUtil.e("HSQ_GroupTravelSender", "send()中onResponse()出现异常");
                }
            }
        });
    }

}
