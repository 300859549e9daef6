// Stand-in for the host app's IM kit (ctrip.android.imkit): registry of the views (holders) that show each kind of message body.
// The holders are kept as given; the stand-in chat list shows messages as plain text.
package ctrip.android.imkit.widget.chat;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.imlib.model.CTChatMessageContent;

public class ChatMessageHolderFactory {

    public static final Map<Class<? extends CTChatMessageContent>, Object> messageHolders = new HashMap<>();
    public static final Map<String, Object> customMessageHolders = new HashMap<>();

    public static void registerMessageType(Class<? extends CTChatMessageContent> type, Object holder) {
        messageHolders.put(type, holder);
    }

    public static void registerCustomMessage(String action, Class<? extends CTChatMessageContent> type, Object holder) {
        customMessageHolders.put(action, holder);
    }
}
