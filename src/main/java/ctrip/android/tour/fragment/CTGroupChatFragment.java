/*
 * Extends the library group chat screen for tour group chats, adding a thread record, a
 * tip-the-leader entry, a tool bar, rotating bulletins, avatar pop-ups and usage logging. onCreate
 * reads the gid, bizType and comefrom arguments before createThreadInfo builds links from them,
 * and onActivityCreated then starts four independent requests whose callbacks post results to the
 * UI thread only while an activity is attached. Outgoing messages pass through setMessageParams,
 * which stamps them with the shared threadId and bizType. Results of the spare, member-choose and
 * settings screens return through onActivityResult, and onDestroy stops the bulletin thread,
 * cancels the bulletin request and removes the views added at runtime.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.contract.OnChooseCallback;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.fragment.GroupChatFragment;
import ctrip.android.imkit.utils.NoDoubleClickListener;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.LoadGroupInfoEvent;
import ctrip.android.imkit.viewmodel.events.SystemCustomMessageClickEvent;
import ctrip.android.imkit.widget.chat.ChatMessageHolderFactory;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatCustomSysMessage;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTChatThreadInfo;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.imlib.utils.CTChatMessageUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.im.activity.CTGroupDetailSetActivity;
import ctrip.android.tour.business.component.AutoVerticalScrollTextView;
import ctrip.android.tour.im.adapter.guide.ToolBarAdapter;
import ctrip.android.tour.im.callback.KeyboardLayoutCallback;
import ctrip.android.tour.im.model.BulletinInfo;
import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.im.model.ToolBarDTO;

import ctrip.android.tour.im.ui.BaseChatActivity;
import ctrip.android.tour.im.utils.ChatFlags;
import ctrip.android.tour.im.ui.GroupChooseActivity;
import ctrip.android.tour.im.ui.SpareActivity;
import ctrip.android.tour.im.ui.VLeaderChatListActivity;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.BulletinRequest;
import ctrip.android.tour.sender.request.GroupSpareRequest;
import ctrip.android.tour.sender.request.GroupTravelRequest;
import ctrip.android.tour.sender.request.LeaderHomeUrlRequest;
import ctrip.android.tour.sender.request.ToolBarRequest;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.im.viewmodel.CTSystemChatExtendMessage;
import ctrip.android.tour.im.viewmodel.SystemExtendMessageHolder;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Group chat fragment whose extra state is filled by asynchronous requests and read later by click
 * handlers, listeners and onActivityResult; all of that state is reached from the UI thread except
 * the bulletin rotation thread, which reads noticeAutoScroll and posts its title updates back to
 * the UI thread.
 */
public class CTGroupChatFragment extends GroupChatFragment {

    /**
     * Group id from the "gid" argument; it goes into thread links, requests, built messages and
     * every screen this fragment opens.
     */
    private String groupId = "";
    private String bizType;
    private String comeFrom = "";
    private KeyboardLayoutCallback moveGuide;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Id returned by createMessageThread, normalised to "" when missing; callers that find it
     * empty ask for a thread again before stamping it on a message.
     */
    private String threadId = "";
    /**
     * Set once the profile tip has been added, or once onMessageFirstLoad finds the user's own
     * message, so setMessageParams adds the tip at most once per fragment.
     */
    private boolean profileTipShown = false;
    /**
     * keyboardShown and inputPopUp are set together by the input bar pop listener and read by the
     * global layout listener to choose how the guide margins are adjusted.
     */
    private boolean keyboardShown = false;
    /**
     * Starts true and is re-armed whenever the visible frame shrinks, so the guide bar is shown
     * again only once after the frame returns to full height.
     */
    private boolean extendGuideVisible = true;
    private CTChatMessage lastMessage;
    private boolean inputPopUp = false;
    private LayoutInflater inflater;
    private ViewGroup container;
    private LinearLayout guideContainer;
    private ViewSwitcher guideSwitcher;
    private RecyclerView guideRecycler;
    /**
     * Counts calls to loadRewardInfo; a failed response retries only while this is below 3, which
     * caps the request at three attempts.
     */
    private int loadRetryCount = 0;
    /**
     * 打赏领队是否加载完成
     */
    private boolean rewardLoaded = false;
    /**
     * Member list returned by the spare request; passed to SpareActivity only when it is
     * non-empty.
     */
    private ArrayList<ChatMsgModel> chatMsgModels = new ArrayList<>();
    /**
     * Becomes 1 when the group status request succeeds, and is forwarded to GroupChooseActivity as
     * "bTravelGroup".
     */
    private int bTravelGroup = 0;

