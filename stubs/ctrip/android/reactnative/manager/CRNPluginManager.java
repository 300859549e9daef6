// Stand-in for the host app's React Native plugin registry (keeps the registered plugins).
package ctrip.android.reactnative.manager;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.plugins.CRNPlugin;

public class CRNPluginManager {
    private static final CRNPluginManager instance = new CRNPluginManager();
    private final List<CRNPlugin> plugins = new ArrayList<>();

    public static CRNPluginManager get() {
        return instance;
    }

    public synchronized void registFunctions(List<CRNPlugin> list) {
        if (list != null) {
            plugins.addAll(list);
        }
    }

    public synchronized List<CRNPlugin> getPlugins() {
        return new ArrayList<>(plugins);
    }
}
