// Stand-in for the host app's AppInfoConfig: the app language from the device locale.
package ctrip.foundation.config;

import java.util.Locale;

public class AppInfoConfig {
    public static String getAppLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
