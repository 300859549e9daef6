package ctrip.android.tour.business.cacheNetwork.processor;

import app.cache.callback.ResultCallback;

/**
 * 处理缓存过程的接口
 */
public interface IProcess {

    /**
     * 处理缓存请求
     *
     * @param JSONB    json信息
     */
    void process(String url, String JSONB, String fgName, ResultCallback callback);
}
