// Stand-in for the host app's old IM SDK (com.ctrip.im): kinds of system message.
package com.ctrip.im.chatenum;

public enum SysMessageType {
    SYS_DEFAULT, SYS_TIME_DEFAULT
}
