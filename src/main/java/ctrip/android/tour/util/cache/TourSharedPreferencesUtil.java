/*
 * Wraps one private SharedPreferences file, tour_data, with put and get methods that pick the
 * typed call from the runtime type of the value or default. Each write opens the file, changes one
 * key or clears it, and saves through EditorCompat, which calls apply when it can be found and
 * commit otherwise. Reads choose the getter from the default's type, so a key must be read with
 * the same type it was written with.
 */
package ctrip.android.tour.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class TourSharedPreferencesUtil {
    /**
     * Key names for callers; nothing in this class refers to them.
     */
    public static final String TOUR_AD_EXPO = "VAC_HOME_AD_EXPO";

    public static final String VAC_HOME_RANK_LEVEL_EXPO = "VAC_HOME_RANK_LEVEL_EXPO";

    public static final String FILE_NAME = "tour_data";

    /**
     *
     * @param context 环境
     * @param key 键
     * @param object 值,支持String,Integer,Boolean,Float,Long
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Dispatches on the value's runtime type; e.g. a String goes to putString and true goes to
        // putBoolean.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is saved as its toString text and must be read back
            // with a String default; a null value throws here because toString is called on it.
            editor.putString(key, object.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     *
     * @param context  环境
     * @param key 键
     * @param defaultObject 返回的默认值
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The typed getter throws ClassCastException when the stored value has another type, e.g.
        // a saved int read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Null, Double and other defaults return null without reading the value, even when the key
        // exists.
        return null;
    }

    /**
     * 移除对应key的值
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 清除所有数据
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in tour_data, including keys written by other callers of this class.
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 查询某个key是否存在
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 通过反射调用 apply，不可用时使用 commit
     */
    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used, so the reflection lookup is not
         * repeated on each save.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    // apply updates memory at once and writes to disk in the background, so the
                    // call does not wait for the disk.
                    applyMethod.invoke(editor);
                    return;
                } catch (IllegalArgumentException unused ) {
                } catch (IllegalAccessException unused) {
                } catch (InvocationTargetException unused) {
                }
            }
            // Reached when apply was not found or its call failed; commit writes synchronously.
            editor.commit();
        }
    }
}