    private Thread scrollThread;
    /**
     * Cleared while a bulletin dialog is open or after the bulletin bar is closed, which pauses
     * the rotation loop.
     */
    private boolean noticeAutoScroll = true;
    /**
     * Grows without bound; every read reduces it modulo the bulletin count.
     */
    private int noticeIndex = 0;
    private View noticeView;
    private BulletinRequest bulletinLoader;

    /**
     * The callback stored here is called without a null check by the tool bar listeners, so it
     * must be set before the tool bar request succeeds.
     */
    public void setMoveGuideImg(KeyboardLayoutCallback moveGuide) {
        this.moveGuide = moveGuide;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Returns the chatId held by the superclass unchanged.
     */
    public String generateChatId() {
        return chatId;
    }

    /**
     * When comeFrom is "1", logs an entry event with the user id, group id, current time and
     * channel code, then returns the fixed page id in every case.
     */
    protected String generatePageId() {
        if ("1".equals(comeFrom)) {
            Map analysisParams = new HashMap<>();
            analysisParams.put("UID", ChatUserUtil.getLoginUid());
            analysisParams.put("GroupID", this.groupId);
            analysisParams.put("Timestamp", System.currentTimeMillis());
            analysisParams.put("ChannelCode", BaseChatActivity.chatClientId);
            CtripActionLogUtil.logCode("im_groupchat_enter", analysisParams);
        }
        return "wxg_im_grp_chat";
    }

    public ConversationType generateConversationType() {
        return ConversationType.group_chat;
    }

    /**
     * readArguments must run before createThreadInfo because the thread links are built from
     * bizType, gid and comefrom; the static spare flag is reset here so a value left by another
     * group does not carry over before loadRewardInfo sets it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        createThreadInfo();
        ChatFlags.hasSpareRight = false;
    }

    /**
     * Keeps the inflater and container so the tool bar and bulletin views can be inflated later,
     * when their requests finish.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hides the library tool and notice views, routes the settings button to the group settings
     * screen with request code 1002, then fires the reward, group status, bulletin and tool bar
     * requests without waiting for any of them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chat_input.setHint("输入消息:");
        toolsView.setVisibility(View.GONE);
        settingView.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("ChannelCode", BaseChatActivity.chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_clicksetting", data);
                }
                Intent settingIntent = new Intent(getActivity(), CTGroupDetailSetActivity.class);
                settingIntent.putExtra("GID", groupId);
                startActivityForResult(settingIntent, 1002);
            }
        });
        vsChatNotice.setVisibility(View.GONE);
        loadRewardInfo();
        loadGroupStatus();
        loadBulletins();
        loadToolBar();
    }

    /**
     * Shows the tool bar only for a successful, non-empty list; a failure or an empty list leaves
     * the guide area untouched.
     */
    private void loadToolBar() {
        ToolBarRequest.create(groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                ArrayList<ToolBarDTO> list = (ArrayList<ToolBarDTO>) result;
                                if (list.size() > 0) {
                                    showToolBar(list);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the guide row into chat_extend_guide, fills its horizontal list, and installs the
     * collapse toggle, the layout listener and the input bar listener that keep the guide
     * visibility, the 40 dp scroll offset and the guide margins in step.
     */
    private void showToolBar(final ArrayList<ToolBarDTO> list) {
        // While the guide row is expanded the message frame is scrolled by 40 dp; collapsing or
        // hiding the guide scrolls it back to 0.
        chat_recycler_frame.scrollTo(0, CommonUtil.dp2px(getActivity(), 40.0F));
        chat_extend_guide.setVisibility(View.VISIBLE);
        View guideView = inflater.inflate(R.layout.im_chat_guide, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chat_extend_guide.addView(guideView, params);
        guideContainer = (LinearLayout) guideView.findViewById(R.id.guide_layout);
        LinearLayout ll_collapse = (LinearLayout) guideView.findViewById(R.id.guide_collapse);
        guideSwitcher = (ViewSwitcher) guideView.findViewById(R.id.viewswitcher);
        guideRecycler = (RecyclerView) guideView.findViewById(R.id.rv_guide_tools);
        ToolBarAdapter rvAdapter = new ToolBarAdapter(getActivity(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        guideRecycler.setLayoutManager(layoutManager);
        guideRecycler.setAdapter(rvAdapter);
        final ImageView iv_arrow = (ImageView) guideView.findViewById(R.id.guide_collapse_img);
        // Toggles on the list's visibility: a visible list collapses the guide, and any other
        // state expands it again.
        ll_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideRecycler.getVisibility() == View.VISIBLE) {
                    iv_arrow.setBackgroundResource(R.drawable.icon_arrow_up);
                    guideSwitcher.showNext();
                    // The switcher changes child at once, and the whole container is hidden 600 ms
                    // later from a short background thread that posts back to the UI thread,
                    // skipped when the fragment has lost its activity by then.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(600);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            guideContainer.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    chat_recycler_frame.scrollTo(0, 0);
                } else {
                    // Expanding restores the first switcher child, shows the container and applies
                    // the 40 dp offset again.
                    iv_arrow.setBackgroundResource(R.drawable.icon_arrow_down);
                    guideSwitcher.setVisibility(View.VISIBLE);
                    guideSwitcher.setDisplayedChild(0);
                    guideContainer.setVisibility(View.VISIBLE);
                    chat_recycler_frame.scrollTo(0, CommonUtil.dp2px(getActivity(), 40.0F));
                }
            }
        });
        // Runs on every layout pass and compares the window's visible frame with the root view
        // height to detect the bottom of the screen being covered, typically by the soft keyboard.
        chat_extend_guide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // For example, a root height of 1920 px with a visible bottom of 1100 px gives a
                // difference of 820, which takes the covered branch.
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // Covered: hide the guide, reset the scroll and re-arm extendGuideVisible; the
                // margins are adjusted only when the input panel is up or the keyboard flag is
                // off.
                if (heightDifference > 0) {
                    extendGuideVisible = true;
                    chat_extend_guide.setVisibility(View.GONE);
                    chat_recycler_frame.scrollTo(0, 0);
                    if (inputPopUp || !keyboardShown) {
                        moveGuide.adjustGuideMargins(true, false);
                    }
                } else if (heightDifference == 0) {
                    if (!keyboardShown) {
                        if (extendGuideVisible) {
                            extendGuideVisible = false;
                            showExtendGuide();
                        }
                    }
                    if (inputPopUp) {
                        moveGuide.adjustGuideMargins(true, true);
                    }
                }
            }
        });
        // The input bar reports its panel opening and closing; opening hides the guide and sets
        // both flags, closing clears them and shows the guide again.
        chatMessageInputBar.setOnPansPopListener(new ChatMessageInputBar.OnPansPopListener() {
            public void onPopUp(boolean show) {
                if (show) {
                    inputPopUp = show;
                    chat_extend_guide.setVisibility(View.GONE);
                    chat_recycler_frame.scrollTo(0, 0);
                    moveGuide.adjustGuideMargins(true, true);
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                    inputPopUp = false;
                    showExtendGuide();
                }
            }
        });
    }

