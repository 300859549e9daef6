// Stand-in for the host app's IM SDK (ctrip.android.imlib): @-mention message body.
package ctrip.android.imlib.model;

public class CTChatRemindMessage extends CTChatMessageContent {
    private String content;
    private String displayName;
    private String remindUserIds;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemindUserIds() {
        return remindUserIds;
    }

    public void setRemindUserIds(String remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

}
