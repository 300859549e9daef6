/*
 * Turns a JSON description of operationName, variables and queryArray into a GraphQL request and
 * posts it through CTHTTPClient. Each queryArray entry becomes a field that the gateway resolves
 * with @post, plus an optional @map. The endpoint depends on the current network environment. When
 * a cache key is given, a stored string is handed to the callback before the live request is sent.
 * send returns the request so it can be passed to cancelRequest, and any exception inside send
 * makes it return null.
 */
package ctrip.android.tour.business.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import ctrip.android.basebusiness.env.Env
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.tour.util.cache.CTTourDBCacheUtil

class TourGraphQLSender {
    private val tag = TourGraphQLSender::class.java.simpleName

    object Domain {
        const val fatDomain = "http://gateway.fat.example/restapi/vacations/graphql"
        const val uatDomain = "http://gateway.uat.example/restapi/vacations/graphql"
        const val proDomain = "https://api.example/graphql"
    }

    private var fatUrl: String = Domain.fatDomain
    private var uatUrl: String = Domain.uatDomain
    private var proUrl: String = Domain.proDomain

    /**
     * Any environment type other than FAT or UAT falls back to the production URL.
     */
    private fun getServerUrl(): String =
        when (Env.getNetworkEnvType()) {
            Env.eNetworkEnvType.FAT -> fatUrl
            Env.eNetworkEnvType.UAT -> uatUrl
            Env.eNetworkEnvType.PRD -> proUrl
            else -> proUrl
        }

    fun send(
        tourSenderModuleCode: TourSenderModuleCode,
        json: String,
        cacheKey: String?,
        callback: TourHttpCallBack
    ): CTHTTPRequest<JSONObject>? {
        try {
            val graphParams = HashMap<String, Any?>()
            val jsonObject = JSON.parseObject(json)
            // Because of the string template, a missing operationName becomes the text "null"
            // rather than a null value.
            val operationName = "${jsonObject.get("operationName")}"
            // A missing or non-array queryArray becomes null, and buildQuery turns that into an
            // empty query string.
            val queryArray: JSONArray? = jsonObject.get("queryArray") as? JSONArray
            val query = buildQuery(queryArray)
            val variables: Any? = jsonObject.get("variables")
            graphParams["operationName"] = operationName
            graphParams["query"] = query
            graphParams["variables"] = variables

            val request: CTHTTPRequest<JSONObject> =
                CTHTTPRequest.buildHTTPRequestForJson(getServerUrl(), graphParams)
            request.from(tourSenderModuleCode.from)
            request.url(getServerUrl())

            // The cache is read before the network call, so onCacheResponse fires first. The key
            // is prefixed with the server URL, which keeps each environment's entries apart, and
            // callback.cacheKey gets the same prefixed key.
            if (cacheKey != null && cacheKey.isNotBlank()) {
                callback.cacheKey = "${getServerUrl()}_$cacheKey"
                val cacheData =
                    CTTourDBCacheUtil.getInstance().getAsString("${getServerUrl()}_$cacheKey")
                if (cacheData != null && cacheData.isNotBlank()) {
                    callback.onCacheResponse(cacheData)
                }
            }

            CTHTTPClient.getInstance().sendRequest(request, callback)
            return request
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null request, such as the one send returns after an exception, is ignored.
     */
    fun cancelRequest(request: CTHTTPRequest<JSONObject>?) {
        request?.let {
            CTHTTPClient.getInstance().cancelRequest(request)
        }
    }

    private fun buildQuery(queryApis: JSONArray?): String {
        var query = ""
        if (queryApis != null && queryApis.size > 0) {
            query += "{"
            for ((index, value) in queryApis.withIndex()) {
                (value as? JSONObject)?.let {
                    val field: String = value.getString("field")
                    val url = "gateway/${value.getString("url")}"
                    val body: String = value.getString("body")
                    val map: String? = value.getString("map")
                    query += "$field @post(url: \"$url\", body:$body, head:${buildHeadString()}) ${if (map.isNullOrBlank()) "" else "@map(to: \"$map\")"}${if (index != queryApis.size - 1) "," else ""}"
                }
            }
            query += "}"
        }
        return query
    }

    /**
     * Renders the SOA head as an object literal with unquoted keys and quoted values. With
     * fastjson, a missing field reads as null and appears as the text "null". Any exception
     * returns an empty string.
     */
    private fun buildHeadString(): String {
        val head = SOABodyHeadHelper.buildRequestHeadForFastjson(null)
        var headJsonString = ""
        try {
            headJsonString = "{auth:\"${head.getString("auth")}\"," +
                    "cid:\"${head.getString("cid")}\"," +
                    "ctok:\"${head.getString("ctok")}\"," +
                    "cver:\"${head.getString("cver")}\"," +
                    "lang:\"${head.getString("lang")}\"," +
                    "sauth:\"${head.getString("sauth")}\"," +
                    "sid:\"${head.getString("sid")}\"," +
                    "syscode:\"${head.getString("syscode")}\"}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return headJsonString
    }
}
