/*
 * Runs a one-to-one chat screen on top of SingleChatFragment. It reads chat parameters from the
 * fragment arguments, gets or creates a message thread, and stamps each outgoing message with the
 * thread id and business type. onActivityCreated branches on comeFrom: the value "1" loads group
 * membership and the session source, and any other value loads advisor info, may show a notice
 * banner, and hides the settings view. Server callbacks switch to the UI thread and then add
 * extend buttons, notice views, or local system and card messages. State such as threadId,
 * advisorRoleId and the avatar click URLs is written by these callbacks and read by later taps and
 * sends.
 */
package ctrip.android.tour.im.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.fragment.SingleChatFragment;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.chat.ChatMessageHolderFactory;
import ctrip.android.imlib.CTChatClient;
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
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.im.activity.CTSingleChatActivity;
import ctrip.android.tour.im.callback.ChatCallback;
import ctrip.android.tour.im.model.IMSessionUrlsDto;
import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.im.model.MessageSensitiveWords;
import ctrip.android.tour.im.model.UserIdentityDTO;
import ctrip.android.tour.im.model.VtmImChatSessionSourceGetInfo;
import ctrip.android.tour.im.request.AdvisorRequest;
import ctrip.android.tour.im.request.DuidRequest;
import ctrip.android.tour.im.request.GroupIdentityRequest;
import ctrip.android.tour.im.request.OrderMessageRequest;
import ctrip.android.tour.im.request.OrderTransferRequest;
import ctrip.android.tour.im.request.RobotRequestService;
import ctrip.android.tour.im.request.SessionSourceRequest;
import ctrip.android.tour.im.request.SessionUrlsRequest;
import ctrip.android.tour.im.ui.SpareActivity;
import ctrip.android.tour.im.utils.ChatFlags;
import ctrip.android.tour.im.utils.ChatNameUtil;
import ctrip.android.tour.im.utils.ChatSpKeys;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GuideOpener;
import ctrip.android.tour.im.viewmodel.CTChatExtendMessage;
import ctrip.android.tour.im.viewmodel.CTSystemChatExtendMessage;
import ctrip.android.tour.im.viewmodel.CounselorCardHolder;
import ctrip.android.tour.im.viewmodel.CustomMessageHolder;
import ctrip.android.tour.im.viewmodel.SystemMessageHolder;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil;
import ctrip.android.view.h5.CtripH5Manager;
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
 * Implements ChatCallback so the CustomMessageHolder registered in onCreate can pass outgoing
 * messages and order taps back to this fragment through myOnClick and orderOnClick.
 */
public class CTSingleChatFragment extends SingleChatFragment implements ChatCallback {

    /**
     * Value of the "comefrom" argument. "1" selects the group-member and session-source path, the
     * guide pages for avatar taps and the first page code; any other value, null included, selects
     * the advisor path.
     */
    private String comeFrom = "";
    private String backTarget = "";
    /**
     * Last message this fragment sent or prepared. It is written by myOnClick, setMessageParams
     * and the shared-message step, and reset to null at the start of loadArguments.
     */
    private CTChatMessage lastMessage;
    private String nickname = "";
    //聊天对象的UID
    private String uid = "";
    /**
     * Counselor card fields. buildCounselorMessage needs textTitle and jumpUrl to be non-empty;
     * textDesc and urlAvatar may be empty.
     */
    private String textTitle = "";
    private String textDesc = "";
    private String style = "";
    private String urlAvatar = "";
    private String jumpUrl = "";
    /**
     * Set to "0" by loadArguments when the argument is missing; only "1" adds the counselor card.
     */
    private String isCounselor = "";
    /**
     * Notice text for the advisor path. showNoticeBar shows it unless it is empty, "1" or "2".
     */
    private String banner = "";
    /**
     * Filled only inside the createMessageThread callback. Each send path copies its current value
     * onto the outgoing message, and calls ensureMessageThread again while it is empty.
     */
    private String threadId = "";
    private String mateListUrl = "";
    /**
     * 小组UID
     */
    private String gid = "";

    //订单ID，订单号，imcode，产品ID
    private String orderId = "";
    private String imCode = "";
    private long productId = 0L;
    /**
     * Numeric form of orderId, or 0 when it does not parse. onMessageFirstLoad compares it with
     * the order ids found in earlier messages.
     */
    private long orderIdValue = 0L;

    //是否显示过分享咨询师名片索引功能
    private boolean counselorCard = false;
    //是否已提示过要求补全用户信息
    private boolean userInfoPrompted = false;
    //是否需要重新刷新ui
    private boolean refreshOnResume = false;
    //近30分钟内是否已发过同一订单的咨询消息
    private boolean orderMessageSent = false;
    /**
     * 微领队好友分组列表
     */
    private ArrayList<UserIdentityDTO> groupMembers;
    /**
     * 咨询师id
     */
    private int advisorId;
    /**
     * 咨询师roleId,roleId=1,商家顾问
     */
    private int advisorRoleId = 0;
    /**
     * 咨询师id
     */
    private String advisorIdText = "";
    /**
     * Both avatar URLs are overwritten on every applyUrls call. When non-empty, openSenderProfile
     * opens them directly instead of requesting the session URLs again.
     */
    private String myAvatarClickUrl;
    private String oppositeAvatarClickUrl;
    /**
     * Set from the DuidRequest result and placed in the recommendation URL.
     */
    private String duid = "";
    //提供商信息
    private String providerId = "";
    private String providerName = "";
    private String brandId = "";
    /**
     * Read from CrmViewAuthInfo. A positive value combined with a missing AdvisorInfo makes
     * loadAdvisorInfo call requestAdvisorByUid.
     */
    private int customerAdvisorId;

    /**
     * Kept from onCreateView so that the notice and session-source views can later be inflated
     * against the same parent.
     */
    private ViewGroup container;

    private LayoutInflater inflater;

    private View rootView;
    private View advisorNoticeView;
    private View sessionSourceView;

    /**
     * Created by showTransferDialog and dismissed either by the orderOnClick callback or by the
     * dialog's own close icon.
     */
    private Dialog transferDialog;
    private TextView transferText;

    /**
     * From the "chatBizType" argument. It is written as a string onto outgoing messages and into
     * the thread link.
     */
    private int bizType;
    private String robotId;
    /**
     * Message passed in as the "chat_message_share" parcelable. onActivityCreated sends it once
     * the arguments are read.
     */
    private CTChatMessage shareMessage;

    private String eventId;//event_id传入
    private String uri;

    /**
     * Counts GroupIdentityRequest attempts. It is raised before each request, and a failure
     * retries only while it is below 3.
     */
    private int loadRetryCount = 0; //拉取好友分组信息的重试次数
    /**
     * Checked before each retry; while it is true, a failed group request is not repeated.
     */
    private boolean stopLoadRetry = false;

    //敏感词过滤开关
    private boolean sensitiveFilterOn = false;

