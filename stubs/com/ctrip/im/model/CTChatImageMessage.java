// Stand-in for the host app's old IM SDK (com.ctrip.im): image message body.
package com.ctrip.im.model;

public class CTChatImageMessage extends CTChatMessageContent {
    private String imageUrl;
    private String thumbUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

}
