// Stand-in for the host app's old IM SDK (com.ctrip.im): conversation kinds.
package com.ctrip.im.chatenum;

public enum ConversationType {
    chat, group_chat
}
