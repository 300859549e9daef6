/*
 * Shows canned reply strings in a RecyclerView, one TextView each, and reports taps to an optional
 * ItemClickCallback. The list is kept as given, so the caller owns it and must notify the adapter
 * after changing it.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.tour.im.utils.ItemClickCallback;

import java.util.List;

/**
 * The canned replies, one row each.
 */
public class ShortCutMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> messages;
    private ItemClickCallback callback;

    public ShortCutMsgAdapter(Context context, List<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnItemClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(messages.get(position));
        // A new listener is set on every bind, replacing the one a recycled view held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is read at tap time, so it stays correct after rows move; it
                    // can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                    callback.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
