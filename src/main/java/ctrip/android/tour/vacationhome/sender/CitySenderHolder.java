/*
 * Keeps one shared sender instance, created lazily under a lock on first use. Each forCity call
 * writes its city id onto that shared instance, so it holds the id from the most recent call.
 */
package ctrip.android.tour.vacationhome.sender;

import ctrip.android.tour.business.sender.BaseSend;

/**
 * 实现单例创建的城市网络请求发送器
 */
public class CitySenderHolder extends BaseSend {

    private static CitySenderHolder instance = null;
    private int cityId = 2;

    private CitySenderHolder() {

    }

    public static CitySenderHolder forCity(int cityId) {
        if (instance == null) {
            synchronized (CacheSender.class) {
                if (instance == null) {
                    instance = new CitySenderHolder();
                }
            }
        }
        instance.cityId = cityId;
        return instance;
    }

}
