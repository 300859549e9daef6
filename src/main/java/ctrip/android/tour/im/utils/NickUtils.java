package ctrip.android.tour.im.utils;

import android.text.TextUtils;

/**
 * The name shown for a member without a nick.
 */
public class NickUtils {

    public static String getDefaultNick(String uid) {
        return TextUtils.isEmpty(uid) ? "" : uid;
    }
}
