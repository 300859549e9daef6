/*
 * Both methods pass the uid, business type and source on to GuideOpener.open, which builds the
 * member page address and opens it.
 */
package ctrip.android.tour.im.utils;

import android.content.Context;

/**
 * Opens chat members' pages from a group chat.
 */
public class ChatNavigator {

    public static void openPersonalPage(Context activity, String uid, String bizType, String from) {
        GuideOpener.open(activity, uid, bizType, from);
    }

    public static void openMemberPage(Context activity, String uid, String groupId, String bizType, String from) {
        GuideOpener.open(activity, uid, bizType, from);
    }
}
