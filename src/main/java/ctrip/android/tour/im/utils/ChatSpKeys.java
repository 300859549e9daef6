package ctrip.android.tour.im.utils;

import ctrip.business.login.CtripLoginManager;

/**
 * The signed-in user's uid, which also prefixes the chat screens' stored settings.
 */
public class ChatSpKeys {

    public static String getLoginUid() {
        String uid = CtripLoginManager.getUserID();
        return uid == null ? "" : uid;
    }

    public static String getKeyPrefix() {
        return getLoginUid();
    }
}
