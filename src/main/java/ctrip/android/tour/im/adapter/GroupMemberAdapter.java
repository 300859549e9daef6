/*
 * Renders group members as horizontal rows of avatar and nick, building each row fresh in getView.
 * Avatar loading goes to CommonUtils.loadAvatar together with this adapter's handler and its
 * avatarCache map, so every row's load shares the same map. setData stores the given list itself,
 * not a copy, and refreshes.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.NickUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The members of a group, one row each: avatar (loaded through the given handler) and nick.
 */
public class GroupMemberAdapter extends BaseAdapter {

    private final Context context;
    private final Handler imageHandler;
    private final String groupId;
    /**
     * One map per adapter, created with it and never cleared here, so it survives setData calls.
     */
    private final HashMap<String, String> avatarCache = new HashMap<String, String>();
    private List<CTChatGroupMember> members;

    public GroupMemberAdapter(Context context, List<CTChatGroupMember> members, Handler imageHandler, String groupId) {
        this.context = context;
        this.members = members;
        this.imageHandler = imageHandler;
        this.groupId = groupId;
    }

    /**
     * Unlike GroupAvatarAdapter.setMembers, this does not copy the list, so later edits by the
     * caller change what getCount and getView see.
     */
    public void setData(List<CTChatGroupMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CTChatGroupMember member = members.get(position);
        LinearLayout row = new LinearLayout(context);
        ImageView avatar = new ImageView(context);
        row.addView(avatar, new LinearLayout.LayoutParams(80, 80));
        TextView nick = new TextView(context);
        // Null or empty nicks fall back to NickUtils.getDefaultNick for the user id.
        nick.setText(TextUtils.isEmpty(member.getNick()) ? NickUtils.getDefaultNick(member.getUserId()) : member.getNick());
        row.addView(nick);
        CommonUtils.loadAvatar(avatarCache, imageHandler, context, avatar, member.getUserId());
        return row;
    }
}
