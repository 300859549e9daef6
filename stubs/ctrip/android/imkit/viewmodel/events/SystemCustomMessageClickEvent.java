// Stand-in for the host app's IM kit (ctrip.android.imkit): EventBus event posted when a custom system message is tapped.
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;

public class SystemCustomMessageClickEvent {
    public ImkitChatMessage message;

    public SystemCustomMessageClickEvent(ImkitChatMessage message) {
        this.message = message;
    }
}
