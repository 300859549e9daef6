/*
 * Builds H5 addresses from the environment's base address and opens them in the H5 container. open
 * targets the member page and adds uid and business type only when a uid is given; openGuideHome
 * always adds all three values.
 */
package ctrip.android.tour.im.utils;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.view.h5.CtripH5Manager;

/**
 * Opens a member's or guide's home page (H5); a null uid opens the signed-in user's own page.
 */
public class GuideOpener {

    public static void open(Context activity, String uid, String bizType, String from) {
        // "from" is always the first query value, so uid and bizType can be appended with "&".
        String url = TourConfig.getInstance().GetEnvH5URL() + "tour/chat/member?from=" + from;
        if (!TextUtils.isEmpty(uid)) {
            url = url + "&uid=" + uid + "&bizType=" + bizType;
        }
        CtripH5Manager.openUrl(activity, url, null);
    }

    public static void openGuideHome(Context activity, String uid, String bizType, String from) {
        CtripH5Manager.openUrl(activity, TourConfig.getInstance().GetEnvH5URL() + "tour/chat/guide?uid=" + uid + "&bizType=" + bizType + "&from=" + from, null);
    }
}
