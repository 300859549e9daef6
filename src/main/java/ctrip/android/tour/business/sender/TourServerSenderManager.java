/*
 * Static entry point that turns an endpoint enum and a JSON string or object body into a client
 * request, applies the timeout and source tag, and dispatches it. String bodies are first parsed
 * into a HashMap, so all overloads meet in createRequest. That method adds Version when it is
 * absent and hands the request to sendRequest. sendRequest stamps the callback with the start time
 * and the last two path segments, replays any cached response, and sends. It returns the request
 * so callers can later pass it to cancelRequest.
 */
package ctrip.android.tour.business.sender;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;

import java.util.HashMap;

public class TourServerSenderManager {

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, String requestContent, TourHttpCallBack httpCallBack) {
        // Overloads without a timeout use 15000; those without a cacheKey pass null, which skips
        // both the cache lookup and the cache write.
        return buildRequestFromJson(serverCode, requestUrlsEnum.getEnvUrl(), requestContent, httpCallBack, null, 15000);
    }

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, String requestContent, TourHttpCallBack httpCallBack, long timeout) {
        return buildRequestFromJson(serverCode, requestUrlsEnum.getEnvUrl(), requestContent, httpCallBack, null, timeout);
    }

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, Object requestHashMap, TourHttpCallBack httpCallBack) {
        return createRequest(serverCode, requestUrlsEnum.getEnvUrl(), requestHashMap, httpCallBack, null, 15000);
    }

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, Object requestHashMap, TourHttpCallBack httpCallBack, long timeout) {
        return createRequest(serverCode, requestUrlsEnum.getEnvUrl(), requestHashMap, httpCallBack, null, timeout);
    }

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, String requestContent, TourHttpCallBack httpCallBack, String cacheKey) {
        return buildRequestFromJson(serverCode, requestUrlsEnum.getEnvUrl(), requestContent, httpCallBack, cacheKey, 15000);
    }

    public static CTHTTPRequest asyncPostWithTimeout(TourSenderModuleCode serverCode, RequestUrlsEnum requestUrlsEnum, String requestContent, TourHttpCallBack httpCallBack, String cacheKey, long timeout) {
        return buildRequestFromJson(serverCode, requestUrlsEnum.getEnvUrl(), requestContent, httpCallBack, cacheKey, timeout);
    }

    private static CTHTTPRequest buildRequestFromJson(TourSenderModuleCode serverCode, String url, String requestContent, TourHttpCallBack httpCallBack, String cacheKey, long timeout) {
        // Parsing the text into a HashMap lets a string body get Version added the same way as a
        // map body.
        return createRequest(serverCode, url, JsonHelper.parseObject(requestContent, HashMap.class), httpCallBack, cacheKey, timeout);
    }

    private static CTHTTPRequest createRequest(TourSenderModuleCode serverCode, String url, Object requestHashMap, TourHttpCallBack httpCallBack, String cacheKey, long timeout) {
        try {
            // Only a HashMap body gets Version, and an existing Version key is kept; any other
            // object type is sent exactly as passed.
            if (requestHashMap instanceof HashMap && !((HashMap) requestHashMap).containsKey("Version")) {
                ((HashMap) requestHashMap).put("Version", TourConfig.Version);
            }
        } catch (Exception e) {

        }

        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequestForJson(url, requestHashMap);
        request.timeout(timeout);

        // A null serverCode leaves the request's source unset.
        if (serverCode != null) {
            request.from(serverCode.getFrom());
        }

        request.url(url);
        return sendRequest(request, httpCallBack, cacheKey);
    }

    private static CTHTTPRequest sendRequest(CTHTTPRequest<JSONObject> request, TourHttpCallBack httpCallBack, String cacheKey) {
        // These writes go to the callback object itself, so one TourHttpCallBack must not serve
        // two requests at once.
        httpCallBack.startTime = System.currentTimeMillis();
        String urlString = request.getUrl();
        httpCallBack.subUrl = lastPathSegments(urlString, 2);
        if (!TextUtils.isEmpty(cacheKey)) {
            httpCallBack.cacheKey = urlString + "_" + cacheKey;
            String cache = CTTourDBCacheUtil.Companion.getInstance().getAsString(urlString + "_" + cacheKey);
            // Cached text is replayed on the calling thread before the request is handed to the
            // client.
            if (cache != null && !cache.isEmpty()) {
                httpCallBack.onCacheResponse(cache);
            }
        }
        CTHTTPClient.getInstance().sendRequest(request, httpCallBack);
        return request;
    }

    /**
     * Cancels through the same client singleton that sendRequest dispatched to.
     */
    public static void cancelRequest(CTHTTPRequest request) {
        CTHTTPClient.getInstance().cancelRequest(request);
    }

    private static String lastPathSegments(String path, int count) {
        int index;
        String result = "";
        for (int i = 0; i < count; i++) {
            index = path.lastIndexOf('/');
            result = path.substring(index) + result;
            path = path.substring(0, index);
        }
        return result.substring(1);
    }
}
