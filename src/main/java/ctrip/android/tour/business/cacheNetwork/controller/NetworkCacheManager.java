/*
 * Routes a request to the cache processor, the network processor, or both. Each send method first
 * stores the mode in a static field and then calls process, which switches on that field, so
 * process needs a mode already set. The mode is shared by all callers of the single lazily created
 * instance.
 */
package ctrip.android.tour.business.cacheNetwork.controller;

import app.cache.callback.ResultCallback;

import ctrip.android.tour.business.cacheNetwork.processor.CacheProcessor;
import ctrip.android.tour.business.cacheNetwork.processor.IProcess;
import ctrip.android.tour.business.cacheNetwork.processor.NetworkProcessor;

/**
 * 缓存网络请求管理
 */
public class NetworkCacheManager implements IProcess {

    private CacheProcessor cacheProcessor;
    private NetworkProcessor networkProcessor;

    private static NetworkCacheManager instance;

    /**
     * Static and overwritten by every send call, so it holds only the mode of the latest request.
     */
    private static RequestType requestType;


    public NetworkCacheManager() {
        cacheProcessor = CacheProcessor.getInstance();
        networkProcessor = new NetworkProcessor();
    }

    public static NetworkCacheManager getInstance() {
        if (instance == null) {
            instance = new NetworkCacheManager();
        }
        return instance;
    }


    /**
     * 正式的处理
     */
    @Override
    public void process(String url, String JSONB, String fgName, ResultCallback callback) {
        // In both mode the cache runs first, so a stored result reaches the callback, flagged as a
        // cache result, before the network processor gets the same callback.
        switch (requestType) {
            case net:
                networkProcessor.process(url, JSONB, fgName, callback);
                break;
            case cache:
                cacheProcessor.process(url, JSONB, fgName, callback);
                break;
            case both:
                cacheProcessor.process(url, JSONB, fgName, callback);
                networkProcessor.process(url, JSONB, fgName, callback);
                break;
        }
    }

    //仅仅发送网络请求
    public void sendNetwork(String url, String JSONB, String fgName, ResultCallback callback) {
        requestType = RequestType.net;
        process(url, JSONB, fgName, callback);

    }

    //仅仅请求缓存
    public void sendCache(String url, String JSONB, String fgName, ResultCallback callback) {
        requestType = RequestType.cache;
        process(url, JSONB, fgName, callback);
    }

    //发送网络和缓存两个请求
    public void sendBoth(String url, String JSONB, String fgName, ResultCallback callback) {
        requestType = RequestType.both;
        process(url, JSONB, fgName, callback);
    }

}
