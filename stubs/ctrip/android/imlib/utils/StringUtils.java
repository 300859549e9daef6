// Stand-in for the host app's IM SDK (ctrip.android.imlib): string helpers.
package ctrip.android.imlib.utils;

public class StringUtils {

    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