    /**
     * Makes the guide visible and picks the scroll offset from the container state: 0 when the row
     * was collapsed, 40 dp when it is expanded.
     */
    private void showExtendGuide() {
        chat_extend_guide.setVisibility(View.VISIBLE);
        moveGuide.adjustGuideMargins(false, true);
        if (guideContainer.getVisibility() == View.GONE) {
            chat_recycler_frame.scrollTo(0, 0);
        } else {
            chat_recycler_frame.scrollTo(0, CommonUtil.dp2px(getActivity(), 40.0F));
        }
    }

    @Override
    public boolean back() {
        return super.back();
    }

    /**
     * Reads the three values from the fragment arguments; the arguments bundle is used without a
     * null check, so the fragment must be created with one.
     */
    private void readArguments() {
        Bundle args = getArguments();
        groupId = args.getString("gid");
        bizType = args.getString("bizType");
        comeFrom = args.getString("comefrom");
    }

    /**
     * Called with each outgoing message; after the one-time profile tip it stamps the current
     * threadId and bizType and keeps the message in lastMessage.
     */
    @Override
    public void setMessageParams(CTChatMessage message) {
        super.setMessageParams(message);
        // The checks run in order, so a missing avatar overrides a missing nickname and both
        // missing gives the combined text; with a nickname set and an avatar missing, the avatar
        // text is used.
        if (!profileTipShown) {
            CTChatUserInfo ctChatUserInfo = CommonUtils.getUserInfo2(ChatUserUtil.getLoginUid());
            String warnText = "";
            if (ctChatUserInfo != null) {
                String avatar =  ctChatUserInfo.getPortraitUrl();
                String username = CtripLoginManager.getUserModel().nickName;
                if (TextUtils.isEmpty(username)) {
                    warnText = "您当前尚未补充昵称，有头有脸才更容易获得旅友回复哦~去设置";
                }
                if (TextUtils.isEmpty(avatar)) {
                    warnText = "您当前尚未补充头像，有头有脸才更容易获得旅友回复哦~去设置";
                }
                if (TextUtils.isEmpty(username) && TextUtils.isEmpty(avatar)) {
                    warnText = "您当前尚未补充头像和昵称，有头有脸才更容易获得旅友回复哦~去设置";
                }
                // Nothing is added when the user info lookup returns null or both values are
                // present, yet the tip is still marked as shown.
                if (!TextUtils.isEmpty(warnText)) {
                    addSystemMessage(warnText);
                }
            }
            profileTipShown = true;
        }
        // createThreadInfo only starts an asynchronous request, so the message is stamped with
        // whatever threadId holds at this moment.
        if (TextUtils.isEmpty(threadId)) {
            createThreadInfo();
        }
        message.setThreadId(threadId);
        message.setBizType("" + bizType);
        lastMessage = message;
    }

