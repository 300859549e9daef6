// Stand-in for the host app's IM SDK client (ctrip.android.imlib.CTChatClient) and its server: an
// in-memory store per conversation. Sent messages are kept (and listed in getSentMessages()); tests
// hand in incoming messages, users, groups and members through the static receiveMessage/put* methods,
// which reach the registered listeners. Callbacks run at once on the calling thread.
package ctrip.android.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.callback.CTChatSendMessageCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.listener.OnConnectionStatusChangedListener;
import ctrip.android.imlib.listener.OnConversationChangedListener;
import ctrip.android.imlib.listener.OnReceiveMessageListener;
import ctrip.android.imlib.model.CTChatGroupInfo;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.model.CTChatThreadInfo;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.imlib.service.CTChatMessage;

public class CTChatClient {

    private static final Map<String, CTChatClient> INSTANCES = new HashMap<>();
    private static final Object LOCK = new Object();

    private static String currentUserId;
    private static int sequence;
    private static final Map<String, List<CTChatMessage>> MESSAGES = new HashMap<>();
    private static final List<CTChatMessage> SENT = new ArrayList<>();
    private static final Map<String, CTChatUserInfo> USERS = new HashMap<>();
    private static final Map<String, CTChatGroupInfo> GROUPS = new HashMap<>();
    private static final Map<String, Map<String, CTChatGroupMember>> MEMBERS = new HashMap<>();
    private static final Map<String, CTConversationInfo> CONVERSATIONS = new LinkedHashMap<>();
    private static final Map<String, OnReceiveMessageListener> RECEIVE_LISTENERS = new LinkedHashMap<>();
    private static final Map<String, OnConversationChangedListener> CONVERSATION_LISTENERS = new LinkedHashMap<>();
    private static final List<OnConnectionStatusChangedListener> CONNECTION_LISTENERS = new ArrayList<>();

    private final String bizId;

    protected CTChatClient(String bizId) {
        this.bizId = bizId;
    }

    public static CTChatClient getInstance(String bizId) {
        synchronized (LOCK) {
            CTChatClient client = INSTANCES.get(bizId);
            if (client == null) {
                client = new CTChatClient(bizId);
                INSTANCES.put(bizId, client);
            }
            return client;
        }
    }

    // ---- test side: what the server hands back ----

    public static void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    /** An incoming message: stored in its conversation (partnerJId) and passed to the listeners. */
    public static void receiveMessage(CTChatMessage message) {
        if (message.getMessageDirection() == null) {
            message.setMessageDirection(MessageDirection.RECEIVE);
        }
        if (message.getReceivedStatus() == null) {
            message.setReceivedStatus(MessageReceivedStatus.UNREAD);
        }
        if (message.getReceivedTime() == 0) {
            message.setReceivedTime(System.currentTimeMillis());
        }
        List<OnReceiveMessageListener> listeners;
        synchronized (LOCK) {
            store(message);
            listeners = new ArrayList<>(RECEIVE_LISTENERS.values());
        }
        List<CTChatMessage> list = new ArrayList<>();
        list.add(message);
        for (OnReceiveMessageListener listener : listeners) {
            listener.onReceived(list);
        }
        notifyConversationChanged(message.getPartnerJId());
    }

    public static void putUserInfo(CTChatUserInfo userInfo) {
        synchronized (LOCK) {
            USERS.put(userInfo.getUserID(), userInfo);
        }
    }

    public static void putGroupInfo(CTChatGroupInfo groupInfo) {
        synchronized (LOCK) {
            GROUPS.put(groupInfo.getGroupId(), groupInfo);
        }
    }

    public static void putGroupMember(CTChatGroupMember member) {
        synchronized (LOCK) {
            Map<String, CTChatGroupMember> members = MEMBERS.get(member.getGroupId());
            if (members == null) {
                members = new LinkedHashMap<>();
                MEMBERS.put(member.getGroupId(), members);
            }
            members.put(member.getUserId(), member);
        }
    }

    public static void putConversation(CTConversationInfo conversation) {
        synchronized (LOCK) {
            CONVERSATIONS.put(conversation.getPartnerId(), conversation);
        }
    }

    /** Messages sent by the screens, oldest first. */
    public static List<CTChatMessage> getSentMessages() {
        synchronized (LOCK) {
            return new ArrayList<>(SENT);
        }
    }

    public static void setConnectionStatus(OnConnectionStatusChangedListener.ConnectionStatus status) {
        List<OnConnectionStatusChangedListener> listeners;
        synchronized (LOCK) {
            listeners = new ArrayList<>(CONNECTION_LISTENERS);
        }
        for (OnConnectionStatusChangedListener listener : listeners) {
            listener.onChanged(status);
        }
    }

    public static void reset() {
        synchronized (LOCK) {
            currentUserId = null;
            MESSAGES.clear();
            SENT.clear();
            USERS.clear();
            GROUPS.clear();
            MEMBERS.clear();
            CONVERSATIONS.clear();
            RECEIVE_LISTENERS.clear();
            CONVERSATION_LISTENERS.clear();
            CONNECTION_LISTENERS.clear();
        }
    }