    /**
     * Copies the fragment arguments into fields. It must run before ensureMessageThread, because
     * the thread link is built from bizType, uid and comeFrom. The order details orderId,
     * productId and IMCode are looked up by key in the "Uri" argument through CommonUtils.
     */
    private void loadArguments() {
        lastMessage = null;

        // getArguments() is used without a null check, so the fragment has to be created with an
        // arguments Bundle.
        final Bundle b = getArguments();
        uid = b.getString("uid");
        comeFrom = b.getString("comefrom");
        backTarget = b.getString("back");
        nickname = b.getString("nickname");

        bizType = b.getInt("chatBizType");

        isCounselor = b.getString("isCounselor");
        if (TextUtils.isEmpty(isCounselor)) {
            isCounselor = "0";
        }
        textTitle = b.getString("textTitle");
        textDesc = b.getString("textDesc");
        style = b.getString("style");

        urlAvatar = b.getString("urlAvatar");
        jumpUrl = b.getString("jumpUrl");
        banner = b.getString("banner");
        mateListUrl = b.getString("mateListUrl");
        gid = b.getString("gid");

        shareMessage = b.getParcelable("chat_message_share");
        uri = b.getString("Uri");
        robotId = b.getString("robot");
        eventId = b.getString("event_id");

        orderId = CommonUtils.getJsonString(uri, "orderId");
        // A missing or non-numeric orderId makes Long.valueOf throw. The catch turns this into 0,
        // and that 0 is the value onMessageFirstLoad compares against.
        try {
            orderIdValue = Long.valueOf(orderId);
        } catch (Exception e) {
            e.printStackTrace();
            orderIdValue = 0L;
        }
        productId = CommonUtils.getLongValue(uri, "productId");
        imCode = CommonUtils.getJsonString(uri, "IMCode");
        // A thread id passed as "mThreadId" lets the send paths skip ensureMessageThread.
        // onActivityCreated still calls ensureMessageThread once, and a successful result
        // overwrites this value.
        threadId = b.getString("mThreadId");
    }

