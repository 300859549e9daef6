/*
 * Lazily created singleton that reads and writes response strings in the tour database cache,
 * keyed by request url. It answers cache requests by passing any stored value to the callback.
 */
package ctrip.android.tour.business.cacheNetwork.processor;

import app.cache.callback.ResultCallback;

import android.text.TextUtils;

import ctrip.android.tour.util.cache.CTTourDBCacheUtil;

/**
 * 缓存 （本地缓存信息的提取）
 * url作为数据库的key
 */
public class CacheProcessor implements IProcess {

    private CTTourDBCacheUtil dbCache;


    private static CacheProcessor instance;

    private CacheProcessor() {
        dbCache = CTTourDBCacheUtil.Companion.getInstance();
    }

    public static CacheProcessor getInstance() {
        if (instance == null) {
            instance = new CacheProcessor();
        }
        return instance;
    }


    /**
     * 处理缓存请求（直接提取缓存里的信息）
     * 适用于请求缓存和网络时首先请求缓存
     */
    @Override
    public void process(String url, String JSONB, String fgName, ResultCallback callback) {

        String result = get(url);
        // A miss returns the empty default, so no callback fires at all and the caller gets
        // nothing rather than an empty result.
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onSuccessCall(url, result, false);//false 表示缓存结果
        }
    }


    /**
     * 存
     */
    public void put(String url, String value) {

        dbCache.put(url, value);

    }

    /**
     * 取
     */
    public String get(String url) {
        return dbCache.getAsStringDefault(url, "");
    }


}
