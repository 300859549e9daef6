/*
 * Customizes the library's single-chat screen for tour conversations. It reads launch arguments,
 * asks the chat client for a message thread, and stamps that thread id and the business type onto
 * outgoing messages. After the arguments load, a comeFrom of "1" takes the group path: a
 * same-group identity check that may add a reward button, plus a session-source header. Any other
 * value takes the advisor path: advisor info that can add recommend and comment buttons, avatar
 * links and a cached sensitive-word list. Most network callbacks post to the UI thread and fill
 * fields that later clicks, isTextInvalid and messageSent read, so those features depend on the
 * matching response having arrived. Cards and notices built for display go through
 * addExtendMessages, real sends go through the presenter, and the first load of history decides
 * whether the server is asked to push an order message.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.fragment.SingleChatFragment;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.chat.ChatMessageHolderFactory;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTChatThreadInfo;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.imlib.utils.CTChatMessageUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.im.callback.ChatActionListener;
import ctrip.android.tour.im.model.IMSessionUrlsDto;
import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.im.model.MessageSensitiveWords;
import ctrip.android.tour.im.model.UserIdentityDTO;
import ctrip.android.tour.im.model.VtmImChatSessionSourceGetInfo;
import ctrip.android.tour.im.ui.ChatActivity;
import ctrip.android.tour.im.ui.SpareActivity;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.AdvisorInfoRequest;
import ctrip.android.tour.sender.request.DuidRequest;
import ctrip.android.tour.sender.request.OrderMessageRequest;
import ctrip.android.tour.sender.request.SameGroupIdentityRequest;
import ctrip.android.tour.sender.request.SenderDataRequest;
import ctrip.android.tour.sender.request.SessionSourceRequest;
import ctrip.android.tour.util.TourLogger;
import ctrip.android.tour.util.abtest.ABTestManager;
import ctrip.android.tour.util.prefs.PreferenceStore;
import ctrip.android.tour.viewmodel.im.CTChatExtendMessage;
import ctrip.android.tour.viewmodel.im.CTSystemChatExtendMessage;
import ctrip.android.tour.viewmodel.im.CounselorMessageHolder;
import ctrip.android.tour.viewmodel.im.OrderMessageHolder;
import ctrip.android.tour.viewmodel.im.SystemMessageHolder;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ChatActionListener so the fragment can be handed to CounselorMessageHolder in
 * addCounselorMessage. myOnClick is the only callback with a body; it sends the message it is
 * given through the presenter.
 */
public class CTSingleChatFragment extends SingleChatFragment implements ChatActionListener {

    /**
     * The partner's user id from the "uid" argument. It is the partner JId of built messages, the
     * uidbak of the thread link and the key of every request.
     */
    private String uid = "";
    /**
     * "1" selects the group path in onActivityCreated, the group page id, send-result event
     * logging and the native profile fallback on avatar taps. Any other value, null included,
     * takes the advisor path.
     */
    private String comeFrom = "";
    /**
     * Only "home" changes behavior: back() then launches the home activity before delegating.
     */
    private String backType = "";
    private String nickname = "";
    private String textTitle = "";
    private String textDesc = "";
    private String style = "";
    private String urlAvatar = "";
    private String jumpUrl = "";
    /**
     * "1" makes onActivityCreated insert the recommendation card from the argument fields. It is
     * set to "0" when the argument is missing or empty.
     */
    private String isCounselor = "";
    /**
     * Shown as a notice header by showBanner only on the advisor path, and only when it is not
     * empty, "1" or "2".
     */
    private String banner = "";
    /**
     * Assigned only in createMessageThread2's callback, normalised to "" when the server returns
     * none. Until that callback runs, messages are stamped with the empty value.
     */
    private String threadId = "";
    private String eventId;
    private CTChatMessage pendingMessage;
    private String mateListUrl = "";

    private String groupId = "";
    /**
     * Set once a recommendation card is built, which stops setMessageParams from inserting the
     * nickname/avatar tip.
     */
    private boolean counselorMode = false;
    /**
     * Makes the nickname/avatar tip be considered at most once. Also set by onMessageFirstLoad
     * when history already holds a message from the current user.
     */
    private boolean nickTipShown = false;
    /**
     * Set when the recommendation page is opened; onResume clears it and pulls the latest messages
     * once on return.
     */
    private boolean needReload = false;
    private String myAvatarClickUrl;
    private String oppositeAvatarClickUrl;

    /**
     * The provider fields are filled only for advisor role 1 and are placed in the provider
     * recommendation URL.
     */
    private String providerId = "";
    private String brandId = "";
    private String providerName = "";

    /**
     * Replaced from the DuidRequest response on each recommend click and placed in the
     * recommendation URL.
     */
    private String duid = "";
    /**
     * Raw AdvisorId text, sent as advisorId in the recommendation URLs.
     */
    private String advisorIdText = "";
    /**
     * Parsed from AdvisorInfo. Above 0 it adds the recommend button and marks sent messages with
     * is_advisor "1".
     */
    private int advisorId;//顾问ID
    /**
     * 1 selects the provider recommendation page and provider parsing. It is also compared against
     * the filter role list in isTextInvalid, and stays 0 until advisor info arrives.
     */
    private int advisorRoleId = 0;//顾问角色
    /**
     * From CrmViewAuthInfo; read in loadAdvisorInfo right after that section is parsed.
     */
    private int customerAdvisorId;//用户顾问ID
    /**
     * Same-group identities kept for SpareRankListener, which looks up the partner's ranking index
     * in them.
     */
    private ArrayList<UserIdentityDTO> userIdentities;
    private int chatBizType; //业务类型
    /**
     * Counts same-group requests and is incremented before each one. With the limit of 3 in the
     * failure branch, at most three requests are made: count 1 retries, 2 retries, 3 stops.
     */
    private int loadRetryCount = 0;
    /**
     * Failed same-group responses retry only while this is false.
     */
    private boolean loadDone = false;
    /**
     * noticeView and sessionSourceView are added to llExtendNotice and removed again in
     * onDestroyView.
     */
    private View noticeView;
    private View sessionSourceView;

    /**
     * Parcelable from "chat_message_share". When present, it is sent through the presenter once in
     * onActivityCreated.
     */
    private CTChatMessage shareMessage;

    private String robotFlag;//机器人标记

