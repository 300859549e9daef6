/*
 * Splits, rebuilds and edits the query strings of page URLs. splitQuery reads parameters through
 * Android's Uri into a HashMap, getPrefix keeps the part before the first ?, and jointUrl joins a
 * prefix and a map back together. replaceParam and removeParam chain these three, while addParam
 * appends text directly. Because the map is a HashMap and empty keys or values are dropped, a URL
 * rebuilt by replaceParam or removeParam may list its parameters in another order and lose the
 * empty ones. Values are not encoded when joined.
 */
package ctrip.android.tour.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * url 工具类
 */
public class UrlUtils {
    /**
     * 获取get 请求中的参数， 此方法使用android自带的Uri.parse 方法，可能出现不精确的情况
     * 键或值为空的参数会被忽略
     *
     * @param fullUrl
     * @return 参数键值对
     */
    public static Map<String, String> splitQuery(String fullUrl) {
        // Only the part between ? and # is the query, so parameters written after a #, as in
        // index.html#detail?id=1, are not returned.
        Uri uri = Uri.parse(fullUrl);
        return splitQuery(uri);
    }

    /**
     * 获取get 请求中的参数，此方法使用android自带的Uri 参数
     * 键或值为空的参数会被忽略
     *
     * @param uri
     * @return 参数键值对
     */
    public static Map<String, String> splitQuery(Uri uri) {
        Map<String, String> query_pairs = new HashMap<>();
        try {
            // Throws for opaque URIs such as mailto:x, and the catch then returns the empty map;
            // for a repeated key, getQueryParameter gives its first value only.
            Set<String> keyNames = uri.getQueryParameterNames();
            for (String key : keyNames) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    query_pairs.put(Uri.decode(key), Uri.decode(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query_pairs;
    }

    /**
     * 获取请求地址前缀，去掉参数；不含参数时返回空字符串
     *
     * @param fullUrl
     * @return
     */
    public static String getPrefix(String fullUrl) {
        try {
            // A null URL throws and is caught, giving an empty string; p/q?a=1#f gives p/q.
            if (fullUrl.contains("?")) {
                return fullUrl.substring(0, fullUrl.indexOf("?"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 把map 拼接成参数，拼接结果类似 Host?name=a&id=b
     *
     * @param Host
     * @param map
     * @return
     */
    public static String jointUrl(String Host, Map<String, String> map) {
        return jointUrl(Host, map, true);
    }

    /**
     * 把map 拼接成参数，拼接结果根据needSeperator，如果
     * needSeperator=true,拼接结果为Host?name=a&id=b
     * needSeperator=false,拼接结果为Hostname=a&id=b
     *
     * @param Host
     * @param map
     * @param needSeperator 是否需要带？
     * @return
     */
    public static String jointUrl(String Host, Map<String, String> map, boolean needSeperator) {
        if (TextUtils.isEmpty(Host) || map == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {

                // Pairs are written as they are, without encoding, in the map's iteration order.
                builder.append(key + "=" + value + "&");
            }
        }
        // Drops the trailing &: {a=1, b=2} gives a=1&b=2 or b=2&a=1; with no usable pairs the
        // builder stays empty and Host plus ? is returned when the separator is wanted.
        if (!TextUtils.isEmpty(builder)) {
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        if (needSeperator) {
            // Avoids a second ? when Host already ends with one.
            if (Host.endsWith("?")) {
                return Host + builder.toString();
            } else {
                return Host + "?" + builder.toString();
            }
        }
        return Host + builder.toString();
    }

    /**
     * 指定链接中查找到key,替换成新的value,并返回新的地址
     *
     * @param fullUrl   传入的地址
     * @param paramName 需要替换的参数名
     * @param newValue  替换后的参数值
     * @return 新的地址
     */
    public static String replaceParam(String fullUrl, String paramName, String newValue) {
        try {
            Uri found = Uri.parse(fullUrl);
            // Empty when fullUrl has no ?; params are then empty too, so the not-found branch runs
            // on the original URL.
            String baseUrl = getPrefix(fullUrl);
            Map<String, String> params = splitQuery(fullUrl);
            boolean isFound = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.equals(paramName, entry.getKey())) {
                    isFound = true;
                    entry.setValue(newValue);
                    break;
                }
            }
            // Absent names, and names dropped by splitQuery for an empty value, are appended
            // instead: p?a=1 with b=2 gives p?a=1&b=2.
            if (!isFound) {
                return addParam(fullUrl, paramName, newValue);
            }
            // E.g. p?a=1&b=2 with a set to 9 gives p?a=9&b=2, with the pairs in map order.
            return jointUrl(baseUrl, params);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 删除指定的属性
     *
     * @param url
     * @param paramName
     * @return
     */
    public static String removeParam(String url, String paramName) {
        try {
            String host = url.contains("?") ? getPrefix(url) : url;
            Map<String, String> map = splitQuery(url);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (TextUtils.equals(paramName, entry.getKey())) {
                    // Removal goes through the entry set, and the break ends the loop right away
                    // so the iterator is not advanced over the changed map.
                    map.entrySet().remove(entry);
                    break;
                }
            }
            // A URL without ? keeps its full text as host and yields an empty map, so p comes back
            // as p?.
            return jointUrl(host, map);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 增加一个参数。
     *
     * @param Host
     * @param key
     * @param value
     * @return
     */
    public static String addParam(String Host, String key, String value) {
        try {
            // The & branch runs when the URL has a query or any ?: p gives p?k=v, p?a=1 gives
            // p?a=1&k=v, and p? gives p?&k=v.
            if (TextUtils.isEmpty(Uri.parse(Host).getQuery()) && !Host.contains("?")) {
                Host = Host + "?" + key + "=" + value;
            } else {
                Host = Host + "&" + key + "=" + value;
            }
        } catch (Exception e) {
        }
        return Host;
    }

}
