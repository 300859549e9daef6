/*
 * Supplies the cells of one emoji grid page from a list of EmojiItem given through setData, one
 * ImageView per key. Each cell shows the key's drawable, or the delete icon when the item's
 * resource id is -1. A recycled view is reused when the grid hands one back.
 */
package ctrip.android.tour.im.ui.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ctrip.android.tour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of emoji keys.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setData runs; setData keeps the caller's list
     * itself rather than a copy.
     */
    private List<EmojiItem> items = new ArrayList<EmojiItem>();

    public EmojiGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EmojiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; anything else gets a fresh one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int resId = items.get(position).getResId();
        view.setImageResource(resId == -1 ? R.drawable.im_emoji_delete : resId);
        return view;
    }
}
