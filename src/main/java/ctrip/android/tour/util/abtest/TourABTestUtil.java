/*
 * Looks up A/B experiment results and forces B for white-listed members. getABTestResultByExpCode
 * checks isWhiteListUser before asking CommonUtil, and isWhiteListUser reads a cached flag and, on
 * its first run for a logged-in member, also starts a white-list request.
 */
package ctrip.android.tour.util.abtest;

import android.text.TextUtils;

import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.vacationhome.sender.WhiteListSender;
import ctrip.business.login.CtripLoginManager;

public class TourABTestUtil {

    private static boolean isNeedWhiteListSend = true;

    public static String getABTestResultByExpCode(String expCode) {
        return getABTestResultByExpCode(expCode, "A");
    }

    public static String getABTestResultByExpCode(String expCode, String defaultValue) {
        if (isWhiteListUser()) {
            return "B";
        }
        return CommonUtil.getABTest(expCode, defaultValue);
    }

    private static Boolean isWhiteListUser() {
        // Guests skip both the cache read and the request, so the one-time request waits until a
        // member is logged in.
        if (!CtripLoginManager.isMemberLogin()) {
            return false;
        }
        CTTourDBCacheUtil mDBCacheUtil = CTTourDBCacheUtil.Companion.getInstance();
        // Read before the request starts, so this call uses the value cached up to now.
        String result = mDBCacheUtil.getAsStringDefault("isInWhiteList", "");
        // request the white list only once per process
        if (isNeedWhiteListSend) {
            new WhiteListSender(mDBCacheUtil).Send(null);
            isNeedWhiteListSend = false;
        }

        if (!TextUtils.isEmpty(result)) {
            // Only the exact text true counts; any other non-empty value means not on the list.
            return "true".equals(result);
        }

        return false;
    }
}
