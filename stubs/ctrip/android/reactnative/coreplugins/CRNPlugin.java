// Stand-in for the host app's React Native plugin interface (older package).
package ctrip.android.reactnative.coreplugins;

public interface CRNPlugin {
    String getPluginName();
}