    /**
     * JSON text from the "Uri" argument. It supplies orderId and IMCode, and for the "robot" flag
     * the card fields.
     */
    private String uri;
    /**
     * rootView, container and layoutInflater are kept from onCreateView so the header views can be
     * inflated later against the same parent.
     */
    private View rootView;
    private ViewGroup container;
    private LayoutInflater layoutInflater;
    //用于判断该订单的消息是否已经发送过
    private String orderId = "";
    /**
     * Set by onMessageFirstLoad when history already has the current user's CTL01 message for
     * orderId. While it stays false, sendOrderIfNeeded runs after the first load.
     */
    private boolean orderMatched = false;
    /**
     * Once true, isTextInvalid stops re-parsing the role list. It is never reset, so a later
     * change of advisorRoleId does not clear it.
     */
    private boolean roleMatched = false;

    /**
     * 获取数据
     */
    private void loadArguments() {

        // The pending message is cleared so that one from an earlier load is not kept for this
        // chat.
        pendingMessage = null;

        Bundle bundle = getArguments();
        uid = bundle.getString("uid");
        comeFrom = bundle.getString("comefrom");
        backType = bundle.getString("back");
        nickname = bundle.getString("nickname");
        chatBizType = bundle.getInt("chatBizType");

        isCounselor = bundle.getString("isCounselor");
        if (TextUtils.isEmpty(isCounselor))
            isCounselor = "0";
        textTitle = bundle.getString("textTitle");
        textDesc = bundle.getString("textDesc");
        style = bundle.getString("style");
        urlAvatar = bundle.getString("urlAvatar");
        jumpUrl = bundle.getString("jumpUrl");
        banner = bundle.getString("banner");
        mateListUrl = bundle.getString("mateListUrl");
        groupId = bundle.getString("gid");
        shareMessage = bundle.getParcelable("chat_message_share");
        uri = bundle.getString("Uri");
        robotFlag = bundle.getString("robot");
        eventId = bundle.getString("event_id");
        // orderId is taken from the "orderId" key of the uri JSON and later compared with order
        // ids found in history.
        orderId = CommonUtils.getJsonString(uri, "orderId");

    }

