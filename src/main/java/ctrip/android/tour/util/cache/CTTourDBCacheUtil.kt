/*
 * Stores and reads values in a key-value store under a single store name, turning JSON objects,
 * JSON arrays and Serializable models into strings on write and parsing them back on read. The
 * instance is a lazily created singleton. Every typed getter goes through getAsStringDefault, so a
 * missing or empty stored string counts as absent. Each put overload ends in the three-argument
 * string put, which times and logs the write. The companion holds expiry presets in seconds for
 * saveTime and two replaceable true/false strings.
 */
package ctrip.android.tour.util.cache

import android.text.TextUtils
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.log.CTTourLogUtil
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class CTTourDBCacheUtil private constructor() {

    init {
        val maxSize = (Runtime.getRuntime().maxMemory() / 8).toInt()
    }

    companion object {
        /**
         * SYNCHRONIZED lazy builds exactly one instance on the first getInstance call, even when
         * several threads call it at once.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CTTourDBCacheUtil()
        }

        fun getInstance(): CTTourDBCacheUtil {
            return instanceLazy
        }

        /**
         * Passed to every storage call, so set, get, remove and removeAll all address the same
         * store.
         */
        private var storeName: String = "cttour_cache"
        private var timeHour: Int = 60 * 60
        private var timeTwoHour: Int = 2 * 60 * 60
        private var timeHalfHour = 30 * 60
        /**
         * Built from timeHour when the companion initialises: 24 * 3600 = 86400 seconds.
         */
        private var timeDay: Int = 24 * timeHour
        private var trueValue = "true"
        private var falseValue = "false"

        fun getTrue(): String {
            return trueValue
        }

        fun getFalse(): String {
            return falseValue
        }

        /**
         * These setters change companion state, so a new value is seen by every caller of getTrue
         * or getFalse.
         */
        fun setTrue(text: String) {
            trueValue = text
        }

        fun setFalse(text: String) {
            falseValue = text
        }

        //缓存间隔一小时
        fun getTIME_HOUR(): Int {
            return timeHour
        }

        //缓存间隔两小时
        fun getTIME_TWOHOUR(): Int {
            return timeTwoHour
        }

        //缓存间隔0.5小时 30min
        fun getTIME_HalfHour(): Int {
            return timeHalfHour
        }

        //缓存间隔一天
        fun getTIME_DAY(): Int {
            return timeDay
        }
        private val maxCacheSize = 50 * 1000 * 1000
        // define a cache buffer  max size
        private val maxIntValue = Integer.MAX_VALUE
    }

    fun put(key: String, value: String? = "") {
        // With no save time given, this passes -1 as the save time.
        put(key, value, -1)
    }

    /**
     * 往数据库中存入数据
     *
     * @param key   关键字 <br></br>
     * @param value 值<br></br>
     * @param saveTime 保存的时间，单位：秒<br></br>
     * 若希望保存的数据一直有效，可直接使用 [.put]
     */
    fun put(key: String, value: String? = "", saveTime: Int) {
        // The two timestamps are in milliseconds, and only their difference goes into the debug
        // log.
        val time = System.currentTimeMillis()
        CTStorage.getInstance().set(storeName, key, value, saveTime)
        val time2 = System.currentTimeMillis()
        CTTourLogUtil.d("CTTourDBCacheUtil", key + "保存数据用时" + (time2 - time) + ",使用sqlite保存")
    }

    /**
     * 读取缓存数据
     *
     * @param key<br></br>
     * @return String类型值
     */
    fun getAsString(key: String): String? {
        return getAsStringDefault(key, null)
    }

    /**
     * 读取缓存数据
     *
     * @param key<br></br>
     * @param defaultStr 默认值
     * @return String类型值
     */
    fun getAsStringDefault(key: String, defaultStr: String?): String? {
        var cacheStr: String? = null
        val time1 = System.currentTimeMillis()
        // The default reaches the storage call and is also put back afterwards when the result is
        // null or empty. For example, after put(k, "") the call getAsStringDefault(k, "x") returns
        // "x".
        cacheStr = CTStorage.getInstance().get(storeName, key, defaultStr)
        if (TextUtils.isEmpty(cacheStr)) {
            cacheStr = defaultStr
        }
        val time2 = System.currentTimeMillis()
        CTTourLogUtil.d("CTTourDBCacheUtil", key + "读取数据用时" + (time2 - time1))
        return cacheStr
    }

    /**
     * 读取缓存数据
     *
     * @param key<br></br>
     * @param defaultValue 默认值
     * @return Int类型值
     */
    fun getAsInt(key: String, defaultValue: Int): Int {
        var cacheValue: String? = null
        var value = defaultValue
        try {
            // A missing key gives null here, and the elvis operator then returns defaultValue.
            cacheValue = getAsString(key)
            // A non-numeric value throws NumberFormatException, which the catch below swallows, so
            // defaultValue is returned unchanged.
            value = cacheValue?.toInt() ?: defaultValue
        } catch (ex: Exception) {
            CTTourLogUtil.e("CTTourDBCacheUtil", ex)
        }

        return value
    }

    /**
     * 读取缓存数据
     *
     * @param key<br></br>
     * @param defaultBoolean 默认值v
     * @return Boolean类型值
     */
    fun getAsBoolean(key: String, defaultBoolean: Boolean): Boolean {
        val cacheBoolean = getAsString(key)
        // toBoolean gives true only for "true" in any letter case. Any other stored text, such as
        // "1" or "yes", gives false rather than the default, and the default is used only when
        // nothing is stored.
        val dataBoolean = cacheBoolean?.toBoolean()
        return dataBoolean ?: defaultBoolean
    }

    /**
     * 将JsonObjcet 存入数据库中
     *
     * @param key        <br></br>
     * @param jsonObject <br></br>
     */
    fun put(key: String, jsonObject: JSONObject) {
        put(key, jsonObject.toString())
    }

    /**
     * 将JsonObjcet 存入数据库中
     *
     * @param key        <br></br>
     * @param jsonObject <br></br>
     * @param saveTime <br></br>
     */
    fun put(key: String, jsonObject: JSONObject, saveTime: Int) {
        put(key, jsonObject.toString(), saveTime)
    }

    /**
     * 将JsonObjcet 从数据库种取出，并转化为JSONObject对象
     *
     * @param key<br></br>
     * @return JSONObject类型值
     */
    fun getAsJSONObject(key: String): JSONObject? {
        var jsonObject: JSONObject? = null
        val jsonStr = getAsString(key)
        // A missing or empty value gives null. Malformed JSON makes the JSONObject constructor
        // throw JSONException, which this method does not catch.
        if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            jsonObject = JSONObject(jsonStr)
        }
        return jsonObject
    }

    /**
     * 将JsonArray 存入数据库中
     *
     * @param key       <br></br>
     * @param jsonArray <br></br>
     */
    fun put(key: String, jsonArray: JSONArray) {
        put(key, jsonArray.toString())
    }

    /**
     * @param key       <br></br>
     * @param jsonArray <br></br>
     * @param saveTime <br></br>
     */
    fun put(key: String, jsonArray: JSONArray, saveTime: Int) {
        put(key, jsonArray.toString(), saveTime)
    }

    fun getAsJSONArray(key: String): JSONArray? {
        var jsonArray: JSONArray? = null
        val jsonStr = getAsString(key)
        if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            // Works as getAsJSONObject does: empty gives null, and invalid array text throws
            // JSONException to the caller.
            jsonArray = JSONArray(jsonStr)
        }
        return jsonArray
    }

    fun put(key: String, dataModel: Serializable?) {
        // A null model is stored as an empty string, which every getter here then treats as
        // absent.
        val value = if (dataModel == null) "" else JsonHelper.toJson(dataModel)
        put(key, value)
    }

    fun put(key: String, dataModel: Serializable?, saveTime: Int) {
        val value = if (dataModel == null) "" else JsonHelper.toJson(dataModel)
        put(key, value, saveTime)
    }

    /**
     * @param key   <br></br>
     * @param clazz <br></br>
     * @return <br></br>
     */
    fun <T> getAsArray(key: String, clazz: Class<T>): List<T>? {
        var array: List<T>? = null
        try {
            val jsonStr = getAsString(key)
            // Any exception from reading or parsing is swallowed without logging, so the caller
            // gets null.
            array = JsonHelper.parseArray(jsonStr, clazz)
        } catch (ex: Exception) {
        }

        return array
    }

    /**
     * @param key   <br></br>
     * @param clazz <br></br>
     * @return <br></br>
     */
    fun <T> getAsObject(key: String, clazz: Class<T>): Any? {
        var cacheObject: Any? = null
        try {
            cacheObject = getAsString(key)
            // nextValue only peeks at the JSON type. Object text is parsed into clazz and array
            // text into a list of clazz. For any other value the raw string is returned, so stored
            // "42" comes back as the String "42". Callers must cast the Any? result.
            val objRet = JSONTokener(cacheObject as String?).nextValue()
            if (objRet is JSONObject) {
                cacheObject = JsonHelper.parseObject(cacheObject, clazz)
            } else if (objRet is JSONArray) {
                cacheObject = JsonHelper.parseArray(cacheObject, clazz)
            }
        } catch (ex: Exception) {
            // Every exception from tokenising or parsing ends here and makes the method return
            // null.
            CTTourLogUtil.e("CTTourDBCacheUtil", ex)
            cacheObject = null
        }

        return cacheObject
    }

    /**
     * 从DB种删除某Key-Value
     *
     * @param key<br></br>
     */
    fun remove(key: String) {
        // Removes only the given key, under the same store name that the writes use.
        CTStorage.getInstance().remove(storeName, key)
    }

    fun removeAllCache() {
        CTStorage.getInstance().removeAll(storeName)
    }
}
