// Stand-in for the host app's old IM SDK (com.ctrip.im): a chat message.
package com.ctrip.im.service;

import com.ctrip.im.chatenum.ConversationType;
import com.ctrip.im.chatenum.MessageDirection;
import com.ctrip.im.chatenum.MessageSendStatus;
import com.ctrip.im.model.CTChatMessageContent;

public class CTChatMessage {
    private String partnerJId;
    private String senderJId;
    private String extend;
    private CTChatMessageContent content;
    private ConversationType conversationType;
    private MessageDirection messageDirection;
    private MessageSendStatus sendStatus;

    public String getPartnerJId() {
        return partnerJId;
    }

    public void setPartnerJId(String partnerJId) {
        this.partnerJId = partnerJId;
    }

    public String getSenderJId() {
        return senderJId;
    }

    public void setSenderJId(String senderJId) {
        this.senderJId = senderJId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public CTChatMessageContent getContent() {
        return content;
    }

    public void setContent(CTChatMessageContent content) {
        this.content = content;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }
}
