package ctrip.android.tour.im.ui;

import ctrip.android.tour.util.AppPrefs;
import ctrip.base.component.CtripBaseApplication;

/**
 * Message threads already created for a conversation (key: partner id + own uid), kept in the
 * app's preferences.
 */
public class ThreadIdCache {

    public static String get(String key) {
        Object value = AppPrefs.getInstance(CtripBaseApplication.getInstance()).getObject(key);
        return value instanceof String ? (String) value : null;
    }
}
