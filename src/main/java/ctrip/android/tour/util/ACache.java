/*
 * Serializes each value into its own file under one cache folder and reads it back, sharing one
 * instance per folder path. put writes or deletes a key's file. Every getter goes through
 * getAsObject, which turns a missing or unreadable file into null, or into the given default.
 */
package ctrip.android.tour.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache: one file a key under the app's cache folder, holding a serialized object
 * (a String value is stored as a String object).
 */
public class ACache {
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (instances) {
            ACache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File file(String key) {
        // The file name is the decimal String.hashCode of the key, which is fixed for a given
        // string, so a key finds the same file in a later run.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // The cast picks the Serializable overload; without it this call would select itself and
        // recurse.
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            file(key).delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // Deleting after a failed write leaves no partly written file to be read back.
            file(key).delete();
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value == null ? null : value.toString();
    }

    public String getAsStringDefault(String key, String defaultValue) {
        String value = getAsString(key);
        return value == null ? defaultValue : value;
    }

    public int getAsInt(String key, int defaultValue) {
        try {
            // A missing key gives null, which parseInt rejects, so it falls to the default just as
            // "abc" does; "12" gives 12.
            return Integer.parseInt(getAsString(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
