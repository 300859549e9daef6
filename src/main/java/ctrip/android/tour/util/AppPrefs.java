/*
 * Wraps one private SharedPreferences file in a process-wide singleton. putObject serializes a
 * value and stores the bytes as a Base64 string, and getObject reverses both steps. Failures in
 * either method are printed and swallowed.
 */
package ctrip.android.tour.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The module's preferences: plain values, and Serializable objects stored as Base64 strings.
 */
public class AppPrefs {
    private static final String FILE_NAME = "tour_app_prefs";
    private static AppPrefs instance;
    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        // Taking the application context keeps the singleton from holding the screen that first
        // called getInstance. Contexts passed on later calls are ignored.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // apply writes in the background. If serializing fails first, the key's earlier stored
            // value is left untouched.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // A string that fails to decode or deserialize gives null, the same result as a key
            // never written.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
