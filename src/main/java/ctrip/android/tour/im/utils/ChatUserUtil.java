/*
 * Every id getter returns the same value: the signed-in uid from ChatSpKeys, which is empty rather
 * than null when nobody is signed in. isLogin asks the login manager. goLogin makes an
 * asynchronous bus call to the member-login route, passing the activity.
 */
package ctrip.android.tour.im.utils;

import android.app.Activity;

import ctrip.android.bus.Bus;
import ctrip.business.login.CtripLoginManager;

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

    public static boolean isLogin() {
        return CtripLoginManager.isMemberLogin();
    }

    public static void goLogin(Activity activity) {
        Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{activity, false, 1});
    }
}
