/*
 * Shared base for request senders. It holds the callback interfaces they report through, a timeout
 * constant and builders for the common JSON request envelope. The no-argument builder puts the SOA
 * head and the configured Version into a new object. The dialogId overload starts from that object
 * and adds a HeadTagList.
 */
package ctrip.android.tour.business.sender;

import android.text.TextUtils;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.TourConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSend {
	
	/**
	 * TourServerSenderManager's overloads without a timeout use 15000 rather than this value.
	 */
	public static final int DEFAULT_TIMEOUT = 20000;
	
	/**
	 * The type of the result object is left to each sender; LocationSend passes null for both
	 * outcomes.
	 */
	public static interface CallBackObject{
		public void CallbackFunction(boolean isSuccess,Object result);
	}
	
	public static interface CallBack{
		public void CallbackFunction(boolean isSuccess,ArrayList<HashMap<String,Object>> result);
	}
	
	public static interface CallBackObjectV2<T>{
		public void CallbackFunction(boolean isSuccess,T result);
	}

	public static interface CallBackObject_<T>{
		public void CallbackFunction(boolean isSuccess,T result);
	}

    public JSONObject buildBaseJSONRequest(){

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("head", SOABodyHeadHelper.buildRequestHead(null));
            requestData.put("Version", TourConfig.Version);
        }catch (JSONException e) {
        }
        return requestData;
    }

    /**
     * Only a non-empty dialogId adds the list, e.g. "abc" gives HeadTagList
     * [{"key":"dialogid","value":"abc"}]. Null or "" returns the base envelope unchanged.
     */
    public JSONObject buildBaseJSONRequest(String dialogId){

        JSONObject requestData = buildBaseJSONRequest();
        try {
            if (!TextUtils.isEmpty(dialogId)) {
                JSONObject headJSON = new JSONObject();
                headJSON.put("key", "dialogid");
                headJSON.put("value", dialogId);
                JSONArray headTagListJSON = new JSONArray();
                headTagListJSON.put(headJSON);
                requestData.put("HeadTagList", headTagListJSON);
            }
        } catch (JSONException e) {
        }
        return requestData;
    }

}
