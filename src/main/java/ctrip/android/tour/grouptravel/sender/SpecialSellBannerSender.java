/*
 * Fetches the group-tour banner setting from the tour dynamic-config endpoint and passes its first
 * banner entry to a callback as a SpecialSellInfo. buildRequest asks for the single key
 * grouptourbanner, and requestDynamicConfig posts the body. parseResponse walks
 * Data.AppSettingList, whose first entry's Value is itself a JSON string containing Tour.Banner.
 * The callback receives true with the bean, or false with null.
 */
package ctrip.android.tour.grouptravel.sender;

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
import ctrip.android.tour.grouptravel.model.SpecialSellInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

public class SpecialSellBannerSender extends BaseSend{
    private String buildRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key list is parsed from a literal JSON array, which gives a one-element array
            // holding grouptourbanner.
            Object KeyList = JSONArray.parse("[\"grouptourbanner\"]");
            jsonObject.put("KeyList", KeyList);
            // This body is a fastjson object, unlike the org.json bodies in the other senders, so
            // the head comes from the fastjson variant of the helper.
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHeadForFastjson(null));
            jsonObject.put("Version", TourConfig.Version);
            jsonObject.put("PlatformId", 2);
        } catch (Exception e) {
            // On an exception, the keys put so far are still serialised and posted.
            e.printStackTrace();
            CTTourLogUtil.d("tourDynamicConfig Exception:"+e.getMessage());
        }
        return jsonObject.toString();
    }

    private SpecialSellInfo parseResponse(String result){
        SpecialSellInfo bean=null;
        try {
            com.alibaba.fastjson.JSONObject JsonObject = JSON.parseObject(result);
            com.alibaba.fastjson.JSONObject Data = JsonObject.getJSONObject("Data");
            com.alibaba.fastjson.JSONArray AppSettingList = Data.getJSONArray("AppSettingList");
            // Only the first setting is examined. An empty AppSettingList makes get(0) throw, and
            // a different first key skips the block; both cases return null.
            com.alibaba.fastjson.JSONObject First = (com.alibaba.fastjson.JSONObject) AppSettingList.get(0);
            String key = First.getString("Key");
            if("grouptourbanner".equals(key)){
                // Value carries JSON as a string, so it is parsed a second time. Only the first
                // element of Tour.Banner is kept, re-serialised, and mapped onto SpecialSellInfo.
                // An empty Banner array makes get(0) throw and yields null.
                String value = First.getString("Value");
                com.alibaba.fastjson.JSONObject first = JSON.parseObject(value);
                com.alibaba.fastjson.JSONObject tour = first.getJSONObject("Tour");
                com.alibaba.fastjson.JSONArray banner = tour.getJSONArray("Banner");
                com.alibaba.fastjson.JSONObject firstBanner = (com.alibaba.fastjson.JSONObject)banner.get(0);
                String newWord = firstBanner.toJSONString();
                bean = JSONObject.parseObject(newWord,SpecialSellInfo.class);
            }
        }catch (Exception e) {
            CTTourLogUtil.e("HSQ_SpecialSellSender", "parseResponseData()中解析json出现异常");
        }
        return bean;
    }

    public void requestDynamicConfig(final BaseSend.CallBackObject callback) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_GROUP, RequestUrlsEnum.TourDynamicConfig, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure failure) {
                if(callback!=null){
                    callback.CallbackFunction(false,null);
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    SpecialSellInfo PlayAddressInfo = parseResponse(result);
                    // A null bean, from a key mismatch or a parse failure, is reported to the
                    // callback as a failure.
                    if(callback!=null&&PlayAddressInfo!=null){
                        callback.CallbackFunction(true,PlayAddressInfo);
                    }else if(callback!=null){
                        callback.CallbackFunction(false,null);
                    }
                }catch (Exception e){
                    // parseResponse catches its own errors, so this mostly handles exceptions
                    // thrown by the callback, which then runs again with false.
                    if(callback!=null){
                        callback.CallbackFunction(false,null);
                    }
                    CTTourLogUtil.e("HSQ_SpecialSellSender", "send()中onResponse()出现异常");
                }
            }
        });
    }
}
