// Stand-in for the host app's old IM SDK (com.ctrip.im): system message body.
package com.ctrip.im.model;

import com.ctrip.im.chatenum.SysMessageType;

public class CTChatSysMessage extends CTChatMessageContent {
    private String content;
    private SysMessageType type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SysMessageType getType() {
        return type;
    }

    public void setType(SysMessageType type) {
        this.type = type;
    }
}
