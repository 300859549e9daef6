// Stand-in for the host app's IM SDK (ctrip.android.imlib): a chat message.
package ctrip.android.imlib.service;

import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.model.CTChatMessageContent;

public class CTChatMessage {
    private String messageId;
    private String localId;
    private String partnerJId;
    private String senderJId;
    private String threadId;
    private String bizType;
    private String extend;
    private CTChatMessageContent content;
    private ConversationType conversationType;
    private MessageDirection messageDirection;
    private MessageSendStatus sendStatus;
    private MessageReceivedStatus receivedStatus;
    private long sentTime;
    private long receivedTime;

    public static CTChatMessage obtain(String partnerJId, ConversationType conversationType, CTChatMessageContent content) {
        CTChatMessage message = new CTChatMessage();
        message.partnerJId = partnerJId;
        message.conversationType = conversationType;
        message.content = content;
        message.sentTime = System.currentTimeMillis();
        message.receivedTime = message.sentTime;
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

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

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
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

    public MessageReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(MessageReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }
}
