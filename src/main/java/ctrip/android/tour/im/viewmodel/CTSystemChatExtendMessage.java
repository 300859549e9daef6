package ctrip.android.tour.im.viewmodel;

import ctrip.android.imlib.model.CTChatMessageContent;

/**
 * A local system notice shown in a chat.
 */
public class CTSystemChatExtendMessage extends CTChatMessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
