/*
 * Fetches one remote app setting, keyed tour_dynamic_config, and saves its value into the ACache
 * passed to the constructor. send asks buildRequestParams for a JSON body, posts it asynchronously
 * to the URL configured for tourDynamicConfig with a 20000 timeout, and the callback reads
 * Data.AppSettingList[0].Value from the reply and puts it in the cache under the same key. A
 * failed request or an unparseable reply leaves the cache as it was.
 */
package ctrip.android.tour.business.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.ACache;
import ctrip.foundation.util.LogUtil;

public class TourDynamicConfigSender extends BaseSend {
    /**
     * The cache is written only by the response callback, and only after the whole path to Value
     * has been read.
     */
    private ACache cache;

    public TourDynamicConfigSender(ACache cache) {
        this.cache = cache;
    }

    public void send(){
        String url = TourConfig.getInstance().GetEnvURL("tourDynamicConfig");
        LogUtil.d("tourDynamicConfig params:"+buildRequestParams());
        TourServerSenderManager.asyncPostWithTimeout(url, buildRequestParams(), new TourHttpCallBack() {
            @Override
            public void onFailure(TourHttpFailure tourHttpFailure) {

            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("tourDynamicConfig:"+response);
                try{
                    // A missing Data object, an empty AppSettingList or a first entry that is not
                    // an object throws here, and the catch below swallows it, so nothing is
                    // cached.
                    JSONObject jsonObject = (JSONObject) JSON.parseObject(response).get("Data");
                    JSONObject appSettingListObject = jsonObject.getJSONArray("AppSettingList").getJSONObject(0);
                    String value = appSettingListObject.getString("Value");
                    cache.put("tour_dynamic_config",value);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },20000);
    }

    private String buildRequestParams(){
        JSONObject requestObject = new JSONObject();
        try {
            // Exactly one setting is requested, the same key the response handler caches under.
            requestObject.put("KeyList", JSONArray.parse("[\"tour_dynamic_config\"]"));
            requestObject.put("head", CtripHTTPClient.buildRequestHeadForFastjson(null));
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d("tourDynamicConfig Exception:"+e.getMessage());
        }

        return requestObject.toString();
    }
}
