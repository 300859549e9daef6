// Stand-in for the host app's key-value storage (older package): values kept in
// SharedPreferences per domain, with an optional lifetime in milliseconds (<= 0: no expiry).
package ctrip.business.database;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class CTStorage {
    private static final CTStorage INSTANCE = new CTStorage();
    private static final String EXPIRY_SUFFIX = "__expiry";

    public static CTStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String domain) {
        return FoundationContextHolder.getContext().getSharedPreferences("ctstorage_" + domain, Context.MODE_PRIVATE);
    }

    public synchronized String get(String domain, String key, String defaultValue) {
        SharedPreferences sp = prefs(domain);
        long expiry = sp.getLong(key + EXPIRY_SUFFIX, 0L);
        if (expiry > 0 && System.currentTimeMillis() > expiry) {
            sp.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public synchronized boolean set(String domain, String key, String value, long lifetimeMillis) {
        SharedPreferences.Editor e = prefs(domain).edit().putString(key, value);
        if (lifetimeMillis > 0) {
            e.putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + lifetimeMillis);
        } else {
            e.remove(key + EXPIRY_SUFFIX);
        }
        return e.commit();
    }
}
