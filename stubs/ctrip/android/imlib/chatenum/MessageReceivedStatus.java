// Stand-in for the host app's IM SDK (ctrip.android.imlib): read state of a received message.
package ctrip.android.imlib.chatenum;

public enum MessageReceivedStatus {
    UNREAD, READ
}
