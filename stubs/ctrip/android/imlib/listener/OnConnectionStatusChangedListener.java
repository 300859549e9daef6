// Stand-in for the host app's IM SDK (ctrip.android.imlib): listener for the IM connection state.
package ctrip.android.imlib.listener;

public interface OnConnectionStatusChangedListener {

    enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    void onChanged(ConnectionStatus status);
}
