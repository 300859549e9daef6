// Stand-in for the host app's old IM SDK (com.ctrip.im): send states.
package com.ctrip.im.chatenum;

public enum MessageSendStatus {
    SENDING, SENT, ERROR, RCV
}
