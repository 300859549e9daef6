// Stand-in for the host app's IM SDK (ctrip.android.imlib): kinds of system message.
package ctrip.android.imlib.chatenum;

public enum SysMessageType {
    SYS_DEFAULT, SYS_TIME_DEFAULT
}
