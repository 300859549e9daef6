package ctrip.android.tour.im.utils;

import android.text.TextUtils;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.model.CTChatUserInfo;

/**
 * The name shown for a chat partner: their IM nick, else the default nick.
 */
public class ChatNameUtil {

    public static String getDisplayName(String uid) {
        CTChatUserInfo userInfo = CTChatClient.getInstance("TL01").getUserInfo(uid);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
            return userInfo.getNick();
        }
        return NickUtils.getDefaultNick(uid);
    }
}
