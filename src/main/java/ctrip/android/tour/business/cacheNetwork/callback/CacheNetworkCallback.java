/*
 * Callback adapter that writes fresh network responses into the local cache, then hands every
 * success and failure to the subclass, flagged by whether it came from the network or the cache.
 */
package ctrip.android.tour.business.cacheNetwork.callback;

import app.cache.callback.ResultCallback;

import android.text.TextUtils;

import ctrip.android.tour.business.cacheNetwork.processor.CacheProcessor;
import ctrip.android.tour.business.sender.TourHttpFailure;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存和网络分离的callBack
 */
public abstract class CacheNetworkCallback implements ResultCallback {


    public abstract void onSuccess(@NotNull String JSONB, boolean isNetRequest);

    /**
     * @param isNetRequest true 网络请求的回调 false 缓存请求的回调
     */
    @Override
    public void onSuccessCall(String s, String JSONB, boolean isNetRequest) {
        // Only network results with a non-empty key and body are stored, so cache hits are passed
        // on without being written back.
        if (!TextUtils.isEmpty(JSONB) && !TextUtils.isEmpty(s) && isNetRequest) {
            CacheProcessor.getInstance().put(s, JSONB);
        }

        onSuccess(JSONB, isNetRequest);

    }

    public abstract void onFailure(TourHttpFailure failure, boolean isNetRequest);


    public void onFailureCall(TourHttpFailure failure, boolean isNetRequest) {
        onFailure(failure, isNetRequest);
    }
}
