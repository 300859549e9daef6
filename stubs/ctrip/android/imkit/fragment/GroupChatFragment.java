// Stand-in for the host app's IM kit (ctrip.android.imkit): the group-chat page; registers itself on the default EventBus
// (its subclasses receive the kit's events there).
package ctrip.android.imkit.fragment;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import ctrip.android.imlib.chatenum.ConversationType;

public class GroupChatFragment extends ChatDetailFragment {

    @Override
    public ConversationType generateConversationType() {
        return ConversationType.group_chat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
