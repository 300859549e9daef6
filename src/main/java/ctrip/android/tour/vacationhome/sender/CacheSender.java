package ctrip.android.tour.vacationhome.sender;

import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;

/**
 * 实现单例创建的缓存发送器
 */
public class CacheSender extends BaseSend {

    private static CacheSender instance = null;
    private CTTourDBCacheUtil cacheUtil;

    private CacheSender() {

    }

    /**
     * Returns one shared instance, created on first call. Each call replaces its cache utility.
     */
    public static CacheSender forCache(CTTourDBCacheUtil cacheUtil) {
        if (instance == null) {
            synchronized (CacheSender.class) {
                if (instance == null) {
                    instance = new CacheSender();
                }
            }
        }
        instance.cacheUtil = cacheUtil;
        return instance;
    }

}
