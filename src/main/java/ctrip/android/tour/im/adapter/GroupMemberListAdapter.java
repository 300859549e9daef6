package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imlib.model.CTChatGroupMember;

/**
 * Group members for the @-mention picker: the member rows of {@link GroupMemberAdapter}, filled later.
 */
public class GroupMemberListAdapter extends GroupMemberAdapter {

    public GroupMemberListAdapter(Context context, Handler imageHandler, int chatType) {
        super(context, new ArrayList<CTChatGroupMember>(), imageHandler, null);
    }

    public void setMembers(List<CTChatGroupMember> members) {
        setData(new ArrayList<CTChatGroupMember>(members));
    }
}
