// Stand-in for the host app's IM SDK (ctrip.android.imlib): conversation kinds.
package ctrip.android.imlib.chatenum;

public enum ConversationType {
    normal, chat, group_chat
}
