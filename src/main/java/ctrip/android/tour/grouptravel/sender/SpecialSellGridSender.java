/*
 * Fetches bargain products for a sale city and passes them to a callback as SpecialSellGridInfo
 * items. buildRequest sends the sale city id together with fixed query fields, and
 * requestSpecialSellGrid posts the body. parseResponse reads barginProductList from the first
 * entry of groupList and converts each element in order. The callback's flag is true whenever a
 * non-null list comes back, including an empty one.
 */
package ctrip.android.tour.grouptravel.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.grouptravel.model.SpecialSellGridInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecialSellGridSender extends BaseSend {
    /**
     * This default is never used, because the only constructor overwrites it.
     */
    private int saleCityId = 2;

    public SpecialSellGridSender(int saleCityId) {
        this.saleCityId = saleCityId;
    }

    private String buildRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            // Only SaleCityId varies between requests; every other field here is a constant.
            jsonObject.put("GroupBy", "");
            jsonObject.put("ProductType", 1);
            jsonObject.put("SaleCityId",saleCityId);
            jsonObject.put("TakeNumEach", 4);
            jsonObject.put("platform", "H5");
            jsonObject.put("IsDebug", false);
        } catch (Exception e) {
            // On an exception, the partial body built so far is still returned and posted.
            CTTourLogUtil.e("HSQ_SpecialSellGrid4Sender", "buildRequest()中出现异常");
        }
        return jsonObject.toString();
    }

    private List<SpecialSellGridInfo> parseResponse(String result){
        // The list starts empty rather than null, so a response with an empty barginProductList is
        // a success with zero items.
        List<SpecialSellGridInfo> tempList=new ArrayList<>();
        SpecialSellGridInfo bean;
        try {
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            JSONArray GroupList = JsonObject.getJSONArray("groupList");
            // Only the first group is read; any later entries in groupList are ignored, and an
            // empty groupList throws into the catch.
            com.alibaba.fastjson.JSONObject G0list = GroupList.getJSONObject(0);
            JSONArray barginProductList = G0list.getJSONArray("barginProductList");
            for(int i=0;i<barginProductList.size();i++){
                // A null element makes toJSONString throw, so one null entry sends the whole parse
                // into the catch.
                com.alibaba.fastjson.JSONObject rubbish=barginProductList.getJSONObject(i);
                String newWords = rubbish.toJSONString();
                bean = com.alibaba.fastjson.JSONObject.parseObject(newWords,SpecialSellGridInfo.class);
                tempList.add(bean);
            }
        }catch (Exception e) {
            CTTourLogUtil.e("HSQ_SpecialSellGrid4Sender", "parseResponseData()中解析json出现异常");
            // Any items already added are discarded, so the caller gets every product or none,
            // never a partial list.
            tempList =null;
        }
        return tempList;
    }
    public void requestSpecialSellGrid(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.IndexGroupTravelSpecialGrid, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callback != null) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    List<SpecialSellGridInfo> SpecialGridInfoList = parseResponse(result);
                    if (callback != null) {
                        callback.CallbackFunction(SpecialGridInfoList != null, SpecialGridInfoList);
                    }
                } catch (Exception e) {
                    // This path mostly runs when the callback itself throws, which makes the
                    // callback run a second time with false.
                    if (callback != null) {
                        callback.CallbackFunction(false, null);
                    }
                    CTTourLogUtil.e("HSQ_SpecialSellGrid4Sender", "send()中onResponse()出现异常");
                }
            }
        });
    }
}
