/*
 * Shows the conversations loaded from the IM client and keeps the conversation objects in a list
 * that runs parallel to the adapter's titles, so a tapped position maps back to its conversation.
 * Loading runs once in onCreate and again in onResume only while the static needRefresh flag is
 * set; the flag is cleared before that reload. Group conversations open the group chat with "gid",
 * and every other type opens the single chat with "uid".
 */
package ctrip.android.tour.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.tour.im.activity.CTGroupChatActivity;
import ctrip.android.tour.im.activity.CTSingleChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent conversations, newest first; a tap opens the chat. needRefresh asks for a
 * reload the next time the list is shown.
 */
public class LatestActivity extends CtripBaseActivity {

    /**
     * Static, so any code can set it without holding this screen. It is shared by all instances
     * and kept for as long as the process lives.
     */
    public static boolean needRefresh;

    /**
     * Its indexes must match the adapter's rows one to one; both are replaced together on the UI
     * thread.
     */
    private final List<CTConversationInfo> conversations = new ArrayList<CTConversationInfo>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the list and the adapter having the same order, so position picks the
                // very row the user saw.
                CTConversationInfo conversation = conversations.get(position);
                Intent intent;
                // Any other type, including null, falls through to the single chat.
                if ("groupchat".equals(conversation.getType())) {
                    intent = new Intent(LatestActivity.this, CTGroupChatActivity.class);
                    intent.putExtra("gid", conversation.getPartnerId());
                } else {
                    intent = new Intent(LatestActivity.this, CTSingleChatActivity.class);
                    intent.putExtra("uid", conversation.getPartnerId());
                }
                startActivity(intent);
            }
        });
        setContentView(listView);
        loadConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Clearing the flag before loading means each request triggers one reload, even if
            // that load then fails.
            needRefresh = false;
            loadConversations();
        }
    }

    private void loadConversations() {
        // Asks for at most 100 conversations; the null and false arguments are passed through as
        // given.
        CTChatClient.getInstance("TL01").loadConversations(null, false, 100, null, new CTChatResultCallBack<List<CTConversationInfo>>() {
            @Override
            public void onResult(ErrorCode errorCode, final List<CTConversationInfo> result, Exception exception) {
                // On an error or a null result nothing changes, and the old list stays on screen.
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    // The lists are replaced on the UI thread, because the adapter and its rows
                    // must not be touched from the callback's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conversations.clear();
                            conversations.addAll(result);
                            adapter.clear();
                            for (CTConversationInfo conversation : result) {
                                // A row shows the title, or the partner id when the title is null;
                                // an empty title still makes a blank row.
                                adapter.add(conversation.getTitle() != null ? conversation.getTitle() : conversation.getPartnerId());
                            }
                        }
                    });
                }
            }
        });
    }
}
