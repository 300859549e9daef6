// Stand-in for the host app's IM kit (ctrip.android.imkit): a chat message as shown in the chat list.
package ctrip.android.imkit.viewmodel;

import ctrip.android.imlib.service.CTChatMessage;

public class ImkitChatMessage extends CTChatMessage {

    /** The sender as shown beside the message. */
    public static class UserInfo {
        public String avatar;
        public String userName;
    }

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static ImkitChatMessage copy(CTChatMessage source) {
        ImkitChatMessage message = new ImkitChatMessage();
        message.setMessageId(source.getMessageId());
        message.setLocalId(source.getLocalId());
        message.setPartnerJId(source.getPartnerJId());
        message.setSenderJId(source.getSenderJId());
        message.setThreadId(source.getThreadId());
        message.setBizType(source.getBizType());
        message.setExtend(source.getExtend());
        message.setContent(source.getContent());
        message.setConversationType(source.getConversationType());
        message.setMessageDirection(source.getMessageDirection());
        message.setSendStatus(source.getSendStatus());
        message.setReceivedStatus(source.getReceivedStatus());
        message.setSentTime(source.getSentTime());
        message.setReceivedTime(source.getReceivedTime());
        return message;
    }
}
