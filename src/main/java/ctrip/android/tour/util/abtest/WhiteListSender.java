/*
 * Asks the server whether the current user is in a whitelist. The answer is stored as the string
 * "true" or "false" in the database cache passed to the constructor, under IS_IN_WHITE_LIST. Send
 * builds the request body from the common SOA head, posts it asynchronously with a timeout, and
 * parses the response in the callback before writing the cache.
 */
package ctrip.android.tour.util.abtest;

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

/**
 * 请求白名单
 */
public class WhiteListSender extends SimpleBaseSender<Boolean> {

    private CTTourDBCacheUtil cacheUtil;
    /**
     * Cache key under which Send stores the whitelist result.
     */
    public static final String IS_IN_WHITE_LIST = "isInWhiteList";

    public WhiteListSender(CTTourDBCacheUtil cacheUtil) {
        this.cacheUtil = cacheUtil;
    }

    @Override
    public String buildRequest() {
        try {
            Map<String, Object> requestParam = new HashMap<>();
            // The head is serialized to a string and parsed back into a HashMap, so it nests as a
            // plain map inside the request JSON.
            requestParam.put("head", JsonHelper.parseObject(SOABodyHeadHelper
                    .buildRequestHead(null).toString(), HashMap.class));
            return JsonHelper.toJson(requestParam);
        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage(), e.getCause());
            return null;
        }
    }

    @Override
    public Boolean parseResponseData(String data) {
        CTTourLogUtil.d("白名单接口：" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects a body shaped like {"Data":{"IsAB":true}}. A missing field or malformed JSON
            // yields false.
            return jsonObject.getJSONObject("Data").getBoolean("IsAB");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void Send(BaseSend.CallBackObjectV2<Boolean> callBack) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.HomeGetWhiteList
                , buildRequest(), new TourHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Any exception while parsing or writing is swallowed and leaves the
                        // cached value unchanged. A failed request also leaves it unchanged.
                        try {
                            Boolean isInWhiteList = parseResponseData(response);
                            if (isInWhiteList) {
                                cacheUtil.put(IS_IN_WHITE_LIST, "true");
                            } else {
                                cacheUtil.put(IS_IN_WHITE_LIST, "false");
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(TourHttpFailure failure) {
                    }
                });
    }
}