    private static void store(CTChatMessage message) {
        String key = message.getPartnerJId();
        List<CTChatMessage> list = MESSAGES.get(key);
        if (list == null) {
            list = new ArrayList<>();
            MESSAGES.put(key, list);
        }
        if (!list.contains(message)) {
            list.add(message);
        }
        CTConversationInfo conversation = CONVERSATIONS.get(key);
        if (conversation == null) {
            conversation = new CTConversationInfo();
            conversation.setPartnerId(key);
            conversation.setType(message.getConversationType() == ConversationType.group_chat ? "groupchat" : "chat");
            CONVERSATIONS.put(key, conversation);
        }
        conversation.setLastActivityTime(String.valueOf(Math.max(message.getSentTime(), message.getReceivedTime())));
    }

    private static void notifyConversationChanged(String partnerId) {
        List<OnConversationChangedListener> listeners;
        List<CTConversationInfo> changed = new ArrayList<>();
        synchronized (LOCK) {
            listeners = new ArrayList<>(CONVERSATION_LISTENERS.values());
            CTConversationInfo conversation = CONVERSATIONS.get(partnerId);
            if (conversation != null) {
                changed.add(conversation);
            }
        }
        for (OnConversationChangedListener listener : listeners) {
            listener.onChanged(changed);
        }
    }

    // ---- SDK calls ----

    public void sendMessage(CTChatMessage message, CTChatSendMessageCallBack callBack) {
        synchronized (LOCK) {
            message.setMessageId(bizId + "-" + (++sequence));
            if (message.getSenderJId() == null) {
                message.setSenderJId(currentUserId);
            }
            message.setMessageDirection(MessageDirection.SEND);
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            message.setSendStatus(MessageSendStatus.SENT);
            store(message);
            SENT.add(message);
        }
        if (callBack != null) {
            callBack.onSent(message, MessageSendStatus.SENT, null);
        }
    }

    public void createMessageThread(CTChatThreadInfo threadInfo, CTChatResultCallBack<CTChatThreadInfo> callBack) {
        synchronized (LOCK) {
            if (threadInfo.getThreadId() == null || threadInfo.getThreadId().length() == 0) {
                threadInfo.setThreadId("thread-" + (++sequence));
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, threadInfo, null);
        }
    }

    public CTChatUserInfo getUserInfo(String userId) {
        synchronized (LOCK) {
            return USERS.get(userId);
        }
    }

    public void setUserInfo(CTChatUserInfo userInfo) {
        putUserInfo(userInfo);
    }

