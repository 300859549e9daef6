package ctrip.android.tour.im.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.bus.Bus;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.callback.CTChatAudioFinishRecorderCallBack;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.callback.CTChatSendMessageCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.chatenum.SysMessageType;
import ctrip.android.imlib.listener.OnConnectionStatusChangedListener;
import ctrip.android.imlib.listener.OnReceiveMessageListener;
import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatGroupInfo;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatSysMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTChatThreadInfo;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.im.adapter.ChatMessageAdapter;
import ctrip.android.tour.im.adapter.ChatMessageAdapter2;
import ctrip.android.tour.im.adapter.GridMenuAdapter;
import ctrip.android.tour.im.net.NetworkChecker;
import ctrip.android.tour.im.callback.ChatActionListener;
import ctrip.android.tour.im.callback.ChatMessageCallback;
import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.im.model.UserIdentityDTO;
import ctrip.android.tour.im.ui.pull2refresh.XListView;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.im.utils.MessageReadUtils;
import ctrip.android.tour.im.utils.PrefUtils;
import ctrip.android.tour.im.utils.TimeUtils;
import ctrip.android.tour.im.widget.AudioRecordButton;
import ctrip.android.tour.im.widget.ChatEditText;
import ctrip.android.tour.im.widget.ResizeLayout;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.AdvisorIdRequest;
import ctrip.android.tour.sender.request.AdvisorInfoRequest;
import ctrip.android.tour.sender.request.CustomerAdvisorRequest;
import ctrip.android.tour.sender.request.GroupIdentityRequest;
import ctrip.android.tour.sender.request.HumanChatRequest;
import ctrip.android.tour.sender.request.RecommendRequest;
import ctrip.android.tour.sender.request.RobotMenuRequest;
import ctrip.android.tour.sender.request.SendQuestionRequest;
import ctrip.android.tour.util.abtest.ABTestManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One class serves as the activity and as both callback objects: it is passed as `this` to
 * ChatMessageAdapter twice and to ChatMessageAdapter2, so the adapters call back into menuOnClick,
 * robotOnClick, onMessageLongClick and myOnClick here.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatActivity extends BaseChatActivity implements
        ChatMessageCallback, ChatActionListener {
    /**
     * Static, so every instance and any other class reads the same value. loadChat resets it to
     * false, and loadGroupIdentities sets it to true when both members are leaders or when the
     * current user is the leader side of a leader/member pair.
     */
    public static boolean hasGroupIdentity = false;

    static final String TAG = "devuser" + ChatActivity.class.getName();

    /**
     * Static and shared across instances. When the context menu item with id 0 is chosen,
     * onContextItemSelected copies whatever this string holds at that moment to the clipboard.
     */
    public static String copyContent = "";

    /**
     * Starts from the "mThreadId" extra. loadChat replaces it with the cached value, and the
     * createMessageThread3 callback replaces it again. An empty value makes each send ask for a
     * new thread. That request is asynchronous, so a message gets whatever id is held at send
     * time.
     */
    private String threadId = "";
    /**
     * The five card fields come from intent extras, or from robotParams when it reports hasProduct
     * 1. loadLocalMessages builds a card message only when both the title and the jump URL are
     * non-empty.
     */
    private String cardTitle = "";
    private String cardDesc = "";
    private String cardStyle = "";
    private String cardImageUrl = "";
    private String cardJumpUrl = "";
    /**
     * initData normalises a missing value to "0". queryLocalMessages passes a non-empty list
     * straight to refreshMessages only when this is "0"; for any other value it goes through
     * loadLocalMessages, which may add the product card.
     */
    private String isCounselor = "";
    /**
     * On the first send with no history, "1" and "2" each choose a source announcement. Any other
     * non-empty value is shown as dismissible banner text instead.
     */
    private String banner = "";
    /**
     * Read from robotParams on the robot path and from the "channelId" extra otherwise. It is
     * logged with every successful send.
     */
    private String channelId = "";
    /**
     * Seeded from the intent. refreshTitle fills it from the conversation or user info, and may
     * then replace it with a default name for display.
     */
    private String nickname = "";
    /**
     * Sent as the "action" field of every custom message built by sendCustomMessage.
     */
    private String mateListUrl = "";
    /**
     * The "gid" extra. When it is non-empty and there is no history, the first send announces the
     * group by name.
     */
    private String groupId = "";
    /**
     * Set from AdvisorIdRequest. A value above zero adds two grid items and marks sent messages as
     * going to an advisor in the analytics event.
     */
    private int advisorIdInt;

    /**
     * Application context, used for the clipboard service so that no activity reference is held
     * for it.
     */
    private Context appContext;
    /**
     * The peer of this conversation. It is taken from the "uid" extra when robotFlag is empty, or
     * from processorUid after a robot handoff. It keys conversation lookups, message queries, read
     * receipts and the thread cache.
     */
    private String partnerUid;
    /**
     * The business type stamped on each outgoing message as a string. It defaults to 4, and a 0
     * from either source is mapped to 4.
     */
    private int chatBizType;
    /**
     * "1" switches on the click and API analytics events and sets a different page code. initData
     * normalises null to "".
     */
    private String comeFrom;
    private String homeUrl;

    private XListView chatListView;
    private ChatMessageAdapter chatAdapter;
    private List<CTChatMessage> chatMessages = new ArrayList<CTChatMessage>();
    private RefreshListener refreshListener = new RefreshListener();
    /**
     * Whether send callbacks should scroll. sendCustomMessage reads the field when its callback
     * fires, not when the send starts, so a later change affects custom messages that are still
     * pending.
     */
    private boolean autoScroll = false;
    /**
     * Time of the last inserted time separator, or -1 when none has been inserted since the last
     * rebuild. refreshMessages compares each message against it to decide on a new separator.
     */
    long lastMessageTime = -1L;

    private TextView titleView;
    /**
     * Shown when the conversation is marked as blocked; onResume toggles it.
     */
    private ImageView blockIcon;
    private View helpView;
    private View homeView;
    /**
     * Badge driven by uiHandler case 5 from the global unread count.
     */
    private TextView unreadView;
    private ImageView settingButton;
    private Button sendButton;
    private ImageButton attachMoreButton;
    /**
     * The attachment menu panel, toggled from the attach button. It is hidden when the list is
     * touched or the input area is tapped.
     */
    private RelativeLayout chatPanel;
    private ResizeLayout resizeLayout;

    private AudioRecordButton recordButton;
    private ImageView voiceModeButton;

    private GridView gridMenuView;
    /**
     * Backs the grid in the attachment panel. setupGridMenu adds three base items, a positive
     * advisor id appends two more, and a reward item is inserted at index 3 when group identities
     * allow it. The item click handler dispatches on each item's display name.
     */
    private List<ChatMsgModel> gridMenuItems = new ArrayList<ChatMsgModel>();
    private GridMenuAdapter gridMenuAdapter = null;

    /**
     * The "robot" extra. Only the exact value "robot" selects the robot menu flow, and onStart and
     * onResume also compare against it, even after a handoff to a human.
     */
    private String robotFlag;
    /**
     * JSON string from the "Uri" extra. Keys read across the class include productLine, productId,
     * bizType, channelId, hasProduct, textTitle, textDesc, jumpUrl, urlAvatar and
     * destinationIdList.
     */
    private String robotParams;
    /**
     * Human agent UID returned by HumanChatRequest. The literal string "null" is treated the same
     * as empty.
     */
    private String processorUid;

    public boolean pickFromCamera = false;
    /**
     * True only for robot sessions with productLine 4. It is cleared when the exit event is
     * logged, so exitChat and transferToAgent log that event at most once between them.
     */
    public boolean robotSessionActive = false;
    /**
     * Lazily fetched peer profile, shared by refreshTitle, updateTitleForStatus and the welcome
     * message so the lookup happens once when it succeeds.
     */
    private CTChatUserInfo peerUserInfo = null;

    private RelativeLayout chatLayout;

    /**
     * Both layouts start in the robot state. loadChat swaps to chatLayout, and messageListLayout
     * appears only when a robot menu arrives.
     */
    private RelativeLayout robotLayout;
    private LinearLayout messageListLayout;

    private RelativeLayout loadingLayout;

    /**
     * Set in initRobotChat and logged as the entry time in the exit event. It is also passed to
     * the service-hours dialogs in transferToAgent.
     */
    private long robotEnterTime;
    /**
     * The role of the first entry in advisorRoleList. Role 1 makes the product recommendation open
     * the organisation URL that carries provider fields.
     */
    private int advisorRoleId = 0;
    /**
     * Keeps the last resolved nickname per partner so refreshTitle can restore it when the current
     * lookup yields nothing.
     */
    private Map<String, String> nickNameCache = new HashMap<String, String>();
    /**
     * The nickname before a default name is substituted. It is handed to ChatMessageAdapter.
     */
    private String rawNickname = "";
    private String avatarUrl = "";
    /**
     * Makes the missing-profile tip appear at most once. It is set when local history holds a
     * message from the current user, or after the first send.
     */
    private boolean hasSentMessage = false;
    /**
     * Counts group identity requests. It is incremented before each request and retries stop at 3,
     * so at most three requests are made unless stopIdentityQuery is set.
     */
    private int identityQueryCount = 0;
    private boolean stopIdentityQuery = false;

    /**
     * Created with the default constructor during construction on the main thread, so it runs on
     * the main looper. Adapters, picker callbacks and the delayed-scroll thread post to it to
     * reach the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The `what` codes are defined only by this switch. Senders shown here use 4 (hide the
            // menu panel), 5 (unread badge) and 12 (delayed selection). Cases 0 and 2 expect an
            // ImageView in obj and a "url" string in the data bundle.
            switch (msg.what) {
                case 0: {
                    String url = msg.getData().getString("url");
                    ImageView imageView = (ImageView) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        // The chained calls configure the builder, and the options passed to
                        // displayImage come from the builder.build() call below. Stub, empty-URL
                        // and failure states all show the same default chat image, and the image
                        // is cached in memory and on disk as RGB_565.
                        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                        builder.showStubImage(R.drawable.chat_default_image)
                                .showImageForEmptyUri(R.drawable.chat_default_image)
                                .showImageOnFail(R.drawable.chat_default_image)
                                .cacheInMemory(true).cacheOnDisc(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).build();
                        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
                    } else {
                        // With no URL the default image is set directly, without a loader request.
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.chat_default_image));
                    }
                    break;
                }
                case 2: {
                    String url = msg.getData().getString("url");
                    ImageView imageView = (ImageView) msg.obj;
                    // Case 2 centre-crops and loads with the loader's default options, with no
                    // placeholder.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(url, imageView);
                    break;
                }
                case 3:
                    hideKeyboardPanel();
                    break;
                case 4:
                    hideMenuPanel();
                    break;
                case 5:
                    if (!isFinishing()) {
                        int unread = msg.getData().getInt("unread", 0);
                        if (unread > 0) {
                            // Counts of 100 or more show "99+". For example, 99 shows "99", 150
                            // shows "99+", and 0 hides the badge.
                            unreadView.setText(unread >= 100 ? "99+" : "" + unread);
                            unreadView.setVisibility(View.VISIBLE);
                        } else {
                            unreadView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 6:
                    showMoreMenu();
                    break;
                case 7:
                    hideMoreMenu();
                    break;
                case 8:
                    toggleMoreMenu();
                    break;
                case 9:
                    toggleMenuPanel();
                    break;
                case 12:
                    // Case 12 is sent one second after a scrolling refresh and reapplies the same
                    // fixed selection once the list has laid out.
                    chatListView.setSelection(130);
                    break;
                case 16:
                    showTextInput();
                    break;
                case 17:
                    showKeyboardIcon();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener for every clickable control, dispatched on view id. Ids not listed, including
     * the help view, do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.e(TAG, "你点击了按钮");
            // Tapping the input field scrolls to the latest message and closes both panels so the
            // keyboard has room.
            if (view.getId() == R.id.chatting_content_et) {
                chatListView.setSelection(130);
                autoScroll = true;
                scrollToBottom();
                hideMoreMenu();
                hideMenuPanel();
            } else if (view.getId() == R.id.chat_attach_more) {
                chatListView.setSelection(130);
                if ("1".equals(comeFrom)) {
                    Map<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("ChannelCode", chatClientId);
                    CtripActionLogUtil.logCode("im_privatechat_clickplus", eventParams);
                }
                showTextInput();
                hideKeyboardPanel();
                hideMoreMenu();
                toggleMenuPanel();
            } else if (view.getId() == R.id.chat_back) {
                exitChat();
            } else if (view.getId() == R.id.btn_back_chat) {
                exitChat();
            } else if (view.getId() != R.id.chat_fun_help) {
                // 帮助按钮在这里没有点击动作
                if (view.getId() == R.id.chat_attach_send) {
                    scrollToBottom();
                    String ret = chatEditText.getText().toString();
                    // On the first send of a conversation with no history, one custom message
                    // announces where the chat came from. Clearing noHistory makes this happen
                    // once. The banner check runs first, so when both banner and groupId are set
                    // only the banner announcement is sent.
                    if (noHistory && !TextUtils.isEmpty(banner)) {
                        noHistory = false;
                        if (banner.equals("1")) {
                            sendCustomMessage("来自附近旅友发起的会话");
                        } else if (banner.equals("2")) {
                            sendCustomMessage("来自旅友结伴发起的会话");
                        }
                    }
                    // Reached only when the banner branch did not already clear noHistory. No
                    // announcement is sent if the group info lookup returns null.
                    if (noHistory && !TextUtils.isEmpty(groupId)) {
                        noHistory = false;
                        CTChatGroupInfo groupInfo = CTChatClientProxy.getInstance("TL01")
                                .getGroupInfo(groupId);
                        if (null != groupInfo) {
                            String title = "来自" + groupInfo.getGroupName() + "发起的会话";
                            sendCustomMessage(title);
                        }
                    }
                    // Blank input is dropped inside sendTextMessage, so an announcement can still
                    // go out when the typed text is only whitespace.
                    sendTextMessage(ret);
                } else if (view.getId() == R.id.chat_set_mode) {
                    if ("1".equals(comeFrom)) {
                        Map<String, Object> eventParams = new HashMap<String, Object>();
                        eventParams.put("ChannelCode", chatClientId);
                        CtripActionLogUtil.logCode("im_privatechat_clicksetting", eventParams);
                    }
                    // Opens the message settings for this peer, passing the uid and business type.
                    Intent intent = new Intent(ChatActivity.this, UserMessageSetActivity.class);
                    intent.putExtra("uid", partnerUid);
                    intent.putExtra("bizType", chatBizType);
                    startActivity(intent);
                } else if (view.getId() == R.id.chat_home) {
                    CtripH5Manager.goToH5AdvContainerWithWebviewHistoryBack(getApplication(),
                            homeUrl, null);
                } else if (view.getId() == R.id.chatting_btn_more) {
                    scrollToBottom();
                    showTextInput();
                    hideKeyboardPanel();
                    hideMenuPanel();
                    toggleMoreMenu();
                } else if (view.getId() == R.id.chatting_setmode_btn) {
                    scrollToBottom();
                    // The record button being visible means voice mode is on, so this returns to
                    // text input. Otherwise the panels close and voice mode is entered only once
                    // the recording permissions are granted.
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        showTextInput();
                    } else {
                        hideKeyboardPanel();
                        hideMoreMenu();
                        hideMenuPanel();
                        requestRecordPermission();
                    }
                }
            }
        }
    };

    /**
     * Kept as a named step so the panel-switching code reads in pairs with the other show and hide
     * calls.
     */
    private void hideKeyboardPanel() {
        hideSoftKeyboard();
    }

    /**
     * requestLayout on the bottom container makes it re-measure after the panel's visibility
     * changes, so the input bar moves with it.
     */
    private void toggleMenuPanel() {
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.GONE);
            findViewById(R.id.chat_bottom_layout).requestLayout();
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.chat_bottom_layout).requestLayout();
        }
    }

    private void hideMenuPanel() {
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.GONE);
            findViewById(R.id.chat_bottom_layout).requestLayout();
        }
    }

    /**
     * 显示更多菜单，图片，快捷语
     */
    private void showMoreMenu() {
        // morePanel is assigned in bindViews. The null check covers calls made before the chat
        // layout is bound, such as on the robot path.
        if (morePanel != null) {
            if (morePanel.getVisibility() == View.GONE) {
                morePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏更多菜单
     */
    private void hideMoreMenu() {
        if (morePanel != null) {
            if (morePanel.getVisibility() == View.VISIBLE) {
                morePanel.setVisibility(View.GONE);
            }
        }
    }

    private void toggleMoreMenu() {
        if (morePanel != null) {
            if (morePanel.getVisibility() == View.VISIBLE) {
                morePanel.setVisibility(View.GONE);
            } else {
                morePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the voice icon and the text field without touching the soft keyboard.
     */
    private void showTextInput() {
        voiceModeButton.setImageDrawable(getResources().getDrawable(
                R.drawable.chatting_setmode_voice_btn));
        recordButton.setVisibility(View.GONE);
        chatEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the keyboard icon and hides the soft keyboard unless the window's soft input mode is
     * exactly SOFT_INPUT_STATE_HIDDEN.
     */
    private void showKeyboardIcon() {
        voiceModeButton.setImageDrawable(getResources().getDrawable(
                R.drawable.chatting_setmode_keyboard_btn));
        // 语音输入以前，请隐藏键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * exitChat runs on every back key press, and the default handling still runs afterwards
     * because super is always called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the robot exit event once, then routes back: to LatestActivity when opened from it or
     * from an offline push, to the home screen class when the "back" extra is "home", and
     * otherwise simply finishes. The home branch starts the home screen without finishing this
     * activity.
     */
    private void exitChat() {
        if (robotSessionActive) {
            robotSessionActive = false;
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("uid", ChatUserUtil.getCurrentUid());
            eventParams.put("cid", AttributeCache.getAttribute(CacheKeyEnum.client_id));
            eventParams.put("enterdt", robotEnterTime);
            eventParams.put("exitdt", System.currentTimeMillis());
            CtripActionLogUtil.logCode("qabot_visa_exit_app", eventParams);
        }
        hideSoftKeyboard();
        if (fromLatest) {
            // 从LatestActivity跳过来，直接返回到LatestActivity
            Intent intent = new Intent(this, LatestActivity.class);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(pushSource) && "offline_push".equalsIgnoreCase(pushSource)) {
            Intent intent = new Intent(this, LatestActivity.class);
            startActivity(intent);
            finish();
        } else if ("home".equals(getIntent().getStringExtra("back"))) {
            // The home activity class is resolved at run time through the bus under
            // "home/GET_HOME_CLASSNAME" and cast to Class.
            Intent intent = new Intent(this,
                    (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
            startActivity(intent);
        } else {
            finish();
        }

    }

    private void sendTextMessage(String content) {
        // 发送文本消息
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }

        try {
            CTChatMessage message = CTChatMessageBuilder.createTextMessage(
                    ConversationType.chat, partnerUid, content);
            // Text sends always scroll, and the field stores this so later custom-message
            // callbacks scroll too.
            autoScroll = true;
            sendMessage2(message, autoScroll);
            // The field is cleared only after the send has been handed off. If building the
            // message throws, the typed text stays for another try.
            chatEditText.setText(null);
            sendButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

            e.printStackTrace();
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Common send path for all but custom messages. It marks the message SENDING, stamps the
     * thread and business type, may insert a one-time profile tip, shows the message through
     * appendMessage, then hands it to the chat client. The callback replaces the local copy on
     * success and re-appends it on any other status, so the list shows the final state.
     */
    private void sendMessage2(final CTChatMessage message,
                              final boolean needScroll) {

        // Static flag on LatestActivity, so the conversation list reloads the next time it is
        // shown.
        LatestActivity.needRefresh = true;
        message.setSendStatus(MessageSendStatus.SENDING);

        // createMessageThread3 only starts the request. This message keeps the current, possibly
        // empty, id, and later sends pick up the id once the callback stores it.
        if (TextUtils.isEmpty(threadId)) {
            createMessageThread3();
        }
        message.setThreadId(threadId);
        message.setBizType("" + chatBizType);

        if (!hasSentMessage) {// 判断是不是第一次发消息
            // 判断是否设置了头像和昵称

            CTChatUserInfo newUserInfo = CommonUtils
                    .getUserInfo2(ChatUserUtil.getCurrentUid());
            // The tip is chosen by which profile fields are missing. With an empty nickname and a
            // set avatar it asks only for a nickname; with both missing it asks for both; with
            // both present no tip is added. hasSentMessage is still set when the profile lookup
            // returns null.
            if (null != newUserInfo) {
                String avatar = "";
                avatar = newUserInfo.getPortraitUrl();

                String nickName = CtripLoginManager.getUserModel().nickName;
                String tip = "";

                if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(avatar)) {
                    tip = "您当前尚未补充头像和昵称，有头有脸才更容易获得旅友回复哦~" + "去设置";
                } else if (TextUtils.isEmpty(nickName)) {
                    tip = "您当前尚未补充昵称，有头有脸才更容易获得旅友回复哦~"
                            + "去设置";
                } else if (TextUtils.isEmpty(avatar)) {
                    tip = "您当前尚未补充头像，有头有脸才更容易获得旅友回复哦~" + "去设置";
                }

                if (!TextUtils.isEmpty(tip)) {
                    CTChatMessage chatMessage = CTChatMessage.obtain(partnerUid,
                            ConversationType.chat, CTChatSysMessage
                                    .obtain(tip, SysMessageType.SYS_DEFAULT));
                    // The tip goes straight into chatMessages ahead of the outgoing message. The
                    // rebuild triggered by appendMessage below then places it before the message.
                    chatMessages.add(chatMessage);
                }
                // 未设置头像,先显示系统消息

            }

            hasSentMessage = true;
        }

        // The local copy shows immediately with SENDING status, before the network answers.
        appendMessage(message);
        CTChatClientProxy.getInstance("TL01").sendMessage(message,
                new CTChatSendMessageCallBack() {
                    @Override
                    public void onSent(CTChatMessage message1,
                                       MessageSendStatus status, String description) {
                        if (status == MessageSendStatus.SENT) {
                            // The callback may return a different object. Removing the original
                            // first, using CTChatMessage equality, stops the list from holding
                            // both the SENDING copy and the sent one.
                            if (chatMessages.contains(message)) {
                                chatMessages.remove(message);
                            }

                            message1.setSendStatus(MessageSendStatus.SENT);
                            appendMessage(message1);
                            // UBT,发消息的详细信息
                            Map<String, Object> eventParams = new HashMap<String, Object>();
                            String senderUID = message.getSenderJId();
                            String receiverUID = message.getPartnerJId();
                            senderUID = senderUID == null ? "" : senderUID;
                            receiverUID = receiverUID == null ? ""
                                    : receiverUID;
                            String gid = "";
                            // The conversation id is the two uids in string order joined with "_",
                            // so both directions give the same value. For example, sender "u2" and
                            // receiver "u1" give "u1_u2". The ids are read from the original
                            // message, not the callback's.
                            if (senderUID.compareTo(receiverUID) < 0) {
                                gid = senderUID + "_" + receiverUID;
                            } else {
                                gid = receiverUID + "_" + senderUID;
                            }
                            long sendTime = message.getSentTime();
                            eventParams.put("gid", gid);
                            eventParams.put("send_uid", senderUID);
                            eventParams.put("receive_uid", receiverUID);
                            eventParams.put("send_time", sendTime);
                            // 区分消息发送是发给顾问的还是旅友
                            if (advisorIdInt > 0) {
                                eventParams.put("is_advisor", "1");
                            } else {
                                eventParams.put("is_advisor", "0");
                            }
                            eventParams.put("channelid", channelId);
                            CtripActionLogUtil.logCode(
                                    "c_im_threadid_stat", eventParams);

                            // Success analytics only for comeFrom "1". sendType starts as "1" and
                            // is overwritten by content type: text 0, image 1, card 2, audio 4,
                            // location 6, custom 7. Any other content type keeps "1".
                            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                                CTChatMessageContent cablca = message1
                                        .getContent();
                                Map<String, Object> eventParams1 = new HashMap<String, Object>();
                                eventParams1.put("sendType", "1");
                                eventParams1.put("size", "");
                                eventParams1.put("countryType", "");
                                eventParams1.put("url", "");
                                eventParams1.put("isRetry", "");
                                if (cablca instanceof CTChatTextMessage) {
                                    eventParams1.put("sendType", "0");
                                } else if (cablca instanceof CTChatImageMessage) {
                                    eventParams1.put("sendType", "1");
                                } else if (cablca instanceof CTChatLocationMessage) {
                                    eventParams1.put("sendType", "6");
                                } else if (cablca instanceof CTChatAudioMessage) {
                                    eventParams1.put("sendType", "4");
                                } else if (cablca instanceof CTChatCardMessage) {
                                    eventParams1.put("sendType", "2");
                                } else if (cablca instanceof CTChatCustomMessage) {
                                    eventParams1.put("sendType", "7");
                                }
                                CtripActionLogUtil.logCode(
                                        "o_im_send_success", eventParams1);
                            }

                        } else if (status == MessageSendStatus.ERROR) {
                            // A failed message is re-appended so the adapter can show its error
                            // state and offer resend.
                            appendMessage(message1);
                            // 发送失败埋点
                            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                                CTChatMessageContent cablca = message1
                                        .getContent();
                                Map<String, Object> eventParams1 = new HashMap<String, Object>();
                                eventParams1.put("sendType", "1");
                                eventParams1.put("size", "");
                                eventParams1.put("countryType", "");
                                eventParams1.put("url", "");
                                eventParams1.put("isRetry", "");
                                if (cablca instanceof CTChatTextMessage) {
                                    eventParams1.put("sendType", "0");
                                } else if (cablca instanceof CTChatImageMessage) {
                                    eventParams1.put("sendType", "1");
                                } else if (cablca instanceof CTChatLocationMessage) {
                                    eventParams1.put("sendType", "6");
                                } else if (cablca instanceof CTChatAudioMessage) {
                                    eventParams1.put("sendType", "4");
                                } else if (cablca instanceof CTChatCardMessage) {
                                    eventParams1.put("sendType", "2");
                                } else if (cablca instanceof CTChatCustomMessage) {
                                    eventParams1.put("sendType", "7");
                                }
                                // Same sendType mapping as the success event, logged under the
                                // failure code.
                                CtripActionLogUtil.logCode("o_im_send_fail",
                                        eventParams1);
                            }
                        } else {
                            // Any other status is also re-appended so its state reaches the list.
                            appendMessage(message1);
                        }
                        // needScroll is captured when the send starts, unlike sendCustomMessage,
                        // which reads the field later.
                        if (needScroll) {
                            scrollToBottom();
                        }
                    }
                });
    }

    /**
     * Sends a JSON payload with "title" and "action" (mateListUrl) as a custom message. Unlike
     * sendMessage2, it sets no SENDING status, adds no profile tip, logs no analytics and does not
     * remove the local copy, so the callback's message is appended alongside it only if it is not
     * equal to it. An empty title is still sent.
     */
    private void sendCustomMessage(String title) {
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("action", mateListUrl);
            CTChatMessage message = CTChatMessageBuilder.creatCustomMessage(
                    ConversationType.chat, partnerUid, object.toString());

            // As in sendMessage2, the thread request is asynchronous, so this message may carry an
            // empty id.
            if (TextUtils.isEmpty(threadId)) {
                createMessageThread3();
            }
            message.setThreadId(threadId);
            message.setBizType("" + chatBizType);
            appendMessage(message);
            CTChatClientProxy.getInstance("TL01").sendMessage(message,
                    new CTChatSendMessageCallBack() {
                        @Override
                        public void onSent(CTChatMessage chatMessage,
                                           MessageSendStatus status, String s) {
                            // Both outcomes append the returned message so its final status is
                            // shown.
                            if (status == MessageSendStatus.SENT) {
                                appendMessage(chatMessage);
                            } else {
                                appendMessage(chatMessage);
                            }
                            if (autoScroll) {
                                scrollToBottom();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知管理
     */
    private NotificationManager notificationManager;

    /**
     * On a notification sync, pulls new messages for this peer through the shared client id, but
     * only when a user is logged in.
     */
    @Override
    protected void onSyncNotification() {
        super.onSyncNotification();
        if (ChatUserUtil.isLoggedIn()) {
            CTChatClientProxy.getInstance(BaseChatActivity.chatClientId).pullMessages(partnerUid);
        }
    }

    /**
     * Acts only while CommonUtils.playState is 1, which onResume sets. The payload must contain a
     * "location" object; the raw string must contain "lng" and "lat"; and address and thumburl
     * must be non-empty. For example,
     * {"location":{"lng":1.5,"lat":2.5,"address":"A","thumburl":"T"}} sends a location message,
     * while a missing thumburl sends nothing.
     */
    @Override
    protected void onLocationInfo(String locationInfo) {
        if (CommonUtils.playState == 1) {
            if (!TextUtils.isEmpty(locationInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(locationInfo);
                    // getJSONObject throws when "location" is absent, and the catch below turns
                    // that into a log line instead of a send.
                    JSONObject locationObj = jsonObject
                            .getJSONObject("location");
                    if (locationObj != null && locationInfo.contains("lng")
                            && locationInfo.contains("lat")) {
                        double lng = locationObj.optDouble("lng");
                        double lat = locationObj.optDouble("lat");
                        String address = locationObj.optString("address");
                        String country = locationObj.optString("country");

                        String city = locationObj.optString("city");
                        String poiname = locationObj.optString("poiname");
                        String thumburl = locationObj.optString("thumburl");
                        if (!TextUtils.isEmpty(address)
                                && !TextUtils.isEmpty(thumburl)) {
                            CTChatMessage message = CTChatMessageBuilder
                                    .creatLocationMessage(
                                            ConversationType.chat, partnerUid, lng, lat,
                                            address, country);
                            CTChatLocationMessage content = (CTChatLocationMessage) message
                                    .getContent();
                            // City, POI name and thumbnail are not builder arguments, so they are
                            // set on the content after it is built.
                            content.setCity(city);
                            content.setPoiname(poiname);
                            content.setThumburl(thumburl);
                            autoScroll = true;
                            sendMessage2(message, autoScroll);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("sendLocationMessage throw exception = "
                            + e.getMessage());
                }
            }
        }

    }

    /**
     * The listener can fire off the main thread, so the title update is posted to the UI thread.
     */
    @Override
    protected void onConnectionStatusChanged(OnConnectionStatusChangedListener.ConnectionStatus connectionStatus) {
        final OnConnectionStatusChangedListener.ConnectionStatus connStatus = connectionStatus;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTitleForStatus(connStatus);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copies the configured environment into the preferences before any request is built, then
        // builds the views.
        super.onCreate(savedInstanceState);
        // 设置当前运行环境
        PrefUtils.setEnvironment(ConfigManager.getInstance().getEnvironment());
        String targetEnvironment = ConfigManager.getInstance().getEnvironment();
        LogUtil.e(TAG, "当前环境是" + targetEnvironment);
        appContext = getApplicationContext();
        initViews();
    }

    /**
     * Set only on the non-robot path, when the business type is 1. refreshMessages uses it once to
     * add a welcome message and then clears it.
     */
    boolean showWelcome;
    /**
     * The default is overwritten in initViews and initData by the "chat_from_latest" extra, which
     * defaults to false.
     */
    private boolean fromLatest = true;
    /**
     * Set when refreshMessages receives no messages. The first send clears it after sending the
     * source announcement.
     */
    private boolean noHistory = false;
    private String pushSource = null;// 记录推送通知的类型

    /**
     * Both paths start with the robot layout visible and the chat layout hidden. The robot path
     * adds a loading overlay and asks the service, while every other path goes straight to
     * loadChat, which swaps the layouts.
     */
    private void initViews() {
        setContentView(R.layout.activity_chat);
        titleView = (TextView) findViewById(R.id.chat_title);
        chatLayout = (RelativeLayout) findViewById(R.id.main_chat_activity);
        robotLayout = (RelativeLayout) findViewById(R.id.layout_robot);
        messageListLayout = (LinearLayout) findViewById(R.id.layout_messagelist);
        robotLayout.setVisibility(View.VISIBLE);
        chatLayout.setVisibility(View.GONE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        fromLatest = intent.getBooleanExtra("chat_from_latest", false);
        robotFlag = intent.getStringExtra("robot");
        // Only the exact value "robot" takes this path. Any other non-empty flag reaches loadChat,
        // where initData reads the "uid" extra only when the flag is empty, so partnerUid then
        // comes only from processorUid.
        if (!TextUtils.isEmpty(robotFlag) && robotFlag.equals("robot")) {
            loadingLayout = (RelativeLayout) findViewById(R.id.lay_loading);
            loadingLayout.setVisibility(View.VISIBLE);
            robotParams = intent.getStringExtra("Uri");
            checkRobotService(false);
        } else {
            loadChat();
        }

    }

    /**
     * Asks whether the robot menu or a human agent should handle the user. The reply's "Data" is
     * itself a JSON string with IsSelfMenu, ProcessorUID, IsInService and RetailPhone. The menu
     * path leaves the loading overlay up until initRobotMenu answers; every other outcome hides it
     * here.
     */
    private void checkRobotService(boolean isRefresh) {
        HumanChatRequest.create(robotParams, isRefresh).execute(
                new RequestSender.ResponseCallback() {

                    @Override
                    public void onResponse(final boolean success,
                                           final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                data.toString());
                                        String result = jsonObject
                                                .getString("Data");
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject obj = new JSONObject(
                                                    result);
                                            boolean isSelfMenu = obj
                                                    .getBoolean("IsSelfMenu");
                                            // IsSelfMenu true opens the robot menu flow inside
                                            // this activity.
                                            if (isSelfMenu) {// 走菜单
                                                initRobotChat();
                                            } else {// 走客服聊天
                                                loadingLayout.setVisibility(View.GONE);
                                                processorUid = obj.getString("ProcessorUID");
                                                // A non-empty agent UID other than the text "null"
                                                // opens the regular chat, and initData then uses
                                                // processorUid as the partner.
                                                if (!TextUtils.isEmpty(processorUid)
                                                        && !processorUid.equals("null")) {
                                                    // 有uid，跳转到聊天界面

                                                    loadChat();
                                                } else {
                                                    // 没有UID，弹框提示
                                                    boolean isInServ = obj
                                                            .getBoolean("IsInService");
                                                    // No agent is free. If in service, a contact dialog
                                                    // offers the retail phone; otherwise the
                                                    // service-hours message is chosen by productLine: 3
                                                    // shows a call dialog and 4 and all other values
                                                    // show confirm dialogs with different hours.
                                                    if (isInServ) {
                                                        String retailPhone = obj
                                                                .getString("RetailPhone");
                                                        CommonUtils
                                                                .showContactDialog(
                                                                        ChatActivity.this,
                                                                        robotParams,
                                                                        retailPhone,
                                                                        1, true);
                                                    } else {
                                                        // Missing keys are read through
                                                        // CommonUtils.getJsonInt, so the fallback choice
                                                        // depends on that helper's default for a missing
                                                        // productLine.
                                                        int bizType = CommonUtils
                                                                .getJsonInt(robotParams,
                                                                        "productLine");
                                                        int productId = CommonUtils
                                                                .getJsonInt(robotParams,
                                                                        "productId");
                                                        if (bizType == 3) {
                                                            CommonUtils
                                                                    .showCallDialogWithLog(
                                                                            ChatActivity.this,
                                                                            "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@support.example并留下手机号。紧急事件可直接致电4000000000，谢谢。",
                                                                            "4000000000",
                                                                            1,
                                                                            0l,
                                                                            productId);

                                                        } else if (bizType == 4) {
                                                            CommonUtils
                                                                    .showConfirmDialog(
                                                                            ChatActivity.this,
                                                                            "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。",
                                                                            1,
                                                                            0l,
                                                                            productId);

                                                        } else {
                                                            CommonUtils
                                                                    .showConfirmDialog(
                                                                            ChatActivity.this,
                                                                            "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。",
                                                                            1,
                                                                            0l,
                                                                            productId);

                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // An empty "Data" string falls back to the generic
                                            // contact dialog with no phone.
                                            loadingLayout.setVisibility(View.GONE);
                                            CommonUtils.showContactDialog(
                                                    ChatActivity.this, robotParams, "",
                                                    1, true);
                                        }
                                    } catch (Exception e) {
                                        // Parse errors, including missing keys read with
                                        // getBoolean or getString, end in the same generic contact
                                        // dialog.
                                        e.printStackTrace();
                                        loadingLayout.setVisibility(View.GONE);
                                        CommonUtils.showContactDialog(
                                                ChatActivity.this, robotParams, "", 1,
                                                true);
                                    }

                                } else {
                                    // A failed request also ends in the contact dialog, so the
                                    // user is never left on the loading overlay.
                                    loadingLayout.setVisibility(View.GONE);
                                    CommonUtils.showContactDialog(
                                            ChatActivity.this, robotParams, "", 1, true);
                                }

                            }
                        });
                    }
                });

    }

    private RelativeLayout robotInputLayout;
    // 聊天列表信息
    private ListView robotListView;
    // 菜单内容
    private List<MenuInfoDTO> robotMessages = new ArrayList<MenuInfoDTO>();
    // 机器人聊天适配器
    private ChatMessageAdapter2 robotAdapter;
    /**
     * Free-text question input and send button for the robot flow, both bound in initRobotChat.
     */
    private ChatEditText questionEditText;
    private Button questionSendButton;
    // 机器人提问次数
    private int questionCount = 0;
    // 机器人菜单查询的次数
    private int menuQueryCount = 0;

    /**
     * Builds the robot flow. productLine 4 marks the session active for exit logging, and the A/B
     * test group "A" hides the free-text input. For other product lines the input keeps its layout
     * visibility.
     */
    private void initRobotChat() {
        robotEnterTime = System.currentTimeMillis();
        robotLayout.setVisibility(View.VISIBLE);
        chatLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_back_chat).setOnClickListener(clickListener);
        robotInputLayout = (RelativeLayout) findViewById(R.id.layout_inputtxt);
        int bizType = CommonUtils.getJsonInt(robotParams, "productLine");
        if (bizType == 4) {
            robotSessionActive = true;
            String testA = ABTestManager.getTestGroup("170111_vav_jqrhf");
            if ("A".equals(testA)) {
                robotInputLayout.setVisibility(View.GONE);
            } else {
                robotInputLayout.setVisibility(View.VISIBLE);
            }
        }
        questionEditText = (ChatEditText) findViewById(R.id.et_quest);
        questionSendButton = (Button) findViewById(R.id.bt_send);
        questionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {

                // Text watchers fire on the main thread, where runOnUiThread runs the body at
                // once, so the button state changes without delay.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text.toString())) {
                            questionSendButton.setVisibility(View.GONE);
                        } else {
                            questionSendButton.setVisibility(View.VISIBLE);
                        }

                        // At 300 characters or more, each further change shows the length toast
                        // again.
                        if (text.toString().length() >= 300) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            ChatActivity.this,
                                            R.string.im_edittext_max_text,
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        });
        robotListView = (ListView) findViewById(R.id.my_listview);
        robotAdapter = new ChatMessageAdapter2(this, robotMessages, this);
        robotListView.setAdapter(robotAdapter);
        // Selecting the list size keeps the view on the newest entry.
        robotListView.setSelection(robotMessages.size());
        initRobotMenu();
        // Returning false lets the list still scroll after the keyboard is hidden.
        robotListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        questionSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed, so a blank question shows the prompt toast instead of a
                // request.
                final String question = questionEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(question)) {
                    MenuInfoDTO question2 = new MenuInfoDTO();
                    // Type 51 entries carry the user's own question, as the menu click path also
                    // uses them.
                    question2.setType(51);
                    question2.setQuestion(question);
                    question2.setTime(System.currentTimeMillis());

                    robotMessages.add(question2);
                    robotAdapter.notifyDataSetChanged();
                    robotListView.setSelection(robotMessages.size());
                    questionEditText.setText("");
                    // After the first question the hint changes to invite the user to ask again.
                    questionEditText.setHint("对答案不满意可以重新提问哦");// 提问后显示对答案不满意可以重新提问哦

                    // 机器人提问次数， +1
                    questionCount += 1;
                    SendQuestionRequest.create(question, questionCount, robotParams).execute(
                            new RequestSender.ResponseCallback() {
                                @Override
                                public void onResponse(final boolean success,
                                                       final Object data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set on every response, including failures, so the
                                            // click analytics in robotOnClick report the last
                                            // question asked.
                                            lastQuestion = question;
                                            // Only a MenuInfoDTO reply is shown. A failed or
                                            // differently typed reply leaves the question without
                                            // an answer.
                                            if (success && data instanceof MenuInfoDTO) {
                                                MenuInfoDTO question = (MenuInfoDTO) data;

                                                robotMessages.add(question);
                                                robotListView.setSelection(robotMessages.size());
                                                robotAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                }
                            });
                } else {
                    Toast.makeText(ChatActivity.this, "请输入您的问题！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Last free-text question, logged with answer clicks. It stays null until a question has been
     * answered or has failed.
     */
    private String lastQuestion;

    /**
     * Loads the first robot menu. On success it hides the loading overlay and adds a type 50
     * header, a type 52 welcome text and the menu. A successful call with no menu hands the user
     * to an agent. On failure, the first attempt keeps the overlay and tries the agent, and a
     * second attempt shows the contact dialog.
     */
    private void initRobotMenu() {
        // 访问机器人详细页，页面分析
        PageCode = "vac_im_robot_qa";
        // 机器人菜单查询的次数 ＋1
        menuQueryCount += 1;
        RobotMenuRequest.create(robotParams, 0, 0, "").execute(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(final boolean success,
                                           final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    loadingLayout.setVisibility(View.GONE);
                                    MenuInfoDTO menuInfoDTO = (MenuInfoDTO) data;
                                    if (menuInfoDTO != null) {
                                        messageListLayout.setVisibility(View.VISIBLE);
                                        // 获取到机器人菜单的时候才添加头部信息
                                        MenuInfoDTO menu = new MenuInfoDTO();
                                        menu.setType(50);
                                        menu.setTime(System.currentTimeMillis());
                                        robotMessages.add(menu);
                                        MenuInfoDTO robot = new MenuInfoDTO();
                                        robot.setType(52);// 文本回复
                                        robot.setTitle("论优惠易游最实惠，丰富旅游产品总有一款适合您，客服游游竭诚为您服务！");
                                        robot.setTime(System.currentTimeMillis());
                                        robotMessages.add(robot);
                                        robotMessages.add(menuInfoDTO);
                                        robotAdapter.notifyDataSetChanged();
                                        robotListView.setSelection(robotMessages.size());
                                    } else {
                                        // No menu data means the robot cannot help, so the user is
                                        // transferred without a visa flag, an aid, or robot call
                                        // mode turned off.
                                        transferToAgent(false, "", true);
                                    }
                                } else {
                                    if (menuQueryCount == 1) {
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        transferToAgent(false, "", true);
                                    }
                                    if (menuQueryCount == 2) {
                                        loadingLayout.setVisibility(View.GONE);
                                        CommonUtils
                                                .showContactDialog(
                                                        ChatActivity.this,
                                                        robotParams,
                                                        "",
                                                        1,
                                                        true);
                                    }
                                }
                            }
                        });
                    }
                });

    }

    /**
     * No action here; robot menu entries are handled through robotOnClick.
     */
    @Override
    public void menuOnClick(MenuInfoDTO view) {

    }

    /**
     * Handles a tap on entry `positon` of a submenu list. Entries without the manual-service flag
     * 1 are answered locally: the question first, then after 500 ms either a type 53 entry
     * carrying the submenus or a type 52 entry carrying the answer. A non-null but empty submenu
     * list adds no answer. Flag 1 entries show a transfer notice and call transferToAgent. Every
     * tap logs the menu id, destination, business line and whether it was a transfer.
     */
    @Override
    public void robotOnClick(int positon, final List<MenuInfoDTO> submenuinfoList) {
        if (submenuinfoList != null && submenuinfoList.size() > 0) {
            final MenuInfoDTO menuinfo = submenuinfoList.get(positon);
            String aid = menuinfo.getAid();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("menuid", menuinfo.getMenuID());
            String destnationId = CommonUtils.getJsonString(robotParams, "destinationIdList");
            // The destination list is read under "destinationIdList" and, if that is empty, under
            // the alternate key "destnationIdList".
            if (TextUtils.isEmpty(destnationId)) {
                destnationId = CommonUtils.getJsonString(robotParams, "destnationIdList");
            }
            int bizType = CommonUtils.getJsonInt(robotParams, "productLine");
            map.put("destcityid", destnationId);
            map.put("prepageid", null);
            map.put("bu", bizType);

            if (menuinfo.getArtificialFlag() != 1) {
                map.put("yn_rep", "0");
                menuinfo.getMenuLevel();
                final MenuInfoDTO answer = new MenuInfoDTO();
                final MenuInfoDTO question = new MenuInfoDTO();
                // 点机器人问答计算
                question.setType(51);
                question.setQuestion(menuinfo.getQuestion());
                question.setTime(System.currentTimeMillis());
                robotMessages.add(question);
                final List<MenuInfoDTO> subMenus = menuinfo.getSubMenuList();
                robotAdapter.notifyDataSetChanged();
                robotListView.setSelection(robotMessages.size());
                // A background thread waits 500 ms so the answer appears after the question rather
                // than in the same frame, then posts the answer to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 二级菜单 直接显示问题
                                if (subMenus != null && subMenus.size() > 0) {
                                    answer.setType(53);
                                    answer.setTime(System.currentTimeMillis());
                                    answer.setTitle("关于这个问题,您要咨询的是?");
                                    answer.setQuestion(menuinfo.getQuestion());
                                    answer.setAnswer(menuinfo.getAnswer());
                                    answer.setMenuID(menuinfo.getMenuID());
                                    answer.setMenuLevel(menuinfo.getMenuLevel());
                                    answer.setArtificialFlag(menuinfo
                                            .getArtificialFlag());
                                    answer.setSubMenuList(menuinfo
                                            .getSubMenuList());
                                    robotMessages.add(answer);
                                    robotAdapter.notifyDataSetChanged();
                                    robotListView.setSelection(robotMessages.size());
                                } else if (subMenus == null) {
                                    answer.setType(52);
                                    answer.setTitle(menuinfo.getAnswer());
                                    answer.setTime(System.currentTimeMillis());
                                    robotMessages.add(answer);
                                    robotAdapter.notifyDataSetChanged();
                                    robotListView.setSelection(robotMessages.size());
                                }
                            }
                        });
                    }
                }).start();

                // A non-empty aid marks answers tracked for the visa question bot, which get their
                // own click event with the last free-text question.
                if (!TextUtils.isEmpty(aid)) {
                    Map<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("uid", ChatUserUtil.getCurrentUid());
                    eventParams.put("cid", AttributeCache.getAttribute(CacheKeyEnum.client_id));
                    eventParams.put("question", lastQuestion);
                    eventParams.put("clickdt", System.currentTimeMillis());
                    eventParams.put("aid", aid);
                    CtripActionLogUtil.logCode("qabot_visa_click_app", eventParams);
                }
            } else {
                map.put("yn_rep", "1");

                // 人工 菜单 转人工
                final MenuInfoDTO question = new MenuInfoDTO();
                question.setType(51);
                question.setQuestion(menuinfo.getQuestion());
                question.setTime(System.currentTimeMillis());
                robotMessages.add(question);

                final MenuInfoDTO answer = new MenuInfoDTO();
                answer.setType(52);// 文本回复
                answer.setTitle("正在为您转接人工服务...");
                answer.setTime(System.currentTimeMillis());
                robotMessages.add(answer);
                robotAdapter.notifyDataSetChanged();
                robotListView.setSelection(robotMessages.size());
                // 转接人工服务
                transferToAgent(menuinfo.isJudgeVisaPeopleService(), aid, false);
                if (!TextUtils.isEmpty(aid)) {
                    Map<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("uid", ChatUserUtil.getCurrentUid());
                    eventParams.put("cid", AttributeCache.getAttribute(CacheKeyEnum.client_id));
                    eventParams.put("clickdt", System.currentTimeMillis());
                    CtripActionLogUtil.logCode("qabot_visa_turnop_app", eventParams);
                }

            }
            CtripActionLogUtil.logCode("pkg_taim_menupage_app", map);
        }
    }

    /**
     * Asks again for an agent with the refresh flag set. A returned ProcessorUID opens the regular
     * chat, logging the robot exit first when an aid is present. Without an agent, it shows the
     * in-service contact dialog in mode 3 or the service-hours dialog by productLine, now passing
     * robotEnterTime. A failed request shows a visa toast or the mode 2 contact dialog.
     */
    private void transferToAgent(final boolean isJudegCountry,
                                 final String aid, final boolean robotCall) {
        HumanChatRequest.create(robotParams, true).execute(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(final boolean success,
                                           final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The overlay is hidden before any outcome, because initRobotMenu
                                // may have left it visible on its first failure.
                                loadingLayout.setVisibility(View.GONE);
                                if (success) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                data.toString());
                                        String result = jsonObject
                                                .getString("Data");
                                        // An empty "Data" string leaves the robot screen as it is,
                                        // with no dialog.
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject obj1 = new JSONObject(
                                                    result);
                                            processorUid = obj1.getString("ProcessorUID");
                                            if (!TextUtils.isEmpty(processorUid)
                                                    && !processorUid.equals("null")) {
                                                // Clearing robotSessionActive here stops exitChat
                                                // from logging the exit a second time.
                                                if (!TextUtils.isEmpty(aid)) {
                                                    robotSessionActive = false;
                                                    Map<String, Object> eventParams = new HashMap<String, Object>();
                                                    eventParams.put("uid", ChatUserUtil.getCurrentUid());
                                                    eventParams.put("cid", AttributeCache.getAttribute(CacheKeyEnum.client_id));
                                                    eventParams.put("enterdt", robotEnterTime);
                                                    eventParams.put("exitdt", System.currentTimeMillis());
                                                    CtripActionLogUtil.logCode("qabot_visa_exit_app", eventParams);
                                                }
                                                loadChat();
                                            } else {
                                                // 没有UID，弹框提示
                                                boolean isInServ = obj1
                                                        .getBoolean("IsInService");
                                                if (isInServ) {
                                                    String retailPhone = obj1
                                                            .getString("RetailPhone");
                                                    CommonUtils
                                                            .showContactDialog(
                                                                    ChatActivity.this,
                                                                    robotParams,
                                                                    retailPhone,
                                                                    3,
                                                                    robotCall);
                                                } else {
                                                    int bizType = CommonUtils
                                                            .getJsonInt(robotParams,
                                                                    "productLine");
                                                    int productId = CommonUtils
                                                            .getJsonInt(robotParams,
                                                                    "productId");
                                                    if (bizType == 3) {
                                                        CommonUtils
                                                                .showCallDialogWithLog(
                                                                        ChatActivity.this,
                                                                        "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@support.example并留下手机号。紧急事件可直接致电4000000000，谢谢。",
                                                                        "4000000000",
                                                                        1,
                                                                        robotEnterTime,
                                                                        productId);

                                                    } else if (bizType == 4) {
                                                        CommonUtils
                                                                .showConfirmDialog(
                                                                        ChatActivity.this,
                                                                        "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。",
                                                                        1,
                                                                        robotEnterTime,
                                                                        productId);

                                                    } else {
                                                        CommonUtils
                                                                .showConfirmDialog(
                                                                        ChatActivity.this,
                                                                        "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。",
                                                                        1,
                                                                        robotEnterTime,
                                                                        productId);

                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // 如果是签证
                                    if (isJudegCountry) {
                                        Toast.makeText(
                                                ChatActivity.this,
                                                "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        CommonUtils
                                                .showContactDialog(
                                                        ChatActivity.this,
                                                        robotParams,
                                                        "",
                                                        2,
                                                        robotCall);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Switches to the regular chat and loads it. setupGridMenu must run before initData, because
     * bindViews sets the click listener on the grid view that setupGridMenu finds. Messages load
     * only for a logged-in user, a shared message from the intent is sent at once, and the thread
     * id is taken from the cache before a new thread is requested anyway.
     */
    private void loadChat() {
        // Reset because the flag is static and may still hold a value from an earlier chat.
        hasGroupIdentity = false;
        robotLayout.setVisibility(View.GONE);
        messageListLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.VISIBLE);
        setupGridMenu();
        initData();
        if (ChatUserUtil.isLoggedIn()) {
            queryLocalMessages();
        }
        // 转发消息
        CTChatMessage shareMessage = getIntent().getParcelableExtra(
                "chat_message_share");
        if (null != shareMessage) {
            sendMessage2(shareMessage, true);
        }

        // registerMessageListener comes from the base activity. It relies on messageListener,
        // which initData has just set.
        registerMessageListener();
        // Messages are marked read and the badge refreshed only when this activity is on top, so a
        // background instance does not clear unread counts.
        if (MessageReadUtils.isTopActivity(
                getApplicationContext(), this.getClass().getName())) {
            CTChatClientProxy.getInstance("TL01").markMessageAsRead(
                    ConversationType.chat, partnerUid, null);
            refreshUnreadCount();
        }
        try {
            // The cache key is the partner uid followed by the current uid, the same key
            // createMessageThread3 writes. The cached value replaces the one from the intent.
            threadId = threadIdCache.get(partnerUid + ChatUserUtil.getCurrentUid());
            createMessageThread3();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Provider and advisor fields filled by loadAdvisorInfo and the recommendation request. They
     * are read only when building the product recommendation URL.
     */
    private String providerId = "";
    private String brandId = "";
    private String providerName = "";
    private String recommendDuid = "";
    private String selfAdvisorId = "";

    /**
     * Reads this user's advisorId and, from the first entry of advisorRoleList, advisorRoleId. For
     * role 1 it also reads providerId, brandId and providerName from providerInfo. A missing
     * advisorId or role falls back to "" or 0, and a missing provider clears providerId.
     */
    private void loadAdvisorInfo() {
        AdvisorInfoRequest.create().execute(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {

                        if (success) {
                            try {
                                JSONObject jsonObject = new JSONObject(data
                                        .toString());
                                try {
                                    selfAdvisorId = jsonObject.getString("advisorId");
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    selfAdvisorId = "";
                                }
                                // getString throws when advisorRoleList is absent, which skips the
                                // role and provider steps through the outer catch.
                                String gridMemuData = jsonObject
                                        .getString("advisorRoleList");
                                if (StringUtil.isNotEmpty(gridMemuData)) {
                                    JSONArray gridMemuArray = new JSONArray(
                                            gridMemuData);
                                    if (null != gridMemuArray
                                            && gridMemuArray.length() > 0) {

                                        JSONObject jsonObject2 = gridMemuArray
                                                .getJSONObject(0);
                                        try {
                                            advisorRoleId = jsonObject2
                                                    .getInt("advisorRoleId");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            advisorRoleId = 0;
                                        }
                                        if (advisorRoleId == 1) {
                                            try {
                                                String providerInfo = jsonObject
                                                        .getString("providerInfo");

                                                if (StringUtil
                                                        .isNotEmpty(providerInfo)) {
                                                    JSONObject providerInfojJson = new JSONObject(
                                                            providerInfo);
                                                    providerId = providerInfojJson
                                                            .getString("providerId");
                                                    brandId = providerInfojJson
                                                            .getString("brandId");
                                                    providerName = providerInfojJson
                                                            .getString("providerName");
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                                providerId = "";
                                            }
                                        }

                                    }
                                }

                            } catch (Exception exec) {
                                exec.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Parses the reply as an integer advisor id regardless of the success flag. A null or
     * non-numeric reply throws and leaves advisorIdInt unchanged. A positive id adds the
     * recommendation and quick-phrase grid items and gives the adapter a profile path built from
     * the base URL and this id.
     */
    private void loadAdvisorId() {
        AdvisorIdRequest.create().execute(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        try {
                            advisorIdInt = Integer.valueOf(data.toString());
                            System.out.println("advisorIdINT-------->" + advisorIdInt);
                            if (advisorIdInt > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatMsgModel pchMod = new ChatMsgModel(
                                                R.drawable.chatting_produce_recommended_btn,
                                                "产品推荐");
                                        ChatMsgModel shortMod = new ChatMsgModel(
                                                R.drawable.chat_menu_shortcuts_btn,
                                                "快捷语");
                                        // These two are appended after the base items, so a later
                                        // reward item inserted at index 3 lands before them.
                                        gridMenuItems.add(pchMod);
                                        gridMenuItems.add(shortMod);
                                        gridMenuAdapter.notifyDataSetChanged();

                                        String userPath = ConfigManager
                                                .getInstance().getBaseUrl()
                                                + "tours/csplatform/detail?advisorId="
                                                + advisorIdInt;
                                        System.out.println("userPath-------->"
                                                + userPath);
                                        chatAdapter.setUserPath(userPath);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the non-robot flag fetches the conversation here, and only when none is held yet. A
        // chat reached through a robot handoff still has the "robot" flag, so it skips this.
        if ((TextUtils.isEmpty(robotFlag) || !robotFlag.equals("robot")) && conversationInfo == null) {
            try {
                conversationInfo = CTChatClientProxy
                        .getInstance("TL01")
                        .getConversation(ConversationType.chat, partnerUid, null);
                refreshTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables location messages in onLocationInfo while the screen is in front.
        CommonUtils.playState = 1;
        if (ChatUserUtil.isLoggedIn()) {
            // 进入应用时需刷新列表
            queryLocalMessages();
            conversationInfo = CTChatClientProxy
                    .getInstance("TL01")
                    .getConversation(
                            ConversationType.chat, partnerUid,
                            null);
            if (conversationInfo != null) {
                // The block icon follows the conversation's block flag every time the screen
                // resumes.
                if (conversationInfo.getIsBlock()) {
                    blockIcon.setVisibility(View.VISIBLE);
                } else {
                    blockIcon.setVisibility(View.GONE);
                }
            }
        }
        // As in onStart, the conversation lookup and read receipt apply only when the flag is not
        // "robot".
        if (TextUtils.isEmpty(robotFlag) || !robotFlag.equals("robot")) {
            if (null == conversationInfo) {
                try {
                    conversationInfo = CTChatClientProxy
                            .getInstance(
                                    "TL01")
                            .getConversation(
                                    ConversationType.chat,
                                    partnerUid,
                                    null);
                    refreshTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // 发送ACK消息
            CTChatClientProxy.getInstance("TL01")
                    .doMessageReadReceipt(ConversationType.chat,
                            ChatUserUtil.getCurrentUid(), partnerUid, null);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it. initData is not run again, so
        // fields already read keep their old values.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获得会话信息
     */
    private CTConversationInfo conversationInfo;

    /**
     * Reads all intent data for the regular chat, normalises missing strings to "" so later equals
     * calls are safe, then binds the views, registers the peer profile, shows a custom banner if
     * any, and starts the group identity lookup. Call it only after setupGridMenu.
     */
    private void initData() {
        imagePicker = new ImagePicker(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 隐藏键盘
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        messageListener = new MessageReceiver();

        Intent intent = getIntent();
        fromLatest = intent.getBooleanExtra("chat_from_latest", false);
        pushSource = intent.getStringExtra("chat_from_offline_push");

        // With no robot flag the peer comes from the "uid" extra. After a robot handoff it is the
        // agent UID, and otherwise partnerUid keeps its previous value.
        if (TextUtils.isEmpty(robotFlag)) {
            partnerUid = intent.getStringExtra("uid");
        } else if (!TextUtils.isEmpty(processorUid)) {
            partnerUid = processorUid;
        }

        if (!TextUtils.isEmpty(partnerUid)) {
            try {
                conversationInfo = CTChatClientProxy
                        .getInstance("TL01")
                        .getConversation(ConversationType.chat, partnerUid, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both inherited conversation ids are set to the peer uid, which the base activity uses
        // for this chat.
        chatConversationId = partnerUid;
        conversationId = partnerUid;

        comeFrom = intent.getStringExtra("comefrom");
        homeUrl = intent.getStringExtra("homeUrl");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        isCounselor = intent.getStringExtra("isCounselor");

        cardTitle = intent.getStringExtra("textTitle");
        cardDesc = intent.getStringExtra("textDesc");
        cardStyle = intent.getStringExtra("style");
        cardImageUrl = intent.getStringExtra("urlAvatar");
        cardJumpUrl = intent.getStringExtra("jumpUrl");
        banner = intent.getStringExtra("banner");
        // robotParams is set only on the robot path. There, getString throws when channelId is
        // missing, and the catch then sets the business type to 4 even if bizType was read.
        if (!TextUtils.isEmpty(robotParams)) {
            try {
                JSONObject jsonSbj = new JSONObject(robotParams);
                chatBizType = jsonSbj.getInt("bizType");
                if (chatBizType == 0) {
                    chatBizType = 4;
                }
                channelId = jsonSbj.getString("channelId");
            } catch (Exception e) {
                e.printStackTrace();
                chatBizType = 4;
            }

        } else {
            // The "bizType" extra defaults to 4. Business type 1 also turns on the one-time
            // welcome message.
            chatBizType = intent.getIntExtra("bizType", 4);
            showWelcome = (chatBizType == 1);
            channelId = intent.getStringExtra("channelId");

        }
        // Covers an explicit 0 from the intent path. For example, bizType 0 gives 4, while bizType
        // 2 stays 2.
        if (chatBizType == 0) {
            chatBizType = 4;
        }
        nickname = intent.getStringExtra("nickname");
        mateListUrl = intent.getStringExtra("mateListUrl");
        groupId = intent.getStringExtra("gid");
        threadId = intent.getStringExtra("mThreadId");

        if (TextUtils.isEmpty(isCounselor)) {
            isCounselor = "0";
        }

        if (TextUtils.isEmpty(cardTitle)) {
            cardTitle = "";
        }
        if (TextUtils.isEmpty(cardDesc)) {
            // A missing description repeats the title, so the card never shows an empty body next
            // to a title.
            cardDesc = cardTitle;
        }
        if (TextUtils.isEmpty(cardStyle)) {
            cardStyle = "";
        }
        if (TextUtils.isEmpty(cardImageUrl)) {
            cardImageUrl = "";
        }
        if (TextUtils.isEmpty(cardJumpUrl)) {
            cardJumpUrl = "";
        }
        if (TextUtils.isEmpty(banner)) {
            banner = "";
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        if (TextUtils.isEmpty(mateListUrl)) {
            mateListUrl = "";
        }
        if (TextUtils.isEmpty(groupId)) {
            groupId = "";
        }
        if (TextUtils.isEmpty(comeFrom)) {
            comeFrom = "";
        }

        bindViews();
        setChatUserInfo();
        // Values "1" and "2" are source codes for the first-send announcement, not text, so only
        // other non-empty values appear as banner text.
        if (!banner.equals("") && !banner.equals("1") && !banner.equals("2")) {
            final RelativeLayout layBanner = (RelativeLayout) findViewById(R.id.lay_banner);

            layBanner.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_banner)).setText(banner);
            ((FrameLayout) findViewById(R.id.fr_banner))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layBanner.setVisibility(View.GONE);
                        }
                    });
        }
        loadGroupIdentities();
    }

    /**
     * 收集用户信息和设置头像的点击地址
     */
    private void setChatUserInfo() {
        // Registers the peer with the chat client under this business type. The extend JSON
        // carries the home URL under "home"; with a null homeUrl, org.json's put leaves the key
        // out. Failures are ignored.
        try {
            CTChatUserInfo userInfo = new CTChatUserInfo();
            userInfo.setUserID(partnerUid);
            userInfo.setBizType(chatBizType);
            JSONObject extend = new JSONObject();
            extend.put("home", homeUrl);
            userInfo.setExtend(extend.toString());
            CTChatClientProxy.getInstance(
                    "TL01").setUserInfo(
                    userInfo);

        } catch (Exception e) {
        }

    }

    /**
     * Finds the chat widgets and wires all input, list and menu behaviour. gridMenuView must
     * already be set by setupGridMenu. The source-dependent setup below also starts the advisor
     * and customer requests for any comeFrom other than "1".
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.chat_title);
        blockIcon = (ImageView) findViewById(R.id.chat_black_list);
        homeView = findViewById(R.id.chat_home);
        helpView = findViewById(R.id.chat_fun_help);
        unreadView = (TextView) findViewById(R.id.chat_fun_help_number);
        attachMoreButton = (ImageButton) findViewById(R.id.chat_attach_more);
        chatPanel = (RelativeLayout) findViewById(R.id.chatpanel);
        resizeLayout = (ResizeLayout) findViewById(R.id.ResizeLayout);

        settingButton = (ImageView) findViewById(R.id.chat_set_mode);
        sendButton = (Button) findViewById(R.id.chat_attach_send);
        morePanel = (FrameLayout) findViewById(R.id.more_menu_layout);
        moreButton = (ImageButton) findViewById(R.id.chatting_btn_more);
        // 语音按钮
        recordButton = (AudioRecordButton) findViewById(R.id.btn_press_to_speak);
        // 文本按钮
        voiceModeButton = (ImageView) findViewById(R.id.chatting_setmode_btn);
        voiceModeButton.setOnClickListener(clickListener);

        // 处理“更多”区域菜单项
        gridMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String itemText = gridMenuItems.get(position).getName();
                if (!TextUtils.isEmpty(itemText)) {
                    if (itemText.equals("图片")) {
                        chatListView.setSelection(130);
                        // UBT埋点
                        if ("1".equals(comeFrom)) {
                            Map<String, Object> eventParams = new HashMap<String, Object>();
                            eventParams.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode(
                                    "im_privatechat_clickpicture", eventParams);
                        }
                        // Records whether the image came from the camera before each picker opens.
                        pickFromCamera = false;
                        pickImage();
                    } else if (itemText.equals("拍摄")) {
                        if ("1".equals(comeFrom)) {
                            Map<String, Object> eventParams = new HashMap<String, Object>();
                            eventParams.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode(
                                    "im_privatechat_clickphoto", eventParams);
                        }
                        pickFromCamera = true;
                        takePhoto();
                    } else if (itemText.equals("位置")) {
                        CtripH5Manager.openUrl(ChatActivity.this,
                                PrefUtils.locationUrl, "位置");
                    } else if (itemText.equals("产品推荐")) {
                        // Asks for the peer's recommendation id, then opens either the
                        // organisation recommendation page (role 1, with provider fields) or the
                        // destination guide page. Both include this user's advisor id.
                        RecommendRequest.create(partnerUid).execute(
                                new RequestSender.ResponseCallback() {

                                    @Override
                                    public void onResponse(boolean success,
                                                           Object data) {
                                        // The reply is read as a plain string id regardless of the
                                        // success flag.
                                        recommendDuid = data.toString();
                                        System.out.println("advisorRoleId:" + advisorRoleId
                                                + "   advisorId:" + selfAdvisorId);
                                        String recommendUrl = ConfigManager
                                                .getInstance().getBaseUrl();
                                        if (advisorRoleId == 1) {// 机构
                                            recommendUrl = recommendUrl + "vacations/csplatform/imrecommend?duid="
                                                    + recommendDuid + "&advisorId="
                                                    + selfAdvisorId + "&providerid="
                                                    + providerId
                                                    + "&brandId=" + brandId
                                                    + "&providerName=" + providerName;
                                            CtripH5Manager.openUrl(
                                                    ChatActivity.this,
                                                    recommendUrl, null);

                                        } else {
                                            // 跳转到目的地列表引导
                                            recommendUrl = recommendUrl + "vacations/csplatform/destination?&target=imrecommend&duid="
                                                    + recommendDuid + "&advisorId="
                                                    + selfAdvisorId;
                                            CtripH5Manager.openUrl(
                                                    ChatActivity.this,
                                                    recommendUrl, null);

                                        }

                                    }

                                });

                    } else if (itemText.equals("快捷语")) {
                        Intent msgIntent = new Intent(ChatActivity.this,
                                ShortCutMsgActivity.class);
                        // Request code 1000 is handled in onActivityResult, which puts the chosen
                        // phrase into the input field.
                        startActivityForResult(msgIntent, 1000);
                    } else if (itemText.equals("打赏领队")) {
                        // 切换到文本输入状态
                        showTextInput();
                        hideKeyboardPanel();
                        hideMoreMenu();
                        toggleMenuPanel();
                        int userIndex = -1;
                        String spareUid = "";
                        // Finds the peer in the identity list. With no match, SpareActivity gets
                        // an empty uid and ranking index -1. If several entries match, the last
                        // one wins.
                        if (userIdentities != null && userIdentities.size() > 0) {
                            for (UserIdentityDTO dto : userIdentities) {
                                if (!TextUtils.isEmpty(dto.getUid()) && dto.getUid().equals(partnerUid)) {
                                    spareUid = dto.getUid();
                                    userIndex = dto.getRankingIndex();
                                }
                            }
                        }

                        Intent spareIntent = new Intent(ChatActivity.this,
                                SpareActivity.class);
                        spareIntent.putExtra("uid", spareUid);
                        spareIntent.putExtra("type", 1);
                        spareIntent.putExtra("RankingIndex", userIndex);
                        // Request code 1003. onActivityResult turns the result into a custom
                        // message about the reward.
                        startActivityForResult(spareIntent, 1003);// SpareActivity返回后要将解析后的结果发送
                    }
                }
            }
        });
        // 设置不同来源的个性化内容
        if ("1".equals(comeFrom)) {
            helpView.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
            PageCode = "wxg_im_sngl_chat";
        } else {
            helpView.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
            PageCode = "vac_im_sngl_chat";
            loadAdvisorId();
            loadAdvisorInfo();
            loadCustomerInfo();
        }

        attachMoreButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        findViewById(R.id.chat_back).setOnClickListener(clickListener);

        helpView.setOnClickListener(clickListener);
        chatEditText = (ChatEditText) findViewById(R.id.chatting_content_et);
        chatEditText.setOnClickListener(clickListener);
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action sends. It repeats the send button's one-time
                // source announcement so both paths behave the same.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String ret = chatEditText.getText().toString();

                    // 判断会话来源
                    if (noHistory && !TextUtils.isEmpty(banner)) {
                        noHistory = false;
                        if (banner.equals("1")) {
                            // 附近的旅友
                            sendCustomMessage("来自附近旅友发起的会话");
                        } else if (banner.equals("2")) {
                            // 旅友结伴
                            sendCustomMessage("来自旅友结伴发起的会话");
                        }

                    }
                    if (noHistory && !TextUtils.isEmpty(groupId)) {
                        // 群聊发过来的消息
                        noHistory = false;
                        CTChatGroupInfo groupInfo = CTChatClientProxy.getInstance("TL01")
                                .getGroupInfo(groupId);
                        if (null != groupInfo) {
                            String title = "来自" + groupInfo.getGroupName() + "发起的会话";
                            System.out.println("title--------------->"
                                    + title);
                            sendCustomMessage(title);
                        }
                    }

                    sendTextMessage(ret);
                    handled = true;
                }
                return handled;
            }

        });
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Before each edit the list jumps to its last row, so the latest message stays
                // visible while typing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(chatListView.getCount() - 1);

                    }
                });

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty field shows the attach button and a non-empty one shows send,
                        // so exactly one of the two is visible.
                        if (TextUtils.isEmpty(text.toString())) {
                            sendButton.setVisibility(View.GONE);
                            attachMoreButton.setVisibility(View.VISIBLE);

                        } else {
                            sendButton.setVisibility(View.VISIBLE);
                            attachMoreButton.setVisibility(View.GONE);

                        }

                        // At 300 characters or more a length toast appears on each change.
                        if (text.toString().length() >= 300) {
                            Toast.makeText(ChatActivity.this,
                                    R.string.im_edittext_max_text,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }
        });
        sendButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        chatListView = (XListView) findViewById(R.id.list);
        // Only pull-down refresh is active; it loads older pages through RefreshListener.
        chatListView.setPullLoadEnable(false);
        chatListView.setPullRefreshEnable(true);
        chatListView.setXListViewListener(refreshListener);
        chatListView.setRefreshTime(TimeUtils.formatRefreshTime(System.currentTimeMillis()));
        // Touching the list closes the keyboard and both panels. Returning false leaves normal
        // scrolling intact.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
                if (morePanel != null) {
                    if (morePanel.getVisibility() == View.VISIBLE) {
                        morePanel.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // List positions are one higher than chatMessages indexes, so position 1 maps to
                // index 0 and position 0 is ignored.
                if (position - 1 >= 0) {
                    CTChatMessage message = chatMessages.get(position - 1);
                    if (message == null) {
                        return false;
                    }

                    // The popup opens only when the pressed view's kind matches the content type,
                    // such as a TextView for text, remind or custom content, an ImageView for
                    // image or location, a RelativeLayout for cards and a FrameLayout for audio.
                    // Time separators and system messages get no popup.
                    if (view instanceof TextView
                            && message.getContent() instanceof CTChatTextMessage
                            || view instanceof TextView
                            && message.getContent() instanceof CTChatRemindMessage
                            || view instanceof ImageView
                            && message.getContent() instanceof CTChatImageMessage
                            || view instanceof RelativeLayout
                            && message.getContent() instanceof CTChatCardMessage
                            || view instanceof ImageView
                            && message.getContent() instanceof CTChatLocationMessage
                            || view instanceof TextView
                            && message.getContent() instanceof CTChatCustomMessage
                            || view instanceof FrameLayout
                            && message.getContent() instanceof CTChatAudioMessage) {
                        showMessagePopup(view, message, position - 1, partnerUid);
                        return true;
                    }
                }
                return false;
            }

        });
        new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        };

        // 设置头像昵称
        refreshTitle();

        // Created after refreshTitle, so the adapter receives the resolved raw nickname and avatar
        // URL.
        chatAdapter = new ChatMessageAdapter(this,
                uiHandler, partnerUid, this, groupId, this, rawNickname, avatarUrl);

        chatAdapter.setOnMessageResendListener(new ChatMessageAdapter.OnMessageResendListener() {
            @Override
            public void onResend(int position, CTChatMessage message) {
                // A resend is ignored if the message is no longer in the list. Otherwise it is
                // removed and sent again without auto-scroll, and sendMessage2 adds it back at the
                // end.
                if (chatMessages != null && chatMessages.contains(message)) {
                    message.setSendStatus(MessageSendStatus.SENDING);
                    autoScroll = false;
                    chatMessages.remove(message);
                    sendMessage2(message, autoScroll);
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
        chatListView.setAdapter(chatAdapter);
        // 注册连接状态变化监听器
        registerConnectionListener();
        helpView.setVisibility(View.GONE);
        homeView.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        // 处理语音后完成事件
        recordButton.setAudioFinishRecorderListener(new CTChatAudioFinishRecorderCallBack() {
            public void onFinished(float seconds, String filePath) {
                try {
                    CTChatMessage msg = CTChatMessageBuilder
                            .creatAudioMessage(
                                    ConversationType.chat,
                                    partnerUid, "语音",
                                    filePath,
                                    Math.round(seconds),
                                    "", "");
                    sendMessage2(msg, true);

                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onMessageLongClick(View v, CTChatMessage message, int position) {
        // Long clicks reported by the adapter open the same popup as the list's long-click
        // handler.
        showMessagePopup(v, message, position, partnerUid);
    }

    /**
     * Resolves the display name. With no intent nickname it uses the conversation's title and
     * avatar; otherwise it asks the client for the peer's profile. The cache fills any remaining
     * gap. The name before defaulting is kept as rawNickname, and an empty name or one equal to
     * the uid (ignoring case) is shown as GroupUtils' default name.
     */
    private void refreshTitle() {
        try {
            if (TextUtils.isEmpty(nickname) && null != conversationInfo) {
                nickname = conversationInfo.getTitle();
                avatarUrl = conversationInfo.getAvatarUrl();
                nickNameCache.put(partnerUid, nickname);
            } else {
                try {
                    peerUserInfo = CTChatClientProxy
                            .getInstance("TL01").getUserInfo(partnerUid);
                    if (TextUtils.isEmpty(nickname) && peerUserInfo != null) {
                        nickname = peerUserInfo.getNick();
                        nickNameCache.put(partnerUid, nickname);
                        avatarUrl = peerUserInfo.getPortraitUrl();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (TextUtils.isEmpty(nickname) && nickNameCache.containsKey(partnerUid)) {
                nickname = nickNameCache.get(partnerUid);
            }
            rawNickname = nickname;
            if (TextUtils.isEmpty(nickname)
                    || (!TextUtils.isEmpty(nickname) && nickname
                    .equalsIgnoreCase(partnerUid))) {
                nickname = GroupUtils.getDefaultName(partnerUid);
            }
            titleView.setText(nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the title from the conversation, the peer profile, or the default name, then adjusts
     * it by status: connected shows the name, disconnected appends an offline suffix, connecting
     * shows only the connecting text, and any other status shows the name.
     */
    private void updateTitleForStatus(OnConnectionStatusChangedListener.ConnectionStatus status) {
        String title = null;
        if (conversationInfo != null) {
            title = conversationInfo.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            if (peerUserInfo == null) {
                try {
                    peerUserInfo = CTChatClientProxy
                            .getInstance("TL01").getUserInfo(partnerUid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (peerUserInfo != null) {
                title = peerUserInfo.getNick();
            }
            // The default replaces an empty title or one that is only the uid, ignoring case.
            if (TextUtils.isEmpty(title)
                    || (!TextUtils.isEmpty(title) && title
                    .equalsIgnoreCase(partnerUid))) {
                title = GroupUtils.getDefaultName(partnerUid);
            }
        }
        if (status == OnConnectionStatusChangedListener.ConnectionStatus.CONNECTED) {
            titleView.setText(title);
        } else if (status == OnConnectionStatusChangedListener.ConnectionStatus.DISCONNECTED) {
            titleView.setText(title + getString(R.string.living_other_end_offline));
        } else if (status == OnConnectionStatusChangedListener.ConnectionStatus.CONNECTING) {
            titleView.setText(getString(R.string.living_csg_on_conn));
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Merges messages into chatMessages and pushes the result to the adapter. With resync, the
     * field gets a new list and the time baseline resets before iterating, so a caller may pass
     * the old chatMessages itself and have it rebuilt. Null or content-less messages, duplicates
     * and incoming time separators are skipped. An empty or null input sets noHistory.
     */
    private void refreshMessages(List<CTChatMessage> messages,
                                 final boolean scrollE, boolean resync) {
        if (resync) {
            chatMessages = new ArrayList<CTChatMessage>();
            lastMessageTime = -1L;
        }
        if (messages != null && messages.size() > 0) {
            for (CTChatMessage item : messages) {
                if (item == null || item.getContent() == null) {
                    continue;
                }

                if (!chatMessages.contains(item)) {
                    // Incoming time separators are dropped because separators are regenerated from
                    // the message times below.
                    if (!(item.getContent() instanceof CTChatSysMessage && ((CTChatSysMessage) item
                            .getContent()).getType() == SysMessageType.SYS_TIME_DEFAULT)) {
                        // 每条消息要比较
                        if (Math.abs(item.getReceivedTime() - lastMessageTime) > 60 * 1000) {
                            long itemSentTime = item.getReceivedTime();
                            // A received time of 0 never creates a separator or moves the
                            // baseline.
                            if (itemSentTime != 0) {
                                lastMessageTime = itemSentTime;
                                CTChatMessage time = CTChatMessage.obtain(
                                        partnerUid, ConversationType.chat,
                                        CTChatSysMessage.obtain(TimeUtils.formatMessageTime(ChatActivity.this, lastMessageTime), SysMessageType.SYS_TIME_DEFAULT));
                                // 添加时间消息
                                chatMessages.add(time);
                            }
                        }
                        chatMessages.add(item);
                    }
                }

            }
        } else {
            noHistory = true;
        }

        // The welcome message is added once per instance. It gets its own separator when none
        // exists yet or the last one is over a minute old, and it is stamped with the current
        // time.
        if (showWelcome) {
            long sysTime = System.currentTimeMillis();
            // 距上一条消息超过一分钟时插入时间
            if (lastMessageTime == -1 || sysTime - lastMessageTime > 60 * 1000) {
                CTChatMessage time = CTChatMessage.obtain(partnerUid,
                        ConversationType.chat,
                        CTChatSysMessage.obtain(TimeUtils.formatMessageTime(ChatActivity.this, sysTime), SysMessageType.SYS_TIME_DEFAULT));
                chatMessages.add(time);
            }
            // 欢迎消息
            try {
                String nick = "";
                if (peerUserInfo == null) {
                    try {
                        peerUserInfo = CTChatClientProxy
                                .getInstance("TL01").getUserInfo(
                                        partnerUid);
                    } catch (Exception e) {

                    }

                }
                if (peerUserInfo != null) {
                    nick = peerUserInfo.getNick();
                }
                // The nick defaults the same way as the title: empty or equal to the uid (ignoring
                // case) gives the default name.
                if (TextUtils.isEmpty(nick) || (!TextUtils.isEmpty(nick) && nick.equalsIgnoreCase(partnerUid))) {
                    nick = GroupUtils.getDefaultName(partnerUid);
                }

                CTChatSysMessage sysMessage = CTChatSysMessage.obtain(
                        nick + getResources().getString(R.string.living_welcome_message_left),
                        SysMessageType.SYS_DEFAULT);
                CTChatMessage message = CTChatMessage.obtain(partnerUid,
                        ConversationType.chat, sysMessage);
                message.setReceivedTime(sysTime);
                message.setSentTime(sysTime);
                chatMessages.add(message);
                showWelcome = false;
            } catch (Exception e) {
                LogUtil.d("addWelcomeMessage failed:" + e.getMessage());
            }

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter gets the current list object, so later changes to it show on its
                // next refresh.
                chatAdapter.setMessages(chatMessages);
                // Selects a fixed row at once, then a background thread asks uiHandler, case 12,
                // to select it again one second later, after the list has laid out the new rows.
                if (scrollE) {
                    chatListView.setSelection(130);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                uiHandler.sendEmptyMessage(12);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                            .start();
                }
            }
        });

        // Reading marks are sent only while this activity is on top, and the badge is then
        // reloaded.
        if (MessageReadUtils.isTopActivity(
                getApplicationContext(), this.getClass().getName())) {
            CTChatClientProxy.getInstance("TL01").markMessageAsRead(
                    ConversationType.chat, partnerUid, null);
            refreshUnreadCount();

        }
    }

    /**
     * Selects the last adapter row, counting whatever the list's adapter reports. A count of one
     * or zero leaves the selection as it is.
     */
    private void scrollToBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                if (chatListView.getAdapter() != null) {
                    count = chatListView.getAdapter().getCount() - 1;
                }
                if (count > 0) {
                    chatListView.setSelection(count);
                }

            }

        });
    }

    /**
     * Clears the list and asks the client for the 20 newest messages. The lock is on whatever list
     * object the field holds at that moment, and the result arrives in a callback. On success it
     * records whether the user has sent before, adds the robot product card when robotParams asks
     * for one, and then either refreshes directly or goes through loadLocalMessages. A failure is
     * only logged.
     */
    private void queryLocalMessages() {
        synchronized (chatMessages) {
            if (chatMessages.size() > 0) {
                chatMessages.clear();
            }
            CTChatClientProxy.getInstance("TL01").getMessages(ConversationType.chat, partnerUid, 20, null,
                    new CTChatResultCallBack<List<CTChatMessage>>() {

                        @Override
                        public void onResult(CTChatResultCallBack.ErrorCode code,
                                             List<CTChatMessage> messages, Exception e) {
                            if (code == CTChatResultCallBack.ErrorCode.SUCCESS) {
                                final List<CTChatMessage> newMsgList = new ArrayList<CTChatMessage>();
                                if (null != messages) {
                                    newMsgList.addAll(messages);
                                }
                                // For comeFrom "1", logs how many messages the local query
                                // returned.
                                if ("1".equals(comeFrom)) {// 用来统计公司维护的用户
                                    Map<String, Object> eventParams = new HashMap<String, Object>();
                                    eventParams.put("ChannelCode",
                                            chatClientId);
                                    eventParams.put("UID",
                                            ChatUserUtil.getCurrentUid());// 请求会话消息条数
                                    eventParams.put("Amount",
                                            newMsgList.size());
                                    eventParams.put("Status", "true");
                                    CtripActionLogUtil
                                            .logCode(
                                                    "im_api_getclientmessageamount",
                                                    eventParams);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 判断当前用户是否发送过消息
                                        if (newMsgList.size() <= 20) {
                                            for (int x = 0; x < newMsgList
                                                    .size(); x++) {
                                                CTChatMessage msg = newMsgList
                                                        .get(x);
                                                String uid = msg.getSenderJId();

                                                if (!TextUtils.isEmpty(uid)) {
                                                    String currentUid = ChatUserUtil
                                                            .getCurrentUid();
                                                    uid = uid.toLowerCase();
                                                    currentUid = currentUid
                                                            .toLowerCase();
                                                    if (uid.equals(currentUid)) {
                                                        hasSentMessage = true;
                                                    }
                                                }
                                            }
                                        }

                                        try {
                                            // 判断机器人
                                            if (!TextUtils.isEmpty(robotFlag) && robotFlag.equals("robot") && !TextUtils.isEmpty(robotParams)) {
                                                JSONObject obj = new JSONObject(robotParams);
                                                int hasProduct = obj.getInt("hasProduct");
                                                if (hasProduct == 1) {
                                                    // 卡片商品
                                                    cardTitle = obj.getString("textTitle");
                                                    cardDesc = obj.getString("textDesc");
                                                    cardJumpUrl = obj.getString("jumpUrl");
                                                    cardImageUrl = obj.getString("urlAvatar");

                                                    // 加入大卡片消息
                                                    CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(
                                                            ConversationType.chat, partnerUid,
                                                            cardTitle, cardDesc, cardImageUrl, cardJumpUrl);

                                                    // The card is marked with "counselor" as both extend
                                                    // and local id, the same way loadLocalMessages marks
                                                    // its card.
                                                    message.setExtend("counselor");
                                                    CTChatCardMessage content = new CTChatCardMessage();
                                                    content.setTitle(cardTitle);
                                                    content.setContent(cardDesc);
                                                    content.setClickUrl(cardJumpUrl);
                                                    content.setImageUrl(cardImageUrl);
                                                    message.setContent(content);
                                                    message.setLocalId("counselor");

                                                    newMsgList.add(message);
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // With isCounselor "0" and some history, the list is shown
                                        // as it is. For any other case, including an empty list,
                                        // loadLocalMessages may append the intent card first.
                                        if ("0".equals(isCounselor)
                                                && newMsgList.size() > 0) {
                                            refreshMessages(newMsgList, true,
                                                    true);
                                        } else {
                                            loadLocalMessages(newMsgList);
                                        }
                                    }
                                });
                            } else {
                                if (null != e) {
                                    LogUtil.d(
                                            "queryLocalMessageList failed:",
                                            e.getMessage());
                                }
                            }
                        }

                    });
        }

    }

    /**
     * Ends the pull-to-refresh animation. The refresh time label is updated only when the network
     * is up; otherwise a network toast appears.
     */
    private void finishRefresh() {
        chatListView.stopRefresh();
        if (NetworkChecker.isNetworkAvailable(this)) {
            chatListView.setRefreshTime(TimeUtils.formatRefreshTime(System.currentTimeMillis()));
        } else {
            Toast.makeText(this, R.string.network_anomalies,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void myOnClick(CTChatMessage message) {
        // Messages handed back by the adapter are sent through the normal path with scrolling.
        autoScroll = true;
        sendMessage2(message, autoScroll);
    }

    /**
     * Fetches the total unread count and passes it to uiHandler case 5. The error code is not
     * checked; any non-null result is shown unless the activity is finishing.
     */
    private void refreshUnreadCount() {
        CTChatClientProxy.getInstance("TL01").getAllUnreadMessageCount(
                new CTChatResultCallBack<Integer>() {

                    @Override
                    public void onResult(CTChatResultCallBack.ErrorCode code, Integer result,
                                         Exception e) {
                        if (!isFinishing() && null != result) {
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putInt("unread", result);
                            message.setData(data);
                            message.what = 5;
                            uiHandler.sendMessage(message);
                        }
                    }

                });
    }

    /**
     * A message already in the list is not added again. The rebuild still runs.
     */
    private void appendMessage(final CTChatMessage message) {
        if (message != null) {
            if (!chatMessages.contains(message)) {
                chatMessages.add(message);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The rebuild passes the current list object. refreshMessages swaps in a new
                    // list and iterates the old one, so separators are regenerated around the
                    // appended message rather than copied.
                    refreshMessages(chatMessages, true, true);
                }
            });
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this,
                101,
                new PermissionListener() {
                    public void onPermissionsGranted(int requestCode,
                                                     int[] grantResults,
                                                     String... params) {
                        if (null != params && params.length == 2
                                && (params[0] == Manifest.permission.CAMERA && params[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE ||
                                params[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && params[1] == Manifest.permission.CAMERA)) {
                            openCamera();
                        }
                    }

                    public void onPermissionsDenied(int requestCode,
                                                    int[] grantResults,
                                                    String... params) {
                    }

                    public void onShowRequestPermissionRationale(int requestCode,
                                                                 boolean isShowExp,
                                                                 String... params) {
                        if (null != params && params.length > 0) {
                            PermissionsDispatcher.requestPermissions(ChatActivity.this, requestCode, params);
                        }
                    }

                    @Override
                    public void onPermissionsError(int requestCode,
                                                   int[] grantResults, String errorInfo,
                                                   String... params) {
                    }
                }, permissions);
    }

    /**
     * Created in initData and released in onDestroy.
     */
    private ImagePicker imagePicker = null;

    /**
     * Opening the camera is deferred to the permission flow. Errors while asking are printed and
     * nothing opens.
     */
    private void takePhoto() {
        try {
            requestCameraPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this,
                2,
                new PermissionListener() {
                    public void onPermissionsGranted(int requestCode,
                                                     int[] grantResults,
                                                     String... params) {
                        openImagePicker();
                    }

                    public void onPermissionsDenied(int requestCode,
                                                    int[] grantResults,
                                                    String... params) {
                    }

                    public void onShowRequestPermissionRationale(int requestCode,
                                                                 boolean isShowExp,
                                                                 String... params) {
                        if (null != params && params.length > 0) {
                            PermissionsDispatcher.requestPermissions(ChatActivity.this, requestCode, params);
                        }
                    }

                    @Override
                    public void onPermissionsError(int requestCode,
                                                   int[] grantResults, String errorInfo,
                                                   String... params) {
                    }
                }, permissions);
    }

    private void pickImage() {
        try {
            requestStoragePermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the system permission dialog. For code 101, the camera opens when every returned
     * permission equals 0 (PackageManager.PERMISSION_GRANTED), for either one or two permissions.
     * Code 102 opens the picker when its single permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (null != permissions && permissions.length == 2) {
                if (grantResults[0] == 0 && grantResults[1] == 0) {
                    openCamera();
                }
            } else if (null != permissions && permissions.length == 1) {
                if (grantResults[0] == 0) {
                    openCamera();
                }
            }
        } else if (requestCode == 102) {
            if (permissions.length == 1 && grantResults[0] == 0) {
                openImagePicker();
            }
        }
    }

    private void openCamera() {
        imagePicker.openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                // Closes the menu panel through uiHandler before sending.
                uiHandler.sendEmptyMessage(4);
                // Only the first returned image is sent, using its imagePath.
                if (images != null && images.get(0) != null) {
                    try {
                        String localPath = images.get(0).imagePath;
                        CTChatMessage msg = CTChatMessageBuilder
                                .creatImageMessage(
                                        ConversationType.chat,
                                        partnerUid,
                                        localPath);
                        autoScroll = true;
                        sendMessage2(msg, autoScroll);
                    } catch (Exception exc) {
                        LogUtil.d("doImage:" + exc.getMessage());
                    }
                }
            }

            @Override
            public void onPickCancel() {
            }
        });
    }

    private void openImagePicker() {
        imagePicker
                .openImagePicker(
                        3,
                        200 * 1024,
                        false,
                        false,
                        "", new ImagePickerCallback() {
                            @Override
                            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                                // Closes the menu panel through uiHandler, then sends every picked
                                // image.
                                uiHandler.sendEmptyMessage(4);
                                handlePictures(images);
                            }

                            @Override
                            public void onPickCancel() {
                            }
                        });
    }

    /**
     * Sends one image message per picked image with a non-empty originImagePath. Each image has
     * its own try, so one failure does not stop the rest.
     */
    private void handlePictures(List<ImagePicker.ImageInfo> images) {
        if (null != images) {
            for (ImagePicker.ImageInfo info : images) {
                try {
                    String image = info.originImagePath;
                    if (!TextUtils.isEmpty(image)) {
                        CTChatMessage msg = CTChatMessageBuilder
                                .creatImageMessage(
                                        ConversationType.chat,
                                        partnerUid,
                                        image);
                        autoScroll = true;
                        sendMessage2(msg, autoScroll);
                    }
                } catch (Exception exc) {
                    LogUtil.d("handlerPictures:" + exc.getMessage());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imagePicker exists only after initData, so on the robot path without a handoff it is
        // still null here.
        if (imagePicker != null) {
            imagePicker.cleanUp();
        }
    }

    /**
     * 加载本地消息，有商品卡片信息时追加卡片消息
     *
     * @param newMsgList 本地消息列表
     */
    private void loadLocalMessages(List<CTChatMessage> newMsgList) {
        // A null list becomes empty, so the card, if any, can still be added and the list rebuilt.
        if (newMsgList == null) {
            newMsgList = new ArrayList<CTChatMessage>();
        }
        try {

            // A card needs both a title and a jump URL. Description and image may be empty,
            // because initData normalises them.
            if (!TextUtils.isEmpty(cardTitle) && !TextUtils.isEmpty(cardJumpUrl)) {
                // 加入大卡片消息
                CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(
                        ConversationType.chat, partnerUid,
                        cardTitle, cardDesc, cardImageUrl, cardJumpUrl);

                message.setExtend("counselor");
                LogUtil.e(TAG, "textTitle=" + cardTitle + ",textDesc=" + cardDesc
                        + ",jumpUrl=" + cardJumpUrl + ",urlAvatar" + cardImageUrl);
                CTChatCardMessage content = new CTChatCardMessage();
                content.setTitle(cardTitle);
                content.setContent(cardDesc);
                content.setClickUrl(cardJumpUrl);
                content.setImageUrl(cardImageUrl);
                // The builder's content is replaced with a card carrying the same four fields set
                // one by one.
                message.setContent(content);
                message.setLocalId("counselor");
                newMsgList.add(message);
            }
            refreshMessages(newMsgList, true,
                    true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 copies copyContent to the clipboard with an empty label. Every item then
        // continues to the default handling.
        switch (item.getItemId()) {
            case 0:
                ClipboardManager cmb = (ClipboardManager) appContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", copyContent));
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    // 创建消息线程
    public void createMessageThread3() {
        try {
            JSONObject jsonObject = new JSONObject();
            CTChatThreadInfo threadInfo = new CTChatThreadInfo();
            jsonObject.put("code", "");
            threadInfo.setExtend(jsonObject.toString());
            String nativeBackUrl = "example://wireless.example/tour_chat?bizType=" + chatBizType
                    + "&uid="
                    + ChatUserUtil.getCurrentUid()
                    + "&uidbak=" + partnerUid + "&comefrom=" + comeFrom;
            threadInfo.setNativeLink(nativeBackUrl);
            threadInfo.setH5Link(nativeBackUrl);
            threadInfo.setHybridLink(nativeBackUrl);
            threadInfo.setThreadId("");
            threadInfo.setSubject(""); // 给空字符串
            CTChatClientProxy.getInstance("TL01")
                    .createMessageThread(threadInfo,
                            new CTChatResultCallBack<CTChatThreadInfo>() {
                                @Override
                                public void onResult(CTChatResultCallBack.ErrorCode code,
                                                     CTChatThreadInfo info, Exception e) {
                                    if (code == CTChatResultCallBack.ErrorCode.SUCCESS) {
                                        try {
                                            threadId = info.getThreadId();
                                            if (TextUtils.isEmpty(threadId)) {
                                                threadId = ""; // 如果为空就恢复原状
                                            }
                                            // 将消息线程id存下来
                                            threadIdCache.put(
                                                    partnerUid
                                                            + ChatUserUtil
                                                            .getCurrentUid(), threadId);
                                        } catch (Exception e1) {
                                            LogUtil.d("devuser requestMessageThreadInfo--e1:"
                                                    + e1.getMessage());
                                        }
                                    } else {
                                        LogUtil.d("devuser createMessageThread--e:"
                                                + (e != null ? e.getMessage() : String.valueOf(code)));
                                    }

                                }
                            });
        } catch (Exception e) {
            LogUtil.d("devuser createMessageThread-22-e:"
                    + e.getMessage());
        }

    }

    /**
     * Checks audio-recording and storage permissions under request code 103. voice mode switches
     * only when both are reported granted, in either order.
     */
    private void requestRecordPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this,
                103,
                new PermissionListener() {
                    public void onPermissionsGranted(int requestCode,
                                                     int[] grantResults,
                                                     String... params) {
                        if (null != params && params.length == 2
                                && (params[0] == Manifest.permission.RECORD_AUDIO && params[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE ||
                                params[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && params[1] == Manifest.permission.RECORD_AUDIO)) {
                            toggleVoiceInput();
                        }
                    }

                    public void onPermissionsDenied(int requestCode,
                                                    int[] grantResults,
                                                    String... params) {
                    }

                    public void onShowRequestPermissionRationale(int requestCode,
                                                                 boolean isShowExp,
                                                                 String... params) {
                        if (null != params && params.length > 0) {
                            PermissionsDispatcher.requestPermissions(ChatActivity.this, requestCode, params);
                        }
                    }

                    @Override
                    public void onPermissionsError(int requestCode,
                                                   int[] grantResults, String errorInfo,
                                                   String... params) {
                    }
                }, permissions);
    }

    /**
     * Flips between voice and text input, swapping the record button and the text field and
     * updating the mode icon to match.
     */
    private void toggleVoiceInput() {
        if (recordButton.getVisibility() == View.VISIBLE) {
            recordButton.setVisibility(View.GONE);
            chatEditText.setVisibility(View.VISIBLE);
            voiceModeButton.setImageResource(R.drawable.chatting_setmode_voice_btn);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            chatEditText.setVisibility(View.GONE);
            voiceModeButton.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled pickers and reward screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The chosen quick phrase replaces the input text, and the cursor moves to its
                // end.
                String shortName = data.getExtras().getString("result");
                if (StringUtil.isNotEmpty(shortName)) {
                    chatEditText.setText(shortName);
                    Editable edt = chatEditText.getText();
                    if (edt instanceof Spannable) {
                        Selection.setSelection((Spannable) edt, edt.length());
                    }
                }
            } else if (requestCode == 1003) {// 打赏领队交互 SpareActivity上送值
                // 解析返回值，分别拼成字符串
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int type = bundle.getInt("spareType");
                    int shardMoney = bundle.getInt("spare");
                    int riseOrder = bundle.getInt("RiseOrder");
                    // RankingIndex is the starting rank. A rise is announced only when it is above
                    // zero and the starting rank is 30 or better.
                    int index = bundle.getInt("RankingIndex");// 原排序，用来判断是否在30名以内
                    String nickName = bundle.getString("NickName");
                    // With no nickname returned, the current user's profile nick is used, which
                    // can still be null.
                    if (TextUtils.isEmpty(nickName)) {
                        CTChatUserInfo userInfo = CommonUtils
                                .getUserInfo2(ChatUserUtil.getCurrentUid());
                        if (userInfo != null) {
                            nickName = userInfo.getNick();
                        }
                    }
                    String title = "";
                    // Type 1 with 0 points says the rank did not change. Type 2 with 50 points,
                    // rise 3 and index 12 names both the points and the 3-place rise. Type 2 with
                    // rise 0, or index 31, names only the points. Other combinations leave the
                    // title empty, and it is still sent.
                    if (type == 1 && shardMoney == 0) {
                        title = nickName + "打赏给微领队" + "0" + "积分，领队排名原地踏步";
                    } else if (type == 2) {
                        if (riseOrder <= 0 || index > 30) {
                            title = nickName + "打赏给微领队" + shardMoney + "积分";
                        } else {
                            title = nickName + "打赏给微领队" + shardMoney + "积分,领队排名上升" + riseOrder + "名";
                        }
                    }
                    sendCustomMessage(title);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the deleted message at `position` in chatMessages on the UI thread, along with a
     * time separator left with nothing under it. A middle message between two view-type 0 rows
     * removes the row before it and itself; the last message after a type 0 row does the same and
     * marks the conversation read; the first row is removed alone.
     */
    @Override
    protected void onMessageDeleted(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    //如果不是第一条和最后一条的话，只需要删除当前一条
                    if (position > 0 && position < chatMessages.size() - 1) {
                        // 如果上一条和下一条都是时间的话，可直接删除上一条和当前一条
                        if (chatAdapter.getItemViewType(position - 1) == 0 && chatAdapter.getItemViewType(position + 1) == 0) {
                            // Removing the same index twice takes the row before and then the
                            // message that shifted into it. For example, [T0, A, T1, B] with A at
                            // 1 becomes [T1, B].
                            chatMessages.remove(position - 1);
                            chatMessages.remove(position - 1);
                        } else {
                            chatMessages.remove(position);
                        }
                        //如果是最后一条的话
                    } else if (position == chatMessages.size() - 1) {
                        if (chatAdapter.getItemViewType(position - 1) == 0) {
                            chatMessages.remove(position - 1);
                            chatMessages.remove(position - 1);
                        } else {
                            chatMessages.remove(position);
                        }
                        //标记已读
                        CTChatClientProxy.getInstance("TL01").markMessageAsRead(
                                ConversationType.chat, partnerUid, null);
                    } else {
                        // 第一条
                        chatMessages.remove(position);
                    }

                    // For comeFrom "1", logs the delete.
                    if ("1".equals(comeFrom)) {
                        Map<String, Object> eventParams = new HashMap<String, Object>();
                        eventParams.put("ChannelCode", chatClientId);
                        eventParams.put("UID", ChatUserUtil.getCurrentUid());
                        eventParams.put("Status", "true");
                        CtripActionLogUtil.logCode("im_api_deleteprivatechat", eventParams);
                    }
                    // The adapter is given the list again so it redraws without the removed rows.
                    chatAdapter.setMessages(chatMessages);
                }
            }
        });

    }

    /**
     * Binds the grid to gridMenuItems and appends the picture, camera and location items. Each
     * call appends three more, and loadGroupIdentities relies on at least three items being
     * present before it inserts at index 3.
     */
    private void setupGridMenu() {
        gridMenuView = (GridView) findViewById(R.id.choosethumbnails_gallery);
        gridMenuAdapter = new GridMenuAdapter(this, gridMenuItems);
        gridMenuView.setAdapter(gridMenuAdapter);
        ChatMsgModel fileModel = new ChatMsgModel(
                R.drawable.chatting_attach_pic,
                getResources().getString(R.string.living_file));
        ChatMsgModel filemodel = new ChatMsgModel(
                R.drawable.chatting_attach_photo, getResources().getString(
                R.string.living_photo));
        ChatMsgModel myMode = new ChatMsgModel(
                R.drawable.mapicon, "位置");

        gridMenuItems.add(fileModel);
        gridMenuItems.add(filemodel);
        gridMenuItems.add(myMode);
    }

    /**
     * 请求顾问是否有查看客户的权限
     */
    private void loadCustomerInfo() {
        CustomerAdvisorRequest.create(partnerUid).execute(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            try {
                                JSONObject jsonObject = new JSONObject(data
                                        .toString());
                                boolean hasPermission = jsonObject
                                        .getBoolean("hasPermission");
                                int customerAdvisorId = jsonObject
                                        .getInt("customerAdvisorId");
                                int customerAdvisorRole = jsonObject
                                        .getInt("customerAdvisorRoleId");
                                if (hasPermission) {
                                    int advisorId = jsonObject
                                            .getInt("advisorId");
                                    int privilege = jsonObject.getInt("privilege");
                                    int serviceNoteId = jsonObject
                                            .getInt("serviceNoteId");
                                    String customerPath = ConfigManager
                                            .getInstance().getBaseUrl()
                                            + "vacations/csplatform/customerdetail?advisorId="
                                            + advisorId + "&serviceNoteId="
                                            + serviceNoteId + "&privilege="
                                            + privilege;
                                    System.out
                                            .println("customerPath---------->"
                                                    + customerPath);
                                    chatAdapter
                                            .setCustomerPath(customerPath);
                                } else {// 没有权限时进入顾问详情
                                    if (!hasPermission && customerAdvisorId > 0) {
                                        int advisorId = jsonObject
                                                .getInt("customerAdvisorId");
                                        String customerPath = ConfigManager
                                                .getInstance().getBaseUrl()
                                                + "vacations/csplatform/detail?advisorId="
                                                + advisorId;
                                        if (customerAdvisorRole == 2
                                                || customerAdvisorRole == 10) {
                                            customerPath = customerPath
                                                    + "&role="
                                                    + customerAdvisorRole;
                                        }

                                        System.out
                                                .println("customerPath---------->"
                                                        + customerPath);
                                        chatAdapter
                                                .setCustomerPath(customerPath);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Filled by loadGroupIdentities and read when the reward item is tapped, to find the peer's
     * ranking.
     */
    private ArrayList<UserIdentityDTO> userIdentities = new ArrayList<UserIdentityDTO>();
    /**
     * Public flags set only in loadGroupIdentities: canRewardLeader when the current user is the
     * leader in a leader/member pair, and bothLeaders when both have non-zero identity types.
     */
    public boolean canRewardLeader = false;
    public boolean bothLeaders = false;

    /**
     * Asks for both users' group identities. It acts only when IsInSameGroup is true and exactly
     * two identities are returned, and it compares lower-cased list uids with the current uid
     * (lower-cased) and with partnerUid as given. A failed request retries until three requests
     * have been made.
     */
    private void loadGroupIdentities() {

        // 查询双方的群身份
        identityQueryCount++;
        GroupIdentityRequest.create(partnerUid)
                .execute(
                        new RequestSender.ResponseCallback() {

                            @Override
                            public void onResponse(final boolean success,
                                                   final Object data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (success) {
                                                JSONObject jsonObject = new JSONObject(
                                                        data.toString());
                                                boolean isInSameGroup = jsonObject
                                                        .getBoolean("IsInSameGroup");
                                                if (isInSameGroup) {
                                                    userIdentities = CommonUtils
                                                            .parseUserIdentities(data
                                                                    .toString());
                                                    if (userIdentities != null
                                                            && userIdentities.size() > 0) {
                                                        // 判断双方的身份
                                                        if (userIdentities.size() == 2) {
                                                            String currentUid = ChatUserUtil
                                                                    .getCurrentUid()
                                                                    .toLowerCase();
                                                            String firstUid = userIdentities.get(0).getUid();

                                                            if (TextUtils.isEmpty(firstUid)) {
                                                                firstUid = "";
                                                            } else {
                                                                firstUid = firstUid.toLowerCase();
                                                            }

                                                            int firstIdentityType = userIdentities.get(0)
                                                                    .getIdentityType();
                                                            String secondUid = userIdentities.get(1).getUid();
                                                            if (TextUtils.isEmpty(secondUid)) {
                                                                secondUid = "";
                                                            } else {
                                                                secondUid = secondUid.toLowerCase();
                                                            }
                                                            int secondIdentityType = userIdentities.get(1)
                                                                    .getIdentityType();
                                                            // 两个人都是旅友
                                                            if (firstIdentityType == 0 && secondIdentityType == 0) {

                                                                // 当前不做任何操作

                                                            }
                                                            // 两个人都是领队
                                                            else if (firstIdentityType != 0 && secondIdentityType != 0) {
                                                                bothLeaders = hasGroupIdentity = true;
                                                            }
                                                            //第一个是领队，第二个是会员
                                                            else if (firstIdentityType != 0 && secondIdentityType == 0) {

                                                                // Current user as the non-zero side and peer as the
                                                                // zero side sets both flags and inserts the reward
                                                                // item. The reverse pairing gives the adapter the
                                                                // peer's identity and inserts the same item without
                                                                // setting the flags.
                                                                if (firstUid.equals(currentUid) && secondUid.toLowerCase().equals(partnerUid)) {
                                                                    canRewardLeader = hasGroupIdentity = true;
                                                                    // 打赏领队
                                                                    ChatMsgModel spareModel = new ChatMsgModel(R.drawable.chatting_spare_btn, "打赏领队");
                                                                    // Index 3 puts the reward item right after the three
                                                                    // base items, ahead of any advisor items.
                                                                    gridMenuItems.add(3,
                                                                            spareModel);
                                                                    gridMenuAdapter.notifyDataSetChanged();
                                                                } else if (firstUid.equals(partnerUid) && secondUid.equals(currentUid)) {
                                                                    chatAdapter.addUserIdentity(userIdentities.get(0));
                                                                    ChatMsgModel spareModel = new ChatMsgModel(R.drawable.chatting_spare_btn, "打赏领队");
                                                                    gridMenuItems.add(3,
                                                                            spareModel);
                                                                    gridMenuAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                            // 第一个是会员，第二个是领队
                                                            else if (firstIdentityType == 0 && secondIdentityType != 0) {

                                                                // The mirror of the branch above, with the member
                                                                // listed first.
                                                                if (secondUid.equals(currentUid) && firstUid.equals(partnerUid)) {
                                                                    canRewardLeader = hasGroupIdentity = true;
                                                                    // 打赏领队
                                                                    ChatMsgModel spareModel = new ChatMsgModel(R.drawable.chatting_spare_btn, "打赏领队");
                                                                    gridMenuItems.add(3,
                                                                            spareModel);
                                                                    gridMenuAdapter.notifyDataSetChanged();
                                                                } else if (secondUid.equals(partnerUid) && firstUid.equals(currentUid)) {
                                                                    chatAdapter.addUserIdentity(userIdentities.get(1));
                                                                    ChatMsgModel spareModel = new ChatMsgModel(R.drawable.chatting_spare_btn, "打赏领队");
                                                                    gridMenuItems.add(3,
                                                                            spareModel);
                                                                    gridMenuAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        }
                                                        // The adapter gets the full list whenever it is
                                                        // non-empty, even when it does not hold exactly two
                                                        // entries.
                                                        chatAdapter.setUserIdentities(userIdentities);
                                                    }
                                                }
                                            } else {
                                                // Only a failed request retries. A successful reply
                                                // with IsInSameGroup false ends the lookup.
                                                if (identityQueryCount < 3
                                                        && !stopIdentityQuery) {
                                                    // 群身份没查询到，重新查询
                                                    loadGroupIdentities();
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
     * Receives pushed messages and adds them without a resync, so existing rows and the separator
     * baseline are kept and new messages are appended with scrolling. For comeFrom "1" the number
     * received is logged.
     */
    class MessageReceiver implements OnReceiveMessageListener {
        @Override
        public void onReceived(final List<CTChatMessage> messages) {
            if (messages != null && messages.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lock uses the list object current at run time, the same object
                        // queryLocalMessages locks.
                        synchronized (chatMessages) {
                            // 如果是公司维护的用户，埋点消息收到的总量
                            if ("1".equals(comeFrom)) {
                                Map<String, Object> eventParams = new HashMap<String, Object>();
                                eventParams.put("ChannelCode",
                                        chatClientId);
                                eventParams.put("UID",
                                        ChatUserUtil.getCurrentUid());// 接收消息
                                eventParams.put("Amount", messages.size());
                                eventParams.put("Status", "true");
                                CtripActionLogUtil
                                        .logCode(
                                                "im_api_getmessage",
                                                eventParams);
                            }

                            refreshMessages(messages, true, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Drives pull-to-refresh. onRefresh pages older history before the first real message, and
     * onLoadMore reloads the newest page.
     */
    class RefreshListener implements XListView.OnXListViewListener {
        /** 下拉刷新 */
        @Override
        public void onRefresh() {
            // The anchor is the first message that is not a time separator, which is the oldest
            // one shown. With an empty list it stays null and the query returns the newest 20.
            CTChatMessage lastMessage = null;

            if (chatMessages != null && chatMessages.size() > 0) {
                // 寻找消息，一直到找到不是时间插针的消息为止
                int messageSize = chatMessages.size();
                for (int i = 0; i < messageSize; ++i) {
                    CTChatMessage tempMessage = chatMessages.get(i);
                    if (null != tempMessage
                            && null != tempMessage.getContent()) {

                        if (tempMessage.getContent() instanceof CTChatSysMessage
                                && ((CTChatSysMessage) tempMessage
                                .getContent()).getType() == SysMessageType.SYS_TIME_DEFAULT) {
                        } else {
                            lastMessage = tempMessage;
                            break;
                        }
                    }
                }
            }
            CTChatClientProxy.getInstance("TL01").getMessages(ConversationType.chat, partnerUid, 20, lastMessage,
                    new CTChatResultCallBack<List<CTChatMessage>>() {

                        @Override
                        public void onResult(CTChatResultCallBack.ErrorCode code,
                                             List<CTChatMessage> messages, Exception e) {
                            if (code == CTChatResultCallBack.ErrorCode.SUCCESS) {
                                if (null != messages) {
                                    // pos is the number of older rows to be added, including the
                                    // separators CommonUtils counts, so the view stays at the
                                    // boundary between old and current rows. For example, 20
                                    // messages in 3 time sections give pos 23.
                                    final int pos = messages.size()
                                            + CommonUtils
                                            .countTimeSections(messages);

                                    // The older messages come first, followed by the current list
                                    // without its separators. The resync rebuild below then
                                    // regenerates every separator in order.
                                    final List<CTChatMessage> messageList = new ArrayList<CTChatMessage>();
                                    messageList.addAll(messages);

                                    if (chatMessages == null) {
                                        chatMessages = new ArrayList<CTChatMessage>();
                                    }
                                    synchronized (chatMessages) {
                                        for (CTChatMessage message : chatMessages) {
                                            if (message.getContent() instanceof CTChatSysMessage
                                                    && ((CTChatSysMessage) message
                                                    .getContent())
                                                    .getType() == SysMessageType.SYS_TIME_DEFAULT) {
                                            } else {
                                                messageList.add(message);
                                            }
                                        }
                                    }

                                    // handler is inherited from the base activity; the list update
                                    // and selection run through it after the query returns.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishRefresh();
                                            refreshMessages(
                                                    messageList,
                                                    false, true);
                                            chatListView.setSelection(pos);
                                        }
                                    });
                                } else {
                                    // With no page returned, the refresh indicator is closed after
                                    // 50 ms.
                                    handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    finishRefresh();
                                                }
                                            }, 50);
                                }
                            } else {
                                if (null != e) {
                                    LogUtil.d(
                                            "queryLocalMessageList failed:",
                                            e.getMessage());
                                }
                                // A failed query is logged and the indicator is closed after 50
                                // ms, so the list never stays in the refreshing state.
                                handler.postDelayed(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                finishRefresh();
                                            }
                                        }, 50);
                            }
                        }

                    });
        }

        /** 上拉加载 */
        @Override
        public void onLoadMore() {
            // Reloads the newest 20 messages; this runs only if pull-up loading is enabled.
            queryLocalMessages();
        }
    }

}
