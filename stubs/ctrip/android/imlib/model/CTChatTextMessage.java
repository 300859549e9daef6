// Stand-in for the host app's IM SDK (ctrip.android.imlib): text message body.
package ctrip.android.imlib.model;

public class CTChatTextMessage extends CTChatMessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
