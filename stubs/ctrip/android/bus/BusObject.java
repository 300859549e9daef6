// Stand-in for the host app's bundle entry point (ctrip.android.bus.BusObject): one per bundle,
// named by its host ("tour"), registered on Bus.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String bizName, Object... param);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... param);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);
}
