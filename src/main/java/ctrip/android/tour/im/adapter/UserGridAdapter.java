/*
 * Shows the members one can reward as text cells and tracks at most one selected position.
 * toggleSelection flips that position and refreshes the grid, and getView colours each cell by
 * isSelected.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.im.utils.NickUtils;

import java.util.List;

/**
 * The members one can reward, one cell each; a tap selects a member (only one at a time).
 */
public class UserGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatMsgModel> members;
    /**
     * -1 means nothing is selected; the value is a position, so it keeps pointing at the same
     * index if the list changes.
     */
    private int selected = -1;

    public UserGridAdapter(Context context, List<ChatMsgModel> members) {
        this.context = context;
        this.members = members;
    }

    public void toggleSelection(int position) {
        // With 2 selected, toggleSelection(2) clears the selection to -1, while toggleSelection(4)
        // moves it to 4.
        selected = selected == position ? -1 : position;
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selected == position;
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
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ChatMsgModel member = members.get(position);
        String nick = member.getNickName();
        // A null or empty nick falls back to NickUtils.getDefaultNick for the uid.
        cell.setText(TextUtils.isEmpty(nick) ? NickUtils.getDefaultNick(member.getUid()) : nick);
        // Both branches set a colour, so a recycled cell never keeps an earlier highlight.
        cell.setTextColor(isSelected(position) ? Color.parseColor("#FF6600") : Color.parseColor("#333333"));
        return cell;
    }
}
