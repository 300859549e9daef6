/*
 * Runs a group chat screen. It reads the group id and options from the launching intent, builds
 * the message list, input bar, voice button and a "more" grid, loads stored messages and registers
 * a receiver that merges incoming messages into the shared `messages` list. Text, mention, image,
 * audio, location and shared messages all go through sendChatMessage. That method stamps the
 * thread id, shows the message as sending and replaces it when the chat client reports the result.
 * showMessages rebuilds the list and inserts a time-header entry when messages are more than a
 * minute apart. Group details, destination city and reward data arrive asynchronously and update
 * the title, announcement panel, tools button and grid entries through runOnUiThread, the main
 * handler or uiHandler.
 */
package ctrip.android.tour.im.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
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
import ctrip.android.imlib.model.CTChatGroupMember;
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
import ctrip.android.imlib.utils.StringUtils;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.im.adapter.ChatMessageAdapter;
import ctrip.android.tour.im.adapter.GridMenuAdapter;
import ctrip.android.tour.im.callback.ChatMessageCallback;
import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.im.ui.pull2refresh.XListView;
import ctrip.android.tour.im.utils.ChatLogUtils;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.im.utils.MessageReadUtils;
import ctrip.android.tour.im.utils.PrefUtils;
import ctrip.android.tour.im.utils.TimeUtils;
import ctrip.android.tour.im.widget.AudioRecordButton;
import ctrip.android.tour.im.widget.ChatEditText;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.GroupDestinationRequest;
import ctrip.android.tour.sender.request.GroupSpareRequest;
import ctrip.android.tour.sender.request.GroupTravelRequest;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActivity extends BaseChatActivity implements ChatMessageCallback {

    private TextView titleView;
    private RelativeLayout toolPanel;
    /**
     * Pull-to-refresh list: pulling down loads 20 older messages through PullRefreshListener, and
     * loading more at the bottom is turned off.
     */
    private XListView messageList;
    private ChatMessageAdapter messageAdapter;
    /**
     * Shared scroll flag: most send paths set it true and resend sets it false; addMessageToList
     * and sendCustomMessage read this field, not a parameter, when they decide whether to scroll.
     */
    private boolean autoScroll = false;
    private ChatTitleBar titleBar;
    private TextView announcementView;
    /**
     * Announcement body and title taken from group info; the announcement panel is shown only when
     * both are non-empty, and tapping the notice bar stores them joined as "title&body".
     */
    private String bulletin, bulletinTitle;
    private ImageView settingsButton;
    private ImageView toolsButton;
    private ImageView blockIcon;
    private ImageView directorButton;
    /**
     * Read from the "_director" key of the group's extend JSON, both in applyGroupInfo and again
     * on each director-button tap, and passed as "uid" when the director chat opens.
     */
    private String directorId;
    private View backView;
    private String groupName;

    private Button sendButton;
    private ImageView noticeBar;

    private LinearLayout gridContainer;
    private GridView gridView;
    /**
     * Mirrors whether gridContainer and gridView are visible; uiHandler codes 4 and 9, the list
     * touch listener and the reward item all update it together with the two views.
     */
    private boolean isGridShown = false;

    private boolean isRegisterReceiver = false;
    /**
     * Refreshed by updateBlockIcon and applyGroupInfo; its title is used as the screen title only
     * when groupName is empty.
     */
    private CTConversationInfo conversation = null;

    private String groupId;
    /**
     * Starts as the intent's "bizType" (default 1000) and is replaced by the group type in
     * applyGroupInfo; each sent message carries it as a string, and the thread deep link embeds
     * it.
     */
    private int bizType;
    /**
     * True from onCreate until the first window focus change, so the 1001 notice preference is
     * cleared only once per screen.
     */
    private boolean isFirstFocus;

    public static boolean isShowing = false;
    /**
     * When true, leaving the screen reopens LatestActivity instead of only finishing.
     */
    private boolean fromLatest = true;
    private String offlinePushSource = null;
    private CTChatGroupInfo groupInfo;
    /**
     * Stays 0 until GroupTravelRequest succeeds, then 1; it is sent to the member chooser as
     * "bTravelGroup".
     */
    private int travelGroupFlag = 0;
    private LinearLayout toolPanel2;
    private ImageButton moreButton2;
    private AudioRecordButton recordButton;
    private ImageView voiceToggle;
    private int themeType = 0; // 群主题类型
    private boolean isDirector = false; // 是否是导游
    private boolean isCameraPick = false;
    /**
     * Backing list for the adapter, holding real messages plus synthetic system entries such as
     * time headers, the welcome line and profile tips; showMessages with clear set swaps in a new
     * ArrayList and hands it to the adapter again.
     */
    private List<CTChatMessage> messages = new ArrayList<CTChatMessage>();
    private RelativeLayout inputBar;
    private String comeFrom;
    private boolean isNoticeShown = false;
    public static String cachedText = "";
    /**
     * Mention bookkeeping: mentionNames keeps inserted names in order, mentionIds maps each name
     * to a user id, and mentionedUserIds is filled at send time by collectMentions;
     * sendTextMessage clears all three after every send.
     */
    private List<String> mentionNames = new ArrayList<String>();
    private HashMap<String, Object> mentionIds = new HashMap<String, Object>();
    private List<String> mentionedUserIds = new ArrayList<String>();
    /**
     * Once true, sendChatMessage adds no more profile tips; it is also set when the first local
     * load finds one of the user's own messages.
     */
    private boolean hasSentTip = false; //是否已发送过提示信息
    /**
     * Filled from GroupDestinationRequest; a value above zero shows the tools button, and the
     * toolkit URL carries it as "destcityid".
     */
    private int destCityId;
    private ImagePicker imagePicker = null;

    /**
     * Created on the activity's thread with the default looper, so every case runs on the UI
     * thread even when sent from a worker. Codes: 0 and 2 load an image URL from the data bundle
     * into the ImageView in obj, 3 hides the keyboard, 4 closes the grid, 6 and 7 show or hide
     * containerLayout, 8 toggles it after hiding the keyboard, 9 toggles the grid, 12 jumps the
     * list, 16 returns to text input and 17 toggles the container with the keyboard icon.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 加载图片，地址为空时显示默认图
                    String url = msg.getData().getString("url");
                    ImageView imageView = (ImageView) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        // The stub, empty-URL and failure images are the same drawable, and
                        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap
                        // memory.
                        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                        builder.showStubImage(1677852807).showImageForEmptyUri(1677852807)
                                .showImageOnFail(1677852807).cacheInMemory(true).cacheOnDisc(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).build();
                        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
                        break;
                    }
                    // An empty or null URL skips the loader and sets the fallback drawable
                    // directly.
                    imageView.setImageDrawable(getResources().getDrawable(1677852807));
                    break;
                }
                case 2: {
                    String url = msg.getData().getString("url");
                    ImageView imageView = (ImageView) msg.obj;
                    // Case 2 crops to fill the view and uses the loader's default options, with no
                    // fallback image.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(url, imageView);
                    break;
                }
                case 3:
                    hideSoftKeyboard();
                    break;
                case 4:
                    // 隐藏更多面板
                    if (gridContainer.getVisibility() == View.VISIBLE) {
                        gridContainer.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        isGridShown = false;
                    }
                    break;
                case 6:
                    // Cases 6 and 7 change visibility only when it actually differs, so sending
                    // either code twice has no extra effect.
                    if (containerLayout != null && containerLayout.getVisibility() == View.GONE) {
                        containerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7:
                    if (containerLayout != null && containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    if (containerLayout != null) {
                        hideSoftKeyboard();
                        if (containerLayout.getVisibility() == View.VISIBLE) {
                            containerLayout.setVisibility(View.GONE);
                            break;
                        }
                        containerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 9: {
                    // 切换更多面板
                    if (!isGridShown) {
                        gridContainer.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        isGridShown = true;
                        break;
                    }
                    gridContainer.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    isGridShown = false;
                    break;
                }
                case 12:
                    // Selects fixed row 130. showMessages sends this code from a worker one second
                    // after its first jump, so the jump is repeated once the new data has settled.
                    messageList.setSelection(130);
                    break;
                case 16:
                    // 切回文字输入
                    voiceToggle.setImageDrawable(getResources().getDrawable(R.drawable.tour_im_chat_voice_icon_selector));
                    recordButton.setVisibility(View.GONE);
                    chatEditText.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    voiceToggle.setImageDrawable(getResources().getDrawable(R.drawable.tour_im_chat_keyboard_icon_selector));
                    hideSoftKeyboard();
                    if (containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.setVisibility(View.GONE);
                        break;
                    }
                    containerLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    public String getGroupId() {
        return groupId;
    }

    private void sendTextMessage(String text) {
        if (text != null && !TextUtils.isEmpty(text.trim())) {
            //过滤@多人
            collectMentions(text);

            CTChatMessage message = null;
            if (mentionedUserIds != null && mentionedUserIds.size() > 0) {
                // Ids are put at indexes 0..n-1 in list order, so the JSON array keeps the order
                // in which the mentions were recorded.
                JSONArray mIds = new JSONArray();
                for (int i = 0; i < mentionedUserIds.size(); i++) {
                    try {
                        mIds.put(i, mentionedUserIds.get(i));
                    } catch (JSONException e) {
                    }
                }

                // Display name order: group nickname, then the user's own nickname, then
                // GroupUtils.getDisplayName as the last fallback.
                String displayName = GroupUtils.getDisplayName(ChatUserUtil.getUserId());
                CTChatGroupMember groupMember = CTChatClientProxy.getInstance("TL01")
                        .getGroupMember(groupId, ChatUserUtil.getUserId());

                if (groupMember != null && !TextUtils.isEmpty(groupMember.getNick())) {
                    displayName = groupMember.getNick();
                } else {
                    CTChatUserInfo userInfo = CTChatClientProxy.getInstance("TL01")
                            .getUserInfo(ChatUserUtil.getUserId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
                        displayName = userInfo.getNick();
                    }
                }
                try {
                    message = CTChatMessageBuilder.creatRemindMessage(ConversationType.group_chat, groupId, displayName, text, mIds.toString());
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            } else {
                try {
                    message = CTChatMessageBuilder.createTextMessage(ConversationType.group_chat, groupId, text);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }

            // The field is set as well as passed, because the send callback and addMessageToList
            // read the field.
            autoScroll = true;
            sendChatMessage(message, autoScroll);
            // Clearing the text fires the text watcher, which shows the plus button again.
            chatEditText.setText(null);
            // Mentions are reset only after a send, so an unsent draft keeps its recorded names
            // across chooser visits.
            mentionedUserIds.clear();
            mentionNames.clear();
            mentionIds.clear(); // 发送后马上清空，自动重置
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSyncNotification() {
        super.onSyncNotification();
        if (ChatUserUtil.isEnabled()) {
            CTChatClientProxy.getInstance(chatClientId).pullMessages(groupId);  //同步离线消息
        }
    }


    /**
     * Acts only when CommonUtils.playState is 2, which onResume sets. It expects {"location":{lng,
     * lat, address, country, city, poiname, thumburl}}. Missing coordinates read as NaN, and a
     * missing "location" object throws and is logged, and nothing is sent.
     */
    @Override
    protected void onLocationInfo(String jsonString) {
        if (!(CommonUtils.playState == 2) || TextUtils.isEmpty(jsonString)) {
            return;
        }
        //地图SDK返回的json数据，需要根据地图SDK提供的json结构解析，在获取到经纬度、地址值后发送给服务端存储
        CTChatMessage message = null;
        try {
            JSONObject data = new JSONObject(jsonString);
            JSONObject location = data.getJSONObject("location");
            double lng = location.optDouble("lng");
            double lat = location.optDouble("lat");
            String address = location.optString("address");
            String country = location.optString("country");
            String city = location.optString("city");
            String poiname = location.optString("poiname");
            String thumburl = location.optString("thumburl");
            // The builder takes only coordinates, address and country; city, POI name and
            // thumbnail are set on the content afterwards, which relies on the content being a
            // CTChatLocationMessage.
            message = CTChatMessageBuilder.creatLocationMessage(ConversationType.group_chat, groupId, lng, lat, address, country);
            CTChatLocationMessage locationMessage = (CTChatLocationMessage)message.getContent();
            locationMessage.setCity(city);
            locationMessage.setPoiname(poiname);
            locationMessage.setThumburl(thumburl);
        } catch (Exception e) {
            LogUtil.e("sendLocationMessage throw exception = " + e.getMessage());
            return;
        }
        // Reached only when parsing and building succeeded; the catch above returns early.
        autoScroll = true;
        sendChatMessage(message, autoScroll);  //发送消息
    }

    /**
     * Sends a custom message whose JSON body is {"title": title, "action": chatClientId}. Unlike
     * sendChatMessage, it sets no send status or biz type and never adds a profile tip. It adds
     * the message before sending and adds the returned message again whatever the status.
     */
    private void sendCustomMessage(String title) {
        try {
            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("action", chatClientId);
            CTChatMessage message = CTChatMessageBuilder.creatCustomMessage(ConversationType.group_chat, groupId, params.toString());
            // createChatThread fills threadIdValue only in its async callback, so this message
            // carries whatever value is current at call time.
            if(TextUtils.isEmpty(threadIdValue)) {
                createChatThread();
            }
            message.setThreadId(threadIdValue);
            addMessageToList(message, true);

            CTChatClientProxy.getInstance("TL01").sendMessage(message, new CTChatSendMessageCallBack() {
                @Override
                public void onSent(CTChatMessage sentMessage, MessageSendStatus status, String vendorMessage) {
                    if (status == MessageSendStatus.SENT) {
                        addMessageToList(sentMessage, true);
                    } else {
                        addMessageToList(sentMessage, true);
                    }
                    // Reads the autoScroll field, not a parameter, so it follows whichever send
                    // ran last.
                    if (autoScroll) {
                        scrollToBottom();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Reopens LatestActivity when the chat was entered from it, or when the push source equals
     * "offline_push" ignoring case; otherwise it only finishes. Example: fromLatest false and
     * source "OFFLINE_PUSH" still starts LatestActivity.
     */
    private void exitChat() {
        // The keyboard is hidden first so it does not stay up over the next screen.
        hideSoftKeyboard();
        if (fromLatest) {
            Intent intent = new Intent(this, LatestActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            if (!TextUtils.isEmpty(offlinePushSource) && "offline_push".equalsIgnoreCase(offlinePushSource)) {
                startActivity(new Intent(this, LatestActivity.class));
                this.finish();
            } else {
                this.finish();
            }
        }
    }

    /**
     * Main send path: flag the recent list for refresh, mark the message SENDING, stamp thread id
     * and biz type, add a one-time profile tip, show the message, then hand it to the client. On
     * SENT the local copy is swapped for the returned message marked SENT. On ERROR only analytics
     * run, so the local copy stays in the list. Any other status re-adds the returned message. The
     * autoScroll parameter hides the field of the same name.
     */
    private void sendChatMessage(CTChatMessage message, boolean autoScroll) {
        LatestActivity.needRefresh = true;
        message.setSendStatus(MessageSendStatus.SENDING);

        // An empty thread id triggers a thread request, but that request resolves asynchronously,
        // so this message takes the value current right now.
        if(TextUtils.isEmpty(threadIdValue)) {
            createChatThread();
        }
        message.setThreadId(threadIdValue);
        message.setBizType("" + bizType);

        // Runs at most once per screen. A missing nickname and avatar give the combined tip, a
        // missing one gives its own tip, and if both exist no tip is added. hasSentTip becomes
        // true in every case where this block runs.
        if (!hasSentTip) {
            CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
            String infoTip = "";
            if (userInfo != null) {
                String avatarUrl = userInfo.getPortraitUrl();
                // The nickname comes from the logged-in user model, while the avatar comes from
                // the chat user info.
                String nickName = CtripLoginManager.getUserModel().nickName;
                if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(avatarUrl)) {
                    infoTip = "您当前尚未补充头像和昵称，有头有脸才更容易获得旅友回复哦~去设置";
                } else if (TextUtils.isEmpty(nickName)) {
                    infoTip = "您当前尚未补充昵称，有头有脸才更容易获得旅友回复哦~去设置";
                } else if (TextUtils.isEmpty(avatarUrl)) {
                    infoTip = "您当前尚未补充头像，有头有脸才更容易获得旅友回复哦~去设置";
                }

                if (!TextUtils.isEmpty(infoTip)) {
                    // The tip is added before the outgoing message, so it is shown just above it.
                    CTChatMessage tipMessage = CTChatMessage.obtain(groupId, ConversationType.group_chat, CTChatSysMessage.obtain(infoTip, SysMessageType.SYS_DEFAULT));
                    messages.add(tipMessage);
                }
            }
            hasSentTip = true;
        }

        // With true as the second argument, addMessageToList always rebuilds the view through
        // showMessages.
        addMessageToList(message, true);

        CTChatClientProxy.getInstance("TL01").sendMessage(message, new CTChatSendMessageCallBack() {
            @Override
            public void onSent(CTChatMessage sentMessage, MessageSendStatus status, String vendorMessage) {
                if (status == MessageSendStatus.SENT) {
                    // The optimistic local copy is removed by equality before the server's version
                    // is added, so the message is not shown twice.
                    if (messages.contains(message)) {
                        messages.remove(message);
                    }
                    sentMessage.setSendStatus(MessageSendStatus.SENT);
                    addMessageToList(sentMessage, true);
                    // Analytics run only when comeFrom is "1". The "sendType " key, written with
                    // its trailing space, maps text to 0, image to 1, card to 2, audio to 4,
                    // location to 6 and custom to 7, with 2 as the preset value.
                    if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                        CTChatMessageContent content = sentMessage.getContent();
                        Map map = new HashMap();
                        map.put("sendType ", "2");
                        map.put("size", "");
                        map.put("countryType", "");
                        map.put("url", "");
                        map.put("isRetry", "");
                        if (content instanceof CTChatTextMessage) {
                            map.put("sendType ", "0");
                        } else if (content instanceof CTChatImageMessage) {
                            map.put("sendType ", "1");
                        } else if (content instanceof CTChatLocationMessage) {
                            map.put("sendType ", "6");
                        } else if (content instanceof CTChatAudioMessage) {
                            map.put("sendType ", "4");
                        } else if (content instanceof CTChatCardMessage) {
                            map.put("sendType ", "2");
                        } else if (content instanceof CTChatCustomMessage) {
                            map.put("sendType ", "7");
                        }
                        CtripActionLogUtil.logCode("o_im_send_success", map);
                    }
                } else if (status == MessageSendStatus.ERROR) {
                    if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                        CTChatMessageContent content = sentMessage.getContent();
                        Map map = new HashMap();
                        map.put("sendType ", "2");
                        map.put("size", "");
                        map.put("countryType", "");
                        map.put("url", "");
                        map.put("isRetry", "");
                        if (content instanceof CTChatTextMessage) {
                            map.put("sendType ", "0");
                        } else if (content instanceof CTChatImageMessage) {
                            map.put("sendType ", "1");
                        } else if (content instanceof CTChatLocationMessage) {
                            map.put("sendType ", "6");
                        } else if (content instanceof CTChatAudioMessage) {
                            map.put("sendType ", "4");
                        } else if (content instanceof CTChatCardMessage) {
                            map.put("sendType ", "2");
                        } else if (content instanceof CTChatCustomMessage) {
                            map.put("sendType ", "7");
                        }
                        CtripActionLogUtil.logCode("o_im_send_fail", map);
                    }
                } else {
                    addMessageToList(sentMessage, true);
                }
                // This is the method parameter, captured by the callback, not the field.
                if(autoScroll) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.init(ConfigManager.getInstance().getEnvironment());
        ConfigManager.getInstance().getEnvironment();
        setContentView(R.layout.activity_chat_group2);

        isFirstFocus = true;
        // Static flag reset on every open, because its value survives across instances until
        // loadSpareInfo sets it again.
        hasSpareRight = false;
        initFromIntent();
        if (ChatUserUtil.isEnabled()) {
            loadLocalMessages(null); //加载本地消息
        }

        CTChatMessage message = (CTChatMessage) getIntent().getParcelableExtra("chat_message_share");
        if (message != null) {
            sendChatMessage(message, true);
        }
        registerMessageListener();
        // Messages are marked read only when MessageReadUtils allows it for this activity class.
        if (MessageReadUtils.shouldMarkRead(getApplicationContext(), this.getClass().getName())) {
            CTChatClientProxy.getInstance("TL01").markMessageAsRead(ConversationType.group_chat, groupId, null);
        }
        try {
            threadIdValue = locationHelper.get(groupId + ChatUserUtil.getUserId(), "");
            createChatThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadDestinationCity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.playState = 2;

        updateBlockIcon();
        if (ChatUserUtil.isEnabled()) {
            loadLocalMessages(null);  //刷新消息
        }

        if(notificationManager!=null) {
            notificationManager.cancel(groupId.hashCode());
        }

        CTChatClientProxy.getInstance("TL01").doMessageReadReceipt(ConversationType.group_chat, ChatUserUtil.getUserId(), groupId, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstFocus) {
            if (bizType == 1001) {
                PrefUtils.putBoolean(this, "noticeTips", false);
            }
            isFirstFocus = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFirstFocus = false;
    }

    /**
     * Intent extras: "chat_from_latest" (default false), "chat_from_offline_push", "gid",
     * "bizType" (default 1000), "nickname" and "comefrom". It sets the base class's target and
     * current chat ids to the group id, starts the reward and group-info requests, and applies
     * group info on the UI thread.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        fromLatest = intent.getBooleanExtra("chat_from_latest", false);
        offlinePushSource = intent.getStringExtra("chat_from_offline_push");
        groupId = intent.getStringExtra("gid");
        System.out.println("mGroupID---------->" + groupId);
        bizType = intent.getIntExtra("bizType", 1000);
        groupName = (String) intent.getStringExtra("nickname");
        comeFrom = intent.getStringExtra("comefrom");

        initViews();
        titleBar = new ChatTitleBar(this);

        // The keyboard stays hidden when the screen opens until the user taps the input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imagePicker = new ImagePicker(this);
        chatTargetId = groupId;
        currentChatId = groupId;

        messageListener = new MessageReceiver();
        //init grid view
        initGridMenu();
        //加载打赏领队信息
        loadSpareInfo();
        CTChatClientProxy.getInstance("TL01").getGroupInfo(groupId, new CTChatResultCallBack<CTChatGroupInfo>() {
            @Override
            public void onResult(ErrorCode errorCode, final CTChatGroupInfo groupInfo, Exception e) {
                // A success with a null payload falls back to the one-argument getGroupInfo before
                // the UI is updated.
                if (errorCode == ErrorCode.SUCCESS) {
                    GroupChatActivity.this.groupInfo = groupInfo;
                    if (GroupChatActivity.this.groupInfo == null) {
                        GroupChatActivity.this.groupInfo = CTChatClientProxy.getInstance("TL01").getGroupInfo(groupId);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyGroupInfo();
                        }
                    });
                }
            }
        });

        // Entering from comeFrom "1" sets the page code and logs an enter event with user id,
        // group id, time and channel.
        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
            PageCode = "wxg_im_grp_chat";
            Map map = new HashMap();
            map.put("UID", ChatUserUtil.getUserId());
            map.put("GroupID", groupId);
            map.put("Timestamp", System.currentTimeMillis());
            map.put("ChannelCode", chatClientId);
            CtripActionLogUtil.logCode("im_groupchat_enter", map);
        }
    }

    /**
     * Binds the views and routes most taps through one clickListener that dispatches on view id.
     * directorButton is bound to id im_chat_blocked_icon and opens the director chat; blockIcon is
     * bound to id im_group_chat_notice_title.
     */
    private void initViews() {
        toolsButton = (ImageView) findViewById(R.id.tour_im_chat_group_tools_button_id);
        settingsButton = (ImageView) findViewById(R.id.tour_im_chat_group_setting_btn_id);
        toolPanel = (RelativeLayout) findViewById(R.id.im_production_group_chat_title_panel_id);
        toolPanel2 = (LinearLayout) findViewById(R.id.im_production_group_chat_title_panel2_id);
        announcementView = (TextView) findViewById(R.id.im_group_chat_title2_announcement);
        directorButton = (ImageView) findViewById(R.id.im_chat_blocked_icon);
        moreButton2 = (ImageButton) findViewById(R.id.chat_grid_bg_id);
        inputBar = (RelativeLayout) findViewById(R.id.chat_api_container);
        gridContainer = (LinearLayout) findViewById(R.id.chat_menu_bar);
        titleView = (TextView) findViewById(R.id.im_chat_title_text);
        blockIcon = (ImageView) findViewById(R.id.im_group_chat_notice_title);
        backView = findViewById(R.id.tour_im_chat_back_linearlayout_id);
        chatEditText = (ChatEditText) findViewById(R.id.chat_content_edit);
        sendButton = (Button) findViewById(R.id.chat_btn);
        noticeBar = (ImageView) findViewById(R.id.im_group_chat_tip);

        chatEditText.setOnClickListener(clickListener);
        toolPanel.setOnClickListener(clickListener);
        noticeBar.setOnClickListener(clickListener);
        toolsButton.setOnClickListener(clickListener);
        directorButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        moreButton2.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        recordButton = (AudioRecordButton) findViewById(R.id.btn_recording);
        voiceToggle = (ImageView) findViewById(R.id.chat_voice_iv);
        voiceToggle.setOnClickListener(clickListener);
        containerLayout = (FrameLayout) findViewById(R.id.chat_container);
        moreButton = (ImageButton) findViewById(R.id.chat_grid_id);
        moreButton.setOnClickListener(clickListener);

        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action is consumed; other editor actions return false
                // and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = chatEditText.getText().toString();
                    sendTextMessage(text);  //使用键盘的"发送"按键来发送消息
                    handled = true;
                }
                return handled;
            }
        });

        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(s.toString())) {
                            sendButton.setVisibility(View.GONE);
                            moreButton2.setVisibility(View.VISIBLE);
                        } else {
                            sendButton.setVisibility(View.VISIBLE);
                            moreButton2.setVisibility(View.GONE);
                        }
                        // count != 0 means characters were added, so deleting text back to an "@"
                        // does not reopen the chooser.
                        if (count != 0 && (chatEditText.getSelectionStart()) > 0 && (s.toString().substring(chatEditText.getSelectionStart() - 1, chatEditText.getSelectionStart()).equals("@"))) {
                            boolean showRemindMenu = true;
                            if ((chatEditText.getSelectionStart() - 2) >= 0) {
                                String preString = s.toString().substring(chatEditText.getSelectionStart() - 2, chatEditText.getSelectionStart() - 1);
                                if (('a' <= preString.charAt(0) && preString.charAt(0) <= 'z')
                                        || ('A' <= preString.charAt(0) && preString.charAt(0) <= 'Z')
                                        || ('0' <= preString.charAt(0) && preString.charAt(0) <= '9')) {
                                    showRemindMenu = false;
                                }
                            }
                            if (showRemindMenu) {
                                openGroupChooser();
                            }
                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       messageList.setSelection(messageList.getCount() - 1);
                    }
                });
            }

            @Override
            public void afterTextChanged(final Editable s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String text = s.toString();
                        // With no "@", lastIndexOf gives -1, so the whole text is compared, and
                        // the else branch below clears the field on a match.
                        String member = text.substring(text.lastIndexOf("@") + 1, text.length());
                        String uid = (String) mentionIds.get(member);

                        if (!TextUtils.isEmpty(uid) && CTChatClientProxy.getInstance("TL01").isInGroup(groupId, uid)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (text.lastIndexOf("@") > 0) {
                                        chatEditText.setText(text.substring(0, text.lastIndexOf("@")));
                                        //设置光标到末尾
                                        chatEditText.setSelection((text.substring(0, text.lastIndexOf("@"))).length());
                                    } else {
                                        chatEditText.setText("");
                                    }
                                }
                            });
                        }

                        // Shows a warning at 300 or more characters but does not shorten the text.
                        if (s.toString().length() >= 300) {
                            Toast.makeText(GroupChatActivity.this, R.string.tour_im_length_limit, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        sendButton.setOnClickListener(clickListener);
        messageList = (XListView) findViewById(R.id.chat_list_id);
        messageList.setPullLoadEnable(false);
        messageList.setPullRefreshEnable(true);
        messageList.setXListViewListener(refreshListener);
        messageList.setRefreshTime(TimeUtils.formatTime(System.currentTimeMillis()));
        // Touching the list hides the keyboard, grid and container; returning false lets the list
        // still scroll and handle clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (isGridShown) {
                    gridContainer.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    isGridShown = false;
                }
                if (containerLayout != null) {
                    if (containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of the messages index, so position 0 never opens a
                // popup. The popup opens only when the pressed view type matches the content kind,
                // for example a TextView with text or a FrameLayout with audio.
                if (position > 0) {
                    CTChatMessage message = messages.get(position - 1);
                    if (message == null) {
                        return false;
                    }
                    if ((view instanceof TextView && message.getContent() instanceof CTChatTextMessage)
                            || (view instanceof TextView && message.getContent() instanceof CTChatRemindMessage)
                            || (view instanceof ImageView && message.getContent() instanceof CTChatImageMessage)
                            || (view instanceof RelativeLayout && message.getContent() instanceof CTChatCardMessage)
                            || (view instanceof ImageView && message.getContent() instanceof CTChatLocationMessage)
                            || (view instanceof TextView && message.getContent() instanceof CTChatCustomMessage)
                            || (view instanceof FrameLayout && message.getContent() instanceof CTChatAudioMessage)) {
                        showMessagePopup(view, message, position - 1, groupId);
                        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                            Map map = new HashMap();
                            map.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode("im_groupchat_longpress", map);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        messageAdapter = new ChatMessageAdapter(this, uiHandler, groupId, this);
        messageAdapter.setOnMessageResendListener(new ChatMessageAdapter.OnMessageResendListener() {
            @Override
            public void onResend(int position, CTChatMessage chatMessage) {
                if (messages != null && messages.contains(chatMessage)) {
                    chatMessage.setSendStatus(MessageSendStatus.SENDING);
                    autoScroll = false;
                    messages.remove(chatMessage);
                    sendChatMessage(chatMessage,autoScroll);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
        messageAdapter.setOnMentionClickListener(new ChatMessageAdapter.OnMentionClickListener() {

            @Override
            public void onMentionClick(final String userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = chatEditText.getText().toString();
                        insertMention(userId, text);
                    }
                });
            }
        });

        // The adapter starts on the same list object; later rebuilds pass the new list through
        // setData.
        messageAdapter.setData(messages);
        messageList.setAdapter(messageAdapter);
        hideSoftKeyboard2();

        // The recording length is rounded to whole seconds, so 2.5f becomes 3; a failure while
        // building the message is ignored and nothing is sent.
        recordButton.setAudioFinishRecorderListener(new CTChatAudioFinishRecorderCallBack() {
            @Override
            public void onFinished(float second, String filePath) {
                try {
                    CTChatMessage message = CTChatMessageBuilder.creatAudioMessage(ConversationType.group_chat, groupId, "语音", filePath, Math.round(second), "", "");
                    sendChatMessage(message, true);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Appends the message unless an equal one is already listed. When autoScroll is true it
     * rebuilds the whole list, passing the field's autoScroll, not this parameter. Old time
     * headers are filtered out during the rebuild and made again, so they are not duplicated.
     */
    private void addMessageToList(CTChatMessage chatMessage, boolean autoScroll) {
        if (chatMessage != null && messages != null && !messages.contains(chatMessage)) {
            messages.add(chatMessage);
        }
        if (autoScroll) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessages(messages, GroupChatActivity.this.autoScroll, true);
                }
            });
        }
    }

    /**
     * Receive time of the most recently inserted time header; -1 means none yet, so the first
     * message with a non-zero time always gets one.
     */
    long lastTimeMillis = -1L;

    /**
     * Drops nulls, empty content, duplicates and incoming time headers, then adds a header when a
     * message is more than 60 s from the last header, not from the previous message. Example:
     * times 100000, 150000 and 170000 ms give headers before the first and third only. A receive
     * time of 0 gets no header and leaves lastTimeMillis unchanged. With clear false, new messages
     * are appended to the current list.
     */
    private void showMessages(List<CTChatMessage> chatMessages, final boolean autoScroll, boolean clear) {

        if (clear) {
            messages = new ArrayList<>();
            lastTimeMillis = -1;
        }

        if (chatMessages != null && chatMessages.size() > 0) {
            for (CTChatMessage chatMessage : chatMessages) {
                if (chatMessage != null
                        && chatMessage.getContent() != null
                        && !messages.contains(chatMessage)
                        && !(chatMessage.getContent() instanceof CTChatSysMessage
                        && ((CTChatSysMessage) chatMessage.getContent()).getType() == SysMessageType.SYS_TIME_DEFAULT)) {
                    if (Math.abs(chatMessage.getReceivedTime() - lastTimeMillis) > 60 * 1000) {

                        long currentTimeMillis = chatMessage.getReceivedTime();
                        if(currentTimeMillis != 0) {
                            lastTimeMillis = currentTimeMillis;

                            CTChatMessage dateMessage = CTChatMessage.obtain(groupId, ConversationType.group_chat,
                                    CTChatSysMessage.obtain(TimeUtils.formatTimeSection(this, lastTimeMillis), SysMessageType.SYS_TIME_DEFAULT));
                            messages.add(dateMessage);
                        }
                    }

                    messages.add(chatMessage);
                }
            }
        }

        // The adapter update and first jump run on the UI thread; a worker then sleeps one second
        // and sends code 12 to jump again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.setData(messages);
                if (autoScroll) {
                    messageList.setSelection(130);

                    //延迟一秒后再次滚动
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
                    }).start();
                }
            }
        });
        if (MessageReadUtils.shouldMarkRead(getApplicationContext(), this.getClass().getName())) {
            CTChatClientProxy.getInstance("TL01").markMessageAsRead(ConversationType.group_chat, groupId, null);
        }
    }

    /**
     * The title uses groupName, then the conversation title when groupName is empty, then
     * GroupUtils.getDisplayName. While disconnected a not-connected suffix is appended; while
     * connecting only the connecting text is shown.
     */
    private void updateConnectionTitle(OnConnectionStatusChangedListener.ConnectionStatus connectionStatus) {
        String handteName = TextUtils.isEmpty(groupName) && conversation != null ? conversation.getTitle() : groupName;
        if (TextUtils.isEmpty(handteName)) {
            handteName = GroupUtils.getDisplayName(groupId);
        }

        if (connectionStatus == OnConnectionStatusChangedListener.ConnectionStatus.CONNECTED) {
            titleView.setText(handteName);
        } else if (connectionStatus == OnConnectionStatusChangedListener.ConnectionStatus.DISCONNECTED) {
            titleView.setText(handteName + getString(R.string.tour_im_chat_not_connected));
        } else if (connectionStatus == OnConnectionStatusChangedListener.ConnectionStatus.CONNECTING) {
            titleView.setText(getString(R.string.tour_im_chat_connecting));
        } else {
            titleView.setText(handteName);
        }
    }

    @Override
    protected void onConnectionStatusChanged(OnConnectionStatusChangedListener.ConnectionStatus status) {
            updateConnectionTitle(status);
    }

    private void stopListRefresh() {
        messageList.stopRefresh();
    }

    private PullRefreshListener refreshListener = new PullRefreshListener();

    /**
     * Pulling down uses the first real message, skipping time headers, as the anchor and asks for
     * the 20 messages before it; the anchor is null when none exists. Older and current messages
     * are merged and rebuilt with clear set. The selection then moves to the count of older
     * messages plus CommonUtils.countTimeSections of them, so the row that was on top stays in
     * view.
     */
    class PullRefreshListener implements XListView.OnXListViewListener {
        @Override
        public void onRefresh() {

            CTChatMessage firstMessage = null;
            if (messages != null && messages.size() > 0) {
                int length = messages.size();

                for(int i=0;i<length;i++) {
                    CTChatMessage message = messages.get(i);
                    if(message != null
                            && message.getContent() != null
                            && !(message.getContent() instanceof CTChatSysMessage
                            && ((CTChatSysMessage) message.getContent()).getType() == SysMessageType.SYS_TIME_DEFAULT)) {
                        firstMessage = message;
                        break;
                    }
                }
            }

            CTChatClientProxy.getInstance("TL01").getMessages(ConversationType.group_chat, groupId,
                    20, firstMessage, new CTChatResultCallBack<List<CTChatMessage>>() {
                        @Override
                        public void onResult(ErrorCode errorCode, List<CTChatMessage> messages, Exception e) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                if (messages != null) {
                                    final int size = messages.size() + CommonUtils.countTimeSections(messages);
                                    final List<CTChatMessage> chatMessages = new ArrayList<>();
                                    chatMessages.addAll(messages); // 新数据

                                    if(GroupChatActivity.this.messages == null) {
                                        GroupChatActivity.this.messages = new ArrayList<>();
                                    }

                                    // The copy holds the list lock that MessageReceiver also
                                    // takes, and skips old time headers so showMessages can make
                                    // them again.
                                    synchronized (GroupChatActivity.this.messages) {
                                        for (CTChatMessage item : GroupChatActivity.this.messages) {
                                            if(item.getContent() instanceof CTChatSysMessage
                                                    && ((CTChatSysMessage) item.getContent()).getType() == SysMessageType.SYS_TIME_DEFAULT) {
                                                continue;
                                            }
                                            chatMessages.add(item); // 新数据+旧数据
                                        }
                                    }

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopListRefresh();
                                            showMessages(chatMessages,false, true);
                                            messageList.setSelection(size); // 显示指定位置的消息
                                        }
                                    });
                                } else {
                                    // A null result or a failure only stops the refresh indicator,
                                    // after 50 ms.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopListRefresh();
                                        }
                                    }, 50);
                                }
                            } else {
                                if (e != null) {
                                    LogUtil.d("queryLocalMessageList failed:", e.getMessage());
                                }
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopListRefresh();
                                    }
                                }, 50);
                            }
                        }
                    });
        }

        @Override
        public void onLoadMore() {

        }
    }

    /**
     * Loads only when the list is empty, replacing it with a fresh list before the async request
     * for the latest 20 messages. A null result shows one welcome system message instead. If any
     * loaded message was sent by the current user, compared ignoring case, the profile tip is
     * skipped. The list then jumps to the message count plus its time sections.
     */
    private void loadLocalMessages(CTChatMessage firstMessage) {
        synchronized (messages) {
                if(messages == null || messages.size() == 0) {
                    messages = new ArrayList<>();
                    CTChatClientProxy.getInstance("TL01").getMessages(ConversationType.group_chat, groupId, 20, null, new CTChatResultCallBack<List<CTChatMessage>>() {
                        @Override
                        public void onResult(ErrorCode errorCode, final List<CTChatMessage> messages, Exception e) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                final List<CTChatMessage> result = new ArrayList<>();
                                if (messages != null) {
                                    result.addAll(messages);
                                } else {
                                    CTChatMessage sysMessage = CTChatMessage.obtain(groupId, ConversationType.group_chat, CTChatSysMessage.obtain("欢迎入群，跟大家打个招呼吧", SysMessageType.SYS_DEFAULT));
                                    result.add(sysMessage);
                                }
                                if (result.size() <= 20) {
                                    for (CTChatMessage chatMessage : result) {
                                        String senderId = chatMessage.getSenderJId();
                                        if (!TextUtils.isEmpty(senderId) && senderId.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                            hasSentTip = true;
                                        }
                                    }
                                }

                                showMessages(result, true, true);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int timeSectionNumber = CommonUtils.countTimeSections(result);
                                        int size = result.size() + timeSectionNumber;
                                        messageList.setSelection(size); // 显示指定位置的消息
                                    }
                                });
                            } else if (e != null) {
                                LogUtil.d("queryLocalMessageList failed:", e.getMessage());
                            }
                        }
                    });
                }
        }

    }

    /**
     * Shows the muted icon from the conversation's block flag, or else from the group member's
     * msgBlock being non-zero; when neither is available the icon is shown.
     */
    private void updateBlockIcon() {
        conversation = CTChatClientProxy.getInstance("TL01").getConversation(ConversationType.group_chat, groupId, null);
        if (conversation != null) {
            blockIcon.setVisibility(conversation.getIsBlock() ? View.VISIBLE : View.GONE);
        } else {
            CTChatGroupMember groupMember = CTChatClientProxy.getInstance("TL01").getGroupMember(groupId, ChatUserUtil.getUserId());
            if (groupMember != null) {
                blockIcon.setVisibility(groupMember.getMsgBlock() != 0 ? View.VISIBLE : View.GONE);
            } else {
                blockIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selects the adapter's last row on the UI thread; with fewer than two rows, length is at most
     * 0 and nothing moves.
     */
    protected void scrollToBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int length = 0;
                ListAdapter adapter = messageList.getAdapter();
                if (adapter != null) {
                    length = adapter.getCount() - 1;
                }
                if (length > 0) {
                    messageList.setSelection(length); // 显示指定位置的消息
                }
            }
        });
    }

    /**
     * Request code 102. When the permission is granted the gallery opens, and when a rationale is
     * due the permission is requested at once; denial and errors do nothing. A system answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this, 102, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
                pickGalleryImages();
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean supportRationale, String... permission) {
                if (permission != null && permission.length > 0) {
                    PermissionsDispatcher.requestPermissions(GroupChatActivity.this, requestCode, permission);
                }
            }

            @Override
            public void onPermissionsError(int code, int[] grantResults, String errorMessage, String... permission) {

            }
        }, permissions);
    }

    private void requestCameraPermission() {
        String[] permissions;
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this, 101, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
                // The camera opens only when the granted list is exactly camera plus storage, in
                // either order.
                if (permission != null && permission.length == 2
                        && ((permission[0] == Manifest.permission.CAMERA && permission[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        (permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && permission[1] == Manifest.permission.CAMERA))) {
                    pickCameraImage();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean supportRationale, String... permission) {
                if (permission != null && permission.length > 0) {
                    PermissionsDispatcher.requestPermissions(GroupChatActivity.this, requestCode, permission);
                }
            }

            @Override
            public void onPermissionsError(int code, int[] grantResults, String errorMessage, String... permission) {

            }
        }, permissions);
    }

    /**
     * These wrappers print and swallow any exception from the permission request, so a failure
     * leaves the screen as it is.
     */
    private void tryRequestCameraPermission() {
        try {
            requestCameraPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryRequestStoragePermission() {
        try {
            requestStoragePermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (permissions != null && permissions.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickCameraImage();
                }
            } else if (permissions != null && permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickCameraImage();
            }
        } else if (requestCode == 102 && permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickGalleryImages();
        }
    }

    /**
     * Inserts at the cursor when it lies inside the text; a cursor at the end, or -1 when there is
     * no selection, appends instead. Example: cursor 3 in "hi there" inserts after "hi ".
     */
    private void insertTextAtCursor(String addValue) {
        if (chatEditText != null) {
            int cursor = chatEditText.getSelectionStart();
            Editable editable = chatEditText.getEditableText();

            if (cursor >= 0 && cursor < editable.length()) {
                editable.insert(cursor, addValue);
            } else {
                editable.append(addValue);
            }
        }
    }

    private void collectMentions(String text) {
        for (int i = 0; i < mentionNames.size(); i++) {
            String mentionName = mentionNames.get(i);
            if (!TextUtils.isEmpty(mentionName) && text.contains(mentionName)) {
                int positionIndex = text.indexOf(mentionName);
                if (positionIndex - 1 < 0) {
                    continue;
                }
                String beforeString = text.substring(positionIndex - 1, positionIndex);
                if (!beforeString.equals("@")) {
                    continue;
                }
                // 昵称后面没有字符时不算@
                if (positionIndex + mentionName.length() + 1 > text.length()) {
                    continue;
                }
                String aftterString = text.substring(mentionName.length() + positionIndex, positionIndex + mentionName.length() + 1);
                if (TextUtils.isEmpty(aftterString) || !aftterString.equals(" ")) {
                    continue;
                }

                String mentionId = (String) mentionIds.get(mentionName);
                if (CTChatClientProxy.getInstance("TL01").isInGroup(groupId, mentionId)) {
                    mentionedUserIds.add(mentionId);
                }
            }
        }
    }

    private void insertMention(String uid, String text) {
        String mentionUserName = GroupUtils.getMentionName(this, uid, groupId);
        String mentionText = "@" + mentionUserName + " ";

        if (!text.contains(mentionText)) {
            mentionIds.put(mentionUserName, uid);
            mentionNames.add(mentionUserName);
            insertTextAtCursor(mentionText);
        }
    }

    /**
     * Request 1004; the chooser gets the group id under "groupname" along with the current draft,
     * group type, travel flag and source.
     */
    private void openGroupChooser() {
        Intent intent = new Intent(this, GroupChooseActivity.class);
        intent.putExtra("groupname", groupId);
        intent.putExtra("remind_oldtext", chatEditText.getText().toString());
        intent.putExtra("GROUP_CHAT_TYPE", bizType);
        intent.putExtra("bTravelGroup", travelGroupFlag);
        intent.putExtra("comefrom", comeFrom);
        startActivityForResult(intent, 1004);
    }

    /**
     * Sets the biz type from the group type (default 1000) and shows the announcement panel only
     * when title and body are non-empty. It reads theme type and director from the extend JSON; a
     * missing or malformed extend falls into the catch, giving theme 1 and no director. Example:
     * extend {"_director":"U1"} with user "u1" sets isDirector, since the match ignores case.
     */
    private void applyGroupInfo() {
        if (groupInfo != null) {
            bizType = StringUtils.toInt(groupInfo.getGroupType(), 1000);
            bulletin = groupInfo.getBulletin();
            bulletinTitle = groupInfo.getBulletinTitle();
            bulletinTitle = TextUtils.isEmpty(bulletinTitle) ? "" : bulletinTitle;
            announcementView.setText("公告：" + bulletinTitle);
            try {
                System.out.println("noticeTitle--------->" + bulletinTitle);
                if (TextUtils.isEmpty(bulletinTitle) || !(bulletinTitle.length() > 0) || TextUtils.isEmpty(bulletin) || !(bulletin.length() > 0)) {
                    if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                        Map map = new HashMap();
                        map.put("ChannelCode", chatClientId);
                        CtripActionLogUtil.logCode("im_groupchat_announcement_failed", map);
                    }
                    toolPanel.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                        Map map = new HashMap();
                        map.put("ChannelCode", chatClientId);
                        CtripActionLogUtil.logCode("im_groupchat_announcement_success", map);
                    }
                    toolPanel.setVisibility(View.VISIBLE);
                    announcementView.setVisibility(View.VISIBLE);
                }

                String extendStr = groupInfo.getExtend();
                JSONObject json = new JSONObject(extendStr);
                themeType = json.optInt("_gthemetype", 1);
                directorId = json.optString("_director", "");
                if (!TextUtils.isEmpty(directorId)) {
                    isDirector = directorId.equalsIgnoreCase(ChatUserUtil.getUserId());
                }
            } catch (Exception e) {
                themeType = 1;
                directorId = "";
            }

            // A name from the intent wins; the group's own name is used only when none was passed.
            if (TextUtils.isEmpty(groupName)) {
                groupName = groupInfo.getGroupName();
            }
            // 判断显示群公告
            GroupUtils.refreshNotice(this, groupId);
            if (GroupUtils.hasNoticeShown(this, groupId)) {
                isNoticeShown = true;
            }
        }
        //设置标题
        conversation = CTChatClientProxy.getInstance("TL01").getConversation(ConversationType.group_chat, groupId, null);
        String handteName = TextUtils.isEmpty(groupName) && conversation != null ? conversation.getTitle() : groupName;

        if (TextUtils.isEmpty(handteName)) {
            handteName = GroupUtils.getDisplayName(groupId);  //兜底
        }

        titleView.setText(handteName);

        // On success the service item is added to the grid and the travel flag becomes 1, so the
        // chooser opened afterwards sees the travel group.
        GroupTravelRequest.create(groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            addServiceItem();
                            travelGroupFlag = 1;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    String resultContent = data.getExtras().getString("result");
                    if (StringUtil.isNotEmpty(resultContent)) {
                        chatEditText.setText(resultContent);
                        CharSequence charSequence = chatEditText.getText();
                        if (charSequence instanceof Spannable) {
                            Spannable spanText = (Spannable) charSequence;
                            Selection.setSelection(spanText, charSequence.length());
                        }
                    }
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    String logStr = "";
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int spareType = bundle.getInt("spareType");
                        int spare = bundle.getInt("spare");
                        int index = bundle.getInt("RankingIndex");
                        String NickName = bundle.getString("NickName");
                        if (TextUtils.isEmpty(NickName)) {
                            CTChatUserInfo udserInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
                            if (udserInfo != null) {
                                NickName = udserInfo.getNick();
                            }
                        }
                        // spareType 1 gives text only when spare is 0. For type 2, a rise above 0
                        // with index up to 30 adds the rank rise; otherwise only the amount is
                        // given. Example: spare 50, rise 2, index 10 gives the text with a
                        // two-place rise.
                        if (spareType == 1) {
                            if (spare == 0) {
                                logStr = NickName + "打赏给微领队" + spare + "积分，领队排名原地踏步";
                            }
                        } else if (spareType == 2) {
                            int rise = bundle.getInt("RiseOrder");
                            if (rise > 0 && index <= 30) {
                                logStr = NickName + "打赏给微领队" + spare + "积分,领队排名上升" + rise + "名";
                            } else {
                                logStr = NickName + "打赏给微领队" + spare + "积分";
                            }
                        }
                        sendCustomMessage(logStr);
                    }
                }
                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    String selectText = data.getStringExtra("SELECT_TEXT_BODY");   //@的用户昵称
                    String selectId = data.getStringExtra("SELECT_REMIND_ID");  //@的用户id
                    String selectTextContent = data.getStringExtra("SELECT_TEXT_CONTENT"); //要插入的文本内容

                    mentionIds.put(selectText, selectId);
                    mentionNames.add(selectText);
                    insertTextAtCursor(selectTextContent);

                    chatEditText.setFocusable(true);
                    chatEditText.setFocusableInTouchMode(true);
                    chatEditText.requestFocus();
                    // The Timer's task runs on the timer thread one second later, after focus has
                    // moved back to the input.
                    Timer timer = new Timer();        //延迟弹出软键盘
                    timer.schedule(new TimerTask() {
                        public void run() {
                            inputMethodManager.showSoftInput(chatEditText, 0);
                        }
                    }, 1000);

                }
                break;
            default:
                break;
        }
        if (resultCode == 1002) {
            Intent i = new Intent();
            i.putExtra("partner_id", groupId);
            setResult(1001, i);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges received messages with clear false on the UI thread, holding the list lock; its
     * parameter hides the field of the same name.
     */
    class MessageReceiver implements OnReceiveMessageListener {
        @Override
        public void onReceived(final List<CTChatMessage> messages) {
            if (messages != null && messages.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (GroupChatActivity.this.messages) {
                            showMessages(messages, true, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Closes the grid through code 4 and sends only the first captured image, with autoScroll on.
     */
    private void pickCameraImage() {
        imagePicker.openCamera(false,new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                //  关闭自定义面板
                uiHandler.sendEmptyMessage(4);
                if (list != null && list.get(0) != null) {
                    try {
                        String path = list.get(0).imagePath;
                        CTChatMessage message = CTChatMessageBuilder.creatImageMessage(ConversationType.group_chat, groupId, path);
                        autoScroll = true;
                        sendChatMessage(message, autoScroll);
                    } catch (Exception e) {
                        LogUtil.d("doImage:" + e.getMessage());
                    }
                }
            }



            @Override
            public void onPickCancel() {

            }
        });
    }

    private void pickGalleryImages() {
        // Closes the grid and passes the picked images to sendPickedImages.
        imagePicker.openImagePicker(3, 204800, false, false,"", new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                uiHandler.sendEmptyMessage(4);
                sendPickedImages(list);
            }

            @Override
            public void onPickCancel() {

            }
        });
    }

    /**
     * Each entry with a non-empty original path becomes its own image message; a failure on one is
     * logged and the loop goes on.
     */
    private void sendPickedImages(List<ImagePicker.ImageInfo> pickedImages) {
        if (pickedImages != null) {
            for (ImagePicker.ImageInfo info : pickedImages) {
                try {
                    String path = info.originImagePath;
                    if (!TextUtils.isEmpty(path)) {
                        CTChatMessage message = CTChatMessageBuilder.creatImageMessage(ConversationType.group_chat, groupId, path);
                        autoScroll = true;
                        sendChatMessage(message, autoScroll);
                    }
                } catch (Exception e) {
                    LogUtil.d("handlerPictures:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Appended at the end; the grid click handler matches this item by its name.
     */
    private void addServiceItem() {
        ChatMsgModel model = new ChatMsgModel(R.drawable.tour_im_ic_server, "客服中心");
        gridItems.add(model);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image picker after the base class teardown.
        if (imagePicker != null) {
            imagePicker.cleanUp();
        }
    }

    /**
     * Swaps the record button and text field and sets the matching icon; it runs only after voice
     * permission is granted.
     */
    private void toggleVoiceInput() {
        if (recordButton.getVisibility() == View.VISIBLE) {
            recordButton.setVisibility(View.GONE);
            chatEditText.setVisibility(View.VISIBLE);
            voiceToggle.setImageResource(R.drawable.tour_im_chat_voice_icon_selector);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            chatEditText.setVisibility(View.GONE);
            voiceToggle.setImageResource(R.drawable.tour_im_chat_keyboard_icon_selector);
        }
    }

    private void requestVoicePermission() {
        // Request code 103. Voice mode turns on only when record-audio and storage are both
        // granted, in either order.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this, 103, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
                if (permission != null && permission.length == 2
                        && ((permission[0] == Manifest.permission.RECORD_AUDIO && permission[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        (permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && permission[1] == Manifest.permission.RECORD_AUDIO))) {
                    toggleVoiceInput();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean supportRationale, String... permission) {
                if (permission != null && permission.length > 0) {
                    PermissionsDispatcher.requestPermissions(GroupChatActivity.this, requestCode, permission);
                }
            }

            @Override
            public void onPermissionsError(int code, int[] grantResults, String errorMessage, String... permission) {

            }
        }, permissions);
    }

    /**
     * Fast repeat taps are ignored. Handler codes run in the order sent, so for example the plus
     * button first restores text input (16), hides the keyboard (3), closes the container (7) and
     * then opens the grid (9).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(CheckDoubleClick.isFastDoubleClick()){
                return;
            }
            // Tapping the input jumps to the bottom and closes both the container and the grid so
            // the keyboard has room.
            if (v.getId() == R.id.chat_content_edit) {
                messageList.setSelection(130); // 显示列表最后一条消息
                autoScroll = true;
                scrollToBottom();
                uiHandler.sendEmptyMessage(7);
                uiHandler.sendEmptyMessage(4);
            } else if (v.getId() == R.id.chat_grid_bg_id) {
                messageList.setSelection(130); // 显示列表最后一条消息
                if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                    Map map = new HashMap();
                    map.put("ChannelCode", chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_clickplus", map);
                }
                try {
                    if (!isGridShown) {
                        uiHandler.sendEmptyMessage(16);
                        uiHandler.sendEmptyMessage(3);
                        uiHandler.sendEmptyMessage(7);
                        uiHandler.sendEmptyMessage(9);
                    } else {
                        uiHandler.sendEmptyMessage(9);
                        toolPanel2.scrollTo(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.im_production_group_chat_title_panel_id) {
                ChatLogUtils.logEvent("im_groupchat_clickannouncement", getGroupId());
                final AlertDialog dlg = new AlertDialog.Builder(GroupChatActivity.this).create();
                // The dialog is shown before its window content is replaced, because it installs
                // its own layout when first shown; the body scrolls and has its links made
                // clickable.
                dlg.show();
                dlg.setCanceledOnTouchOutside(true);//可使用外部取消dialog
                dlg.getWindow().setContentView(R.layout.layout_chat_announce);
                TextView tv = (TextView) dlg.getWindow().findViewById(R.id.announce_details);
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                System.out.println(bulletin + "   " + bulletinTitle);
                tv.setText(bulletin);
                TextView title = (TextView) dlg.getWindow().findViewById(R.id.chat_announce_title);
                title.setText(bulletinTitle);
                CommonUtils.linkifyUrls(GroupChatActivity.this, tv, bulletin);
                dlg.getWindow().findViewById(R.id.announce_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
            } else if (v.getId() == R.id.im_group_chat_tip) {
                // Dismissing the notice marks it read, stores "title&body" with empty strings for
                // missing parts, and hides the panel.
                GroupUtils.markNoticeRead(GroupChatActivity.this, groupId, true);
                if (TextUtils.isEmpty(bulletin)) {
                    bulletin = "";
                }
                if (TextUtils.isEmpty(bulletinTitle)) {
                    bulletinTitle = "";
                }
                GroupUtils.saveNotice(GroupChatActivity.this, groupId, bulletinTitle + "&" + bulletin);
                toolPanel.setVisibility(View.GONE);
            } else if (v.getId() == R.id.tour_im_chat_group_tools_button_id) {
                if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                    Map map = new HashMap();
                    map.put("ChannelCode", chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_clicktools", map);
                }
                // Opens the toolkit page with the group id and destination city id as query
                // parameters.
                String url = ConfigManager.getInstance().getBaseUrl() + "vacations/vtm/toolkit?gid="+groupId+"&destcityid="+destCityId;
                CtripH5Manager.goToH5AdvContainerWithWebviewHistoryBack(GroupChatActivity.this, url,null);

            }else if(v.getId() == R.id.im_chat_blocked_icon){
                // Reads the director id again from the stored group info and opens a chat with
                // that user, with biz type 2; nothing happens when the group info is missing.
                Intent intent = new Intent(GroupChatActivity.this,ChatActivity.class);
                CTChatGroupInfo info = CTChatClientProxy.getInstance("TL01").getGroupInfo(groupId);
                if(info != null){
                    try {
                        String extendStr = info.getExtend();
                        JSONObject json = new JSONObject(extendStr);
                        directorId = json.optString("_director", "");
                        if (!TextUtils.isEmpty(directorId)) {
                            isDirector = directorId.equalsIgnoreCase(ChatUserUtil.getUserId());
                        }
                    }catch (Exception e){
                        directorId = "";
                    }
                    intent.putExtra("uid",directorId);
                    intent.putExtra("bizType",2);
                    startActivity(intent);
                }

            } else if (v.getId() == R.id.tour_im_chat_back_linearlayout_id) {
                exitChat();  // 返回
            } else if (v.getId() == R.id.tour_im_chat_group_setting_btn_id) {
                if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                    Map map = new HashMap();
                    map.put("ChannelCode", chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_clicksetting", map);
                }
                // Opened for request 1002; a result code of 1002 from it ends this screen in
                // onActivityResult.
                Intent intent = new Intent(GroupChatActivity.this, GroupDetailActivity.class);
                intent.putExtra("GIDNAME", groupName);
                intent.putExtra("GID", groupId);
                startActivityForResult(intent, 1002);
            } else if (v.getId() == R.id.chat_btn) {
                String text = chatEditText.getText().toString();
                messageList.setSelection(130); // 显示列表最后一条消息
                sendTextMessage(text); // 发送文本消息
            } else if (v.getId() == R.id.chat_grid_id) {
                // Returns to text input, hides the keyboard and grid, then toggles the container
                // panel.
                messageList.setSelection(130); // 显示列表最后一条消息
                uiHandler.sendEmptyMessage(16);
                uiHandler.sendEmptyMessage(3);
                uiHandler.sendEmptyMessage(4);
                uiHandler.sendEmptyMessage(8);
            } else if (v.getId() == R.id.chat_voice_iv) {
                messageList.setSelection(130); // 显示列表最后一条消息
                // 切换语音输入模式
                if (recordButton.getVisibility() == View.VISIBLE) {
                    uiHandler.sendEmptyMessage(16);
                } else {
                    uiHandler.sendEmptyMessage(3);
                    uiHandler.sendEmptyMessage(4);
                    uiHandler.sendEmptyMessage(7);
                    requestVoicePermission();
                }
            }
        }
    };

    /**
     * Set when the reward query returns no records; it stops the reward item from opening the
     * reward screen.
     */
    private boolean noSpareRecords;
    private boolean hasSingleSpare;
    private boolean hasMultiSpare;
    public static boolean hasSpareRight;
    /**
     * Empty until a thread request succeeds; it is saved under groupId plus user id so the next
     * visit starts with it.
     */
    private String threadIdValue = "";

    @Override
    protected void onMessageDeleted(final int messagePosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {

                    if(messagePosition > 0
                            && messagePosition < messages.size()-1) {
                        if(messageAdapter.getItemViewType(messagePosition - 1) == 0
                                && messageAdapter.getItemViewType(messagePosition + 1) == 0) {
                            messages.remove(messagePosition -1);
                            messages.remove(messagePosition -1);
                        } else {
                            messages.remove(messagePosition);
                        }

                    } else if(messagePosition == messages.size()-1) {
                        if(messageAdapter.getItemViewType(messagePosition - 1) == 0) {
                            messages.remove(messagePosition - 1);
                            messages.remove(messagePosition - 1);
                        } else {
                            messages.remove(messagePosition);
                        }
                        CTChatClientProxy.getInstance("TL01").markMessageAsRead(ConversationType.group_chat,groupId,null);
                    } else {
                        messages.remove(messagePosition);
                    }

                    if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                        Map map = new HashMap();
                        map.put("ChannelCode", chatClientId);
                        map.put("UID", ChatUserUtil.getUserId());
                        map.put("Status", "true");
                        CtripActionLogUtil.logCode("im_api_deletegroupchat", map);
                    }
                    messageAdapter.setData(messages);
                }
            }
        });
    }

    // 创建消息线程
    public void createChatThread(){
        try{
            JSONObject object = new JSONObject();
            CTChatThreadInfo threadInfo = new CTChatThreadInfo();
            object.put("code", "");
            threadInfo.setExtend(object.toString());
            String link = "tourapp://wireless/tour_groupchat?bizType=" +
                    bizType + "&gid=" + groupId+"&"+"comefrom="+comeFrom;
            threadInfo.setNativeLink(link);
            threadInfo.setH5Link(link);
            threadInfo.setHybridLink(link);
            threadInfo.setThreadId("");
            threadInfo.setSubject("");
            CTChatClientProxy.getInstance("TL01").createMessageThread(threadInfo, new CTChatResultCallBack<CTChatThreadInfo>() {
                @Override
                public void onResult(ErrorCode errorCode, CTChatThreadInfo chatThreadInfo, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS) {
                        try {
                            threadIdValue = chatThreadInfo.getThreadId();
                            if(TextUtils.isEmpty(threadIdValue)){
                                threadIdValue = "";
                            }
                            locationHelper.put(groupId+ ChatUserUtil.getUserId(),threadIdValue);
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void loadDestinationCity() {
        // Reads DestinationCityId from the first array element. The field is written on the
        // response thread and then read on the UI thread, which shows the tools button only for
        // ids above zero.
        GroupDestinationRequest.create(groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(boolean success, Object data) {
                if (success) {
                    try {
                        JSONArray array = new JSONArray(data.toString());
                        if (array.length() > 0) {
                            JSONObject jsonObject = (JSONObject) array.get(0);
                            destCityId = jsonObject.getInt("DestinationCityId");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (destCityId > 0) {
                                        toolsButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private List<ChatMsgModel> gridItems = new ArrayList<ChatMsgModel>();
    private GridMenuAdapter gridAdapter = null;

    /**
     * Starts with picture, camera and location items; the reward item is later inserted at index 3
     * and the service item appended. Clicks are matched by item name, so the resource strings must
     * equal the literal names compared below.
     */
    private void initGridMenu() {
        gridView = (GridView) findViewById(R.id.chat_grid_pan_id);
        ChatMsgModel model1 = new ChatMsgModel(R.drawable.tour_im_ic_camera, getResources().getString(R.string.tour_im_chat_media_picture));
        ChatMsgModel model2 = new ChatMsgModel(R.drawable.tour_im_ic_galleria, getResources().getString(R.string.tour_im_chat_photo_camera));
        ChatMsgModel model3 = new ChatMsgModel(R.drawable.tour_im_ic_location, "位置");

        gridItems.add(model1);
        gridItems.add(model2);
        gridItems.add(model3);

        gridAdapter = new GridMenuAdapter(this, gridItems);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String desc = gridItems.get(position).getName();

                if (!TextUtils.isEmpty(desc)) {
                    if (desc.equals("图片")) {

                        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                            Map map = new HashMap();
                            map.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode("im_groupchat_clickpicture", map);
                        }
                        // isCameraPick records which source was chosen before the permission
                        // request runs.
                        isCameraPick = false;
                        tryRequestStoragePermission();

                    } else if (desc.equals("拍摄")) {
                        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                            Map map = new HashMap();
                            map.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode("im_groupchat_clickphoto", map);
                        }
                        isCameraPick = true;
                        tryRequestCameraPermission();

                    } else if (desc.equals("位置")) {
                        // Opens the location page by URL; the chosen place comes back through
                        // onLocationInfo, which checks playState.
                        CtripH5Manager.openUrl(GroupChatActivity.this, PrefUtils.LOCATION_URL, "位置");
                    } else if (desc.equals("打赏领队")) {
                        // With records present, the grid closes and the reward screen opens for
                        // request 1003, receiving the reward list when it is non-empty.
                        if (!noSpareRecords) {
                            gridContainer.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            isGridShown = false;

                            Intent intent = new Intent(GroupChatActivity.this, SpareActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("gid", getGroupId());
                            if (null != spareList && spareList.size() > 0) {
                                intent.putExtra("chatMsgModelArrayList", spareList);
                            }
                            startActivityForResult(intent, 1003);
                        }

                    } else if (desc.equals("客服中心")) {

                        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                            Map map = new HashMap();
                            map.put("ChannelCode", chatClientId);
                            CtripActionLogUtil.logCode("im_groupchat_clickservice", map);
                        }

                        // Opens the customer service selection page with the group id as a query
                        // parameter.
                        String url = "https://m.service.example/webapp/customerservice/ServiceSelect?groupid=" + getGroupId();
                        CtripH5Manager.openUrl(GroupChatActivity.this, url, null);
                    }
                }

            }
        });

    }

    private ArrayList<ChatMsgModel> spareList = new ArrayList<ChatMsgModel>();
    private boolean isSpareLoaded = false;
    private int queryRetryCount = 0;

    /**
     * Up to three tries: the count rises before each request, and a failure retries only while the
     * count is below 3 and nothing has loaded. On success it checks whether the current user is
     * listed, ignoring case, with a non-zero identity type, which sets hasSpareRight. It gives the
     * list to the adapter and inserts the reward item at index 3; an empty list flags that item
     * instead.
     */
    private void loadSpareInfo() {
        queryRetryCount++;
        GroupSpareRequest.create(ChatUserUtil.getUserId(), groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            isSpareLoaded = true;
                            spareList = (ArrayList<ChatMsgModel>) data;
                            ChatMsgModel model = new ChatMsgModel(R.drawable.tour_im_ic_reward, "打赏领队");
                            if (spareList != null && spareList.size() > 0) {
                                if (spareList.size() == 1) {
                                    ChatMsgModel spare = spareList.get(0);
                                    String uid = spare.getUid();
                                    int identityType = spare.getIdentityType();
                                    if (identityType != 0 && !TextUtils.isEmpty(uid) && uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                        hasSingleSpare = true;
                                        hasSpareRight = true;
                                    }
                                } else {
                                    for (ChatMsgModel spare : spareList) {
                                        String uid = spare.getUid();
                                        int identityType = spare.getIdentityType();
                                        if (identityType != 0 && !TextUtils.isEmpty(uid) && uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                            hasMultiSpare = true;
                                            hasSpareRight = true;
                                        }
                                    }
                                }
                                messageAdapter.setUsers(spareList);
                            } else {
                                noSpareRecords = true;
                                model.setFlag(true);
                            }
                            // Index 3 places the reward item right after the three fixed items,
                            // before a service item if one was already appended.
                            gridItems.add(3, model);
                            gridAdapter.notifyDataSetChanged();
                        } else {
                            if (queryRetryCount < 3 && !isSpareLoaded) {
                                loadSpareInfo();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onMessageLongPress(View v, CTChatMessage message, int position) {
        showMessagePopup(v, message,position,groupId);
    }

}