    /** Up to count messages older than before (all when before is null), oldest first. */
    public void getMessages(ConversationType type, String partnerId, int count, CTChatMessage before, CTChatResultCallBack<List<CTChatMessage>> callBack) {
        List<CTChatMessage> result = page(partnerId, null, before, count);
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, result, null);
        }
    }

    public void getMessagesWithFromUid(String fromUid, CTConversationInfo conversation, CTChatMessage before, int count, CTChatResultCallBack<List<CTChatMessage>> callBack) {
        List<CTChatMessage> result = page(conversation == null ? null : conversation.getPartnerId(), fromUid, before, count);
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, result, null);
        }
    }

    private static List<CTChatMessage> page(String partnerId, String fromUid, CTChatMessage before, int count) {
        List<CTChatMessage> all = new ArrayList<>();
        synchronized (LOCK) {
            List<CTChatMessage> list = MESSAGES.get(partnerId);
            if (list != null) {
                for (CTChatMessage message : list) {
                    if (message == before) {
                        break;
                    }
                    if (fromUid == null || fromUid.equalsIgnoreCase(message.getSenderJId())) {
                        all.add(message);
                    }
                }
            }
        }
        int from = Math.max(0, all.size() - count);
        return new ArrayList<>(all.subList(from, all.size()));
    }

    public boolean deleteMessage(CTChatMessage message) {
        synchronized (LOCK) {
            List<CTChatMessage> list = MESSAGES.get(message.getPartnerJId());
            return list != null && list.remove(message);
        }
    }

    public void markMessageAsRead(ConversationType type, String partnerId, CTChatResultCallBack callBack) {
        synchronized (LOCK) {
            List<CTChatMessage> list = MESSAGES.get(partnerId);
            if (list != null) {
                for (CTChatMessage message : list) {
                    message.setReceivedStatus(MessageReceivedStatus.READ);
                }
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    public void getAllUnreadMessageCount(CTChatResultCallBack<Integer> callBack) {
        int count = 0;
        synchronized (LOCK) {
            for (List<CTChatMessage> list : MESSAGES.values()) {
                for (CTChatMessage message : list) {
                    if (message.getReceivedStatus() == MessageReceivedStatus.UNREAD) {
                        count++;
                    }
                }
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, count, null);
        }
    }

    public CTConversationInfo getConversation(ConversationType type, String partnerId, CTChatResultCallBack<CTConversationInfo> callBack) {
        CTConversationInfo conversation;
        synchronized (LOCK) {
            conversation = CONVERSATIONS.get(partnerId);
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, conversation, null);
        }
        return conversation;
    }

    /** Conversations, newest first, older than lastActivityTime (all when null). */
    public void loadConversations(ConversationType type, boolean onlyUnread, int count, String lastActivityTime, CTChatResultCallBack callBack) {
        List<CTConversationInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            List<CTConversationInfo> all = new ArrayList<>(CONVERSATIONS.values());
            Collections.sort(all);
            long limit = lastActivityTime == null ? Long.MAX_VALUE : Long.parseLong(lastActivityTime);
            for (CTConversationInfo conversation : all) {
                String time = conversation.getLastActivityTime();
                long value = time == null ? 0L : Long.parseLong(time);
                if (value < limit && result.size() < count) {
                    result.add(conversation);
                }
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, result, null);
        }
    }

    public CTChatGroupInfo getGroupInfo(String groupId) {
        synchronized (LOCK) {
            return GROUPS.get(groupId);
        }
    }

    public void getGroupInfo(String groupId, CTChatResultCallBack<CTChatGroupInfo> callBack) {
        CTChatGroupInfo info = getGroupInfo(groupId);
        if (callBack != null) {
            callBack.onResult(info != null ? CTChatResultCallBack.ErrorCode.SUCCESS : CTChatResultCallBack.ErrorCode.FAILED, info, null);
        }
    }

    public CTChatGroupMember getGroupMember(String groupId, String userId) {
        synchronized (LOCK) {
            Map<String, CTChatGroupMember> members = MEMBERS.get(groupId);
            return members == null ? null : members.get(userId);
        }
    }

    public boolean isInGroup(String groupId, String userId) {
        return getGroupMember(groupId, userId) != null;
    }

    public void getActivityGroupMembers(String groupId, int count, CTChatResultCallBack<List<CTChatGroupMember>> callBack) {
        List<CTChatGroupMember> result = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, CTChatGroupMember> members = MEMBERS.get(groupId);
            if (members != null) {
                for (CTChatGroupMember member : members.values()) {
                    if (result.size() < count) {
                        result.add(member);
                    }
                }
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, result, null);
        }
    }

    public void updateGroupMemberNick(String groupId, String userId, String nick, CTChatResultCallBack callBack) {
        synchronized (LOCK) {
            CTChatGroupMember member = getGroupMember(groupId, userId);
            if (member == null) {
                member = new CTChatGroupMember();
                member.setGroupId(groupId);
                member.setUserId(userId);
                putGroupMember(member);
            }
            member.setNick(nick);
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    public void muteGroup(String groupId, boolean mute, CTChatResultCallBack callBack) {
        synchronized (LOCK) {
            CTChatGroupMember member = getGroupMember(groupId, currentUserId);
            if (member != null) {
                member.setMsgBlock(mute ? 1 : 0);
            }
            CTConversationInfo conversation = CONVERSATIONS.get(groupId);
            if (conversation != null) {
                conversation.setIsBlock(mute);
            }
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    public void mutePrivate(String userId, boolean mute, CTChatResultCallBack callBack) {
        synchronized (LOCK) {
            CTConversationInfo conversation = CONVERSATIONS.get(userId);
            if (conversation == null) {
                conversation = new CTConversationInfo();
                conversation.setPartnerId(userId);
                conversation.setType("chat");
                CONVERSATIONS.put(userId, conversation);
            }
            conversation.setIsBlock(mute);
        }
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    public void doMessageReadReceipt(ConversationType type, String userId, String partnerId, CTChatResultCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(CTChatResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    /** Offline messages: the stand-in server has none beyond what receiveMessage gave. */
    public void pullMessages(String partnerId) {
    }

    public void setOnReceiveMessageListener(String conversationId, OnReceiveMessageListener listener) {
        synchronized (LOCK) {
            RECEIVE_LISTENERS.put(conversationId, listener);
        }
    }

    public void removeOnReceiveMessageListener(String conversationId) {
        synchronized (LOCK) {
            RECEIVE_LISTENERS.remove(conversationId);
        }
    }

    public void setOnConversationChangedListener(String conversationId, OnConversationChangedListener listener) {
        synchronized (LOCK) {
            CONVERSATION_LISTENERS.put(conversationId, listener);
        }
    }

    public void removeOnConversationChangedListener(String conversationId) {
        synchronized (LOCK) {
            CONVERSATION_LISTENERS.remove(conversationId);
        }
    }

    public void setConnectionStatusChangedListener(OnConnectionStatusChangedListener listener) {
        synchronized (LOCK) {
            if (!CONNECTION_LISTENERS.contains(listener)) {
                CONNECTION_LISTENERS.add(listener);
            }
        }
    }

    public void removeConnectionStatusChangedListener(OnConnectionStatusChangedListener listener) {
        synchronized (LOCK) {
            CONNECTION_LISTENERS.remove(listener);
        }
    }
}
