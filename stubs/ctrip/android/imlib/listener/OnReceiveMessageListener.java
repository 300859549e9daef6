// Stand-in for the host app's IM SDK (ctrip.android.imlib): listener for incoming messages.
package ctrip.android.imlib.listener;

import java.util.List;

import ctrip.android.imlib.service.CTChatMessage;

public interface OnReceiveMessageListener {
    void onReceived(List<CTChatMessage> messages);
}
