/*
 * Lists the messages that one sender (vleaderUid) posted in a group conversation, in a recycler
 * view with a loading header. The first list item is a VLeaderChatImgMessage carrying the avatar.
 * Messages come from the chat client in pages of 30, each keyed by an anchor message: null for the
 * first page, then the last list item for each load-more. Each page is filtered to text, card and
 * image content, reversed, and appended to the shared messages list on the UI thread. A failed
 * request is retried up to three times with the same anchor.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.component.HeaderWrapperAdapter;
import ctrip.android.tour.im.adapter.ChatMessageAdapter3;
import ctrip.android.tour.im.model.VLeaderChatImgMessage;
import ctrip.android.tour.im.ui.recyclerview.ChatRecyclerView;
import ctrip.business.chat.CTChatClientProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VLeaderChatListActivity extends CtripBaseActivity {
    private String avatarUrl = "";
    private ChatMessageAdapter3 chatListAdapter;
    private FrameLayout fl_back;
    private View headerView;
    private String mGroupId;
    private ChatRecyclerView messageListView;
    private List<CTChatMessage> messages;
    private LinearLayout rlLoading;
    /**
     * Counts failed attempts for the current anchor and is reset to 0 before each new load, so one
     * anchor gets at most 4 requests: the first plus 3 retries.
     */
    private int retryCount;
    private TextView title;
    private String userName = "";
    private String vleaderUid;

    public VLeaderChatListActivity() {
        this.messages = new ArrayList();
        this.retryCount = 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vleader_chat_list);
        initViews();
        // Runs after initViews so avatarUrl already holds the intent extra; this item is added
        // first, ahead of all fetched messages.
        VLeaderChatImgMessage vLeaderChatImgMessage = new VLeaderChatImgMessage();
        vLeaderChatImgMessage.setAvatarUrl(this.avatarUrl);
        this.messages.add(vLeaderChatImgMessage);
        this.retryCount = 0;
        loadMessages((CTChatMessage) null);
    }

    private void initViews() {
        this.PageCode = "10320656321";
        this.title = (TextView) findViewById(R.id.title);
        this.messageListView = (ChatRecyclerView) findViewById(R.id.chat_list);
        this.fl_back = (FrameLayout) findViewById(R.id.layout_back);
        this.fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VLeaderChatListActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        this.mGroupId = intent.getStringExtra("gid");
        this.avatarUrl = intent.getStringExtra("avatar");
        this.userName = intent.getStringExtra("userName");
        this.vleaderUid = intent.getStringExtra("vleaderUid");
        this.title.setText(this.userName + "的会话记录");
        this.chatListAdapter = new ChatMessageAdapter3(this, this.messages, this.userName, this.mGroupId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.messageListView.setLayoutManager(linearLayoutManager);
        this.messageListView.setLoadingMoreEnabled(true);
        // Load-more waits 1000 ms on a Handler, then anchors to the last list item, which is the
        // avatar item if no page has arrived yet. loadMoreComplete is called right after the
        // request is issued, not when its result arrives.
        this.messageListView.setLoadMoreListener(new ChatRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int size = VLeaderChatListActivity.this.messages.size();
                        if (size > 0) {
                            CTChatMessage cTChatMessage = (CTChatMessage) VLeaderChatListActivity.this.messages.get(size - 1);
                            VLeaderChatListActivity.this.retryCount = 0;
                            VLeaderChatListActivity.this.loadMessages(cTChatMessage);
                            VLeaderChatListActivity.this.messageListView.loadMoreComplete();
                        }
                    }
                }, 1000L);
            }
        });
        // The chat adapter is wrapped so that the header view sits above the message items.
        HeaderWrapperAdapter headerWrapperAdapter = new HeaderWrapperAdapter(this.chatListAdapter);
        this.messageListView.setAdapter(headerWrapperAdapter);
        addHeaderView(headerWrapperAdapter);
    }

    private void addHeaderView(HeaderWrapperAdapter headerWrapperAdapter) {
        // Inflated with the recycler as parent for layout params but not attached, because the
        // wrapper adapter adds it.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.chat_list_header, (ViewGroup) this.messageListView, false);
        this.rlLoading = (LinearLayout) this.headerView.findViewById(R.id.rl_loading);
        headerWrapperAdapter.addHeaderView(this.headerView);
    }

    private void loadMessages(final CTChatMessage cTChatMessage) {
        CTConversationInfo conversationInfo = getConversationInfo();
        if (conversationInfo != null) {
            // Requests up to 30 messages from vleaderUid before the anchor. When no conversation
            // is found, nothing is requested and no retry happens.
            CTChatClient.getInstance("TL01").getMessagesWithFromUid(this.vleaderUid, conversationInfo, cTChatMessage, 30, new CTChatResultCallBack<List<CTChatMessage>>() {
                @Override
                public void onResult(CTChatResultCallBack.ErrorCode errorCode, List<CTChatMessage> list, Exception exc) {
                    handleResult(errorCode, list, exc);
                }

                public void handleResult(CTChatResultCallBack.ErrorCode errorCode, List<CTChatMessage> list, Exception exc) {
                    // A value of 0 is treated as success. A null or empty page ends this load
                    // without a retry.
                    if (errorCode.getValue() == 0) {
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        // Keep only text, card and image messages
                        ArrayList arrayList = new ArrayList();
                        for (CTChatMessage cTChatMessage2 : list) {
                            CTChatMessageContent content = cTChatMessage2.getContent();
                            if ((content instanceof CTChatTextMessage) || (content instanceof CTChatCardMessage) || (content instanceof CTChatImageMessage)) {
                                arrayList.add(cTChatMessage2);
                            }
                        }
                        // The order of the filtered page is reversed before appending; for
                        // example, a page [m3, m2, m1] is appended as [m1, m2, m3].
                        Collections.reverse(arrayList);
                        VLeaderChatListActivity.this.appendMessages(arrayList);
                        return;
                    }
                    // Any other code retries with the same anchor: failures 1 to 3 trigger another
                    // request, and the 4th failure stops.
                    VLeaderChatListActivity.this.retryCount++;
                    if (VLeaderChatListActivity.this.retryCount <= 3) {
                        VLeaderChatListActivity.this.loadMessages(cTChatMessage);
                    }
                }
            });
        }
    }

    /**
     * The list is modified and the adapter notified together on the UI thread.
     */
    private void appendMessages(final List<CTChatMessage> list) {
        // A page whose messages were all filtered out arrives empty, and nothing is posted.
        if (list.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VLeaderChatListActivity.this.messages.addAll(list);
                    VLeaderChatListActivity.this.chatListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns null when no group conversation is found; otherwise it repeats the lookup and
     * returns the second result.
     */
    private CTConversationInfo getConversationInfo() {
        CTConversationInfo conversationInfo = CTChatClientProxy.getInstance("TL01").getConversation(ConversationType.group_chat, this.mGroupId, null);
        if (conversationInfo == null) {
            return conversationInfo;
        }
        return CTChatClientProxy.getInstance("TL01").getConversation(ConversationType.group_chat, this.mGroupId, null);
    }
}
