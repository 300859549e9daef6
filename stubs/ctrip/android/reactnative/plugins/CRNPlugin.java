// Stand-in for the host app's React Native plugin interface.
package ctrip.android.reactnative.plugins;

public interface CRNPlugin {
    String getPluginName();
}
