/*
 * Opens tour IM chat pages. callIm saves the launch JSON under a storage key picked by
 * conversation type and checks login. It then opens one of three targets: a fixed robot chat URL,
 * an IM+ customer-service URL built from a token response, or a URL returned by a GenerateImUrl
 * request. callSuspendIMView puts a floating button into the activity's content view under one
 * fixed view id. The button's open listener feeds the JSON cached at creation time back into
 * callIm, and removeSuspendIMView uses the same id to take the button away.
 */
package ctrip.android.tour.util.implus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.debug.CtripFloatDebugView
import ctrip.android.bus.Bus
import ctrip.android.tour.R
import ctrip.android.tour.im.widget.SuspendIMView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.implus.sender.GenerateImUrlSender
import ctrip.android.tour.util.implus.sender.GetIMPlusMD5TokenSender
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.login.CtripLoginManager
import kotlin.text.Charsets
import org.json.JSONObject

object IMUtil {
    const val GroupBizType1115 = "1115"
    /**
     * 群聊会话类型
     */
    const val GroupChat = "groupchat"
    /**
     * 当前用户与机器人会话
     */
    const val SingleChat = "chat"
    /**
     * 群聊页面地址，后接groupBizType
     */
    const val GroupChatUrl = "ctrip://wireless/tour_groupchat_robot_v2?groupBizType="
    /**
     * 1405，1406，1407：直接打开GenerateImUrl返回的url
     */
    const val GroupBizType1405 = "1405"
    const val GroupBizType1406 = "1406"
    const val GroupBizType1407 = "1407"

    /**
     * 群聊默认bizType
     */
    const val GroupBizType = "1105"

    /**
     * Shared by the add and remove paths so a later call can find and replace the button. This
     * object only reads it and never reassigns it.
     */
    private var suspendViewId = 0x00bfffff

    /**
     * 是否走GenerateImUrl请求的bizType（1115、140n）
     */
    fun isGroupBizType1115Or140n(bizType: String?): Boolean {
        // Comparison ignores case, and a null bizType gives false, so null never takes the
        // GenerateImUrl path.
        return GroupBizType1115.equals(bizType, true)
                || isGroupBizType140n(bizType)
    }

    fun isGroupBizType140n(bizType: String?): Boolean {
        return GroupBizType1405.equals(bizType, true)
                || GroupBizType1406.equals(bizType, true)
                || GroupBizType1407.equals(bizType, true)
    }

    /**
     * 移除悬浮窗按钮
     */
    fun removeSuspendIMView(activity: Activity) {
        // Assumes the content view is a ViewGroup. When no child has the id, the lookup gives null
        // and nothing is removed.
        val contentFrameLayout = activity.window.findViewById<View>(android.R.id.content) as ViewGroup
        val suspendIMView = contentFrameLayout.findViewById<View>(suspendViewId)
        if (suspendIMView != null) {
            contentFrameLayout.removeView(suspendIMView)
        }
    }

    /**
     * 悬浮窗按钮
     * @param activity 父页面
     * @param conversationType 会话类型 群聊(groupchat) and 当前用户与机器人会话(chat)
     * @param logActionCode 埋点
     * @param bottomMargin >0取传值，反之设置默认值
     * @param rightMargin >0取传值，反之设置默认值
     * @param bizType 群聊bizType
     * @param canMove 是否可移动
     */
    fun callSuspendIMView(
        activity: Activity,
        conversationType: String,
        logActionCode: String,
        bottomMargin: Int,
        rightMargin: Int,
        bizType: String? = GroupBizType,
        canMove: Boolean
    ) {
        //chat取单聊缓存，groupchat取群聊缓存
        val originUrl = if (SingleChat == conversationType) {
            // Reads what callIm last stored for this type. Any conversation type other than
            // "chat", including "groupchat", reads the group key, and the default is an empty
            // string.
            CTStorage.getInstance().get(
                "tour",
                "TOUR_CHAT_ROBOT_V2",
                ""
            )
        } else {
            CTStorage.getInstance().get(
                "tour",
                "TOUR_GROUPCHAT_ROBOT",
                ""
            )
        }

        // The margins are measured from the screen edges. For example, bottomMargin 0 gives 150dp,
        // and rightMargin 20 gives (20+60)=80dp, while 0 gives 65dp. The button's top/left margin
        // is the screen size minus these pixels.
        val offsetY = if (bottomMargin > 0) {
            CommonUtil.dp2px(activity, bottomMargin.toFloat())
        } else {
            CommonUtil.dp2px(activity, 150f)
        }
        val offsetX = if (rightMargin > 0) {
            CommonUtil.dp2px(activity, (rightMargin + 60).toFloat())
        } else {
            CommonUtil.dp2px(activity, 65f)
        }
        // Any earlier button with the same id is removed below, so at most one button created here
        // stays in the content view.
        val newIMView = SuspendIMView(activity)
        val contentFrameLayout = activity.window.findViewById<View>(android.R.id.content) as ViewGroup
        val suspendIMView = contentFrameLayout.findViewById<View>(suspendViewId)
        if (suspendIMView != null) {
            contentFrameLayout.removeView(suspendIMView)
        }
        val iconSize = CommonUtil.dp2px(activity, 45f)
        newIMView.setImageBounds(iconSize, iconSize)
        newIMView.setImageMargin(
            CommonUtil.getScreenHeight(activity) - offsetY,
            CommonUtil.getScreenWidth(activity) - offsetX
        )
        newIMView.setCanMove( canMove)
        newIMView.id = suspendViewId
        // Adding at childCount puts the button last, so it draws above the page's other children.
        contentFrameLayout.addView(newIMView, contentFrameLayout.childCount)
        newIMView.setTag(R.id.ctrip_tour_layout_tag, logActionCode)
        // The listener captures originUrl as read above. JSON stored by later callIm calls is not
        // seen by this button until it is created again.
        newIMView.setOnOpenListener(
            SuspendIMOpenListener(
                bizType,
                conversationType,
                activity,
                originUrl
            )
        )
    }

