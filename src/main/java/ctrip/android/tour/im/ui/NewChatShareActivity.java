/*
 * Lists the user's recent chat conversations and forwards one message, passed in through the
 * intent, to the conversation the user taps. Conversations load from the chat client in pages and
 * are merged into one sorted list that feeds the adapter. A tap rebuilds the message for the
 * target and opens the single or group chat screen with it. If a thread id is already cached for
 * that target, the chat opens at once. Otherwise the user confirms in a dialog, a new message
 * thread is created, and the chat opens when that succeeds. Either way this screen then finishes.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTChatThreadInfo;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.im.activity.CTGroupChatActivity;
import ctrip.android.tour.im.activity.CTSingleChatActivity;
import ctrip.android.tour.im.adapter.ConversationListAdapter;
import ctrip.android.tour.im.dialog.ConfirmDialog;
import ctrip.android.tour.im.ui.recyclerview.ChatRecyclerView;
import ctrip.android.tour.im.ui.recyclerview.RecyclerEvents;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.SpacingItemDecoration;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click, pull-to-refresh, load-more and item-click listener, so every callback
 * below shares the fields of this one instance.
 */
public class NewChatShareActivity extends BaseChatActivity implements View.OnClickListener,
    ChatRecyclerView.LoadMoreListener, ChatRecyclerView.OnLoadMoreListener, RecyclerEvents.OnItemClickListener {
    private CTChatMessage shareMessage;//分享过来的消息，要被转发的消息
    private ChatRecyclerView recyclerView;
    private ConversationListAdapter adapter;
    private List<CTConversationInfo> conversations;//最近联系人列表
    private String selfId;//不在列表中展示的会话ID
    private String threadId;//转出消息的thradId
    /**
     * Rebuilt on each tap in shareToConversation and read again later in the confirm dialog's
     * thread-creation callback, which stamps the new thread id on it.
     */
    private CTChatMessage convertedMessage;//转发出的消息
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(1677918282);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from scratch each time the screen comes back to the foreground, not only when it
        // is first created.
        refreshData();
    }

    private void initViews() {
        TextView ctbarTitle = (TextView) findViewById(R.id.tvTitle);
        ctbarTitle.setText(1678180360);
        findViewById(R.id.btnBack).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.awesome_progressbar);
        // Can be null when the caller gave no message; onItemClick checks for that before anything
        // is forwarded.
        shareMessage = getIntent().getParcelableExtra("share_message");
        selfId = getIntent().getStringExtra("idname");
        // Normalised to an empty string, so mergeConversations can treat "no id to hide" the same
        // way for null and empty extras.
        if (TextUtils.isEmpty(selfId)) {
            selfId = "";
        }

        /* 展示最近联系人列表 */
        adapter = new ConversationListAdapter(new ArrayList<CTConversationInfo>(), 1677918281, true, getApplicationContext());
        adapter.setOnItemClickListener(this);
        recyclerView = (ChatRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLoadMoreListener(this);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        spacingItemDecoration.setDividerHeight(2);
        spacingItemDecoration.setDividerColor(0xFFDDDDDD);
        recyclerView.addItemDecoration(spacingItemDecoration);
    }

    private void refreshData() {
        // Read from the intent again so a message delivered with a newer intent is used. The
        // conversation list is replaced before the first page of up to 100 is requested.
        shareMessage = getIntent().getParcelableExtra("share_message");
        conversations = new ArrayList<CTConversationInfo>();
        // A null cursor asks for the newest conversations. Passing true makes the callback clear
        // existing rows before merging.
        loadConversations2(null, 100, true);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack)
            onBackPressed();
    }

    private void loadConversations2(String lastActiveTime,int count,final boolean refresh) {
        CTChatClientProxy.getInstance("TL01").loadConversations(ConversationType.normal, false, count, lastActiveTime, new CTChatResultCallBack() {
            @Override
            public void onResult(CTChatResultCallBack.ErrorCode errorCode, Object object, Exception e) {
                // Loads that return null or no rows change nothing. A non-empty result is merged
                // on the UI thread, because the adapter is updated there.
                final List<CTConversationInfo> list = (List<CTConversationInfo>) object;
                if (list != null && list.size() > 0) {
                    NewChatShareActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a refresh drops the old rows. A load-more call appends to the
                            // rows already loaded.
                            if (refresh) {
                                conversations.clear();
                            }
                            mergeConversations(list);
                            adapter.setData(conversations);
                        }
                    });
                }
            }
        });
    }

    private void mergeConversations(List<CTConversationInfo> list) {
        if (list != null && list.size() > 0) {
            // Locks on the list itself while it is changed and re-sorted, so merges that run one
            // after another see a consistent list.
            synchronized (conversations) {
                for (CTConversationInfo newItem : list) {
                    // An item equal to one already listed, by CTConversationInfo.equals, replaces
                    // it in place. This keeps one row per conversation across pages and refreshes.
                    if (conversations.contains(newItem)) {
                        int index = conversations.indexOf(newItem);
                        conversations.set(index, newItem);
                        continue;
                    }
                    String idname = newItem.getPartnerId();
                    // The conversation whose partner id equals selfId is skipped. When either id
                    // is empty, the item is always added.
                    if (!TextUtils.isEmpty(selfId) && !TextUtils.isEmpty(idname)) {
                        if (!selfId.equals(idname)) {
                            conversations.add(newItem);
                        }
                    } else {
                        conversations.add(newItem);
                    }
                }
                // Sorted by CTConversationInfo's natural ordering after each merge. The last
                // element is then used as the paging cursor in onLoadMore.
                Collections.sort(conversations);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Waits one second, then reloads the first 100 conversations with refresh set. The refresh
        // indicator stops once the request has been issued.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadConversations2(null, 100, true);
                recyclerView.stopRefresh();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!conversations.isEmpty()) {
                    // The last row's lastActivityTime is the cursor for the next 20 older
                    // conversations. With an empty list no request is made, but the load-more
                    // state is still completed.
                    loadConversations2(conversations.get(conversations.size() - 1).getLastActivityTime(), 20, false);
                }
                recyclerView.loadMoreComplete();
            }
        }, 1000);

    }


    @Override
    public void onItemClick(View view, int position) {
        // Without a message to forward there is nothing to send, so a toast ("message forwarding
        // failed") is shown and the screen closes.
        if (shareMessage == null) {
            Toast.makeText(this, "消息转发失败", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            // The adapter position is one ahead of the list index, so tapping position 1 forwards
            // to conversations.get(0).
            shareToConversation(conversations.get(position - 1));
        }
    }

    private void shareToConversation(CTConversationInfo targetConversation) {
        //准备跳转的目标
        String idname = targetConversation.getPartnerId();
        // The cache key is the partner id joined directly to the current user id; for partner "p1"
        // and user "u9" the key is "p1u9".
        String lastPublishThreadId = ThreadIdCache.get(idname + ChatUserUtil.getCurrentUserId());

        // Only the types "chat" and "groupchat" are handled. A tap on any other type does nothing.
        if ("chat".equals(targetConversation.getType())) {

            CTChatUserInfo focusUser = CTChatClientProxy.getInstance("TL01").getUserInfo(idname);
            Intent intent = new Intent(this, CTSingleChatActivity.class);
            intent.putExtra("uid", idname);
            if (focusUser != null)
                intent.putExtra("bizType", focusUser.getBizType());

            String targetUrl = "travelapp://wireless/tour_chat?bizType=" + 2 + "&uid=" +
                    ChatUserUtil.getCurrentUserId() + "&uidbak=" + targetConversation.getPartnerId();
            convertedMessage = buildShareMessage(shareMessage, targetConversation);
            String tittle = targetConversation.getTitle();

            // No cached thread means one must be created first, which happens only after the user
            // confirms in the dialog.
            if (TextUtils.isEmpty(lastPublishThreadId)) {
                showConfirmDialog(targetUrl, intent, "chat", tittle, idname);

            } else {
                Map<String, String> param = new HashMap<String, String>();
                param.put("ChannelCode", chatClientId);
                param.put("From", ChatUserUtil.getCurrentUserId());
                param.put("To", idname);
                param.put("DestType", "User");
                intent.putExtra("chat_message_share", convertedMessage);
                intent.putExtra("mThreadId", lastPublishThreadId);
                this.startActivity(intent);

                param.put("Status", "true");
                CtripActionLogUtil.logCode("o_chat_share", param);
                //退出转发的界面
                this.finish();
            }
        } else if ("groupchat".equals(targetConversation.getType())) {

            Intent intent = new Intent(this, CTGroupChatActivity.class);

            String tittle = targetConversation.getTitle();
            intent.putExtra("gid", idname);
            String targetUrl = "travelapp://wireless/tour_groupchat?bizType=" + 2 + "&gid=" + idname;
            convertedMessage = buildShareMessage(shareMessage, targetConversation);
            // Same choice as for single chats: confirm and create a thread when none is cached,
            // otherwise open the group chat right away with the cached id.
            if (TextUtils.isEmpty(lastPublishThreadId)) {
                showConfirmDialog(targetUrl, intent, "groupchat", tittle, idname);
            } else {

                Map<String, String> param = new HashMap<String, String>();
                param.put("ChannelCode", chatClientId);
                param.put("From", ChatUserUtil.getCurrentUserId());
                param.put("To", idname);
                param.put("DestType", "Group");
                intent.putExtra("chat_message_share", convertedMessage);
                intent.putExtra("mThreadId", lastPublishThreadId);
                // Group chats are started for a result with request code 1001. This screen
                // finishes immediately afterwards anyway.
                NewChatShareActivity.this.startActivityForResult(intent, 1001);
                param.put("Status", "true");
                CtripActionLogUtil.logCode("o_chat_share", param);
                //退出转发的界面
                this.finish();
            }
        }

    }


    /**
     * Builds a confirmation that names the target title. Cancel just dismisses it, and Send
     * creates a message thread whose native, H5 and hybrid links are all set to link. The given
     * intent is then launched with the forwarded message and the new thread id.
     */
    public void showConfirmDialog(final String link, final Intent intent, final String type, final String tittle, final String idname) {

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage("是否转发给:" + tittle);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // Catches failures while building the thread request. In that case the spinner is
                // hidden and a retry toast is shown, just as when thread creation fails.
                try {
                    showLoading();
                    JSONObject json = new JSONObject();
                    // The thread id and subject are sent empty, and the extend field is the JSON
                    // {"code":""}. The id to use comes back in the callback.
                    CTChatThreadInfo threadInfo = new CTChatThreadInfo();
                    json.put("code", "");
                    threadInfo.setExtend(json.toString());
                    threadInfo.setNativeLink(link);
                    threadInfo.setH5Link(link);
                    threadInfo.setHybridLink(link);
                    threadInfo.setThreadId("");
                    threadInfo.setSubject("");

                    // The callback is handled as if off the UI thread: every view change inside it
                    // goes through runOnUiThread.
                    CTChatClientProxy.getInstance("TL01").createMessageThread(threadInfo, new CTChatResultCallBack<CTChatThreadInfo>() {
                        @Override
                        public void onResult(ErrorCode code, CTChatThreadInfo threadInfo, Exception e) {

                            Map<String, String> param = new HashMap<String, String>();
                            param.put("ChannelCode", chatClientId);
                            param.put("From", ChatUserUtil.getCurrentUserId());
                            param.put("To", idname);

                            if (code == ErrorCode.SUCCESS) {
                                try {
                                    NewChatShareActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });

                                    // The new thread id is copied onto convertedMessage and also
                                    // sent as its own extra, so the chat screen receives both.
                                    threadId = threadInfo.getThreadId();
                                    convertedMessage.setThreadId(threadId);

                                    intent.putExtra("chat_message_share", convertedMessage);
                                    intent.putExtra("mThreadId", threadId);

                                    // An empty returned id opens no chat screen. The event is
                                    // still logged with Status "true" and this screen still
                                    // finishes below.
                                    if (!TextUtils.isEmpty(threadId)) {

                                        if (type.equals("chat")) {
                                            NewChatShareActivity.this.startActivity(intent);
                                            param.put("DestType", "User");

                                        } else {

                                            param.put("DestType", "Group");
                                            NewChatShareActivity.this.startActivityForResult(intent, 1001);

                                        }
                                    }
                                    // Status becomes "false" only if a step above throws. The log
                                    // call and finish run in both cases.
                                    param.put("Status", "true");

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    param.put("Status", "false");
                                    LogUtil.d("Lintao requestMessageThreadInfo--e1:" + e1.getMessage());

                                }
                                CtripActionLogUtil.logCode("o_chat_share", param);
                                NewChatShareActivity.this.finish();

                            } else {

                                // On any non-success code the dialog is already gone, so the user
                                // stays on the list with a retry toast and can tap again.
                                NewChatShareActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        Toast.makeText(NewChatShareActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                LogUtil.d("Lintao createMessageThread--e:" + e.getMessage());
                            }

                        }
                    });

                } catch (Exception e) {
                    NewChatShareActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(NewChatShareActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
                        }
                    });

                    LogUtil.d("Lintao createMessageThread-22-e:" + e.getMessage());
                }


            }
        });

        ConfirmDialog mDialog = builder.create();
        // Not cancelable by back or outside touch, so the dialog closes only through its two
        // buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }


    /**
     * Shows the overlay only when it is not already visible, which makes repeated calls harmless.
     * Its click and touch listeners are cleared each time it is shown.
     */
    public void showLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setOnClickListener(null);
            loadingLayout.setOnTouchListener(null);
        }
    }

    /**
     * Hides the overlay with GONE, so it takes no layout space. Calling this when it is already
     * hidden does nothing.
     */
    public void hideLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 构建转发的消息
     */
    private CTChatMessage buildShareMessage(CTChatMessage message, CTConversationInfo targetConversation) {
        // A null source yields null. Callers put that result straight into the intent extras.
        CTChatMessage convertedMessage = null;
        if (message == null)
            return convertedMessage;
        // Starts as an empty message, so an unsupported content type, or an image with neither URL
        // nor path, still returns a non-null message.
        convertedMessage = new CTChatMessage();
        try {
            if (message.getContent() instanceof CTChatTextMessage) {
                // The target type "chat" maps to ConversationType.chat and every other type to
                // group_chat. The receiver is always the target's partner id.
                convertedMessage = CTChatMessageBuilder.createTextMessage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(), ((CTChatTextMessage) message.getContent()).getContent());

            } else if (message.getContent() instanceof CTChatRemindMessage) {

                // Remind content is re-sent as a plain text message with the same text.
                convertedMessage = CTChatMessageBuilder.createTextMessage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(), ((CTChatRemindMessage) message.getContent()).getContent());

            } else if (message.getContent() instanceof CTChatImageMessage) {

                /* 转发图片消息 */
                if (!TextUtils.isEmpty(((CTChatImageMessage) message.getContent()).getImageUrl()) ) {
                    // A remote image URL takes precedence. The local path is used only when the
                    // URL is empty.
                    convertedMessage = CTChatMessageBuilder.creatImageMessage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(), ((CTChatImageMessage) message.getContent()).getImageUrl());
                }else if( !TextUtils.isEmpty(((CTChatImageMessage) message.getContent()).getImagePath()) ){
                    convertedMessage = CTChatMessageBuilder.creatImageMessage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(), ((CTChatImageMessage) message.getContent()).getImagePath());

                }

                // The builder's content is then replaced by a copy of every image field from the
                // source, including thumbnail size, path and URL, so nothing is lost whichever
                // source was chosen.
                CTChatImageMessage msgContent = new CTChatImageMessage();
                msgContent.setImagePath(((CTChatImageMessage) message.getContent()).getImagePath());
                msgContent.setImageUrl(((CTChatImageMessage) message.getContent()).getImageUrl());
                msgContent.setThumbHeight(((CTChatImageMessage) message.getContent()).getThumbHeight());
                msgContent.setThumbWidth(((CTChatImageMessage) message.getContent()).getThumbWidth());
                msgContent.setThumbPath(((CTChatImageMessage) message.getContent()).getThumbPath());
                msgContent.setThumbUrl(((CTChatImageMessage) message.getContent()).getThumbUrl());
                convertedMessage.setContent(msgContent);

            } else if (message.getContent() instanceof CTChatCardMessage) {
                /* 转发卡片消息 */
                if(!TextUtils.isEmpty(((CTChatCardMessage) message.getContent()).getImageUrl())){
                    // A card with an image URL keeps that URL. Without one, the local-image
                    // builder gets the base64 image data instead.
                    convertedMessage = CTChatMessageBuilder.creatCardMessageWithImageUrl("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(),
                            ((CTChatCardMessage) message.getContent()).getTitle(), ((CTChatCardMessage) message.getContent()).getContent(),
                            ((CTChatCardMessage) message.getContent()).getImageUrl(), ((CTChatCardMessage) message.getContent()).getClickUrl());
                }else{
                    // In this builder the click URL comes before the base64 image, the reverse of
                    // the URL variant's order.
                    convertedMessage =  CTChatMessageBuilder.creatCardMessageWithLocalImage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(),
                            ((CTChatCardMessage) message.getContent()).getTitle(), ((CTChatCardMessage) message.getContent()).getContent(),((CTChatCardMessage) message.getContent()).getClickUrl(),((CTChatCardMessage) message.getContent()).getImageBase64());
                }


            } else if (message.getContent() instanceof CTChatLocationMessage) {
                // The builder takes longitude, latitude, address and country. City, POI name and
                // thumbnail URL are copied onto the result afterwards.
                convertedMessage = CTChatMessageBuilder.creatLocationMessage("chat".equals(targetConversation.getType()) ? ConversationType.chat : ConversationType.group_chat, targetConversation.getPartnerId(), ((CTChatLocationMessage) message.getContent()).getLng(), ((CTChatLocationMessage) message.getContent()).getLat(), ((CTChatLocationMessage) message.getContent()).getAddress(), ((CTChatLocationMessage) message.getContent()).getCountry());
                ((CTChatLocationMessage)(convertedMessage.getContent())).setCity(((CTChatLocationMessage) message.getContent()).getCity());
                ((CTChatLocationMessage)(convertedMessage.getContent())).setPoiname(((CTChatLocationMessage) message.getContent()).getPoiname());
                ((CTChatLocationMessage)(convertedMessage.getContent())).setThumburl(((CTChatLocationMessage) message.getContent()).getThumburl());
            }
        } catch (Exception e) {
            // If building throws, the message built so far is still returned rather than null.
            e.printStackTrace();
        }
        return convertedMessage;
    }
}
