// Stand-in for the host app's old IM SDK (com.ctrip.im): custom system message body.
package com.ctrip.im.model;

public class CTChatCustomSysMessage extends CTChatMessageContent {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
