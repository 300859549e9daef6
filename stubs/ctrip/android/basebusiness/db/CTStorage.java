// Stand-in for the host app's key-value store (ctrip.android.basebusiness.db.CTStorage):
// values kept in SharedPreferences, one file per domain, each with an expiry time
// (saveSeconds < 0 = no expiry).
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

public class CTStorage {
    private static final String EXPIRE_SUFFIX = "__expire_at";
    private static CTStorage instance;

    public static synchronized CTStorage getInstance() {
        if (instance == null) {
            instance = new CTStorage();
        }
        return instance;
    }

    private static SharedPreferences prefs(String domain) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
        return context.getSharedPreferences("ctstorage_" + domain, Context.MODE_PRIVATE);
    }

    public synchronized String get(String domain, String key, String defaultValue) {
        SharedPreferences sp = prefs(domain);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        long expireAt = sp.getLong(key + EXPIRE_SUFFIX, -1L);
        if (expireAt >= 0 && System.currentTimeMillis() > expireAt) {
            sp.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public synchronized boolean set(String domain, String key, String value, long saveSeconds) {
        long expireAt = saveSeconds < 0 ? -1L : System.currentTimeMillis() + saveSeconds * 1000L;
        return prefs(domain).edit().putString(key, value).putLong(key + EXPIRE_SUFFIX, expireAt).commit();
    }

    public boolean set(String domain, String key, String value, int saveSeconds) {
        return set(domain, key, value, (long) saveSeconds);
    }

    public synchronized boolean remove(String domain, String key) {
        return prefs(domain).edit().remove(key).remove(key + EXPIRE_SUFFIX).commit();
    }

    public synchronized boolean removeAll(String domain) {
        return prefs(domain).edit().clear().commit();
    }
}
