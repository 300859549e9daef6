package ctrip.android.tour.im.utils;

import java.util.HashMap;
import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Chat trace log: the code with its text as "detail".
 */
public class ChatLogUtils {

    public static void log(String code, String detail) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("detail", detail);
        CtripActionLogUtil.logCode(code, params);
    }
}
