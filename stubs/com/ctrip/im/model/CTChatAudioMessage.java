// Stand-in for the host app's old IM SDK (com.ctrip.im): voice message body.
package com.ctrip.im.model;

public class CTChatAudioMessage extends CTChatMessageContent {
    private String url;
    private String path;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
