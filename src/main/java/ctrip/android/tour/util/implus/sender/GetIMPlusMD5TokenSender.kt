/*
 * Builds a token request from cached robot arguments, posts it, and on success hands back a JSON
 * string of business arguments that includes tokenMD5. buildTokenRequest picks TOUR_CHAT_ROBOT_V2
 * or TOUR_GROUPCHAT_ROBOT from CTStorage by conversation type. It validates that cached JSON and
 * fills two objects: the request params and the shared businessArguments object. send posts the
 * body only for a logged-in member. It calls onFallback for an empty body, a failure, isNew false
 * or any parse error. On success, it adds tokenMD5 to businessArguments and passes the whole
 * object to onSuccess.
 */
package ctrip.android.tour.util.implus.sender

import android.text.TextUtils
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.login.CtripLoginManager
import org.json.JSONArray
import org.json.JSONObject

class GetIMPlusMD5TokenSender : BaseSend() {

    private val logTag = GetIMPlusMD5TokenSender::class.java.simpleName
    /**
     * Accumulates isPreSale, pageId, orderId, providerId and tokenMD5 across calls and is never
     * reset. For example, an orderId from an earlier call is still present in a later call whose
     * cache has none.
     */
    private var businessArguments = JSONObject()

    /**
     * Returns "" whenever a required value is missing or the cached string is not JSON, which
     * makes send call onFallback. The return statements inside the apply block leave this whole
     * method because apply is inline.
     */
    private fun buildTokenRequest(conversationType: String, groupBizType: String?): String {
        // Only the exact value "chat" reads the single-chat cache; any other conversation type
        // reads the group cache.
        val originUrlString = if ("chat" == conversationType) {
            CTStorage.getInstance().get("tour", "TOUR_CHAT_ROBOT_V2", "")
        } else {
            CTStorage.getInstance().get("tour", "TOUR_GROUPCHAT_ROBOT", "")
        }
        // These presence checks look for the key name as a substring of the raw string, not as a
        // parsed field. The isPreSale check rejects in every environment. The pageId and
        // providerId checks run only outside production.
        if (!originUrlString.contains("isPreSale")) {
            if (!Env.isProductEnv()) {
                CommonUtil.showToast("isPreSale必传参数")
            }
            return ""
        }
        if (!originUrlString.contains("pageId") && !Env.isProductEnv()) {
            CommonUtil.showToast("pageId必传参数")
            return ""
        }
        if (groupBizType == "1115") {
            if (!originUrlString.contains("providerId") && !Env.isProductEnv()) {
                CommonUtil.showToast("providerId必传参数")
                return ""
            }
        }
        try {
            val tokenParams = JSONObject().apply {
                // A cache string that is not JSON throws here and is caught by the outer handler,
                // which returns "".
                val originUrl = JSONObject(originUrlString)
                val imCode = originUrl.optString("IMCode")
                if (!imCode.isBlank()) {
                    put("imCode", imCode)
                    put("version", TourConfig.Version)
                    put("platformId", "2")
                    try {
                        // optString returns "" for a missing key instead of throwing, so an absent
                        // isPreSale is sent as an empty string.
                        val presaleValue = originUrl.optString("isPreSale")
                        businessArguments.put("isPreSale", presaleValue)
                        put("isPreSale", presaleValue)
                    } catch (e: Exception) {
                        if (!Env.isProductEnv()) {
                            CommonUtil.showToast("isPreSale必传参数,解析错误")
                        }
                        return ""
                    }

                    try {
                        val pageId = originUrl.optString("pageId")
                        // Outside production, an empty pageId stops the request. In production,
                        // the empty value is still sent.
                        if (TextUtils.isEmpty(pageId) && !Env.isProductEnv()) {
                            CommonUtil.showToast("pageId必传参数")
                            return ""
                        }
                        put("pageId", pageId)
                        businessArguments.put("pageId", pageId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ""
                    }


                    try {
                        val productId = originUrl.optString("productId")
                        if (!TextUtils.isEmpty(productId)) {
                            put("productId", productId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val shoppingId = originUrl.optString("shoppingId")
                        if (!shoppingId.isBlank()) {
                            put("shoppingId", shoppingId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val orderId = originUrl.optString("orderId")
                        if (!TextUtils.isEmpty(orderId)) {
                            put("orderId", orderId)
                            businessArguments.put("orderId", orderId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val resourceType = originUrl.optString("resourceType")
                        if (!TextUtils.isEmpty(resourceType)) {
                            // A Type found later in ExtendJson replaces this resourceType, because
                            // put overwrites the key.
                            put("resourceType", resourceType.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val saleCityId = originUrl.optString("saleCityId")
                        if (!TextUtils.isEmpty(saleCityId)) {
                            put("saleCityId", saleCityId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val departureCityId = originUrl.optString("departureCityId")
                        if (!TextUtils.isEmpty(departureCityId)) {
                            // The cached departureCityId is sent under the key departCityId.
                            put("departCityId", departureCityId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val providerId = originUrl.optString("providerId")
                        if (!TextUtils.isEmpty(providerId)) {
                            put("providerId", providerId)
                        }
                        // providerId is stored in businessArguments even when empty, though the
                        // request gets it only when non-empty.
                        businessArguments.put("providerId", providerId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    try {
                        val extendJson = originUrl.optString("ExtendJson")
                        // ext is always sent, as an empty string when the cache has no ExtendJson.
                        put("ext", extendJson)
                        if (extendJson.isNotBlank()) {
                            try {
                                val type = JSONObject(extendJson).optString("Type")
                                if (!TextUtils.isEmpty(type)) {
                                    put("resourceType", type)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Destination ids come from the top-level destinationIdList when it is
                        // non-empty. Otherwise they come from ExtendJson, where a non-empty
                        // destinationIdList overrides DestinationIdList. An ExtendJson that is not
                        // JSON throws at the parse below, and only the destinations are lost.
                        var jsonArray = originUrl.optJSONArray("destinationIdList")
                        if (jsonArray == null || jsonArray.length() == 0) {
                            if (extendJson.isNotBlank()) {
                                val extendJsonObject = JSONObject(extendJson)
                                jsonArray = extendJsonObject.optJSONArray("DestinationIdList")
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    put("destinationIds", joinDestinationIds(jsonArray))
                                }
                                jsonArray = extendJsonObject.optJSONArray("destinationIdList")
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    put("destinationIds", joinDestinationIds(jsonArray))
                                }
                            }
                        } else {
                            put("destinationIds", joinDestinationIds(jsonArray))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    if (!Env.isProductEnv()) {
                        CommonUtil.showToast("imCode必传")
                    }
                    return ""
                }
            }

            // The final body wraps the SOA head and the params under "token".
            val getIMPlusToken = JSONObject().apply {
                put("head", SOABodyHeadHelper.buildRequestHead(null))
                put("token", tokenParams)
            }

            return getIMPlusToken.toString()


        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Joins the array elements with commas and no trailing separator, using each element's
     * toString. For example, [12, "34", 5] becomes "12,34,5", and an empty array gives "".
     */
    private fun joinDestinationIds(jsonArray: JSONArray): String {
        var destinationIds = ""
        for (element in 0..<jsonArray.length()) {
            destinationIds += if (element == (jsonArray.length() - 1)) {
                jsonArray.get(element).toString()
            } else {
                "${jsonArray.get(element)},"
            }
        }
        return destinationIds
    }

    fun send(
        conversationType: String,
        groupBizType: String?,
        onFallback: (() -> Unit)?,
        onSuccess: ((String) -> Unit)?
    ) {
        // A caller who is not logged in as a member gets no callback at all.
        if (!CtripLoginManager.isMemberLogin()) {
            return
        }
        val body = buildTokenRequest(conversationType, groupBizType)
        if (TextUtils.isEmpty(body)) {
            onFallback?.invoke()
        } else {
            TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_IM,
                RequestUrlsEnum.IndexMD5Token,
                body,
                object : TourHttpCallBack() {
                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(logTag, "failure: ${tourHttpFailure?.message}")
                        onFallback?.invoke()
                    }

                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(logTag, "response: $response")
                        try {
                            val data = ctrip.android.tour.util.CommonUtil.getJsonStr(response, "data")
                            if (!TextUtils.isEmpty(data)) {
                                val tokenObj = JSONObject(data)
                                // getBoolean and getString throw when isNew or tokenMD5 is missing
                                // or mistyped, so the catch turns that into onFallback.
                                val isNew = tokenObj.getBoolean("isNew")
                                if (isNew) {
                                    val token = tokenObj.getString("tokenMD5")
                                    businessArguments.put("tokenMD5", token)
                                    // The success payload is the accumulated businessArguments,
                                    // not just the token, serialized as a JSON string.
                                    onSuccess?.invoke(businessArguments.toString())
                                } else {
                                    onFallback?.invoke()
                                }
                            } else {
                                onFallback?.invoke()
                            }
                        } catch (e: Exception) {
                            onFallback?.invoke()
                            e.printStackTrace()
                        }
                    }
                })
        }
    }
}
