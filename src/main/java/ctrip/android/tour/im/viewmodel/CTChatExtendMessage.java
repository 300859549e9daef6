/*
 * Holds the four strings a card message needs and extends the IM library's message content type so
 * it can be carried as a chat message; any field never set reads back as null.
 */
package ctrip.android.tour.im.viewmodel;

import ctrip.android.imlib.model.CTChatMessageContent;

/**
 * A local card message (title, text, image, link), such as the advisor card shown in a chat.
 */
public class CTChatExtendMessage extends CTChatMessageContent {

    /**
     * No field is checked, so code that shows the card has to handle any of them being null.
     */
    private String title;
    private String content;
    private String imageUrl;
    private String clickUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