    /**
     * Keeps the inflater and container for showBanner and showSessionSource, which inflate their
     * header layouts after the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.container = container;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Registers OrderMessageHolder for custom messages with action "CTL01" before super.onCreate
     * runs. onMessageFirstLoad looks for the same action when it checks for an existing order
     * message.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //注册订单消息view
        OrderMessageHolder holder = new OrderMessageHolder(getActivity());
        ChatMessageHolderFactory.registerCustomMessage("CTL01", CTChatCustomMessage.class, holder);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assembles the JSON shape of a CTL01 custom message: a title, the action, and an ext object
     * holding display fields plus a dataInfo array of {Id, title, text} rows. JSON errors are
     * printed and swallowed.
     */
    private void sendOrderCard() {
        try {
            JSONObject extendInfoObject = new JSONObject();
            extendInfoObject.put("title", "支付成功");
            extendInfoObject.put("type", "1");
            extendInfoObject.put("isPlay", "1");
            extendInfoObject.put("desc", "订单智富城");
            JSONArray jsonArray = new JSONArray();

            JSONObject taObj = new JSONObject();
            taObj.put("Id", "orderId");
            taObj.put("title", "订单号");
            taObj.put("text", "62211");
            jsonArray.put(taObj);

            taObj = new JSONObject();
            taObj.put("Id", "productName");
            taObj.put("title", "产品名称");
            taObj.put("text", "普吉岛一日带车陪游");
            jsonArray.put(taObj);

            taObj = new JSONObject();
            taObj.put("Id", "startDate");
            taObj.put("title", "出发日期");
            taObj.put("text", "2017-6-30");
            jsonArray.put(taObj);

            extendInfoObject.put("dataInfo", jsonArray);

            extendInfoObject.put("fromJumpUrl", "http://www.baidu.com");
            extendInfoObject.put("toJumpUrl", "http://blog.example/s/sample_page.html");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", "支付成功");
            jsonObject.put("action", "CTL01");
            jsonObject.put("ext", extendInfoObject);
            // The builder result gets the current threadId. It can still be empty here, because
            // createMessageThread2 only starts an asynchronous request.
            CTChatMessageBuilder.creatCustomMessage(ConversationType.chat, uid, jsonObject.toString()).setThreadId(threadId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needReload is cleared before pulling, so one return from the recommendation page triggers a
     * single pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;

            pullLatestMessages();
        }
    }

    /**
     * Resets the static ChatActivity.rewardEnabled each time the view is created, so a value set
     * for an earlier chat is not carried into this one. Only loadSameGroupIdentities turns it back
     * on.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChatActivity.rewardEnabled = false;
    }

    /**
     * The steps run in a fixed order. Arguments load first because createMessageThread2 embeds
     * chatBizType, uid and comeFrom in the thread link, and the card decision at the end reads the
     * argument fields and uri.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        chat_input.setHint("输入消息:");

        loadArguments();

        createMessageThread2();

        // Group path: the same-group check and the session-source header. Every other comeFrom
        // takes the advisor path and hides the settings view.
        if ("1".equals(comeFrom)) {
            loadSameGroupIdentities();
            loadSessionSource();
        } else {
            loadAdvisorInfo();

            // Banner values "1" and "2" are never shown as text, and an empty banner shows
            // nothing.
            if (!TextUtils.isEmpty(banner) && !banner.equals("1") && !banner.equals("2")) {
                showBanner();
            }
            settingView.setVisibility(View.GONE);
        }

        // pendingMessage is set to this shared message before it is sent.
        if (shareMessage != null) {
            pendingMessage = shareMessage;
            ((ChatDetailContact.IPresenter) mPresenter).sendMessage(shareMessage);
        }

        sendOrderCard();

        // Title fallback: when the title is empty or still the placeholder text, the cached user
        // info for uid supplies the nick, or GroupUtils' default name when the nick is empty. With
        // no cached info the title is left as is.
        String title = tvTitle.getText().toString();
        if ("聊天名称".equals(title) || TextUtils.isEmpty(title)) {

            final CTChatClientProxy chatClientProxy = CTChatClientProxy.getInstance("TL01");
            CTChatUserInfo userInfo = chatClientProxy.getUserInfo(uid);

            if (null != userInfo) {
                String nick = userInfo.getNick();
                if (!TextUtils.isEmpty(nick)) {
                    tvTitle.setText(nick);
                } else {
                    tvTitle.setText(GroupUtils.getDefaultName(uid));
                }
            }
        }

        // Chooses at most one recommendation card. isCounselor "1" and the "robot2" flag use the
        // argument fields, while "robot" first overwrites them from uri and only when hasProduct
        // is 1. A uri without hasProduct makes getInt throw, which the catch turns into no card;
        // {"hasProduct":0} also adds nothing.
        try {
            if ("1".equals(isCounselor)) {
                addCounselorMessage();
            } else if ("robot".equals(robotFlag) && !TextUtils.isEmpty(uri)) {
                JSONObject jsonObject = new JSONObject(uri);
                int hasProduct = jsonObject.getInt("hasProduct");
                if (hasProduct == 1) {
                    textTitle = jsonObject.getString("textTitle");
                    textDesc = jsonObject.getString("textDesc");
                    jumpUrl = jsonObject.getString("jumpUrl");
                    urlAvatar = jsonObject.getString("urlAvatar");
                    addCounselorMessage();
                }
            } else if ("robot2".equals(robotFlag)) {
                addCounselorMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载推荐机器人对应的消息
     */
    protected void reLoadMessages() {
        try {
            if ("1".equals(isCounselor)) {
                addCounselorMessage();
            } else if ("robot".equals(robotFlag) && !TextUtils.isEmpty(uri)) {
                JSONObject jsonObject = new JSONObject(uri);
                int hasProduct = jsonObject.getInt("hasProduct");
                if (hasProduct == 1) {
                    textTitle = jsonObject.getString("textTitle");
                    textDesc = jsonObject.getString("textDesc");
                    jumpUrl = jsonObject.getString("jumpUrl");
                    urlAvatar = jsonObject.getString("urlAvatar");
                    addCounselorMessage();
                }
            } else if ("robot2".equals(robotFlag)) {
                addCounselorMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts the recommendation card as an extend message. It stamps the sent and received times
     * with the current clock and registers CounselorMessageHolder, with this fragment as listener,
     * for CTChatExtendMessage content. It then passes a one-element list to addExtendMessages
     * instead of the presenter, and does nothing when buildCounselorMessage returns null.
     */
    private void addCounselorMessage() {

        CTChatMessage message = buildCounselorMessage();
        if (message == null)
            return;

        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(System.currentTimeMillis());

        ChatMessageHolderFactory.registerMessageType(CTChatExtendMessage.class, new CounselorMessageHolder(getActivity(), this, uid));
        List<CTChatMessage> list = new ArrayList<>();
        list.add(message);
        addExtendMessages(list);
    }

    // 构建推荐卡片消息
    private ImkitChatMessage buildCounselorMessage() {
        try {

            if (TextUtils.isEmpty(textTitle) || TextUtils.isEmpty(jumpUrl))
                return null;
            counselorMode = true;

            CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(ConversationType.chat, uid, textTitle, textDesc, urlAvatar, jumpUrl);
            message.setExtend("counselor");

            // The library card body is replaced by a CTChatExtendMessage so the registered
            // CounselorMessageHolder renders it. Title goes to tag, description to content,
            // jumpUrl to note and avatar to extra, and every such card shares the fixed local id
            // "counselor".
            CTChatExtendMessage cardMessage = new CTChatExtendMessage();
            cardMessage.setTag(textTitle);
            cardMessage.setContent(textDesc);
            cardMessage.setNote(jumpUrl);
            cardMessage.setExtra(urlAvatar);
            message.setContent(cardMessage);
            message.setLocalId("counselor");

            return ImkitChatMessage.copy(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void myOnClick(CTChatMessage chatMessage) {
        if (TextUtils.isEmpty(threadId)) {
            createMessageThread2();
        }
        chatMessage.setThreadId(threadId);
        chatMessage.setBizType("" + chatBizType);
        chatMessage.setSenderJId(ChatUserUtil.getUserId());
        this.pendingMessage = chatMessage;
        ((ChatDetailContact.IPresenter) mPresenter).sendMessage(chatMessage);
    }

    @Override
    public void robotOnClick(int questionId, List<MenuInfoDTO> menuInfoList) {
    }

    @Override
    public void menuOnClick(MenuInfoDTO info) {

    }


    /**
     * Both branches end in super.back(). For "home", the home activity class is first looked up
     * through Bus under "home/GET_HOME_CLASSNAME" and started.
     */
    @Override
    public boolean back() {
        if ("home".equals(backType)) {
            Intent intent = new Intent(getActivity(), (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME", new Object[0]));
            getActivity().startActivity(intent);
            return super.back();
        }
        return super.back();
    }

    /**
     * Returns the inherited chatId unchanged.
     */
    public String generateChatId() {
        return chatId;
    }

    /**
     * Only comeFrom "1" yields the "wxg" page id; every other value, null included, yields the
     * other id.
     */
    protected String generatePageId() {
        return "1".equals(comeFrom) ? "wxg_im_sngl_chat" : "vac_im_sngl_chat";
    }

    public ConversationType generateConversationType() {
        return ConversationType.chat;
    }


    /**
     * Asks the "TL01" chat client to create a thread. Its extend JSON carries an empty code, and
     * its native, H5 and hybrid links are one and the same tour_chat link. The result arrives in
     * the callback, the only place threadId is assigned; failures are logged and leave threadId
     * unchanged.
     */
    private void createMessageThread2() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "");
            CTChatThreadInfo threadInfo = new CTChatThreadInfo();
            threadInfo.setExtend(jsonObject.toString());
            // With chatBizType 5, own id "a", partner "b" and comeFrom "1", the query part reads
            // bizType=5&uid=a&uidbak=b&comefrom=1.
            String link = "ctrip://wireless/tour_chat?bizType=" + chatBizType + "&uid=" + ChatUserUtil.getUserId() + "&uidbak=" + uid + "&comefrom=" + comeFrom;
            threadInfo.setNativeLink(link);
            threadInfo.setH5Link(link);
            threadInfo.setHybridLink(link);
            threadInfo.setThreadId("");
            threadInfo.setSubject("");

            final CTChatClientProxy chatClientProxy = CTChatClientProxy.getInstance("TL01");

            chatClientProxy.createMessageThread(threadInfo, new CTChatResultCallBack<CTChatThreadInfo>() {
                @Override
                public void onResult(final ErrorCode resultCode, final CTChatThreadInfo threadInfo, final Exception e) {

                    if (resultCode == ErrorCode.SUCCESS) {
                        try {
                            threadId = threadInfo.getThreadId();

                            // A missing id becomes "", so threadId is never null when later passed
                            // to setThreadId.
                            if (TextUtils.isEmpty(threadId))
                                threadId = "";

                        } catch (Exception e1) {
                            LogUtil.d("xyz requestMessageThreadInfo--e1:" + e1.getMessage());
                            TourLogger.log("xyz requestMessageThreadInfo--e1:" + e1.getMessage());
                        }

                    } else {
                        LogUtil.d("xyz createMessageThread--e:" + e.getMessage());
                        TourLogger.log("xyz createMessageThread--e:" + e.getMessage());

                    }
                }
            });

        } catch (Exception e) {
            LogUtil.d("xyz createMessageThread-22-e:" + e.getMessage());
            TourLogger.log("xyz createMessageThread-22-e:" + e.getMessage());
        }
    }

    /**
     * Runs the superclass setup first, then applies the tour rules: a one-time nickname/avatar
     * tip, then the thread id and business type. nickTipShown is set even when no user info is
     * cached, so the tip check happens at most once per fragment.
     */
    @Override
    public void setMessageParams(CTChatMessage message) {

        super.setMessageParams(message);

        if (!nickTipShown && !counselorMode) {
            CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
            if (userInfo != null) {
                String avatar = "";
                String portraitUrl = userInfo.getPortraitUrl();
                String nick = CtripLoginManager.getUserModel().nickName;
                // Later checks overwrite earlier ones. No nick with a portrait gives the nickname
                // text, a nick with no portrait gives the avatar text, neither gives the combined
                // text, and both present inserts nothing.
                if (TextUtils.isEmpty(nick))
                    avatar = "您当前尚未补充昵称，有头有脸才更容易获得旅友回复哦~去设置";
                if (TextUtils.isEmpty(portraitUrl))
                    avatar = "您当前尚未补充头像，有头有脸才更容易获得旅友回复哦~去设置";
                if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(portraitUrl)) {
                    avatar = "您当前尚未补充头像和昵称，有头有脸才更容易获得旅友回复哦~去设置";
                }
                if (!TextUtils.isEmpty(avatar)) {
                    // The tip is shown as a system notice through addExtendMessages, not sent
                    // through the presenter.
                    sendSystemNotice(avatar);
                }
            }
            nickTipShown = true;
        }


        // createMessageThread2 is asynchronous, so a message prepared before the thread callback
        // runs is stamped with the empty id.
        if (TextUtils.isEmpty(threadId)) {
            createMessageThread2();
        }
        message.setThreadId(threadId);
        message.setBizType("" + chatBizType);
        this.pendingMessage = message;
    }

    /**
     * Logs events for a send result. Every SENT message produces c_im_threadid_stat, and on the
     * group path (comeFrom "1") SENT and ERROR also produce a per-type event. Other statuses log
     * nothing beyond what super does.
     */
    @Override
    public void messageSent(CTChatMessage chatMessage, MessageSendStatus status) {

        super.messageSent(chatMessage, status);

        if (status == MessageSendStatus.SENT) {

            Map<String, Object> mapData = new HashMap<>();
            // The stats come from the chatMessage argument, the message whose send result this
            // is.
            String senderJId = chatMessage.getSenderJId();
            String partnerJId = chatMessage.getPartnerJId();
            if (senderJId == null) {
                senderJId = "";
            }
            if (partnerJId == null) {
                partnerJId = "";
            }
            // The key orders the two ids so both participants yield the same gid. Sender "u2" and
            // partner "u1" give "u1_u2", and so does the reverse.
            String compareStr = senderJId.compareTo(partnerJId) < 0 ? (senderJId + "_" + partnerJId) : (partnerJId + "_" + senderJId);
            long sentTime = chatMessage.getSentTime();

            mapData.put("gid", compareStr);
            mapData.put("send_uid", senderJId);
            mapData.put("receive_uid", partnerJId);
            mapData.put("send_time", sentTime);

            // is_advisor reflects advisorId as parsed so far. It is "0" until advisor info
            // arrives, and always "0" on the group path, where advisor info is never requested.
            if (advisorId > 0) {
                mapData.put("is_advisor", "1");
            } else {
                mapData.put("is_advisor", "0");
            }
            CtripActionLogUtil.logCode("c_im_threadid_stat", mapData);

            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {

                CTChatMessageContent body = chatMessage.getContent();
                Map<String, Object> logData = new HashMap<>();
                logData.put("sendType", "1");
                logData.put("size", "");
                logData.put("countryType", "");
                logData.put("url", "");
                logData.put("isRetry", "");
                // sendType codes: text 0, image 1, location 6, audio 4, card 2, custom 7. Any
                // other body keeps the default 1.
                if (body instanceof CTChatTextMessage) {
                    logData.put("sendType", "0");
                } else if (body instanceof CTChatImageMessage) {
                    logData.put("sendType", "1");
                } else if ((Object) body instanceof CTChatLocationMessage) {
                    logData.put("sendType", "6");
                } else if (body instanceof CTChatAudioMessage) {
                    logData.put("sendType", "4");
                } else if (body instanceof CTChatCardMessage) {
                    logData.put("sendType", "2");
                } else if ((Object) body instanceof CTChatCustomMessage) {
                    logData.put("sendType", "7");
                }
                CtripActionLogUtil.logCode("o_im_send_success", logData);
            }
        } else if (status == MessageSendStatus.ERROR) {
            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                CTChatMessageContent body = chatMessage.getContent();
                Map<String, Object> logData = new HashMap<>();
                logData.put("sendType", "1");
                logData.put("size", "");
                logData.put("countryType", "");
                logData.put("url", "");
                logData.put("isRetry", "");
                // Uses the same type mapping as the success branch; the two mappings must change
                // together.
                if (body instanceof CTChatTextMessage) {
                    logData.put("sendType", "0");
                } else if (body instanceof CTChatImageMessage) {
                    logData.put("sendType", "1");
                } else if ((Object) body instanceof CTChatLocationMessage) {
                    logData.put("sendType", "6");
                } else if (body instanceof CTChatAudioMessage) {
                    logData.put("sendType", "4");
                } else if (body instanceof CTChatCardMessage) {
                    logData.put("sendType", "2");
                } else if ((Object) body instanceof CTChatCustomMessage) {
                    logData.put("sendType", "7");
                }
                CtripActionLogUtil.logCode("o_im_send_fail", logData);
            }
        }

    }


    private void loadSenderData(String uid) {
        SenderDataRequest.create(uid).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(boolean success, Object data) {
            }
        });
    }

    /**
     * Checks whether the partner and the current user share a group and, depending on their
     * identity types, may enable reward and add the reward button. Each call bumps loadRetryCount
     * first, and the response is handled on the UI thread only while the fragment is attached.
     */
    private void loadSameGroupIdentities() {
        loadRetryCount++;
        SameGroupIdentityRequest.create(uid).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean success, final Object data) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (success) {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                boolean isInSameGroup = jsonObject.getBoolean("IsInSameGroup");

                                if (isInSameGroup) {

                                    userIdentities = CommonUtils.parseUserIdentities(data.toString());

                                    if (userIdentities != null && userIdentities.size() > 0) {
                                        // Only a response with exactly two identities is acted on;
                                        // a single entry or more than two change nothing.
                                        if (userIdentities.size() == 2) {
                                            // The current user's id and both identity ids are
                                            // lower-cased before they are compared.
                                            String myUid = ChatUserUtil.getUserId().toLowerCase();

                                            String uid1 = userIdentities.get(0).getUid();
                                            if (TextUtils.isEmpty(uid1))
                                                uid1 = "";
                                            uid1 = uid1.toLowerCase();
                                            int identityType1 = userIdentities.get(0).getIdentityType();

                                            String uid2 = userIdentities.get(1).getUid();
                                            if (TextUtils.isEmpty(uid2))
                                                uid2 = "";
                                            uid2 = uid2.toLowerCase();

                                            int identityType2 = userIdentities.get(1).getIdentityType();

                                            // By identity type: both 0 does nothing, and both
                                            // non-zero enables reward without a button. Exactly
                                            // one non-zero always adds the reward button, and
                                            // enables reward only when that entry is the current
                                            // user and the other entry is the partner.
                                            if (identityType1 == 0 && identityType2 == 0) {

                                            } else if (identityType1 != 0 && identityType2 != 0) {
                                                ChatActivity.rewardEnabled = true;
                                            } else if (identityType1 != 0 && identityType2 == 0) {

                                                if (uid1.equals(myUid) && uid2.toLowerCase().equals(uid)) {
                                                    ChatActivity.rewardEnabled = true;
                                                }
                                                Bitmap icon = BitmapFactory.decodeResource(CTSingleChatFragment.this.getActivity().getResources(), R.drawable.tour_advisor_umbrella);
                                                addExtendButton(new SpareRankListener(),
                                                        icon, "打赏领队");

                                            } else if (identityType1 == 0 && identityType2 != 0) {
                                                if (uid2.equals(myUid) && uid1.equals(uid)) {
                                                    ChatActivity.rewardEnabled = true;
                                                }
                                                Bitmap icon = BitmapFactory.decodeResource(CTSingleChatFragment.this.getActivity().getResources(), R.drawable.tour_advisor_umbrella);
                                                addExtendButton(new SpareRankListener(),
                                                        icon, "打赏领队");
                                            }

                                        }
                                    }
                                }
                            } else {
                                // A failed response retries while fewer than three attempts were
                                // made and loadDone is false. Each retry goes through this same
                                // method and counter.
                                if (loadRetryCount < 3) {
                                    if (!loadDone) {
                                        loadSameGroupIdentities();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * 扫码结果与打赏结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (StringUtil.isNotEmpty(result)) {
                    chat_input.setText(result);
                    CharSequence text = chat_input.getText();
                    // Selection can only be set on Spannable text; other text types keep the
                    // default cursor.
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            } else if (requestCode == 1003) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    int spareType = bundle.getInt("spareType");
                    int spareNum = bundle.getInt("spare");
                    int rankingIndex = bundle.getInt("RankingIndex");

                    String name = "";

                    name = bundle.getString("NickName");

                    // When SpareActivity returns no nickname, the current user's cached nick is
                    // used, and that can itself be null.
                    if (TextUtils.isEmpty(name)) {
                        CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
                        if (userInfo != null) {
                            name = userInfo.getNick();
                        }
                    }

                    String sparePushString = "";
                    // Type 1 with 0 points reports an unchanged ranking. Type 2 reports the points
                    // and adds the rise only when RiseOrder is above 0 and rankingIndex is at most
                    // 30: 50 points, rise 3 and index 12 give "...50积分,领队排名上升3名", while index 31
                    // drops the rise. Other combinations leave the text empty, and
                    // sendNotifyMessage is called either way.
                    if (spareType == 1 && spareNum == 0) {
                        sparePushString = name + "打赏给微领队0积分，领队排名原地踏步";
                    } else if (spareType == 2) {
                        int RiseOrder = bundle.getInt("RiseOrder");
                        if (RiseOrder > 0 && rankingIndex <= 30) {
                            sparePushString = name + "打赏给微领队" + spareNum + "积分,领队排名上升" + RiseOrder + "名";
                        } else {
                            sparePushString = name + "打赏给微领队" + spareNum + "积分";
                        }
                    }

                    sendNotifyMessage(sparePushString);

                }

            }
        }
    }


    /**
     * Shows a system notice without sending it. The text is wrapped in CTSystemChatExtendMessage,
     * rendered by SystemMessageHolder (registered on each call), and passed to addExtendMessages.
     * Errors are printed and dropped.
     */
    private void sendSystemNotice(String body) {

        try {

            CTSystemChatExtendMessage chatMessage = new CTSystemChatExtendMessage();
            chatMessage.setContent(body);
            CTChatMessage message = buildMessage(ConversationType.chat, uid, chatMessage);
            message.setSentTime(System.currentTimeMillis());
            message.setReceivedTime(System.currentTimeMillis());

            ChatMessageHolderFactory.registerMessageType(CTSystemChatExtendMessage.class, new SystemMessageHolder(getActivity(), uid));
            List<CTChatMessage> list = new ArrayList<>();
            list.add(message);
            addExtendMessages(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a notify message through the presenter. The title is wrapped in a JSON action NTL03
     * with an empty ext and isPresent true, converted to a message body of type "1007", and
     * stamped with thread id and business type like other sends.
     */
    private void sendNotifyMessage(String body) {
        try {

            JSONObject object = new JSONObject();
            object.put("title", body);
            object.put("action", "NTL03");
            object.put("ext", "");
            object.put("isPresent", true);
            String action = object.toString();

            CTChatMessageContent body1 = CTChatMessageUtil.toCTChatMessageBody(action, "1007");
            CTChatMessage message = buildMessage(ConversationType.chat, uid, body1);
            if (TextUtils.isEmpty(threadId)) {
                createMessageThread2();
            }
            message.setThreadId(threadId);
            message.setBizType("" + chatBizType);
            ((ChatDetailContact.IPresenter) mPresenter).sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拼装数据
    private CTChatMessage buildMessage(ConversationType type, String picId, CTChatMessageContent chatMessage) {
        CTChatMessage message = new CTChatMessage();

        message.setPartnerJId(picId);
        message.setMessageId("-1");
        message.setMessageDirection(MessageDirection.SEND);
        message.setConversationType(type);
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setReceivedStatus(MessageReceivedStatus.READ);
        message.setContent(chatMessage);
        return message;
    }

    /**
     * 聊天顶部扩展按钮
     */
    private class SpareRankListener implements ChatExtendViewListener {

        @Override
        public void onClick(View v) {
            int rankingIndex = -1;
            String user_uid = "";


            if (userIdentities != null && userIdentities.size() > 0) {
                for (UserIdentityDTO userIdentity : userIdentities) {

                    if (!TextUtils.isEmpty(userIdentity.getUid()) && userIdentity.getUid().equals(uid)) {

                        user_uid = userIdentity.getUid();
                        rankingIndex = userIdentity.getRankingIndex();

                    }
                }
            }

            Intent intent = new Intent(getActivity(), SpareActivity.class);
            intent.putExtra("uid", user_uid);
            intent.putExtra("type", 1);
            intent.putExtra("RankingIndex", rankingIndex);

            CTSingleChatFragment.this.startActivityForResult(intent, 1003);
        }
    }

    /**
     * 顶部点评
     */
    private class CommentClickListener implements ChatExtendViewListener {

        private int mode;
        private String url;

        public CommentClickListener(int mode, String url) {
            this.mode = mode;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            try {
                if (mode == 1) {
                    final CTChatClientProxy chatClientProxy = CTChatClientProxy.getInstance("TL01");

                    CTChatUserInfo chatUserInfo = chatClientProxy.getUserInfo(ChatUserUtil.getUserId());
                    String portraitUrl = chatUserInfo != null ? chatUserInfo.getPortraitUrl() : "";
                    String comment = url;
                    CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(
                            ConversationType.chat,
                            uid,
                            "请您点评",
                            "是否满意我提供的服务？期待您的点评哦。",
                            portraitUrl,
                            comment);
                    ((ChatDetailContact.IPresenter) mPresenter).sendMessage(message);
                } else {
                    CtripH5Manager.openUrl(getActivity(), url, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 聊天顶部产品推荐
     */
    private class RecommendClickListener implements ChatExtendViewListener {

        @Override
        public void onClick(View v) {

            DuidRequest.create(uid).send(new RequestSender.ResponseCallback() {
                @Override
                public void onResponse(boolean success, Object data) {
                    if (data != null) {

                        duid = data.toString();

                        System.out.println("advisorRoleId:" + advisorRoleId + "   advisorId:" + advisorIdText);

                        /**
                         * 根据顾问角色区分厂商和运营的推荐页面
                         */
                        String h5_url = ConfigManager.getInstance().getH5BaseUrl();

                        needReload = true;

                        if (advisorRoleId == 1) {//厂商
                            h5_url += "vacations/csplatform/imrecommend?duid=" + duid + "&advisorId=" + advisorIdText + "&providerid=" + providerId + "&brandId=" + brandId + "&providerName=" + encodeParam(providerName);
                            CtripH5Manager.openUrl(getActivity(), h5_url, null);
                        } else {
                            h5_url += "vacations/csplatform/destination?&target=imrecommend&duid=" + duid + "&advisorId=" + advisorIdText;
                            CtripH5Manager.openUrl(getActivity(), h5_url, null);
                        }
                    }
                }
            });
        }
    }


    /**
     * Long and short clicks both go to openSenderProfile.
     */
    public void onAvatarClick(ImkitChatMessage message, boolean longClick, final ImageView iv) {
        openSenderProfile(message);

    }

    /**
     * Decides where an avatar tap leads, recognising the current user case-insensitively. A
     * configured avatar URL from addUrlButtons wins; otherwise only comeFrom "1" opens a native
     * profile, "self", or "other" with the sender id and business type. An empty sender id, or a
     * non-group chat without URLs, does nothing.
     */
    private void openSenderProfile(CTChatMessage message) {
        String senderJId = message.getSenderJId();
        if (TextUtils.isEmpty(senderJId))
            return;

        if (senderJId.equalsIgnoreCase(ChatUserUtil.getUserId())) {
            if (!TextUtils.isEmpty(myAvatarClickUrl)) {
                CtripH5Manager.openUrl(getActivity(), myAvatarClickUrl, null);
            } else {
                if ("1".equals(comeFrom)) {
                    ChatNavigator.openProfile(getActivity(), null, null, "self");
                }
            }

        } else {

            if (!TextUtils.isEmpty(oppositeAvatarClickUrl)) {
                CtripH5Manager.openUrl(getActivity(), oppositeAvatarClickUrl, null);
            } else {
                if ("1".equals(comeFrom)) {
                    ChatNavigator.openProfile(getActivity(), senderJId, "" + chatBizType, "other");
                }
            }
        }
    }


    /**
     * Inspects the first page of history after the superclass has handled it. Any message from the
     * current user (case-insensitive) marks nickTipShown, so users who already wrote in this chat
     * get no tip. For the user's own CTL01 custom messages, the order id is read along content,
     * ext, extendInfo, orderId.
     */
    @Override
    public void onMessageFirstLoad(List<CTChatMessage> list) {

        super.onMessageFirstLoad(list);

        if (list.size() > 0) {
            for (CTChatMessage message : list) {
                String senderJId = message.getSenderJId();
                if (!TextUtils.isEmpty(senderJId) && senderJId.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                    nickTipShown = true;
                    CTChatMessageContent body = message.getContent();
                    if (body != null && (Object) body instanceof CTChatCustomMessage) {
                        try {
                            String content = ((CTChatCustomMessage) (Object) body).getContent();
                            JSONObject jsonObject = new JSONObject(content);
                            if ("CTL01".equals(jsonObject.optString("action", ""))) {
                                // optString and getString return a nested object as JSON text,
                                // which is parsed again, so ext and extendInfo work whether they
                                // are nested objects or JSON strings.
                                String ext = jsonObject.optString("ext", "");
                                if (!TextUtils.isEmpty(ext)) {
                                    JSONObject object = new JSONObject(ext);
                                    String extendInfo = object.getString("extendInfo");
                                    if (!TextUtils.isEmpty(extendInfo)) {
                                        JSONObject object1 = new JSONObject(extendInfo);
                                        // This local shadows the field; the comparison on the next
                                        // line uses this.orderId, which comes from uri.
                                        String orderId = object1.getString("orderId");
                                        if (!TextUtils.isEmpty(orderId) && orderId.equals(this.orderId)) {
                                            orderMatched = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // With no match, or with empty history, the server is asked for the order message.
        // orderMatched is never reset, so once it is set, any later call here skips the request
        // too.
        if (!orderMatched) {
            sendOrderIfNeeded();
        }

    }


    /**
     * Replaces the library's notice stub with a banner header. The layout is inflated against the
     * saved container without attaching, added full-width to llExtendNotice and filled with the
     * banner text. The close icon hides the inner layout found by its numeric id, while noticeView
     * stays attached until onDestroyView.
     */
    private void showBanner() {
        vsChatNotice.setVisibility(View.GONE);
        noticeView = layoutInflater.inflate(R.layout.layout_comone_chat_notice, container, false);
        llExtendNotice.addView(noticeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llExtendNotice.setVisibility(View.VISIBLE);
        TextView tv = (TextView) noticeView.findViewById(R.id.tv_notice);
        ImageView ivClose = (ImageView) noticeView.findViewById(R.id.iv_close_notice);
        final RelativeLayout noticeLayout = (RelativeLayout) noticeView.findViewById(1678049636);
        tv.setText(banner);
        tv.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * After the superclass tears down, detaches the header views this fragment added. Each is null
     * when its header was never shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeView != null) {
            llExtendNotice.removeView(noticeView);
        }
        if (sessionSourceView != null) {
            llExtendNotice.removeView(sessionSourceView);
        }
    }


    /**
     * Fetches the session-source header. Nothing is shown on failure or once the fragment is
     * detached; otherwise the response object is used as a VtmImChatSessionSourceGetInfo on the UI
     * thread.
     */
    private void loadSessionSource() {
        SessionSourceRequest.create(uid).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(boolean success, final Object data) {
                if (getActivity() == null) {
                    return;
                }
                if (success) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VtmImChatSessionSourceGetInfo bean = (VtmImChatSessionSourceGetInfo) data;
                                showSessionSource(bean);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the same placement as showBanner: it hides the library notice stub and adds a
     * full-width view to llExtendNotice, then CommonUtils binds the response into that view.
     */
    private void showSessionSource(VtmImChatSessionSourceGetInfo bean) {
        vsChatNotice.setVisibility(View.GONE);
        sessionSourceView = layoutInflater.inflate(R.layout.tour_chat_session_source_view, container, false);
        llExtendNotice.addView(sessionSourceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llExtendNotice.setVisibility(View.VISIBLE);
        CommonUtils.bindSessionSource(getActivity(), sessionSourceView, bean);
    }

    /**
     * Returns true, after showing a toast, to reject a message. The word list is the per-user JSON
     * stored by cacheSensitiveWords, and with nothing cached every text passes. Filtering applies
     * only when advisorRoleId is in the filter role list, and since advisorRoleId is 0 until
     * advisor info loads, a list containing "0" matches before then. Matching is a case-sensitive
     * substring test that stops at the first hit: roles ["3"], role 3 and words ["ab"] reject
     * "xaby". A malformed list or a non-numeric role returns false.
     */
    public boolean isTextInvalid(String s) {
        //敏感词过滤信息只在文本中处理
        String sensitiveWordStr = (String) PreferenceStore.get(getActivity(), ChatUserUtil.getUserId() + "_cttour_chat_SensitiveWords", "");
        if (!TextUtils.isEmpty(sensitiveWordStr)) {
            MessageSensitiveWords wordsBean = JSON.parseObject(sensitiveWordStr, MessageSensitiveWords.class);
            String filterRoleList = wordsBean.getFilterRoleList();
            String sensitiveWordsList = wordsBean.getSensitiveWordsList();
            try {
                if (!roleMatched) {
                    JSONArray jsonArray = new JSONArray(filterRoleList);

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String roleStr = jsonArray.getString(i);
                            int role = Integer.parseInt(roleStr);
                            if (advisorRoleId == role) {
                                roleMatched = true;
                            }
                        }
                    }
                }

                if (roleMatched && !TextUtils.isEmpty(s)) {
                    JSONArray jsonArray = new JSONArray(sensitiveWordsList);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String senWordStr = jsonArray.getString(j);
                            if (!TextUtils.isEmpty(senWordStr) && s.indexOf(senWordStr) != -1) {
                                Toast.makeText(getActivity(), "您的消息中包含了违规内容，无法发送给对方。", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;

    }


    /**
     * Requests advisor data for uid and eventId. On success while attached, it processes four
     * optional sections on the UI thread in this order: advisor info, session URLs, CRM auth,
     * sensitive words. Any exception stops the remaining sections.
     */
    private void loadAdvisorInfo() {
        AdvisorInfoRequest.create(uid, eventId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean success, final Object data) {

                if (success && getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String advisorInfo = CommonUtils.getJsonString(data.toString(), "AdvisorInfo");
                                if (!TextUtils.isEmpty(advisorInfo)) {
                                    parseAdvisorInfo(advisorInfo);
                                }

                                //IM 会话体系 url
                                String imUrls = CommonUtils.getJsonString(data.toString(), "IMSessionUrlInfo");
                                if (!TextUtils.isEmpty(imUrls)) {
                                    IMSessionUrlsDto urlBean = JSON.parseObject(imUrls, IMSessionUrlsDto.class);
                                    if (urlBean != null) {
                                        addUrlButtons(urlBean);
                                    }
                                }

                                String crmViewAuthInfo = CommonUtils.getJsonString(data.toString(), "CrmViewAuthInfo");
                                if (!TextUtils.isEmpty(crmViewAuthInfo)) {
                                    parseCrmAuth(crmViewAuthInfo);
                                }

                                String sensitiveWords = CommonUtils.getJsonString(data.toString(), "AdvisorSensitiveWordsInfo");
                                if (!TextUtils.isEmpty(sensitiveWords)) {
                                    cacheSensitiveWords(sensitiveWords);
                                }

                                //没有顾问信息但有用户顾问ID时，查询对方信息
                                if (TextUtils.isEmpty(advisorInfo) && customerAdvisorId > 0 && customerAdvisorId > 0) {
                                    loadSenderData(uid);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads AdvisorId, the first AdvisorRoleList entry and, for role 1, ProviderInfo. A missing
     * AdvisorId becomes "" and Integer.valueOf then throws, so the outer catch skips roles and the
     * button; a missing AdvisorRoleList has the same effect through getString. A failed provider
     * parse resets only providerId. "AdvisorId":"42" gives 42 and a recommend button.
     */
    private void parseAdvisorInfo(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            try {
                advisorIdText = jsonObject.getString("AdvisorId");
            } catch (Exception e) {
                e.printStackTrace();
                advisorIdText = "";
            }
            advisorId = Integer.valueOf(advisorIdText);

            System.out.println("advisorIdINT-------->" + advisorId);


            String AdvisorRoleList = jsonObject.getString("AdvisorRoleList");


            if (StringUtil.isNotEmpty(AdvisorRoleList)) {

                JSONArray jsonArray = new JSONArray(AdvisorRoleList);

                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);

                    try {
                        advisorRoleId = object.getInt("AdvisorRoleId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        advisorRoleId = 0;
                    }

                    if (advisorRoleId == 1) {
                        try {
                            String ProviderInfo = jsonObject.getString("ProviderInfo");
                            if (StringUtil.isNotEmpty(ProviderInfo)) {
                                JSONObject providerObj = new JSONObject(ProviderInfo);
                                providerId = providerObj.getString("ProviderId");
                                brandId = providerObj.getString("BrandId");
                                providerName = providerObj.getString("ProviderName");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            providerId = "";
                        }
                    }

                }
            }

            if (advisorId > 0) {
                // parseAdvisorInfo already runs on the UI thread from loadAdvisorInfo, and
                // runOnUiThread then executes the runnable immediately instead of queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.tour_chat_recommend);
                        addExtendButton(new RecommendClickListener(), icon, "产品推荐");
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //IM 会话体系 url
    private void addUrlButtons(IMSessionUrlsDto urlBean) {
        String inviteCommentUrl = urlBean.getInviteCommentUrl();
        if (!TextUtils.isEmpty(inviteCommentUrl)) {
            Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.tour_advisor_comment);
            addExtendButton(new CommentClickListener(1, inviteCommentUrl),
                    icon, "邀请点评");

        }

        String commentUrl = urlBean.getCommentUrl();
        if (!TextUtils.isEmpty(commentUrl)) {
            Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.tour_advisor_wallet);
            addExtendButton(new CommentClickListener(2, commentUrl),
                    icon, "点评顾问");

        }

        oppositeAvatarClickUrl = urlBean.getOppositeAvatarClickUrl();
        myAvatarClickUrl = urlBean.getMyAvatarClickUrl();
    }


    /**
     * Sets customerAdvisorId from CustomerAdvisorId. If parsing fails, the previous value stays,
     * which is 0 at first.
     */
    private void parseCrmAuth(String crmViewAuthInfo) {

        try {
            JSONObject jsonObject = new JSONObject(crmViewAuthInfo);
            customerAdvisorId = jsonObject.getInt("CustomerAdvisorId");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes a query value as UTF-8 form data, so spaces become '+'. If encoding throws, the raw
     * value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    //只缓存一个，原缓存版本变化就替换
    private void cacheSensitiveWords(String sensitiveWordsInfos) {
        MessageSensitiveWords newBean = JSON.parseObject(sensitiveWordsInfos, MessageSensitiveWords.class);
        String oldBeanStr = (String) PreferenceStore.get(getActivity(), ChatUserUtil.getUserId() + "_cttour_chat_SensitiveWords", "");
        if (!TextUtils.isEmpty(oldBeanStr)) {
            MessageSensitiveWords oldBean = JSON.parseObject(oldBeanStr.toString(), MessageSensitiveWords.class);
            if (newBean == null || oldBean == null)
                return;
            String newVersion = newBean.getVersion();
            String oldVersion = oldBean.getVersion();
            if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(oldVersion))
                return;
            if (oldVersion.equals(newVersion))
                return;
            PreferenceStore.put(getActivity(), ChatUserUtil.getUserId() + "_cttour_chat_SensitiveWords", sensitiveWordsInfos);
        } else {

            PreferenceStore.put(getActivity(), ChatUserUtil.getUserId() + "_cttour_chat_SensitiveWords", sensitiveWordsInfos);
        }

    }


    /**
     * Asks the server for the order message only when the experiment result is "B" and orderId is
     * non-empty, sending orderId, the IMCode from uri and the partner uid. On success
     * pullLatestMessages refreshes the list; failures are ignored.
     */
    private void sendOrderIfNeeded() {
        String jsonString = CommonUtils.getJsonString(uri, "IMCode");
        String ab = ABTestManager.getTestResult("170626_vacag_diycd");//AB实验  A 原逻辑  B访问服务端接口
        if ("B".equals(ab) && !TextUtils.isEmpty(orderId)) {
            OrderMessageRequest.create(orderId, jsonString, uid).send(new RequestSender.ResponseCallback() {
                @Override
                public void onResponse(boolean success, Object data) {
                    if (success) {
                        pullLatestMessages();
                    }
                }
            });
        }
    }

}
