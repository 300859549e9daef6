// Stand-in for the host app's old IM SDK (com.ctrip.im): @-mention message body.
package com.ctrip.im.model;

public class CTChatRemindMessage extends CTChatMessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
