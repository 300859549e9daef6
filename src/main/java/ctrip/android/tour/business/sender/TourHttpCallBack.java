/*
 * Adapts the HTTP client's JSON callback to string-based onResponse and onFailure methods that
 * senders implement. A non-null response body is serialized to a JSON string, delivered, and then
 * stored under cacheKey when one is set. A missing body delivers "{}" instead.
 * TourServerSenderManager fills in startTime, subUrl and cacheKey before it sends the request.
 */
package ctrip.android.tour.business.sender;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;

public abstract class TourHttpCallBack implements CTHTTPCallback<JSONObject> {

    public Long startTime = null;
    public String subUrl = null;
    public String cacheKey = null;

    @Override
    public void onResponse(CTHTTPResponse<JSONObject> response) {
        String data;

        if (response!= null && response.responseBean != null) {
            data = response.responseBean.toJSONString();
            onResponse(data);

            // The body is cached after onResponse returns; the empty-body branch never writes to
            // the cache.
            if (cacheKey != null) {
                CTTourDBCacheUtil.Companion.getInstance().put(cacheKey, data);
            }
        } else {
            // An empty object "{}" is delivered so subclasses still receive parseable text.
            onResponse(new JSONObject().toJSONString());
        }
    }

    @Override
    public void onError( CTHTTPError error) {
        // An error without an exception calls neither onFailure nor onResponse, so the sender's
        // caller gets no callback.
        if (error != null && error.exception != null) {
            onFailure(new TourHttpFailure(error.exception.getMessage()));
        }
    }

    /**
     * 返回Failure
     * @param error
     */
    public abstract void onFailure(TourHttpFailure error);
	
	/**
	 * 返回字符串内容
	 * @param responseString
	 */
	public abstract void onResponse(String responseString);

    /**
     * Does nothing by default; sendRequest calls it with cached text before it dispatches the
     * request whenever a cacheKey is given.
     */
    public void onCacheResponse(String responseString){}
	
}
