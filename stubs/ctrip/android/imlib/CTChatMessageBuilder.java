// Stand-in for the host app's IM SDK (ctrip.android.imlib): builds outgoing messages.
package ctrip.android.imlib;

import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.MessageReceivedStatus;
import ctrip.android.imlib.chatenum.MessageSendStatus;
import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;

public class CTChatMessageBuilder {

    private static CTChatMessage outgoing(ConversationType type, String partnerId, CTChatMessageContent content) {
        CTChatMessage message = CTChatMessage.obtain(partnerId, type, content);
        message.setMessageId("-1");
        message.setSenderJId(CTChatClient.getCurrentUserId());
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setReceivedStatus(MessageReceivedStatus.READ);
        return message;
    }

    public static CTChatMessage createTextMessage(ConversationType type, String partnerId, String text) {
        CTChatTextMessage content = new CTChatTextMessage();
        content.setContent(text);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatImageMessage(ConversationType type, String partnerId, String image) {
        CTChatImageMessage content = new CTChatImageMessage();
        if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
            content.setImageUrl(image);
            content.setThumbUrl(image);
        } else {
            content.setImagePath(image);
            content.setThumbPath(image);
        }
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatCardMessageWithImageUrl(ConversationType type, String partnerId, String title, String desc, String imageUrl, String clickUrl) {
        CTChatCardMessage content = new CTChatCardMessage();
        content.setTitle(title);
        content.setContent(desc);
        content.setImageUrl(imageUrl);
        content.setClickUrl(clickUrl);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatCardMessageWithLocalImage(ConversationType type, String partnerId, String title, String desc, String clickUrl, String imageBase64) {
        CTChatCardMessage content = new CTChatCardMessage();
        content.setTitle(title);
        content.setContent(desc);
        content.setClickUrl(clickUrl);
        content.setImageBase64(imageBase64);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatLocationMessage(ConversationType type, String partnerId, double lng, double lat, String address, String country) {
        CTChatLocationMessage content = new CTChatLocationMessage();
        content.setLng(lng);
        content.setLat(lat);
        content.setAddress(address);
        content.setCountry(country);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatAudioMessage(ConversationType type, String partnerId, String text, String filePath, int duration, String url, String ext) {
        CTChatAudioMessage content = new CTChatAudioMessage();
        content.setPath(filePath);
        content.setDuration(duration);
        content.setUrl(url);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatCustomMessage(ConversationType type, String partnerId, String json) {
        CTChatCustomMessage content = new CTChatCustomMessage();
        content.setContent(json);
        return outgoing(type, partnerId, content);
    }

    public static CTChatMessage creatRemindMessage(ConversationType type, String partnerId, String displayName, String text, String remindUserIds) {
        CTChatRemindMessage content = new CTChatRemindMessage();
        content.setDisplayName(displayName);
        content.setContent(text);
        content.setRemindUserIds(remindUserIds);
        return outgoing(type, partnerId, content);
    }
}