    /**
     * Fetches the leader list for the group; on success it stores the list, grants the spare right
     * when a listed member with a non-zero identity type matches the login uid, and adds the tip
     * entry button.
     */
    private void loadRewardInfo() {
        // Counted before sending, so the first call makes this 1; after failures at 1 and 2 it
        // retries, and a failure at 3 stops.
        loadRetryCount++;
        GroupSpareRequest.create(ChatUserUtil.getLoginUid(), groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                rewardLoaded = true;
                                chatMsgModels = (ArrayList<ChatMsgModel>) result;
                                ChatMsgModel model = new ChatMsgModel(R.drawable.chat_spare, "打赏领队");
                                // The one-member and many-member branches apply the same uid
                                // match, compared case-insensitively by lowercasing both sides.
                                if (chatMsgModels != null && chatMsgModels.size() > 0) {
                                    if (chatMsgModels.size() == 1) {
                                        ChatMsgModel model1 = chatMsgModels.get(0);
                                        String leaderUid = model1.getUid();
                                        if (model1.getIdentityType() != 0 && !TextUtils.isEmpty(leaderUid) && leaderUid.toLowerCase().equals(ChatUserUtil.getLoginUid().toLowerCase())) {
                                            ChatFlags.hasSpareRight = true;
                                        }
                                    } else {
                                        for (ChatMsgModel model1 : chatMsgModels) {
                                            String leaderUid = model1.getUid();
                                            if (model1.getIdentityType() != 0 && !TextUtils.isEmpty(leaderUid) && leaderUid.toLowerCase().equals(ChatUserUtil.getLoginUid().toLowerCase())) {
                                                ChatFlags.hasSpareRight = true;
                                            }
                                        }
                                    }
                                    // The extend button is added only when the list is non-empty;
                                    // its listener opens SpareActivity with the stored list.
                                    Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.chat_spare);
                                    addExtendButton(new SpareEntryListener(), bitmap, "打赏领队");
                                } else {
                                    model.setFlag(true);
                                }
                            } else {
                                // Retries only after a failed response and only while no earlier
                                // attempt has succeeded.
                                if (loadRetryCount < 3) {
                                    if (!rewardLoaded) {
                                        loadRewardInfo();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any successful response marks the group as a travel group; the result object itself is not
     * read.
     */
    private void loadGroupStatus() {
        GroupTravelRequest.create(groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                bTravelGroup = 1;
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Requests a message thread from the "TL01" chat client with the same deep link for native, H5
     * and hybrid use, built from bizType, gid and comefrom; the reply arrives later in the
     * callback.
     */
    public void createThreadInfo() {
        try {
            JSONObject json = new JSONObject();
            CTChatThreadInfo threadInfo = new CTChatThreadInfo();
            // The extend field carries a JSON object holding an empty "code" entry.
            json.put("code", "");
            threadInfo.setExtend(json.toString());
            String link = "ctrip://wireless/tour_groupchat?bizType=" + bizType + "&gid=" + groupId + "&comefrom=" + comeFrom;
            threadInfo.setNativeLink(link);
            threadInfo.setH5Link(link);
            threadInfo.setHybridLink(link);
            threadInfo.setThreadId("");
            threadInfo.setSubject("");
            CTChatClientProxy.getInstance("TL01").createMessageThread(threadInfo, new CTChatResultCallBack<CTChatThreadInfo>() {
                @Override
                public void onResult(ErrorCode errorCode, CTChatThreadInfo ctChatThreadInfo, Exception exception) {
                    if (errorCode == ErrorCode.SUCCESS) {
                        try {
                            threadId = ctChatThreadInfo.getThreadId();
                            // A null or empty id from the server is stored as "", so callers can
                            // test emptiness with TextUtils.isEmpty alone.
                            if (TextUtils.isEmpty(threadId)) {
                                threadId = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * After the superclass handles the status, logs send success or failure only when comeFrom is
     * "1", tagging the event with a type code chosen from the content class.
     */
    @Override
    public void messageSent(CTChatMessage message, MessageSendStatus status) {
        super.messageSent(message, status);
        if (status == MessageSendStatus.SENT) {
            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                CTChatMessageContent content = message.getContent();
                Map<String, Object> params = new HashMap<>();
                // The type code starts as "2" and is replaced when the content matches one of the
                // listed classes; any other content keeps "2".
                params.put("sendType ", "2");
                params.put("size", "");
                params.put("countryType", "");
                params.put("url", "");
                params.put("isRetry", "");
                if (content instanceof CTChatTextMessage) {
                    params.put("sendType ", "0");
                } else if (content instanceof CTChatImageMessage) {
                    params.put("sendType ", "1");
                } else if (content instanceof CTChatLocationMessage) {
                    params.put("sendType ", "6");
                } else if (content instanceof CTChatAudioMessage) {
                    params.put("sendType ", "4");
                } else if (content instanceof CTChatCardMessage) {
                    params.put("sendType ", "2");
                } else if (content instanceof CTChatCustomMessage) {
                    params.put("sendType ", "7");
                }
                //上报消息接口发送成功率
                CtripActionLogUtil.logCode("o_im_send_success", params);
            }
        } else if (status == MessageSendStatus.ERROR) {
            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                CTChatMessageContent content = message.getContent();
                Map<String, Object> params = new HashMap<>();
                params.put("sendType ", "2");
                params.put("size", "");
                params.put("countryType", "");
                params.put("url", "");
                params.put("isRetry", "");
                if (content instanceof CTChatTextMessage) {
                    params.put("sendType ", "0");
                } else if (content instanceof CTChatImageMessage) {
                    params.put("sendType ", "1");
                } else if (content instanceof CTChatLocationMessage) {
                    params.put("sendType ", "6");
                } else if (content instanceof CTChatAudioMessage) {
                    params.put("sendType ", "4");
                } else if (content instanceof CTChatCardMessage) {
                    params.put("sendType ", "2");
                } else if (content instanceof CTChatCustomMessage) {
                    params.put("sendType ", "7");
                }
                //上报消息接口发送成功率
                CtripActionLogUtil.logCode("o_im_send_fail", params);
            }
        }
    }

    /**
     * Builds a local system message carrying the tip text, registers its holder type with the
     * message holder factory, and hands it to addExtendMessages as a one-item list; failures are
     * printed and the tip is dropped.
     */
    private void addSystemMessage(String warnText) {
        try {
            CTSystemChatExtendMessage sysMessage = new CTSystemChatExtendMessage();
            sysMessage.setContent(warnText);
            // Built through buildMessage, so it carries the send direction, SENDING status and id
            // "-1", with the chat conversation type rather than group chat.
            CTChatMessage message = buildMessage(ConversationType.chat, groupId, sysMessage);
            message.setSentTime(System.currentTimeMillis());
            message.setReceivedTime(System.currentTimeMillis());
            // Registers the holder on each call so the system extend message type can be rendered.
            ChatMessageHolderFactory.registerMessageType(CTSystemChatExtendMessage.class, new SystemExtendMessageHolder(getActivity(), groupId));
            List<CTChatMessage> list = new ArrayList<>();
            list.add(message);
            addExtendMessages(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is kept in bulletinLoader so onDestroy can cancel it; on failure the library
     * notice view stays hidden.
     */
    private void loadBulletins() {
        bulletinLoader = BulletinRequest.create(groupId);
        bulletinLoader.send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                ArrayList<BulletinInfo> bulletins = (ArrayList<BulletinInfo>) result;
                                showBulletins(bulletins);
                            } else {
                                vsChatNotice.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds a 35 dp bulletin bar showing the first title; a tap opens the current bulletin in a
     * dialog, the close button hides the bar for good, and with more than one bulletin a
     * background thread rotates the titles.
     */
    private void showBulletins(final ArrayList<BulletinInfo> bulletins) {
        vsChatNotice.setVisibility(View.GONE);
        noticeView = inflater.inflate(R.layout.im_chat_bulletins, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(getActivity(), 35.0F));
        llExtendNotice.addView(noticeView, params);
        llExtendNotice.setVisibility(View.VISIBLE);
        final AutoVerticalScrollTextView noticeText = (AutoVerticalScrollTextView) noticeView.findViewById(R.id.tv_chat_notice_text);
        ImageView close = (ImageView) noticeView.findViewById(R.id.im_notice_close);
        final RelativeLayout noticeLayout = (RelativeLayout) noticeView.findViewById(R.id.chat_notice_layout);
        // Reads index 0 without a size check, so the successful response must contain at least one
        // bulletin.
        noticeText.setText(bulletins.get(0).getTitle());
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses rotation while the dialog is open; dismissing or cancelling the dialog
                // turns it back on.
                noticeAutoScroll = false;
                showNoticeDialog(bulletins.get(noticeIndex % bulletins.size()));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops rotation permanently by clearing the flag and interrupting the
                // rotation thread.
                noticeAutoScroll = false;
                noticeLayout.setVisibility(View.GONE);
                try {
                    if (scrollThread != null) {
                        scrollThread.interrupt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A single bulletin needs no thread and stays on its title.
        if (bulletins.size() > 1) {
            scrollThread = new Thread() {
                @Override
                public void run() {
                    // Rotates the bulletin title every five seconds until interrupted
                    while (!isInterrupted()) {
                        // noticeIndex is advanced on the UI thread after the five second sleep,
                        // together with the title update, so the first title shown after the
                        // initial one is bulletins[1]. The index only grows and is
                        // reduced modulo the list size wherever it is read. For example, with 3
                        // bulletins and noticeIndex 7, the title at index 1 is shown.
                        if (noticeAutoScroll) {
                            // SystemClock.sleep does not throw on interrupt, so an interrupt
                            // during this wait lets the wait finish and one more update be posted
                            // before the loop condition stops the thread.
                            SystemClock.sleep(5000);
                            // The update is posted only while the fragment has an activity.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        noticeIndex++;
                                        noticeText.setText(bulletins.get(noticeIndex % bulletins.size()).getTitle());
                                    }
                                });
                            }
                        }
                    }
                }
            };
            scrollThread.start();
        }
    }

    /**
     * Stops the rotation loop, cancels a pending bulletin request, removes the bulletin bar and
     * dismisses an open avatar pop-up, each only when it exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeAutoScroll = false;
        if (scrollThread != null) {
            scrollThread.interrupt();
        }
        if (bulletinLoader != null) {
            bulletinLoader.cancel();
        }
        if (noticeView != null) {
            llExtendNotice.removeView(noticeView);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the bulletin in a dialog whose layout is set on the window after show(), so its views
     * are looked up through the dialog window.
     */
    public void showNoticeDialog(final BulletinInfo bulletin) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(R.layout.im_dialog_notice);
        TextView titileText = (TextView) dialog.getWindow().findViewById(R.id.chat_tv_dialog_notice_title);
        titileText.setText(bulletin.getTitle());
        TextView contentText = (TextView) dialog.getWindow().findViewById(R.id.chat_tv_dialog_notice_text);
        if (!TextUtils.isEmpty(bulletin.getUrl())) {
            // With a URL, the fixed link text is appended and coloured blue; for content of length
            // 12 the span covers characters 12 to 19.
            SpannableStringBuilder style = new SpannableStringBuilder(bulletin.getContent() + "点击查看详情。");
            int start = bulletin.getContent().length();
            int end = start + "点击查看详情。".length();
            style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(style);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The whole content view opens the URL, not only the blue span.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripH5Manager.openUrl(getActivity(), bulletin.getUrl(), null);
                }
            });
        } else {
            contentText.setText(bulletin.getContent());
        }
        ImageView dissmiss = (ImageView) dialog.getWindow().findViewById(R.id.chat_img_dialog_notice_dismiss);
        dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Either way of closing the dialog turns the rotation back on.
                noticeAutoScroll = true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                noticeAutoScroll = true;
            }
        });
    }

    /**
     * Opens SpareActivity with type 2 and the group id, and adds the leader list only when it is
     * non-empty; the result returns under request code 1003.
     */
    private class SpareEntryListener implements ChatExtendViewListener {
        public void onClick(View v) {
            Intent spareIntent = new Intent(getActivity(), SpareActivity.class);
            spareIntent.putExtra("type", 2);
            spareIntent.putExtra("gid", groupId);
            if (chatMsgModels != null && chatMsgModels.size() > 0) {
                spareIntent.putExtra("chatMsgModelArrayList", chatMsgModels);
            }
            startActivityForResult(spareIntent, 1003);
        }
    }

    /**
     * Sends a custom group message built from a JSON body with the "NTL03" action, so the same
     * message later opens SpareActivity when tapped through onEventMessage.
     */
    private void sendSpareMessage(String text) {
        try {
            JSONObject object = new JSONObject();
            object.put("title", text);
            object.put("action", "NTL03");
            object.put("ext", "");
            object.put("isPresent", true);
            // The JSON string is turned into message content by the chat library, using the type
            // string "1007".
            CTChatMessageContent content = CTChatMessageUtil.toCTChatMessageBody(object.toString(), "1007");
            CTChatMessage message = buildMessage(ConversationType.group_chat, groupId, content);
            // As in setMessageParams, the thread request is asynchronous and the message takes the
            // current threadId.
            if (TextUtils.isEmpty(threadId)) {
                createThreadInfo();
            }
            message.setThreadId(threadId);
            message.setBizType(bizType);
            ((ChatDetailContact.IPresenter) mPresenter).sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an outgoing message addressed to targetID with id "-1", SEND direction, SENDING
     * status and READ receive status; timestamps and thread are left to callers.
     */
    private CTChatMessage buildMessage(ConversationType conversationType, String targetID, CTChatMessageContent content) {
        CTChatMessage message = new CTChatMessage();
        message.setPartnerJId(targetID);
        message.setMessageId("-1");
        message.setMessageDirection(MessageDirection.SEND);
        message.setConversationType(conversationType);
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setReceivedStatus(MessageReceivedStatus.READ);
        message.setContent(content);
        return message;
    }

    /**
     * Handles only RESULT_OK for request codes 1003 and 1000; a result code of 1002 from any
     * screen finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1003) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int type = bundle.getInt("spareType");
                    int totalVal = bundle.getInt("spare");
                    int change = bundle.getInt("RankingIndex");
                    String nick = bundle.getString("NickName");
                    // When SpareActivity returns no nickname, the local user's nick is used if the
                    // user info lookup succeeds.
                    if (TextUtils.isEmpty(nick)) {
                        CTChatUserInfo userInfo = CommonUtils.getUserInfo2(ChatUserUtil.getLoginUid());
                        if (userInfo != null) {
                            nick = userInfo.getNick();
                        }
                    }
                    String messageText = "";
                    // Type 1 with a total of 0 gives the zero-points text; type 2 gives the points
                    // text, and adds the rank rise only when RiseOrder is positive and
                    // RankingIndex is at most 30, so total 50, order 3 and index 12 yields the
                    // rise of 3 places.
                    if (type == 1 && totalVal == 0) {
                        messageText = nick + "打赏给微领队" + 0 + "积分，领队排名原地踏步";
                    } else if (type == 2) {
                        int order = bundle.getInt("RiseOrder");
                        if (order > 0 && change <= 30) {
                            messageText = nick + "打赏给微领队" + totalVal + "积分,领队排名上升" + order + "名";
                        } else {
                            messageText = nick + "打赏给微领队" + totalVal + "积分";
                        }
                    }
                    // Other type and total combinations leave the text empty, and it is still
                    // passed on to be sent.
                    sendSpareMessage(messageText);
                }
            } else if (requestCode == 1000) {
                String nick = data.getStringExtra("SELECT_TEXT_CONTENT");
                String id = data.getStringExtra("SELECT_REMIND_ID");
                chatMessageInputBar.chooseSuccess(nick, id);
            }
        } else if (resultCode == 1002) {
            getActivity().finish();
        }
    }

    /**
     * Inserts an @ mention for the given member into the input bar, focuses the input and asks the
     * input method to show the keyboard.
     */
    private void insertAtMember(String uid, String uName) {
        try {
            if (chat_input != null) {
                chatMessageInputBar.addAtText(uName, uid);
                chat_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) chat_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(chat_input, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the sender's group role from the "TL01" client; an unknown member, role 0 or one's
     * own message opens the profile directly, and any other role shows the pop-up.
     */
    public void onAvatarClick(ImkitChatMessage message, boolean fromMe, ImageView avatarView) {
        CTChatGroupMember member = CTChatClientProxy.getInstance("TL01").getGroupMember(chatId, message.getSenderJId());
        if (member != null) {
            int role = member.getUserRole();
            if (role == 0 || fromMe) {
                openProfile(message);
            } else {
                showAvatarPop(getActivity(), role, avatarView, message);
            }
        } else {
            openProfile(message);
        }
    }

    /**
     * Builds a non-focusable pop-up under the avatar with a profile action and a notes action, and
     * keeps it in popupWindow so onDestroy can dismiss it.
     */
    private void showAvatarPop(Context context, final int role, View view, final ImkitChatMessage message) {
        popupView = View.inflate(context, R.layout.im_pop_avatar_click, null);
        // Measuring with zero specs gives the layout's natural size, which becomes the pop-up's
        // width and height.
        popupView.measure(0, 0);
        popupWindow = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // A background drawable is set together with outside touchability so a touch outside the
        // pop-up closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The x offset is half the avatar's screen x minus 5 px; an avatar at x 200 gives an
        // offset of 95 px.
        popupWindow.showAsDropDown(view, location[0] / 2 - 5, 0);
        TextView tvProfile = (TextView) popupView.findViewById(R.id.tv_avatar_profile);
        TextView tvNote = (TextView) popupView.findViewById(R.id.tv_avatar_note);
        tvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 2 first asks for the leader home page URL and opens it in H5, falling back
                // to the profile when the result is null; other roles open the profile at once.
                if (role == 2) {
                    LeaderHomeUrlRequest.create(message.getSenderJId()).send(new RequestSender.ResponseCallback() {
                        @Override
                        public void onResult(boolean success, final Object result) {
                            if (getActivity() != null) {
                                // A non-null result opens the URL on the UI thread; a null result
                                // calls openProfile directly inside the callback.
                                if (result != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CtripH5Manager.openUrl(getActivity(), result.toString(), null);
                                        }
                                    });
                                } else {
                                    openProfile(message);
                                }
                            }
                        }
                    });
                } else {
                    openProfile(message);
                }
            }
        });
        // Opens the leader chat list with the group id, the sender id, and the avatar and name
        // when user info is present.
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VLeaderChatListActivity.class);
                if (message.getUserInfo() != null) {
                    intent.putExtra("avatar", message.getUserInfo().avatar);
                    intent.putExtra("userName", message.getUserInfo().userName);
                }
                intent.putExtra("gid", groupId);
                intent.putExtra("vleaderUid", message.getSenderJId());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Own messages, matched case-insensitively on the login uid, open the personal page; other
     * senders open the member page with the group and bizType; an empty sender id does nothing.
     */
    private void openProfile(CTChatMessage message) {
        String senderId = message.getSenderJId();
        if (!TextUtils.isEmpty(senderId)) {
            if (senderId.equalsIgnoreCase(ChatUserUtil.getLoginUid())) {
                ChatNavigator.openPersonalPage(getActivity(), null, null, "self");
            } else {
                ChatNavigator.openMemberPage(getActivity(), senderId, groupId, bizType, "other");
            }
        }
    }

    /**
     * After the first page of messages loads, a page of at most 20 messages containing one sent by
     * the login user suppresses the profile tip.
     */
    @Override
    public void onMessageFirstLoad(List<CTChatMessage> messages) {
        super.onMessageFirstLoad(messages);
        if (messages.size() <= 20) {
            for (CTChatMessage message : messages) {
                String senderId = message.getSenderJId();
                if (!TextUtils.isEmpty(senderId) && senderId.toLowerCase().equals(ChatUserUtil.getLoginUid().toLowerCase())) {
                    profileTipShown = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadGroupInfoEvent event) {
    }

    /**
     * Hides the keyboard and opens GroupChooseActivity with the current input text, bizType,
     * travel group flag and comefrom; the choice comes back under request code 1000, and returning
     * true marks the request as handled.
     */
    public boolean chooseMember(OnChooseCallback callback) {
        hideKeyboard();
        Intent intent = new Intent(getActivity(), GroupChooseActivity.class);
        intent.putExtra("groupname", groupId);
        intent.putExtra("remind_oldtext", chat_input.getText().toString());
        intent.putExtra("GROUP_CHAT_TYPE", bizType);
        intent.putExtra("bTravelGroup", bTravelGroup);
        intent.putExtra("comefrom", comeFrom);
        startActivityForResult(intent, 1000);
        return true;
    }

    /**
     * Posts to the UI thread and hides the soft keyboard only when the window's input mode is not
     * STATE_HIDDEN and some view holds focus.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        if (getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            });
        }
    }

    /**
     * Entry for inserting a guide's @ mention into the input, delegating to insertAtMember.
     */
    public void setGuideAtEdit(String guideId, String guideName) {
        insertAtMember(guideId, guideName);
    }

    /**
     * Reacts to taps on custom system messages; only content whose action is "NTL03", as sent by
     * sendSpareMessage, opens SpareActivity under request code 1003.
     */
    @Subscribe
    public void onEventMessage(SystemCustomMessageClickEvent event) {
        if (event != null) {
            ImkitChatMessage message = event.message;
            if (message != null) {
                CTChatMessageContent content = message.getContent();
                if (content instanceof CTChatCustomSysMessage) {
                    if ("NTL03".equals(((CTChatCustomSysMessage) content).getAction())) {
                        Intent intent = new Intent(getActivity(), SpareActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("gid", groupId);
                        // Mirrors SpareEntryListener, attaching the leader list only when it is
                        // non-empty.
                        if (chatMsgModels != null && chatMsgModels.size() > 0) {
                            intent.putExtra("chatMsgModelArrayList", chatMsgModels);
                        }
                        startActivityForResult(intent, 1003);
                    }
                }
            }
        }
    }
}
