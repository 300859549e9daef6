// Stand-in for the host app's IM SDK (ctrip.android.imlib): message direction.
package ctrip.android.imlib.chatenum;

public enum MessageDirection {
    SEND, RECEIVE
}
