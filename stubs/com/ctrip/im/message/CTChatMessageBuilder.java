// Stand-in for the host app's old IM SDK (com.ctrip.im): builds outgoing messages.
package com.ctrip.im.message;

import com.ctrip.im.chatenum.ConversationType;
import com.ctrip.im.chatenum.MessageDirection;
import com.ctrip.im.chatenum.MessageSendStatus;
import com.ctrip.im.model.CTChatCardMessage;
import com.ctrip.im.service.CTChatMessage;

public class CTChatMessageBuilder {

    public static CTChatMessage creatCardMessageWithImageUrl(ConversationType type, String partnerId, String title, String desc, String imageUrl, String clickUrl) {
        CTChatCardMessage content = new CTChatCardMessage();
        content.setTitle(title);
        content.setContent(desc);
        content.setImageUrl(imageUrl);
        content.setClickUrl(clickUrl);
        CTChatMessage message = new CTChatMessage();
        message.setPartnerJId(partnerId);
        message.setConversationType(type);
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setContent(content);
        return message;
    }
}
