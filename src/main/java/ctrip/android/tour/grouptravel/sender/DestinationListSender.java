/*
 * Fetches destination entries for one departure city from the group-travel index endpoint and
 * passes them to a callback. The constructor sets the city id. When requestDestinationList is
 * called, buildRequest combines that id with the domestic flag from CurrentCityManager into a JSON
 * body. parseResponse maps Data.DestinationList onto DestinationListInfo objects.
 * TopTripTypeSender posts to the same endpoint; the two differ in the RequestTypeList value they
 * send, the IsInternal flag, and the array they read back.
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
import ctrip.android.tour.grouptravel.model.DestinationListInfo;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationListSender extends BaseSend {
    /**
     * This default is never used, because the only constructor overwrites it with the caller's
     * value.
     */
    private int departureCityId = 2;
    public DestinationListSender(int departureCityId){
        this.departureCityId=departureCityId;
    }
    private String buildRequest() {
        /*
            {
            	"head": {},
            	"DepartureCityId": 0,
            	"RequestTypeList" : [2]
             }
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));

            jsonObject.put("DepartureCityId",this.departureCityId);
            JSONArray jsonArray=new JSONArray();
            // The one-element list [2] sets this body apart from TopTripTypeSender's, which sends
            // [1] to the same endpoint.
            jsonArray.put(2);
            jsonObject.put("RequestTypeList",jsonArray);

            // The flag is read when the body is built, so it reflects the current city state at
            // request time, not at construction time.
            jsonObject.put("IsInternal", CurrentCityManager.isInternal());//当前是否国内

        } catch (Exception e) {
            // Any exception leaves a partial body, which is still returned and posted.
            CTTourLogUtil.e("HSQ_TripDestinationList", "buildRequest()中出现异常");
        }

        return (jsonObject.toString());
    }
    private List<DestinationListInfo> parseResponse(String result){
        List<DestinationListInfo> tempList=null;
        try {
            // Each step assumes the previous key exists. A missing Data or DestinationList yields
            // null, and the next call throws. A Data value that is not an object fails the cast.
            // Every one of these cases ends in the catch with a null return.
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            com.alibaba.fastjson.JSONObject Data = (com.alibaba.fastjson.JSONObject) JsonObject.get("Data");
            com.alibaba.fastjson.JSONArray DestinationList = Data.getJSONArray("DestinationList");
            tempList = JSON.parseArray(DestinationList.toJSONString(), DestinationListInfo.class);
        }catch (Exception e) {
            CTTourLogUtil.e("HSQ_TripDestinationList", "parseResponseData()中解析json出现异常");
        }
        return tempList;
    }

    public void requestDestinationList(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.IndexGroupTravel, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if(callback!=null){
                    callback.CallbackFunction(false,null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    List<DestinationListInfo> DestinationInfoList = parseResponse(result);
                    // A null list is reported to the callback as a failure.
                    if(callback!=null&&DestinationInfoList!=null){
                        callback.CallbackFunction(true,DestinationInfoList);
                    }else if(callback!=null){
                        callback.CallbackFunction(false,null);
                    }
                }catch (Exception e){
                    if(callback!=null){
                        callback.CallbackFunction(false,null);
                    }
                    CTTourLogUtil.e("HSQ_TripDestinationList", "send()中onResponse()出现异常");
                }
            }
        });
    }
}
