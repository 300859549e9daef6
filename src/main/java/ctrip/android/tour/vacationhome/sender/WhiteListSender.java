/*
 * Asks the server for the IsAB flag and caches the answer as the string true or false under
 * isInWhiteList, in the database cache passed to the constructor. Send posts the body from
 * buildRequest, whose only field is the standard request head. parseWhiteList then reads Data.IsAB
 * from the reply. A network failure leaves the cache untouched.
 */
package ctrip.android.tour.vacationhome.sender;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.SimpleBaseSender;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListSender extends SimpleBaseSender {
    private CTTourDBCacheUtil cacheUtil;


	@Override
	public Object parseResponseData(String response) {
		return parseWhiteList(response);
	}

	public WhiteListSender(CTTourDBCacheUtil cacheUtil){
		this.cacheUtil = cacheUtil;
	}
	@Override
	public String buildRequest() {
		// Stays null, and is returned as null, when building or converting the head throws.
		String json = null;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The head object is round-tripped through its JSON text into a HashMap, so JsonHelper
			// serializes it as a plain map under the key head.
			map.put("head", JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap.class));
			json = JsonHelper.toJson(map);
		} catch (Exception e) {
			CTTourLogUtil.e(e.getMessage(), e.getCause());
		}
		return json;

	}
	
	public Boolean parseWhiteList(String response){
		CTTourLogUtil.d("白名单接口：" + response);
		// Defaults to false, so malformed JSON, a missing Data object or a missing IsAB key all
		// count as not in the list.
		boolean isWhite = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("Data");
			isWhite = jsonObject.getBoolean("IsAB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isWhite;
	}

	@Override
	public void Send(final BaseSend.CallBackObjectV2 callBack){

		TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
				RequestUrlsEnum.HomeGetWhiteList,
				buildRequest(), new TourHttpCallBack() {
					@Override
					public void onResponse(String response) {
						try{
							if(parseWhiteList(response)){
								cacheUtil.put("isInWhiteList","true");
							}else{
								cacheUtil.put("isInWhiteList","false");
							}


						}catch (Exception e){

						}
					}
					@Override
					public void onFailure(TourHttpFailure failure) {
					}
				});
	}

}
