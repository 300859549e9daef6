/*
 * Network branch of the processor interface; its body returns early on an empty url and calls
 * nothing on the callback in either case.
 */
package ctrip.android.tour.business.cacheNetwork.processor;

import app.cache.callback.ResultCallback;

import android.text.TextUtils;

/**
 * 处理网络数据
 */
public class NetworkProcessor implements IProcess {

    /**
     * 处理网络请求
     *
     * @param JSONB    由需要缓存的数据的url 以及JSONB内容
     */
    @Override
    public void process(String url, String JSONB, String fgName, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }
}
