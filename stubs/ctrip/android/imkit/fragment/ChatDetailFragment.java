// Stand-in for the host app's IM kit (ctrip.android.imkit): the chat page shared by single and group chat.
// A plain page built in code: title bar (tvTitle, settingView), notice strips (vsChatNotice, llExtendNotice),
// the message list as text lines (chat_recycler_frame), the extend guide strip, the extend buttons (toolsView)
// and the input bar (chat_input, send button). Messages go through the stand-in IM client
// (ctrip.android.imlib.CTChatClient), which keeps them per conversation and passes incoming ones back.
package ctrip.android.imkit.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.callback.CTChatSendMessageCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.listener.OnReceiveMessageListener;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomSysMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatSysMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;

public class ChatDetailFragment extends BaseFragment {

    protected static final String CHAT_CLIENT_ID = "TL01";

    protected String chatId;
    protected ChatDetailContact.IPresenter mPresenter;

    protected TextView tvTitle;
    protected View settingView;
    protected View vsChatNotice;
    protected LinearLayout llExtendNotice;
    protected LinearLayout chat_extend_guide;
    protected ScrollView chat_recycler_frame;
    protected LinearLayout toolsView;
    protected ChatMessageInputBar chatMessageInputBar;
    protected EditText chat_input;

    private LinearLayout messageListView;
    private final List<CTChatMessage> shownMessages = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnReceiveMessageListener receiveListener = new OnReceiveMessageListener() {
        @Override
        public void onReceived(final List<CTChatMessage> messages) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (CTChatMessage message : messages) {
                        if (TextUtils.equals(message.getPartnerJId(), generateChatId())) {
                            showMessage(message);
                        }
                    }
                }
            });
        }
    };

    public String generateChatId() {
        return chatId;
    }

    public ConversationType generateConversationType() {
        return ConversationType.chat;
    }

    protected String generatePageCode() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            chatId = args.getString("chatId");
        }
        mPresenter = new ChatDetailContact.IPresenter() {
            @Override
            public void sendMessage(CTChatMessage message) {
                doSendMessage(message);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        tvTitle = new TextView(context);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView setting = new TextView(context);
        setting.setText("设置");
        settingView = setting;
        titleBar.addView(settingView);
        root.addView(titleBar);

        vsChatNotice = new View(context);
        vsChatNotice.setVisibility(View.GONE);
        root.addView(vsChatNotice);
        llExtendNotice = new LinearLayout(context);
        llExtendNotice.setOrientation(LinearLayout.VERTICAL);
        llExtendNotice.setVisibility(View.GONE);
        root.addView(llExtendNotice);

        chat_recycler_frame = new ScrollView(context);
        messageListView = new LinearLayout(context);
        messageListView.setOrientation(LinearLayout.VERTICAL);
        chat_recycler_frame.addView(messageListView);
        root.addView(chat_recycler_frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        chat_extend_guide = new LinearLayout(context);
        chat_extend_guide.setOrientation(LinearLayout.VERTICAL);
        chat_extend_guide.setVisibility(View.GONE);
        root.addView(chat_extend_guide);

        toolsView = new LinearLayout(context);
        root.addView(toolsView);

        chatMessageInputBar = new ChatMessageInputBar(context);
        chat_input = chatMessageInputBar.getInput();
        chatMessageInputBar.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chat_input.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    chat_input.setText("");
                    mPresenter.sendMessage(CTChatMessageBuilder.createTextMessage(generateConversationType(), generateChatId(), text));
                }
            }
        });
        root.addView(chatMessageInputBar);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(tvTitle.getText())) {
            tvTitle.setText(generateChatId());
        }
        CTChatClient.getInstance(CHAT_CLIENT_ID).setOnReceiveMessageListener(generateChatId(), receiveListener);
        CTChatClient.getInstance(CHAT_CLIENT_ID).getMessages(generateConversationType(), generateChatId(), 20, null,
                new CTChatResultCallBack<List<CTChatMessage>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, List<CTChatMessage> messages, Exception exception) {
                        List<CTChatMessage> list = messages == null ? new ArrayList<CTChatMessage>() : messages;
                        for (CTChatMessage message : list) {
                            showMessage(message);
                        }
                        onMessageFirstLoad(list);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        CTChatClient.getInstance(CHAT_CLIENT_ID).removeOnReceiveMessageListener(generateChatId());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** The first page of messages was shown. */
    public void onMessageFirstLoad(List<CTChatMessage> messages) {
    }

    /** Called on each outgoing message before it is sent. */
    public void setMessageParams(CTChatMessage message) {
        if (message.getSenderJId() == null) {
            message.setSenderJId(CTChatClient.getCurrentUserId());
        }
    }

    /** Called when the IM client reports the send result. */
    public void messageSent(CTChatMessage message, MessageSendStatus status) {
        refreshMessages();
    }

    public void onAvatarClick(ImkitChatMessage message, boolean isSender, ImageView imageView) {
    }

    /** Back pressed in the page: closes the screen. */
    public boolean back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /** Adds a button to the extend panel. */
    public void addExtendButton(final ChatExtendViewListener listener, Bitmap icon, String title) {
        LinearLayout button = new LinearLayout(getActivity());
        button.setOrientation(LinearLayout.VERTICAL);
        ImageView iconView = new ImageView(getActivity());
        iconView.setImageBitmap(icon);
        button.addView(iconView);
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        button.addView(titleView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        toolsView.addView(button);
    }

    /** Shows local messages that are not stored in the IM client. */
    public void addExtendMessages(List<? extends CTChatMessage> messages) {
        if (messages != null) {
            for (CTChatMessage message : messages) {
                showMessage(message);
            }
        }
    }

    /** Loads the latest page of messages again. */
    public void pullLatestMessages() {
        CTChatClient.getInstance(CHAT_CLIENT_ID).getMessages(generateConversationType(), generateChatId(), 20, null,
                new CTChatResultCallBack<List<CTChatMessage>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, List<CTChatMessage> messages, Exception exception) {
                        if (messages != null) {
                            for (CTChatMessage message : messages) {
                                if (!shownMessages.contains(message)) {
                                    showMessage(message);
                                }
                            }
                        }
                    }
                });
    }

    private void doSendMessage(final CTChatMessage message) {
        if (message.getPartnerJId() == null) {
            message.setPartnerJId(generateChatId());
        }
        if (message.getConversationType() == null) {
            message.setConversationType(generateConversationType());
        }
        setMessageParams(message);
        showMessage(message);
        CTChatClient.getInstance(CHAT_CLIENT_ID).sendMessage(message, new CTChatSendMessageCallBack() {
            @Override
            public void onSent(CTChatMessage sent, MessageSendStatus status, String vendorMessage) {
                messageSent(sent, status);
            }
        });
    }

    private void showMessage(CTChatMessage message) {
        shownMessages.add(message);
        if (messageListView != null) {
            TextView line = new TextView(messageListView.getContext());
            line.setText(textOf(message));
            messageListView.addView(line);
        }
    }

    private void refreshMessages() {
        if (messageListView == null) {
            return;
        }
        messageListView.removeAllViews();
        for (CTChatMessage message : shownMessages) {
            TextView line = new TextView(messageListView.getContext());
            line.setText(textOf(message));
            messageListView.addView(line);
        }
    }

    private static String textOf(CTChatMessage message) {
        CTChatMessageContent content = message.getContent();
        String text;
        if (content instanceof CTChatTextMessage) {
            text = ((CTChatTextMessage) content).getContent();
        } else if (content instanceof CTChatRemindMessage) {
            text = ((CTChatRemindMessage) content).getContent();
        } else if (content instanceof CTChatSysMessage) {
            text = ((CTChatSysMessage) content).getContent();
        } else if (content instanceof CTChatCustomSysMessage) {
            text = ((CTChatCustomSysMessage) content).getTitle();
        } else if (content instanceof CTChatCardMessage) {
            text = ((CTChatCardMessage) content).getTitle();
        } else {
            text = content == null ? "" : "[" + content.getClass().getSimpleName() + "]";
        }
        String sender = message.getSenderJId();
        return (sender == null ? "" : sender + ": ") + (text == null ? "" : text);
    }
}
