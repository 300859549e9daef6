// Stand-in for the host app's IM SDK (ctrip.android.imlib): a chat message.
package ctrip.android.imlib.service;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.model.CTChatMessageContent;

public class CTChatMessage implements Parcelable {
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

    public static final Creator<CTChatMessage> CREATOR = new Creator<CTChatMessage>() {
        @Override
        public CTChatMessage createFromParcel(Parcel in) {
            CTChatMessage message = new CTChatMessage();
            message.messageId = in.readString();
            message.localId = in.readString();
            message.partnerJId = in.readString();
            message.senderJId = in.readString();
            message.threadId = in.readString();
            message.bizType = in.readString();
            message.extend = in.readString();
            message.content = (CTChatMessageContent) in.readSerializable();
            message.conversationType = (ConversationType) in.readSerializable();
            message.messageDirection = (MessageDirection) in.readSerializable();
            message.sendStatus = (MessageSendStatus) in.readSerializable();
            message.receivedStatus = (MessageReceivedStatus) in.readSerializable();
            message.sentTime = in.readLong();
            message.receivedTime = in.readLong();
            return message;
        }

        @Override
        public CTChatMessage[] newArray(int size) {
            return new CTChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(messageId);
        out.writeString(localId);
        out.writeString(partnerJId);
        out.writeString(senderJId);
        out.writeString(threadId);
        out.writeString(bizType);
        out.writeString(extend);
        out.writeSerializable(content);
        out.writeSerializable(conversationType);
        out.writeSerializable(messageDirection);
        out.writeSerializable(sendStatus);
        out.writeSerializable(receivedStatus);
        out.writeLong(sentTime);
        out.writeLong(receivedTime);
    }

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
