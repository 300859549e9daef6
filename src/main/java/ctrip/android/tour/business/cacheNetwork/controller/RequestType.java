package ctrip.android.tour.business.cacheNetwork.controller;

/**
 * 请求类型 网络还是缓存
 */
public enum RequestType {
    /**
     * Selects which processors NetworkCacheManager.process runs.
     */
    cache,//缓存
    net,//网络
    both//网络+缓存
}
