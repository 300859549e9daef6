package ctrip.android.tour.im.utils;

/**
 * The signed-in user's ids as the chat screens use them.
 */
public class ChatUserUtil {

    public static String getLoginUid() {
        return ChatSpKeys.getLoginUid();
    }

    public static String getUserId() {
        return ChatSpKeys.getLoginUid();
    }

    public static String getCurrentUserId() {
        return ChatSpKeys.getLoginUid();
    }

    public static String getCurrentJid() {
        return ChatSpKeys.getLoginUid();
    }
}
