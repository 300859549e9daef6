// Stand-in for the host app's IM SDK (ctrip.android.imlib): send states of a message.
package ctrip.android.imlib.chatenum;

public enum MessageSendStatus {
    SENDING, SENT, ERROR
}
