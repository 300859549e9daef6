/*
 * Lists share targets as plain text rows, one id string each. setData replaces the id list and the
 * extra-parameter map together and refreshes; both start empty, so the list shows no rows before
 * setData runs.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations a shared item can be sent to (one row each, by id), with the share's extra
 * parameters.
 */
public class ShareMessageSender extends BaseAdapter {

    private final Context context;
    private List<String> items = new ArrayList<String>();
    private Map<String, String> extraParams = new HashMap<String, String>();

    public ShareMessageSender(Context context) {
        this.context = context;
    }

    /**
     * Stores both references as given; a null items list would make getCount throw.
     */
    public void setData(List<String> items, Map<String, String> extraParams) {
        this.items = items;
        this.extraParams = extraParams;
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
        // A recycled TextView is reused and only its text is reset, since nothing else about the
        // row changes.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(items.get(position));
        return row;
    }
}
