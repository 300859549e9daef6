/*
 * Builds a group settings screen in code from the IM client. A label shows the group's name and
 * member count. A checkbox shows whether the signed-in user's member record mutes the group, and
 * every toggle writes the new state back through the same client.
 */
package ctrip.android.tour.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.model.CTChatGroupInfo;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.im.utils.ChatSpKeys;

/**
 * Settings of one group chat (argument "group_id"): the group's name and member count, and
 * whether its messages are muted.
 */
public class CTChatSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments groupId stays null and is passed to the client as is.
        final String groupId = getArguments() == null ? null : getArguments().getString("group_id");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(getActivity());
        CTChatGroupInfo groupInfo = CTChatClient.getInstance("TL01").getGroupInfo(groupId);
        // If the client has no info for the group the label stays empty; otherwise a 12-member
        // group named Name reads "Name(12)".
        if (groupInfo != null) {
            nameView.setText(groupInfo.getGroupName() + "(" + groupInfo.getMemberCount() + ")");
        }
        root.addView(nameView);
        CheckBox muteView = new CheckBox(getActivity());
        muteView.setText("消息免打扰");
        CTChatGroupMember me = CTChatClient.getInstance("TL01").getGroupMember(groupId, ChatSpKeys.getLoginUid());
        // Checked only when the user's member record exists and its msg block value is 1; a
        // missing record shows unchecked.
        muteView.setChecked(me != null && me.getMsgBlock() == 1);
        muteView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle goes straight to the client with a null callback, so a failed mute
                // never changes the checkbox back.
                CTChatClient.getInstance("TL01").muteGroup(groupId, isChecked, null);
            }
        });
        root.addView(muteView);
        return root;
    }
}
