/*
 * Asks the server for an IM entry URL for a business type and reports one of two outcomes. A
 * direct success URL goes to onSuccess; any other outcome goes to onFallback as (bizType,
 * conversation type, URL). buildRequest reads cached robot arguments from CTStorage and checks the
 * required fields. It also records singleChatUrl, which the later callbacks and sendFallback read.
 * A blank body, a network failure, an unusable response or a parse error all end in sendFallback.
 */
package ctrip.android.tour.util.implus.sender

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
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.implus.IMUtil
import ctrip.foundation.util.LogUtil
import org.json.JSONObject

class GenerateImUrlSender : BaseSend() {

    private val logTag = GenerateImUrlSender::class.java.simpleName
    /**
     * Holds the singleChatUrl taken from the cached extendJson during buildRequest and read later
     * in the async callbacks. A second send on the same instance overwrites it before an earlier
     * response arrives.
     */
    private var singleChatUrl = ""

    /**
     * Returns the serialized request body, or "" when a required field is blank. An empty result
     * makes send take the fallback path without any network call.
     */
    private fun buildRequest(groupBizType: String?): String {
        val robotCache = CTStorage.getInstance()
            .get("tour", "TOUR_GROUPCHAT_ROBOT", "")
        val argumentsModel = JsonHelper.parseObject(robotCache, BusinessArgs::class.java)
        try {
            // Any exception, such as a null model or an extendJson that is blank or not JSON,
            // leaves singleChatUrl empty.
            singleChatUrl = JSONObject(argumentsModel?.extendJson).optString("singleChatUrl")
        } catch (e: Exception) {
            singleChatUrl = ""
        }

        // Each check needs a non-null model, so a missing or unparseable cache skips all of them
        // and falls through to building the request. Because org.json's put removes a key whose
        // value is null, the params then hold only platformId, version and a non-null bizType.
        if (argumentsModel != null && argumentsModel.IMCode.isBlank()) {
            showToastIfNotProduct("IMCode必传")
            return ""
        } else if (argumentsModel != null && argumentsModel.pageId.isBlank()) {
            showToastIfNotProduct("pageId必传")
            return ""
        } else if (argumentsModel != null && argumentsModel.isPreSale?.isBlank() == true) {
            showToastIfNotProduct("isPreSale必传")
            return ""
        } else if (argumentsModel != null && argumentsModel.opUid.isBlank() && (groupBizType == "1405" || groupBizType == "1406")) {
            showToastIfNotProduct("1405或1406群必传opUid")
            return ""
        } else if (argumentsModel != null && argumentsModel.providerId.isBlank() && groupBizType == "1115") {
            showToastIfNotProduct("providerId必传")
            return ""
        } else {
            val params = JSONObject().apply {
                put("IMCode", argumentsModel?.IMCode)
                put("opUid", argumentsModel?.opUid)
                put("storeId", argumentsModel?.storeId)
                put("productId", argumentsModel?.productId)
                put("departureCityId", argumentsModel?.departureCityId)
                put("orderId", argumentsModel?.orderId)
                put("orderStatus", argumentsModel?.orderStatus)
                put("pageId", argumentsModel?.pageId)
                put("isPreSale", argumentsModel?.isPreSale)
                put("providerId", argumentsModel?.providerId)
                // The Kotlin field extendJson goes out under the key "ExtendJson".
                put("ExtendJson", argumentsModel?.extendJson)
                put("platformId", 2)
                put("version", TourConfig.Version)
                put("bizType", groupBizType)
            }
            val generateImUrlBody = JSONObject().apply {
                put("head", SOABodyHeadHelper.buildRequestHead(null))
                put("Platform", "App")
                put("version", TourConfig.Version)
                put("params", params)
            }
            LogUtil.d(logTag, "request: $generateImUrlBody")
            return generateImUrlBody.toString()
        }
    }


    /**
     * The caller receives exactly one callback per call: onSuccess with the URL, or onFallback.
     * The callbacks are invoked from the HTTP callback after the request is posted.
     */
    fun send(
        bizType: String?,
        onSuccess: ((String) -> Unit)?,
        onFallback: ((String?, String, String) -> Unit)?
    ) {
        val body = buildRequest(bizType)
        if (body.isBlank()) {
            sendFallback(bizType, onFallback)
        } else {
            TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_IM,
                RequestUrlsEnum.IndexGenerateImUrl,
                body,
                object : TourHttpCallBack() {
                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        LogUtil.d(logTag, "failure: ${tourHttpFailure?.message}")
                        sendFallback(bizType, onFallback)
                    }

                    override fun onResponse(response: String?) {
                        LogUtil.d(logTag, "response: $response")
                        try {
                            val responseJsonObject = JSONObject(response)
                            val result = JsonHelper.parseObject(
                                responseJsonObject.optString("data"),
                                GenerateImUrlResult::class.java
                            )
                            // A success URL needs both isNew true and a non-blank url. For
                            // example, isNew false with url "x", chatType "Group" and bizType 1115
                            // gives onFallback("1115", "groupchat", "x").
                            if (result != null && result.isNew && !result.url.isNullOrBlank()) {
                                onSuccess?.invoke(result.url ?: "")
                            } else if (result != null && !result.url.isNullOrBlank()) {

                                var url = result.url ?: ""
                                // The server's bizType replaces the requested one here. If it was
                                // never set, it stays at -1 and becomes "-1".
                                val resultBizType = result.bizType.toString()
                                val conversationType = if ("GROUP".equals(
                                        result.chatType,
                                        true
                                    )
                                ) "groupchat" else "chat"
                                // 140n group types open the single chat URL from the cached ExtendJson
                                if (IMUtil.isGroupBizType140n(resultBizType)) {
                                    url = singleChatUrl
                                }
                                onFallback?.invoke(resultBizType, conversationType, url)
                            } else {
                                sendFallback(bizType, onFallback)
                            }
                        } catch (e: Exception) {
                            sendFallback(bizType, onFallback)
                        }
                    }
                })
        }
    }

    /**
     * For 140n types, the fallback opens a single chat with singleChatUrl, which is empty when the
     * cache held none. Other types get the group chat robot route with bizType inlined; a null
     * bizType yields "groupBizType=null".
     */
    private fun sendFallback(bizType: String?, onFallback: ((String?, String, String) -> Unit)?) {
        if (IMUtil.isGroupBizType140n(bizType)) {
            onFallback?.invoke(bizType, "chat", singleChatUrl)
        } else {
            onFallback?.invoke(
                bizType,
                "groupchat",
                "ctrip://wireless/tour_groupchat_robot_v2?groupBizType=$bizType"
            )
        }
    }

    /**
     * Validation messages appear only outside the production environment. In production, a failed
     * check silently takes the fallback path.
     */
    private fun showToastIfNotProduct(text: String) {
        if (!Env.isProductEnv()) {
            CommonUtil.showToast(text)
        }
    }
}