    /**
     * Stores the inflater and container for later notice inflation, and keeps the view built by
     * the base class as rootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Registers one CustomMessageHolder, bound to this fragment as its ChatCallback, for both
     * custom types "CTL01" and "CTL02". Registration is done before super.onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        CustomMessageHolder cv = new CustomMessageHolder(getActivity(), CTSingleChatFragment.this);
        ChatMessageHolderFactory.registerCustomMessage("CTL01", CTChatCustomMessage.class, cv);
        ChatMessageHolderFactory.registerCustomMessage("CTL02", CTChatCustomMessage.class, cv);
        super.onCreate(savedInstanceState);
    }

    /**
     * refreshOnResume is set when the recommendation page opens. The first resume afterwards
     * clears the flag and pulls the latest messages once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            pullLatestMessages();
        }
    }

    /**
     * Clears the global ChatFlags.leaderChat each time the view is created; loadGroupMembers may
     * set it again once the group data arrives.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChatFlags.leaderChat = false;
    }

    /**
     * Sets up the chat after the base class has built chat_input, settingView and tvTitle, all of
     * which are used here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //聊天输入框提示
        chat_input.setHint("输入消息:");
        // loadArguments comes first because ensureMessageThread builds its link from bizType, uid
        // and comeFrom, and every later step reads the argument fields.
        loadArguments();
        ensureMessageThread();
        if ("1".equals(comeFrom)) {
            loadGroupMembers();
            loadSessionSource();
        } else {
            loadAdvisorInfo();
            // The banner shows only when it holds text other than the two values "1" and "2".
            if (!TextUtils.isEmpty(banner) && !banner.equals("1") && !banner.equals("2")) {
                showNoticeBar();
            }
            settingView.setVisibility(View.GONE);
        }

        // The shared message is sent once the arguments are read. It becomes lastMessage.
        if (shareMessage != null) {
            lastMessage = shareMessage;
            mPresenter.sendMessage(shareMessage);
        }

        // When the base class left the title empty or at its placeholder text, the title is taken
        // from the cached nickname for uid. If the nickname is empty, ChatNameUtil's display name
        // is used instead. If no user info is cached, the title stays as it is.
        String title = tvTitle.getText().toString();
        if ("聊天名称".equals(title) || TextUtils.isEmpty(title)) {
            CTChatUserInfo userInfo = CTChatClient.getInstance("TL01").getUserInfo(uid);
            if (userInfo != null) {
                String tmpTitle = userInfo.getNick();
                if (!TextUtils.isEmpty(tmpTitle)) {
                    tvTitle.setText(tmpTitle);
                } else {
                    tvTitle.setText(ChatNameUtil.getDisplayName(uid));
                }
            }
        }
        // Any exception from building the counselor card is caught and logged, so it does not
        // escape the lifecycle callback.
        try {
            if ("1".equals(isCounselor)) {
                addCounselorCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the counselor card again for counselor chats. Each call builds and adds another local
     * card.
     */
    protected void reLoadMessages() {
        try {
            if ("1".equals(isCounselor)) {
                addCounselorCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the counselor card as a local extend message stamped with the current time. The
     * CounselorCardHolder for CTChatExtendMessage is registered before the message is added, so
     * the card has a holder to render it.
     */
    private void addCounselorCard() {
        ImkitChatMessage imMessage = buildCounselorMessage();
        if (imMessage != null) {
            imMessage.setSentTime(System.currentTimeMillis());
            imMessage.setReceivedTime(System.currentTimeMillis());
            ChatMessageHolderFactory.registerMessageType(CTChatExtendMessage.class, new CounselorCardHolder(getActivity(), CTSingleChatFragment.this, uid));
            List<ImkitChatMessage> mList = new ArrayList<ImkitChatMessage>();
            mList.add(imMessage);
            addExtendMessages(mList);
        }
    }

    /**
     * Builds a card message to the partner with title, description, image and link. It then
     * replaces the content with a CTChatExtendMessage carrying the same fields, and sets both
     * extend and local id to "counselor". Returns null when the title or link is empty, or when a
     * step throws.
     */
    private ImkitChatMessage buildCounselorMessage() {
        try {
            if (TextUtils.isEmpty(textTitle) || TextUtils.isEmpty(jumpUrl)) {
                return null;
            }
            // counselorCard is set before the build, so it stays true even if a later step throws.
            // While true, it suppresses the profile prompt in setMessageParams.
            counselorCard = true;
            CTChatMessage chatMessage = CTChatMessageBuilder.creatCardMessageWithImageUrl(ConversationType.chat, uid, textTitle, textDesc, urlAvatar, jumpUrl);
            chatMessage.setExtend("counselor");
            CTChatExtendMessage extendMessage = new CTChatExtendMessage();
            extendMessage.setTitle(textTitle);
            extendMessage.setContent(textDesc);
            extendMessage.setClickUrl(jumpUrl);
            extendMessage.setImageUrl(urlAvatar);
            chatMessage.setContent(extendMessage);
            chatMessage.setLocalId("counselor");
            // ImkitChatMessage.copy wraps the message in the view-model type that
            // addExtendMessages takes.
            return ImkitChatMessage.copy(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a message built by a custom message holder. It fills the same thread and bizType
     * fields as setMessageParams, and also sets the sender id from the logged-in uid.
     */
    @Override
    public void myOnClick(CTChatMessage message) {
        if (TextUtils.isEmpty(threadId)) {
            ensureMessageThread();
        }
        message.setThreadId(threadId);
        message.setBizType("" + bizType);
        message.setSenderJId(ChatSpKeys.getLoginUid());
        lastMessage = message;
        mPresenter.sendMessage(message);
    }

    @Override
    public void robotOnClick(int finishType, List<MenuInfoDTO> menuList) {

    }

    @Override
    public void menuOnClick(MenuInfoDTO item) {

    }

    /**
     * Requests a transfer of the order conversation. It shows the transfer dialog and sends
     * OrderTransferRequest; the response is then handled on the UI thread, where the dialog is
     * dismissed and Data.ProcessorUID is read.
     */
    @Override
    public void orderOnClick(String orderNo, ImkitChatMessage imkitMessage) {
        showTransferDialog();
        OrderTransferRequest.build(orderNo, true).send(new ApiRequest.ApiCallback() {

            @Override
            public void onResult(final boolean success, final Object result) {

                // The response is handled only while an activity is attached; the work is posted
                // to its UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (transferDialog != null) {
                                    transferDialog.dismiss();
                                }
                                // Data holds a JSON string that is parsed a second time. A missing
                                // key or malformed JSON throws and ends in the generic network
                                // error toast.
                                JSONObject responseJson = new JSONObject(result.toString());
                                String dataString = responseJson.getString("Data");
                                if (!TextUtils.isEmpty(dataString)) {
                                    JSONObject dataJson = new JSONObject(dataString);
                                    String processorUid = dataJson.getString("ProcessorUID");
                                    // A processor uid that is empty or the literal text "null"
                                    // counts as no processor found.
                                    if (!TextUtils.isEmpty(processorUid) && !processorUid.equals("null")) {
                                        // A processor was found, so a new chat activity opens with
                                        // that uid and "CtripApp" as event_id. This activity then
                                        // finishes, leaving the user in the new conversation.
                                        Intent i = new Intent(getActivity(), CTSingleChatActivity.class);
                                        i.putExtra("uid", processorUid);
                                        // The bizType string of the tapped message is parsed as an
                                        // integer; if it is not numeric, the extra falls back to
                                        // 4.
                                        try {
                                            i.putExtra("bizType", Integer.valueOf(imkitMessage.getBizType()));
                                        } catch (Exception e) {
                                            i.putExtra("bizType", 4);
                                            e.printStackTrace();
                                        }
                                        i.putExtra("event_id", "CtripApp");
                                        getActivity().startActivity(i);
                                        getActivity().finish();
                                    } else {
                                        // Without a processor, the toast shows
                                        // OutServiceInfo.Tips, or the network error text when the
                                        // tips are empty.
                                        String OutServiceInfo = dataJson.getString("OutServiceInfo");
                                        JSONObject outServiceJson = new JSONObject(OutServiceInfo);
                                        String tips = outServiceJson.getString("Tips");
                                        if (TextUtils.isEmpty(tips)) {
                                            tips = "网络异常，请重试！";
                                        }
                                        CommonUtils.showToast(getActivity(), tips);
                                    }
                                }
                            } catch (Exception e) {
                                CommonUtils.showToast(getActivity(), "网络异常，请重试！");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and shows a dialog from ck_chat_dialog_transfer with the im_custom_dialog style. A
     * touch outside does not close it; the close icon and cancel do. Each call creates a new
     * dialog and stores it in transferDialog, where the transfer callback finds it.
     */
    private void showTransferDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mainView = inflater.inflate(R.layout.ck_chat_dialog_transfer, null);
            transferDialog = new Dialog(getActivity(), R.style.im_custom_dialog);
            transferDialog.addContentView(mainView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            transferText = (TextView) mainView.findViewById(R.id.ck_chat_transfer_dialog_content);
            transferText.setText("正在为您转接");
            ImageView close = (ImageView) mainView.findViewById(R.id.ck_chat_transfer_dialog_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    transferDialog.dismiss();

                }
            });

            transferDialog.setOnCancelListener(new Dialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            transferDialog.setCanceledOnTouchOutside(false);
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the "back" argument is "home", it starts the activity whose class is returned by the
     * Bus call "home/GET_HOME_CLASSNAME". It then runs the base back handling; in both cases the
     * base result is returned.
     */
    @Override
    public boolean back() {
        if ("home".equals(backTarget)) {
            Intent intent = new Intent(getActivity(),
                    (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
            getActivity().startActivity(intent);
            return super.back();
        }

        return super.back();
    }

    /**
     * Returns the chatId held by the base class unchanged.
     */
    @Override
    public String generateChatId() {
        return chatId;
    }

    @Override
    protected String generatePageCode() {
        // The page code depends only on comeFrom: "1" yields the first code and any other value
        // the second.
        if ("1".equals(comeFrom)) {
            return "wxg_im_sngl_chat";
        } else {
            return "vac_im_sngl_chat";
        }
    }

    /**
     * This fragment always reports a one-to-one chat conversation type.
     */
    @Override
    public ConversationType generateConversationType() {
        return ConversationType.chat;
    }

    /**
     * get or create messageThreadInfo
     */
    private void ensureMessageThread() {
        // Asks the chat client to get or create the thread for this conversation. The thread info
        // carries an extend JSON whose code is empty, and the same deep link serves as the native,
        // H5 and hybrid link.
        try {
            JSONObject extend = new JSONObject();
            CTChatThreadInfo threadInfo = new CTChatThreadInfo();
            extend.put("code", "");
            threadInfo.setExtend(extend.toString());
            // In the link, uid is the logged-in user and uidbak is the chat partner. For example,
            // bizType 4, login uid u1, partner u2 and comeFrom 1 give the query
            // bizType=4&uid=u1&uidbak=u2&comefrom=1.
            String nativeLink = "ctrip://wireless/tour_chat?" + "bizType=" + bizType + "&uid=" + ChatSpKeys.getLoginUid() + "&uidbak=" + uid + "&comefrom=" + comeFrom;
            threadInfo.setNativeLink(nativeLink);
            threadInfo.setH5Link(nativeLink);
            threadInfo.setHybridLink(nativeLink);
            threadInfo.setThreadId("");
            threadInfo.setSubject("");
            CTChatClient.getInstance("TL01").createMessageThread(threadInfo, new CTChatResultCallBack<CTChatThreadInfo>() {

                @Override
                public void onResult(CTChatResultCallBack.ErrorCode errorCode,
                                     CTChatThreadInfo data, Exception e) {

                    // Only a successful result writes threadId, and an empty id is normalised to
                    // "". Callers therefore keep treating the thread as missing and call this
                    // method again on their next send.
                    if (errorCode == CTChatResultCallBack.ErrorCode.SUCCESS) {
                        try {
                            threadId = data.getThreadId();
                            if (TextUtils.isEmpty(threadId)) {
                                threadId = "";
                            }
                        } catch (Exception e1) {
                            LogUtil.d("djg requestMessageThreadInfo--e1:" + e1.getMessage());
                            CTTourLogUtil.d("djg requestMessageThreadInfo--e1:" +
                                    e1.getMessage());
                        }
                    } else {
                        // A failure is only logged, and threadId keeps its previous value.
                        LogUtil.d("djg createMessageThread--e:" + e.getMessage());
                        CTTourLogUtil.d("djg createMessageThread--e:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("djg createMessageThread-22-e:" + e.getMessage());
            CTTourLogUtil.d("djg createMessageThread-22-e:" + e.getMessage());
        }
    }

    /**
     * Runs for each outgoing message after the base class has filled it. The first call may add a
     * local prompt asking the user to complete their nickname or avatar. Then the message gets
     * threadId and bizType and becomes lastMessage.
     */
    @Override
    public void setMessageParams(CTChatMessage message) {
        super.setMessageParams(message);
        // The prompt is skipped when a counselor card was built, or when onMessageFirstLoad found
        // a message from this user. userInfoPrompted is set after the check even when no user info
        // exists, so the check runs at most once.
        if (!userInfoPrompted && !counselorCard) {
            CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatSpKeys.getLoginUid());
            if (userInfo != null) {
                String tip = "";
                String avatar = userInfo.getPortraitUrl();
                String nickname = CtripLoginManager.getUserModel().nickName;
                if (TextUtils.isEmpty(nickname)) {
                    tip = "您当前尚未补充昵称，有头有脸才更容易获得旅友回复哦~去设置";
                }
                // Later checks overwrite earlier tips. Nickname empty with an avatar set gives the
                // nickname tip; avatar empty with a nickname gives the avatar tip; both empty give
                // the combined tip.
                if (TextUtils.isEmpty(avatar)) {
                    tip = "您当前尚未补充头像，有头有脸才更容易获得旅友回复哦~去设置";
                }
                if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatar)) {
                    tip = "您当前尚未补充头像和昵称，有头有脸才更容易获得旅友回复哦~去设置";
                }
                if (!TextUtils.isEmpty(tip)) {
                    addSystemMessage(tip);
                }
            }
            userInfoPrompted = true;
        }

        // If the thread is still missing, another creation request starts. The message gets
        // whatever threadId holds at this moment.
        if (TextUtils.isEmpty(threadId)) {
            ensureMessageThread();
        }
        message.setThreadId(threadId);
        message.setBizType("" + bizType);
        lastMessage = message;
    }

    /**
     * Logs send statistics. Each SENT message logs c_im_threadid_stat. When comeFrom is "1", SENT
     * and ERROR also log the content type under o_im_send_success or o_im_send_fail respectively.
     */
    @Override
    public void messageSent(CTChatMessage message, MessageSendStatus status) {

        super.messageSent(message, status);
        if (status == MessageSendStatus.SENT) {
            Map<String, Object> threadParams = new HashMap<>();
            String send_uid = message.getSenderJId();
            String receive_uid = message.getPartnerJId();
            if (send_uid == null) {
                send_uid = "";
            }
            if (receive_uid == null) {
                receive_uid = "";
            }
            // This local gid shadows the field. Placing the smaller uid first, by
            // String.compareTo, gives both directions the same key: sender "b7" with receiver "a3"
            // gives "a3_b7", and so does the reverse. Null uids were replaced by "" just above.
            String gid = "";
            if (send_uid.compareTo(receive_uid) < 0) {
                gid = send_uid + "_" + receive_uid;
            } else {
                gid = receive_uid + "_" + send_uid;
            }
            long send_time = message.getSentTime();
            threadParams.put("gid", gid);
            threadParams.put("send_uid", send_uid);
            threadParams.put("receive_uid", receive_uid);
            threadParams.put("send_time", send_time);
            // is_advisor is "1" only after parseAdvisorInfo has found a positive AdvisorId.
            if (advisorId > 0) {
                threadParams.put("is_advisor", "1");
            } else {
                threadParams.put("is_advisor", "0");
            }
            CtripActionLogUtil.logCode("c_im_threadid_stat", threadParams);

            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                CTChatMessageContent aContent = message.getContent();
                Map<String, Object> mTraceInfo = new HashMap<>();
                // sendType starts at "1" and is overwritten by content class: text 0, image 1,
                // location 6, audio 4, card 2, custom 7. Any other content keeps 1. size,
                // countryType, url and isRetry are logged as empty.
                mTraceInfo.put("sendType", "1");
                mTraceInfo.put("size", "");
                mTraceInfo.put("countryType", "");
                mTraceInfo.put("url", "");
                mTraceInfo.put("isRetry", "");
                if (aContent instanceof CTChatTextMessage) {
                    mTraceInfo.put("sendType", "0");
                } else if (aContent instanceof CTChatImageMessage) {
                    mTraceInfo.put("sendType", "1");
                } else if (aContent instanceof CTChatLocationMessage) {
                    mTraceInfo.put("sendType", "6");
                } else if (aContent instanceof CTChatAudioMessage) {
                    mTraceInfo.put("sendType", "4");
                } else if (aContent instanceof CTChatCardMessage) {
                    mTraceInfo.put("sendType", "2");
                } else if (aContent instanceof CTChatCustomMessage) {
                    mTraceInfo.put("sendType", "7");
                }
                CtripActionLogUtil.logCode("o_im_send_success", mTraceInfo);
            }
        } else if (status == MessageSendStatus.ERROR) {
            // The failure branch builds the same trace map as the success branch. Statuses other
            // than SENT and ERROR log nothing.
            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                CTChatMessageContent aContent = message.getContent();
                Map<String, Object> mTraceInfo = new HashMap<>();
                mTraceInfo.put("sendType", "1");
                mTraceInfo.put("size", "");
                mTraceInfo.put("countryType", "");
                mTraceInfo.put("url", "");
                mTraceInfo.put("isRetry", "");
                if (aContent instanceof CTChatTextMessage) {
                    mTraceInfo.put("sendType", "0");
                } else if (aContent instanceof CTChatImageMessage) {
                    mTraceInfo.put("sendType", "1");
                } else if (aContent instanceof CTChatLocationMessage) {
                    mTraceInfo.put("sendType", "6");
                } else if (aContent instanceof CTChatAudioMessage) {
                    mTraceInfo.put("sendType", "4");
                } else if (aContent instanceof CTChatCardMessage) {
                    mTraceInfo.put("sendType", "2");
                } else if (aContent instanceof CTChatCustomMessage) {
                    mTraceInfo.put("sendType", "7");
                }
                CtripActionLogUtil.logCode("o_im_send_fail", mTraceInfo);
            }
        }
    }

    /**
     * 请求咨询师信息
     */
    private void requestAdvisorByUid(final String uid) {

        AdvisorRequest.build(uid).send(new ApiRequest.ApiCallback() {

            @Override
            public void onResult(boolean success, Object result) {

            }
        });
    }

    /**
     * 获取好友分组信息
     */
    private void loadGroupMembers() {
        // Requests the partner's group identity. When both users are in the same group, it may
        // mark the chat as a leader chat and add the tip-the-leader button. On failure it retries:
        // the count reaches 1 and 2 on failed attempts, which retry, and 3 stops, so at most three
        // requests are made.
        loadRetryCount++;
        GroupIdentityRequest.build(uid).send(new ApiRequest.ApiCallback() {

            @Override
            public void onResult(final boolean success, final Object result) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (success) {
                                    JSONObject responseJson = new JSONObject(result.toString());
                                    // getBoolean throws when IsInSameGroup is missing. The catch
                                    // below then only logs the error, and no retry is made.
                                    boolean IsInSameGroup = responseJson.getBoolean("IsInSameGroup");
                                    if (IsInSameGroup) {
                                        groupMembers = CommonUtils.parseUserIdentities(result.toString());
                                        //微领队,打赏领队
                                        if (groupMembers != null && groupMembers.size() > 0 && groupMembers.size() == 2) {
                                            // Only a member list of exactly two entries is
                                            // examined. Both uids and the logged-in uid are
                                            // lower-cased before comparison, and the partner uid
                                            // is compared ignoring case.
                                            String myUid = ChatSpKeys.getLoginUid().toLowerCase();

                                            String uid1 = groupMembers.get(0).getUid();
                                            if (TextUtils.isEmpty(uid1)) {
                                                uid1 = "";
                                            } else {
                                                uid1 = uid1.toLowerCase();
                                            }
                                            int identityType1 = groupMembers.get(0).getIdentityType();

                                            String uid2 = groupMembers.get(1).getUid();
                                            if (TextUtils.isEmpty(uid2)) {
                                                uid2 = "";
                                            } else {
                                                uid2 = uid2.toLowerCase();
                                            }
                                            int identityType2 = groupMembers.get(1).getIdentityType();
                                            // Both identity types zero: nothing happens. Both
                                            // non-zero: leaderChat is set without a button.
                                            // Exactly one non-zero: the tip button is always
                                            // added, and leaderChat is set only when that member
                                            // is the logged-in user and the other is the partner.
                                            // Example: types (2, 0), with uid1 as my uid and uid2
                                            // as the partner, give leaderChat true plus the
                                            // button.
                                            if (!(identityType1 == 0 && identityType2 == 0)) {
                                                if (identityType1 != 0 && identityType2 != 0) {
                                                    ChatFlags.leaderChat = true;
                                                } else if (identityType1 != 0 && identityType2 == 0) {
                                                    if (uid1.equals(myUid) && uid2.equalsIgnoreCase(uid)) {
                                                        ChatFlags.leaderChat = true;
                                                    }
                                                    //领队跟普通用户
                                                    Bitmap praise = BitmapFactory.decodeResource(
                                                            getActivity().getResources(), R.drawable.ck_chat_gift);
                                                    // SpareListener opens the tip page, whose result
                                                    // returns through onActivityResult with request code
                                                    // 1003.
                                                    addExtendButton(new SpareListener(), praise, "打赏领队");
                                                } else if (identityType1 == 0 && identityType2 != 0) {
                                                    //领队跟普通用户
                                                    if (uid2.equals(myUid) && uid1.equalsIgnoreCase(uid)) {
                                                        ChatFlags.leaderChat = true;
                                                    }
                                                    Bitmap praise = BitmapFactory.decodeResource(
                                                            getActivity().getResources(), R.drawable.ck_chat_gift);
                                                    addExtendButton(new SpareListener(), praise, "打赏领队");
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // Only a failed request retries; exceptions while parsing a
                                    // successful response do not.
                                    if (loadRetryCount < 3 && !stopLoadRetry) {
                                        loadGroupMembers();
                                    }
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
     * 打赏结果
     */
    private void sendPresentResult(String result) {
        // Sends the tip result as a custom message. A JSON body with title, action "NTL03", empty
        // ext and isPresent true becomes content of type "1007", addressed to the partner.
        // threadId and bizType are set the same way as on other sends.
        try {
            JSONObject json = new JSONObject();
            json.put("title", result);
            json.put("action", "NTL03");
            json.put("ext", "");
            json.put("isPresent", true);

            CTChatMessageContent aContent = CTChatMessageUtil.toCTChatMessageBody(json.toString(), "1007");
            CTChatMessage chatMessage = buildMessage(ConversationType.chat, uid, aContent);
            if (TextUtils.isEmpty(threadId)) {
                ensureMessageThread();
            }
            chatMessage.setThreadId(threadId);
            chatMessage.setBizType("" + bizType);

            mPresenter.sendMessage(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a bare outgoing message with id "-1", direction SEND, send status SENDING and
     * received status READ. Thread, bizType, sender and timestamps are left to the caller.
     */
    private CTChatMessage buildMessage(ConversationType type, String partnerJid, CTChatMessageContent content) {
        CTChatMessage message = new CTChatMessage();
        message.setPartnerJId(partnerJid);
        message.setMessageId("-1");
        message.setMessageDirection(MessageDirection.SEND);
        message.setConversationType(type);
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setReceivedStatus(MessageReceivedStatus.READ);
        message.setContent(content);
        return message;
    }

    /**
     * Only RESULT_OK results are handled. Request 1000 puts the returned text into the input box;
     * request 1003 turns the tip page result into a tip message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 获取表情
                case 1000:
                    // Case 1000 reads the "result" string from the returned Intent's extras.
                    Bundle bundle = data.getExtras();
                    String content = bundle.getString("result");
                    if (StringUtil.isNotEmpty(content)) {
                        chat_input.setText(content);
                        Editable etext = chat_input.getText();
                        if (etext instanceof Spannable) {
                            // Setting the selection at the text length places the cursor after the
                            // inserted text.
                            Selection.setSelection((Spannable) etext, etext.length());
                        }
                    }
                    break;
                case 1003:
                    Bundle b = data.getExtras();
                    if (b != null) {
                        int type = b.getInt("spareType");
                        int coin = b.getInt("spare");
                        int rankingIndex = b.getInt("RankingIndex");
                        String userName = b.getString("NickName");
                        // Without a NickName extra, the cached nickname of the logged-in user is
                        // used. If nothing is cached, userName stays null, and string
                        // concatenation writes it as "null".
                        if (TextUtils.isEmpty(userName)) {
                            CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatSpKeys.getLoginUid());
                            if (userInfo != null) {
                                userName = userInfo.getNick();
                            }
                        }
                        String text = "";
                        // Type 1 with 0 points gives the rank-unchanged text. Type 2 mentions the
                        // rank rise only when RiseOrder > 0 and RankingIndex <= 30: for example,
                        // 50 points, RiseOrder 3 and RankingIndex 12 give the rank-up-3 text,
                        // while RankingIndex 40 gives the plain points text. Other combinations
                        // leave text empty, and it is still sent.
                        if (type == 1 && coin == 0) {
                            text = userName + "打赏给微领队" + coin + "积分，领队排名原地踏步";
                        } else if (type == 2) {
                            int riseOrder = b.getInt("RiseOrder");
                            if (riseOrder > 0 && rankingIndex <= 30) {
                                text = userName + "打赏给微领队" + coin + "积分,领队排名上升" + riseOrder + "名";
                            } else {
                                text = userName + "打赏给微领队" + coin + "积分";
                            }
                        }
                        sendPresentResult(text);

                    }
                    break;
            }
        }
    }

    /**
     * Shows text as a local system message addressed to the partner and stamped with the current
     * time. SystemMessageHolder is registered on every call before the message is added. Any
     * exception is logged and the message is dropped.
     */
    private void addSystemMessage(String text) {
        try {
            CTSystemChatExtendMessage systemMessage = new CTSystemChatExtendMessage();
            systemMessage.setContent(text);

            CTChatMessage chatMessage = buildMessage(ConversationType.chat, uid, systemMessage);

            chatMessage.setSentTime(System.currentTimeMillis());
            chatMessage.setReceivedTime(System.currentTimeMillis());
            ChatMessageHolderFactory.registerMessageType(CTSystemChatExtendMessage.class, new SystemMessageHolder(getActivity(), uid));
            List mList = new ArrayList();
            mList.add(chatMessage);
            addExtendMessages(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Avatar taps are routed by the message's sender id inside openSenderProfile, not by the
     * isSender flag.
     */
    @Override
    public void onAvatarClick(ImkitChatMessage message, boolean isSender, ImageView imageView) {
        openSenderProfile(message);
    }


    /**
     * 点击头像打开对方或自己主页
     */
    private void openSenderProfile(CTChatMessage msg) {
        // The local uid is the message sender, not the partner field, and an empty sender does
        // nothing. Own avatar: a stored myAvatarClickUrl opens directly; otherwise comeFrom "1"
        // opens the guide page for self, and the other path requests the session URLs with
        // userType 1. Partner avatar follows the same order with oppositeAvatarClickUrl, the guide
        // page for that uid and bizType, or userType 2.
        String uid = msg.getSenderJId();
        if (!TextUtils.isEmpty(uid)) {
            // The sender is matched against the logged-in uid ignoring case.
            if (uid.equalsIgnoreCase(ChatSpKeys.getLoginUid())) {
                //如果定义了关联对象时
                if (!TextUtils.isEmpty(myAvatarClickUrl)) {
                    CtripH5Manager.openUrl(getActivity(), myAvatarClickUrl, null);
                } else {
                    if ("1".equals(comeFrom)) {
                        GuideOpener.open(getActivity(), null, null, "self");
                    } else {
                        loadSessionUrls(1);
                    }
                }
            } else {
                //如果定义了关联对象时
                if (!TextUtils.isEmpty(oppositeAvatarClickUrl)) {
                    CtripH5Manager.openUrl(getActivity(), oppositeAvatarClickUrl, null);
                } else {
                    if ("1".equals(comeFrom)) {
                        GuideOpener.open(getActivity(), uid, "" + bizType, "other");
                    } else {
                        loadSessionUrls(2);
                    }
                }
            }
        }
    }

    /**
     * After the base class loads the first messages, this scans them from the last index down for
     * an order card the user already sent. If none was sent for the same order within 30 minutes
     * and comeFrom is not "1", checkOrderMessage may request one.
     */
    @Override
    public void onMessageFirstLoad(List<CTChatMessage> messages) {
        super.onMessageFirstLoad(messages);
        if (messages != null && messages.size() > 0) {
            long now = System.currentTimeMillis();
            for (int i = messages.size() - 1; i >= 0; i--) {
                CTChatMessage message = messages.get(i);
                String senderUid = message.getSenderJId();
                // Any message from the logged-in user sets userInfoPrompted, so setMessageParams
                // skips the profile prompt for users who have chatted here before.
                if (!TextUtils.isEmpty(senderUid) && senderUid.toLowerCase().equals(ChatSpKeys.getLoginUid().toLowerCase())) {
                    userInfoPrompted = true;
                    CTChatMessageContent aContent = message.getContent();
                    if (aContent != null && aContent instanceof CTChatCustomMessage) {
                        try {
                            String content = ((CTChatCustomMessage) aContent).getContent();
                            JSONObject jContent = new JSONObject(content);
                            String actionString = jContent.optString("action", "");
                            // Only the first CTL01 custom message from the user found from the end
                            // is checked. The break ends the scan whether or not that message
                            // matches.
                            if ("CTL01".equals(actionString)) {
                                String ext = jContent.optString("ext", "");
                                if (!TextUtils.isEmpty(ext)) {
                                    String extendInfo = CommonUtils.getJsonString(ext, "extendInfo");
                                    if (!TextUtils.isEmpty(extendInfo)) {
                                        long messageOrderId = CommonUtils.getLongValue(extendInfo, "orderId");
                                        long messageProductId = CommonUtils.getLongValue(extendInfo, "productId");
                                        String messageImCode = CommonUtils.getJsonString(extendInfo, "imcode");
                                        // A match needs equal orderId, productId and IMCode, and a
                                        // send time less than 30 * 60 * 1000 = 1,800,000 ms before
                                        // now. Example: the same order sent 10 minutes ago sets
                                        // orderMessageSent; sent 40 minutes ago, it does not.
                                        if (messageOrderId == orderIdValue && messageProductId == productId && messageImCode.equals(imCode) && (now - message.getSentTime() < 30 * 60 * 1000)) {
                                            orderMessageSent = true;
                                        }
                                    }
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        // A recent matching order card stops the request, and the group path never makes it.
        if (!orderMessageSent) {
            if (!"1".equals(comeFrom)) {
                checkOrderMessage();
            }
        }
    }

    /**
     * 显示公告信息
     */
    private void showNoticeBar() {
        // Hides the standard notice stub and adds an inflated notice box that shows banner inside
        // llExtendNotice. The close icon hides only the rl_im_close_notic layout, so the added
        // view stays in the container.
        vsChatNotice.setVisibility(View.GONE);
        advisorNoticeView = inflater.inflate(R.layout.ck_chat_notice_box, container, false);
        llExtendNotice.addView(advisorNoticeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llExtendNotice.setVisibility(View.VISIBLE);

        final TextView tvValue = (TextView) advisorNoticeView.findViewById(R.id.tv_im_content);
        ImageView close = (ImageView) advisorNoticeView.findViewById(R.id.iv_im_close_notic);
        final RelativeLayout rl = (RelativeLayout) advisorNoticeView.findViewById(R.id.rl_im_close_notic);
        tvValue.setText(banner);
        tvValue.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Removes the notice and session-source views this class added to llExtendNotice. The
        // fields still refer to them afterwards.
        super.onDestroyView();
        if (advisorNoticeView != null) {
            llExtendNotice.removeView(advisorNoticeView);
        }
        if (sessionSourceView != null) {
            llExtendNotice.removeView(sessionSourceView);
        }
    }

    /**
     * 载入会话来源信息
     */
    private void loadSessionSource() {
        // Requests the partner's session source. On success, with an activity attached, it shows
        // the source on the UI thread. The result is cast directly to
        // VtmImChatSessionSourceGetInfo, so the request has to deliver that type.
        SessionSourceRequest.build(uid).send(new ApiRequest.ApiCallback() {

            @Override
            public void onResult(final boolean success, final Object result) {
                if (getActivity() != null && success) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VtmImChatSessionSourceGetInfo sourceInfo = (VtmImChatSessionSourceGetInfo) result;
                                showSessionSource(sourceInfo);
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
     * 显示会话来源信息
     */
    private void showSessionSource(VtmImChatSessionSourceGetInfo sourceInfo) {
        // Uses the same layout swap as showNoticeBar, with ck_chat_notice_session_source filled in
        // by CommonUtils.bindSessionSource.
        vsChatNotice.setVisibility(View.GONE);
        sessionSourceView = inflater.inflate(R.layout.ck_chat_notice_session_source, container, false);
        llExtendNotice.addView(sessionSourceView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llExtendNotice.setVisibility(View.VISIBLE);
        CommonUtils.bindSessionSource(getActivity(), sessionSourceView, sourceInfo);
    }

    /**
     * Fetches the partner's session URL set and passes it to applyUrls, with the caller's
     * userType, on the UI thread. A failed request shows a network error toast instead.
     */
    private void loadSessionUrls(final int userType) {
        SessionUrlsRequest.build(uid).send(new ApiRequest.ApiCallback() {

            @Override
            public void onResult(boolean success, final Object result) {

                try {
                    if (success) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The successful result is cast directly to IMSessionUrlsDto.
                                    IMSessionUrlsDto urlsDto = (IMSessionUrlsDto) result;

                                    applyUrls(urlsDto, userType);
                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点评扩展按钮：type=1时发送点评邀请卡片，否则打开点评链接
     */
    private class ExtendActionListener implements ChatExtendViewListener {
        /**
         * applyUrls creates this listener with type 1 for the invite-comment URL and type 2 for
         * the comment URL.
         */
        private int type;
        private String url;

        public ExtendActionListener(int type, String url) {
            this.type = type;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            try {
                if (type == 1) {
                    // The invite card uses the cached avatar of the logged-in user, or an empty
                    // image URL when none is cached, and links to url.
                    CTChatUserInfo userInfo = CTChatClient.getInstance("TL01").getUserInfo(ChatSpKeys.getLoginUid());
                    String avatarUrl = "";
                    if (userInfo != null) {
                        avatarUrl = userInfo.getPortraitUrl();
                    }

                    String jumpurl = url;
                    String title = "请您点评";
                    String desc = "是否满意我提供的服务？期待您的点评哦。";
                    CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(ConversationType.chat, uid, title, desc, avatarUrl, jumpurl);
                    mPresenter.sendMessage(message);
                } else {
                    CtripH5Manager.openUrl(getActivity(), url, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打赏领队的按钮
     */
    private class SpareListener implements ChatExtendViewListener {
        @Override
        public void onClick(View v) {
            // Looks up the partner in groupMembers by case-sensitive uid match and passes that uid
            // and its ranking index. With no match, the extras are an empty uid and -1. Request
            // code 1003 brings the result back to onActivityResult.
            int rankingIndex = -1;
            String uid = "";
            if (groupMembers != null && groupMembers.size() > 0) {
                for (UserIdentityDTO dto : groupMembers) {
                    if (!TextUtils.isEmpty(dto.getUid()) && dto.getUid().equals(CTSingleChatFragment.this.uid)) {
                        uid = dto.getUid();
                        rankingIndex = dto.getRankingIndex();
                    }
                }
            }
            Intent spareIntent = new Intent(getActivity(), SpareActivity.class);
            spareIntent.putExtra("uid", uid);
            spareIntent.putExtra("type", 1);
            spareIntent.putExtra("RankingIndex", rankingIndex);
            startActivityForResult(spareIntent, 1003);
        }
    }

    /**
     * 识别返回的url串，添加按钮或者打开指定页面
     *
     * @param urlsDto
     * @param userType userType=0时添加点评按钮，userType=1时打开自己头像链接，userType=2时打开对方头像链接。
     */
    private void applyUrls(IMSessionUrlsDto urlsDto, int userType) {
        // userType 0 comes from loadAdvisorInfo, and only that call adds extend buttons, so avatar
        // taps with userType 1 and 2 do not add the buttons again. Each present URL of the two
        // kinds adds one button.
        String inviteUrl = urlsDto.getInviteCommentUrl();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(inviteUrl) && userType == 0) {
            bitmap = BitmapFactory.decodeResource(
                    getActivity().getResources(), R.drawable.ck_chat_share);
            addExtendButton(new ExtendActionListener(1, inviteUrl),
                    bitmap, "邀请点评");
        }

        String commentUrl = urlsDto.getCommentUrl();
        if (!TextUtils.isEmpty(commentUrl) && userType == 0) {
            bitmap = BitmapFactory.decodeResource(
                    getActivity().getResources(), R.drawable.ck_chat_report);
            addExtendButton(new ExtendActionListener(2, commentUrl),
                    bitmap, "点评顾问");
        }

        // Both avatar URLs are stored on every call, empty ones included, and replace earlier
        // values. For example, after the first partner-avatar tap fetches a URL, later taps open
        // it without another request.
        oppositeAvatarClickUrl = urlsDto.getOppositeAvatarClickUrl();
        if (!TextUtils.isEmpty(oppositeAvatarClickUrl) && userType == 2) {
            CtripH5Manager.openUrl(getActivity(), oppositeAvatarClickUrl, null);
        }

        myAvatarClickUrl = urlsDto.getMyAvatarClickUrl();

        if (!TextUtils.isEmpty(myAvatarClickUrl) && userType == 1) {
            CtripH5Manager.openUrl(getActivity(), myAvatarClickUrl, null);
        }
    }

    /**
     * 跳转至推荐产品
     */
    private class RecommendListener implements ChatExtendViewListener {
        @Override
        public void onClick(View v) {
            // Fetches a duid for the partner, then opens the recommendation H5 page built from the
            // environment base URL. It acts only when the result is non-null, and sets
            // refreshOnResume so that onResume pulls new messages when the user comes back.
            DuidRequest.build(uid)
                    .send(new ApiRequest.ApiCallback() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            if (result != null) {
                                duid = result.toString();
                                System.out.println("advisorRoleId:" + advisorRoleId + "   advisorId:" + advisorIdText);
                                String reCommendUrl = TourConfig.getInstance().GetEnvH5URL();

                                refreshOnResume = true;
                                // Role 1 builds the imrecommend path with advisor id, provider id,
                                // brand id and the URL-encoded provider name. Other roles use the
                                // destination path with target imrecommend, duid and advisor id.
                                // Only providerName is encoded.
                                if (advisorRoleId == 1) {
                                    reCommendUrl = reCommendUrl + "vacations/csplatform/imrecommend?duid=" + duid + "&advisorId=" + advisorIdText + "&providerid=" + providerId + "&brandId=" + brandId + "&providerName=" + encodeParam(providerName);
                                    CtripH5Manager.openUrl(getActivity(), reCommendUrl, null);
                                } else {
                                    reCommendUrl = reCommendUrl + "vacations/csplatform/destination?" + "&target=imrecommend" + "&duid=" + duid + "&advisorId=" + advisorIdText;
                                    CtripH5Manager.openUrl(getActivity(), reCommendUrl, null);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * 根据uri中的订单号、产品ID、IMCode请求订单消息，成功后刷新消息。
     */
    private void checkOrderMessage() {
        // Runs only when the A/B experiment returns "B". The request is then sent with the raw
        // uri, the order fields and the partner uid, and a successful result pulls the latest
        // messages.
        String isOn = TourABTestUtil.getABTestResultByExpCode("170626_vacag_diycd");
        if (!"B".equals(isOn)) {
            return;
        }
        // Returns when orderId and imCode are both empty and productId is 0; any one of them being
        // set is enough to continue.
        if (!(!TextUtils.isEmpty(orderId) || productId != 0 || !TextUtils.isEmpty(imCode))) {
            return;
        }
        String imCodeIn = imCode;
        OrderMessageRequest.build(uri, orderId, imCodeIn, uid, productId).send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    pullLatestMessages();
                }

            }
        });
    }

    /**
     * 判断聊天消息是否包含敏感词
     */
    public boolean isTextInvalid(String content) {
        // Uses the sensitive-word set that cacheSensitiveWords cached under the logged-in uid.
        // Without a cached set, every text passes.
        String localSensitiveWords = (String) TourSharedPreferencesUtil.get(getActivity(), ChatSpKeys.getLoginUid() + "_cttour_chat_SensitiveWords", "");
        if (!TextUtils.isEmpty(localSensitiveWords)) {
            MessageSensitiveWords sensitiveWordsDto = JSON.parseObject(localSensitiveWords,
                    MessageSensitiveWords.class);
            String filterRoleList = sensitiveWordsDto.getFilterRoleList();
            String sensitiveWordsList = sensitiveWordsDto.getSensitiveWordsList();
            JSONArray jArray;
            try {
                // Filtering turns on once advisorRoleId matches any id in filterRoleList. The flag
                // then stays on for this fragment, and the role list is not parsed again. Example:
                // the list ["1","3"] with advisorRoleId 1 turns it on; with 2 it stays off.
                if (!sensitiveFilterOn) {
                    jArray = new JSONArray(filterRoleList);
                    if (jArray != null && jArray.length() > 0) {
                        for (int j = 0; j < jArray.length(); j++) {
                            String roleStr = jArray.getString(j);
                            int roleid = Integer.parseInt(roleStr);
                            if (advisorRoleId == roleid) {
                                sensitiveFilterOn = true;
                            }
                        }
                    }
                }
                // A plain substring match on any non-empty word blocks the text, shows a toast and
                // returns true; for example, the word "abc" blocks "xabcx". A parse error returns
                // false.
                if (sensitiveFilterOn && !TextUtils.isEmpty(content)) {
                    jArray = new JSONArray(sensitiveWordsList);
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            String word = jArray.getString(i);
                            if (!TextUtils.isEmpty(word)
                                    && (content.indexOf(word) != -1)) {
                                Toast.makeText(getActivity(), "您的消息中包含了违规内容，无法发送给对方。",
                                        Toast.LENGTH_SHORT).show();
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
     * 加载咨询师/客服信息
     */
    private void loadAdvisorInfo() {
        // Sends RobotRequestService with the partner uid and event id. On success it reads four
        // sections from the response on the UI thread: AdvisorInfo, IMSessionUrlInfo (passed to
        // applyUrls with userType 0 to add the buttons), CrmViewAuthInfo and
        // AdvisorSensitiveWordsInfo.
        RobotRequestService.build(uid, eventId).send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(boolean success, final Object result) {
                if (success) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String advisorInfo = CommonUtils.getJsonString(result.toString(), "AdvisorInfo");
                                    if (!TextUtils.isEmpty(advisorInfo))
                                        parseAdvisorInfo(advisorInfo);

                                    String urlsInfo = CommonUtils.getJsonString(result.toString(), "IMSessionUrlInfo");
                                    if (!TextUtils.isEmpty(urlsInfo)) {
                                        IMSessionUrlsDto urlsDto = JSON.parseObject(urlsInfo,
                                                IMSessionUrlsDto.class);
                                        if (urlsDto != null) {
                                            applyUrls(urlsDto, 0);
                                        }
                                    }
                                    String crmViewAuthInfo = CommonUtils.getJsonString(result.toString(), "CrmViewAuthInfo");
                                    if (!TextUtils.isEmpty(crmViewAuthInfo)) {
                                        parseCustomerAdvisor(crmViewAuthInfo);
                                    }
                                    // The cached set is what isTextInvalid reads later.
                                    String sensitiveWordsList = CommonUtils.getJsonString(result.toString(), "AdvisorSensitiveWordsInfo");
                                    if (!TextUtils.isEmpty(sensitiveWordsList)) {
                                        cacheSensitiveWords(sensitiveWordsList);
                                    }
                                    // parseCustomerAdvisor has already run above, so
                                    // customerAdvisorId is current here. With no AdvisorInfo and a
                                    // positive id, the advisor is requested by uid.
                                    if (TextUtils.isEmpty(advisorInfo) && customerAdvisorId > 0) {
                                        if (customerAdvisorId > 0) {
                                            requestAdvisorByUid(uid);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 解析咨询师信息
     */
    private void parseAdvisorInfo(String data) {
        // Fills advisorIdText and advisorId, then advisorRoleId, and, for role 1, the provider
        // fields. It adds the product-recommendation button when advisorId is positive.
        try {
            JSONObject jsonObject = new JSONObject(data);
            try {
                advisorIdText = jsonObject.getString("AdvisorId");
            } catch (Exception e) {
                e.printStackTrace();
                advisorIdText = "";
            }
            // Integer.valueOf throws for an empty or non-numeric id. The outer catch then skips
            // the rest of the method, so roles, provider fields and the button are left unchanged.
            advisorId = Integer.valueOf(advisorIdText);
            System.out.println("advisorIdINT-------->" + advisorId);
            //获取咨询师
            String advisorRoleListString = jsonObject
                    .getString("AdvisorRoleList");
            if (StringUtil.isNotEmpty(advisorRoleListString)) {
                JSONArray jsonArray = new JSONArray(advisorRoleListString);
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first entry of AdvisorRoleList is used, and a missing AdvisorRoleId
                    // falls back to 0.
                    JSONObject advisorRole = jsonArray.getJSONObject(0);
                    try {
                        advisorRoleId = advisorRole.getInt("AdvisorRoleId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        advisorRoleId = 0;
                    }
                    // 商家才有提供商信息
                    if (advisorRoleId == 1) {
                        // If ProviderInfo fails to parse, providerId is reset to empty, while
                        // brandId and providerName keep any values already read.
                        try {
                            // 提供商信息
                            String providerInfoString = jsonObject.getString("ProviderInfo");
                            if (StringUtil.isNotEmpty(providerInfoString)) {
                                JSONObject providerInfo = new JSONObject(providerInfoString);
                                providerId = providerInfo.getString("ProviderId");
                                brandId = providerInfo.getString("BrandId");
                                providerName = providerInfo.getString("ProviderName");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            providerId = "";
                        }
                    }
                }
            }


            // The recommendation button is added only for a positive advisor id, through the
            // activity's UI thread.
            if (advisorId > 0) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap praise = BitmapFactory.decodeResource(
                                getActivity().getResources(), R.drawable.ck_chat_recommends);
                        addExtendButton(new RecommendListener(), praise, "产品推荐");
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseCustomerAdvisor(String result) {
        // Reads CustomerAdvisorId as an int; on failure the previous value is kept.
        try {
            JSONObject obt = new JSONObject(result);
            customerAdvisorId = obt.getInt("CustomerAdvisorId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat页面缓存拦截敏感词信息
     */
    private static String encodeParam(String value) {
        // URL-encodes value as UTF-8 for use in a query string. If encoding throws, for example on
        // null, the raw value is returned.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Stores the new set when nothing is cached. Otherwise it replaces the cache only when both
     * parse, both versions are non-empty and they differ. Example: cached version "3" and new
     * version "4" are replaced; equal versions, or a version missing on either side, keep the
     * cache.
     */
    private void cacheSensitiveWords(String sensitiveWords) {
        MessageSensitiveWords newSensitiveWordsDto = JSON.parseObject(sensitiveWords, MessageSensitiveWords.class);
        String localSensitiveWords = (String) TourSharedPreferencesUtil.get(getActivity(), ChatSpKeys.getLoginUid() + "_cttour_chat_SensitiveWords", "");
        if (!TextUtils.isEmpty(localSensitiveWords)) {
            MessageSensitiveWords localSensitiveWordsDto = JSON.parseObject(localSensitiveWords.toString(), MessageSensitiveWords.class);
            if (newSensitiveWordsDto != null && localSensitiveWordsDto != null) {
                String newversion = newSensitiveWordsDto.getVersion();
                String oldversion = localSensitiveWordsDto.getVersion();
                if (!TextUtils.isEmpty(newversion) && !TextUtils.isEmpty(oldversion)) {
                    if (!oldversion.equals(newversion)) {
                        TourSharedPreferencesUtil.put(getActivity(), ChatSpKeys.getLoginUid() + "_cttour_chat_SensitiveWords", sensitiveWords);
                    }
                }
            }
        } else {
            TourSharedPreferencesUtil.put(getActivity(), ChatSpKeys.getLoginUid() + "_cttour_chat_SensitiveWords", sensitiveWords);
        }
    }

}
