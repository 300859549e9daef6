/*
 * Renders group members as grid cells, each a vertical stack of an avatar image and a nick line.
 * setMembers replaces the list with a copy and refreshes the grid, while the constructor keeps the
 * list it is given. getView builds a fresh cell on every call and loads the portrait through the
 * shared ImageLoader.
 */
package ctrip.android.tour.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.im.utils.NickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of a group's members in a grid: portrait and nick.
 */
public class GroupAvatarAdapter extends BaseAdapter {

    private final Activity activity;
    private List<CTChatGroupMember> members;

    public GroupAvatarAdapter(Activity activity, List<CTChatGroupMember> members) {
        this.activity = activity;
        this.members = members;
    }

    /**
     * Because of the copy, later changes to the caller's list stay invisible until setMembers runs
     * again.
     */
    public void setMembers(List<CTChatGroupMember> members) {
        this.members = new ArrayList<CTChatGroupMember>(members);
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
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView avatar = new ImageView(activity);
        // The 80 by 80 size is in pixels, so the avatar's on-screen size varies with screen
        // density.
        cell.addView(avatar, new LinearLayout.LayoutParams(80, 80));
        ImageLoader.getInstance().displayImage(member.getPortraitUrl(), avatar);
        TextView nick = new TextView(activity);
        // A null or empty nick falls back to NickUtils.getDefaultNick for the member's user id.
        nick.setText(TextUtils.isEmpty(member.getNick()) ? NickUtils.getDefaultNick(member.getUserId()) : member.getNick());
        cell.addView(nick);
        return cell;
    }
}
