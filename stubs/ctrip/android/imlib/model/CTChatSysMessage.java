// Stand-in for the host app's IM SDK (ctrip.android.imlib): system message body (tips, time lines).
package ctrip.android.imlib.model;

import ctrip.android.imlib.chatenum.SysMessageType;

public class CTChatSysMessage extends CTChatMessageContent {
    private String content;
    private SysMessageType type;

    public static CTChatSysMessage obtain(String content, SysMessageType type) {
        CTChatSysMessage message = new CTChatSysMessage();
        message.content = content;
        message.type = type;
        return message;
    }

    public String getContent() {
        return content;
    }

    public SysMessageType getType() {
        return type;
    }
}
