/*
 * Builds a JSON request for the user's extension info, posts it asynchronously and turns the reply
 * into a map whose "allianceid" and "sid" entries come from the reply's Data object. Send joins
 * URL lookup, body building and parsing, then hands the outcome to the caller's callback.
 */
package ctrip.android.tour.business.sender.extra;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.BaseSender_;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.JsonHelper;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserExtensionInfoSender extends BaseSender_<HashMap<String, String>>{

	@Override
	public String buildRequest() {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		try {
			// The head is round-tripped through JSON into a HashMap so it serializes as a nested
			// object; if this throws, the empty catch also skips Flag and Version, and the body
			// goes out without all three entries.
			bodyMap.put("head", JsonHelper.parseObject(CtripHTTPClientV2.buildRequestHead(null).toString(), HashMap.class));
			bodyMap.put("Flag", "App");
			bodyMap.put("Version", "71620");

		} catch (Exception e) {
		}

		return JsonHelper.toJson(bodyMap);
	}

	@Override
	public HashMap<String, String> parseResponseData(String responseString) {
		LogUtil.d("分销接口返回数据："+responseString);
		HashMap<String, String> typeMap = null;
		try {
		    typeMap = new HashMap<String, String>();
			JSONObject rootJSON = new JSONObject(responseString);
			JSONObject dataJSON = rootJSON.getJSONObject("Data");
			// getInt throws JSONException when Data, AllianceID or SID is missing or not numeric,
			// and the catch then returns null rather than a partial map.
			typeMap.put("allianceid", dataJSON.getInt("AllianceID") + "");
			typeMap.put("sid", dataJSON.getInt("SID") + "");
		} catch (JSONException e) {
			e.printStackTrace();
			typeMap = null;
		}
		return typeMap;
	}

	@Override
	public void Send(final BaseSend.CallBackObject_<HashMap<String, String>> callback) {
		String url = TourConfig.getInstance().GetEnvURL("getUserExtensionInfo");
		// Requests time out after 20 seconds (20 * 1000 ms); a null from parseResponseData still
		// reaches the callback with success true, and only other exceptions map to false.
		TourServerSenderManager.asyncPostWithTimeout(url, buildRequest(), new TourHttpCallBack(){
			@Override
			public void onResponse(String response) {
				try {
					callback.CallbackFunction(true, parseResponseData(response));
				} catch(Exception e) {
					callback.CallbackFunction(false, null);
				}
			}

			@Override
			public void onFailure(TourHttpFailure httpFailure) {
				callback.CallbackFunction(false, null);
			}
		}, 20 * 1000);
	}

}