    /**
     * 唤醒IM聊天页面
     * @param context
     * @param conversationType 会话类型 群聊(groupchat) and 当前用户与机器人会话(chat)
     * @param json 原始url
     * @param bizType 群聊bizType，为空时取1105
     * @param imPlus 群聊时是否调im+
     */
    fun callIm(
        context: Context,
        conversationType: String,
        json: String,
        bizType: String?,
        imPlus: Boolean = true
    ) {
        //chat存单聊入参，groupchat存群聊入参
        if (SingleChat == conversationType) {
            // Storing first means the floating button and the GenerateImUrl flow can later reuse
            // this JSON, even when the user is sent to login below.
            CTStorage.getInstance().set(
                "tour",
                "TOUR_CHAT_ROBOT_V2",
                json, -1
            )
        } else {
            CTStorage.getInstance().set(
                "tour",
                "TOUR_GROUPCHAT_ROBOT",
                json, -1
            )
        }

        // 查询登录状态
        try {
            // When not logged in, the login entrance is set and the login page opens
            // asynchronously. Nothing in this method opens the chat after login succeeds.
            if (!CtripLoginManager.isMemberLogin()) {
                Bus.callData(
                    context,
                    "login/setLoginEntranceForLogin"
                )
                Bus.asyncCallData(
                    null,
                    "login/jumpToMemberLoginWithBlock",
                    null, context, false, 1
                )
            } else {
                // An empty or null bizType for group chat becomes 1105. For example, ("groupchat",
                // "") resolves to "1105".
                var realBizType: String? = bizType
                if (GroupChat == conversationType && TextUtils.isEmpty(bizType)) {
                    realBizType = GroupBizType
                }
                // Single chat always opens the robot page directly. So does group chat when imPlus
                // is false, whatever its bizType.
                if (GroupChat != conversationType || !imPlus) {
                    openChatPage(context, conversationType, realBizType)
                } else {
                    // For 1105 the first callback falls back to the group robot page and the
                    // second builds the IM+ URL. Other group types are checked against the raw
                    // bizType, which is non-empty here. Any group type that is not 1105, 1115,
                    // 1405, 1406 or 1407 opens nothing.
                    if (GroupBizType.equals(realBizType, true)) {
                        //调IM+ 如果有获取token失败的情况直接跳chatPage
                        GetIMPlusMD5TokenSender().send(
                            conversationType, realBizType,
                            {
                                openChatPage(context, conversationType, realBizType)
                            },
                            { responseJson ->
                                handleImPlusCallback(context, realBizType, responseJson)
                            }
                        )
                    } else if (isGroupBizType1115Or140n(bizType)) {
                        //发送generateImUrl链接请求，返回URL
                        GenerateImUrlSender().send(
                            realBizType,
                            { url -> imPlusCallbackForGenerateUrl(context, url) },
                            { bType, chatType, url ->
                                openGeneratedUrl(context, json, bType, chatType, url)
                            }
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception thrown by the login or sender calls is only printed, and no page
            // opens.
            e.printStackTrace()
        }
    }

    /**
     * 启动聊天页面
     */
    private fun openChatPage(context: Context, conversationType: String, strBizType: String?) {
        CTTourLogUtil.d(IMUtil::class.java.simpleName, "im callback")
        try {
            val url = if (SingleChat == conversationType) {
                "ctrip://wireless/tour_chat_robot_v2"
            } else {
                "$GroupChatUrl$strBizType"
            }
            CtripH5Manager.openUrl(context, url, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * imPlus接口结果处理
     */
    private fun handleImPlusCallback(context: Context, strBizType: String?, responseJson: String?) {
        CTTourLogUtil.d(IMUtil::class.java.simpleName, "im+ callback $responseJson")
        try {
            // optString returns "" for missing keys, so absent fields become empty query values. A
            // response that is not a JSON object makes this throw, which is caught below, and
            // nothing opens.
            val responseJO = JSONObject(responseJson)
            val isPreSale = responseJO.optString("isPreSale")
            val pageId = responseJO.optString("pageId")
            val orderId = responseJO.optString("orderId")
            val tokenMD5 = responseJO.optString("tokenMD5")
            val providerId = responseJO.optString("providerId")
            // Values are joined as they come, and sceneCode is always "0". Only ext is
            // Base64-encoded.
            val url = "ctrip://wireless/chat_customerServiceChat" +
                    "?isPreSale=" + isPreSale +
                    "&sceneCode=" + "0" +
                    "&bizType=" + strBizType +
                    "&pageId=" + pageId +
                    "&ext=" + buildExtParam(orderId, providerId) +
                    "&thirdPartytoken=" + tokenMD5
            CtripH5Manager.openUrl(context, url, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建需要的ext参数
     * ext: {"orderInfo":{"bu":"VAC","supplierId":供应商id},"aiParam":{"orderid":订单id}}，Base64编码后返回
     */
    private fun buildExtParam(orderId: String?, providerId: String?): String {
        // orderInfo.bu is always "VAC". supplierId and aiParam are added only when non-empty. For
        // example, orderId "" and providerId "P1" give
        // {"orderInfo":{"bu":"VAC","supplierId":"P1"}} before encoding.
        var ext = JSONObject()
        try {
            val orderInfo = JSONObject()
            orderInfo.put("bu", "VAC")
            if (!TextUtils.isEmpty(providerId)) {
                orderInfo.put("supplierId", providerId)
            }
            ext.put("orderInfo", orderInfo)

            if (!TextUtils.isEmpty(orderId)) {
                val aiParam = JSONObject()
                aiParam.put("orderid", orderId)
                ext.put("aiParam", aiParam)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Runs even after a failed put, so whatever was already built is encoded.
        return Base64.encodeToString(ext.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * 按GenerateImUrl返回的bizType打开对应页面
     */
    private fun openGeneratedUrl(context: Context, originUrl: String, bizType: String?, chatType: String, url: String) {
        // Unlike the helper checks, this when compares case-sensitively. A lower- or mixed-case
        // bizType falls to else and opens nothing.
        val pageUrl =  when (bizType) {
            GroupBizType1115 -> {
                // For 1115 single chat, the original JSON is stored under the chat key and the
                // returned url is opened. For group chat it is stored under the group key and the
                // fixed group robot page for 1115 opens, ignoring url.
                if (SingleChat == chatType) {
                    CTStorage.getInstance().set(
                        "tour",
                        "TOUR_CHAT_ROBOT_V2", originUrl, -1
                    )
                    url
                } else {
                    CTStorage.getInstance().set(
                        "tour",
                        "TOUR_GROUPCHAT_ROBOT",
                        originUrl, -1
                    )
                    "ctrip://wireless/tour_groupchat_robot_v2?groupBizType=1115"
                }
            }
            GroupBizType1405 -> {
                url
            }
            GroupBizType1406 -> {
                url
            }
            GroupBizType1407 -> {
                url
            }
            else -> {
                ""
            }
        }
        // Empty results from the else branch and blank returned urls are skipped, so openUrl never
        // gets an empty address.
        if (pageUrl.isNotBlank()) {
            CtripH5Manager.openUrl(context, pageUrl, null)
        }
    }

    /**
     * First callback of GenerateImUrlSender. It opens a non-blank url and otherwise only logs it.
     */
    private fun imPlusCallbackForGenerateUrl(context: Context, url: String) {
        if (url.isNotBlank()) {
            CtripH5Manager.openUrl(context, url, "")
        } else {
            CTTourLogUtil.d(IMUtil::class.java.simpleName, "url: $url")
        }
    }

    /**
     * Floating-button tap handler that replays callIm with the values captured when the button was
     * created. imPlus keeps its default of true.
     */
    private class SuspendIMOpenListener(
        private val bizType: String?,
        private val conversationType: String,
        private val activity: Activity,
        private val originUrl: String
    ) : CtripFloatDebugView.OnOpenListener {
        override fun onOpen() {
            // Group chat with a null or empty bizType is sent to callIm as 1105. Other
            // conversation types pass bizType unchanged.
            var realBizType: String? = bizType
            if (GroupChat == conversationType && TextUtils.isEmpty(bizType)) {
                realBizType = GroupBizType
            }
            callIm(activity, conversationType, originUrl, realBizType)
        }
    }

}
