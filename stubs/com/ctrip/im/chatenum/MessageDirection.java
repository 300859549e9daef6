// Stand-in for the host app's old IM SDK (com.ctrip.im): message direction.
package com.ctrip.im.chatenum;

public enum MessageDirection {
    SEND, RECEIVE
}
