// Stand-in for the host app's IM kit (ctrip.android.imkit): EventBus event posted when a group's info was loaded.
package ctrip.android.imkit.viewmodel.events;

public class LoadGroupInfoEvent {
    public String groupId;

    public LoadGroupInfoEvent(String groupId) {
        this.groupId = groupId;
    }
}
