// Stand-in for the host app's remote configuration service: no remote config unless a test sets one,
// so callers fall back to their bundled assets.
package ctrip.android.service.mobileconfig;

import java.util.HashMap;
import java.util.Map;

public class CtripMobileConfigManager {
    private static final Map<String, String> configs = new HashMap<>();

    public static synchronized void setConfig(String category, String content) {
        if (content == null) {
            configs.remove(category);
        } else {
            configs.put(category, content);
        }
    }

    public static synchronized CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        String content = configs.get(category);
        if (content == null) {
            return null;
        }
        CtripMobileConfigModel model = new CtripMobileConfigModel();
        model.category = category;
        model.configContent = content;
        return model;
    }

    public static class CtripMobileConfigModel {
        public String category;
        public String configContent;
    }
}
