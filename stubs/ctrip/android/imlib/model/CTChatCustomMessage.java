// Stand-in for the host app's IM SDK (ctrip.android.imlib): custom (JSON) message body.
package ctrip.android.imlib.model;

public class CTChatCustomMessage extends CTChatMessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
