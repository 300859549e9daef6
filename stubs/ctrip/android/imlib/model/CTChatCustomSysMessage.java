// Stand-in for the host app's IM SDK (ctrip.android.imlib): custom system message body.
package ctrip.android.imlib.model;

public class CTChatCustomSysMessage extends CTChatMessageContent {
    private String title;
    private String action;
    private String ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
