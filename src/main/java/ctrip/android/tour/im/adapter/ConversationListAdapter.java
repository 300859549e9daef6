/*
 * Lists conversations in a RecyclerView, inflating the given layout for every row and filling its
 * title and avatar views by id. setData swaps in a copy of the new list and refreshes, and taps go
 * to an optional listener set through setOnItemClickListener. The showAvatar flag decides once,
 * for all rows, whether avatars are loaded or hidden.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.tour.R;
import ctrip.android.tour.im.ui.recyclerview.RecyclerEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent conversations, one row each (the given row layout): avatar and title.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CTConversationInfo> conversations;
    private final int itemLayout;
    private final boolean showAvatar;
    private final Context context;
    private RecyclerEvents.OnItemClickListener listener;

    public ConversationListAdapter(List<CTConversationInfo> conversations, int itemLayout, boolean showAvatar, Context context) {
        this.conversations = conversations;
        this.itemLayout = itemLayout;
        this.showAvatar = showAvatar;
        this.context = context;
    }

    public void setOnItemClickListener(RecyclerEvents.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, so later edits to the caller's list don't change rows until setData runs
     * again; a null argument throws from the ArrayList constructor.
     */
    public void setData(List<CTConversationInfo> conversations) {
        this.conversations = new ArrayList<CTConversationInfo>(conversations);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CTConversationInfo conversation = conversations.get(position);
        // The inflated layout must contain both im_conversation_title and im_conversation_avatar;
        // otherwise findViewById returns null and the calls below throw.
        TextView title = (TextView) holder.itemView.findViewById(R.id.im_conversation_title);
        // A conversation with a null title falls back to its partner id.
        title.setText(conversation.getTitle() != null ? conversation.getTitle() : conversation.getPartnerId());
        ImageView avatar = (ImageView) holder.itemView.findViewById(R.id.im_conversation_avatar);
        // showAvatar is final, so every row takes the same branch, and a recycled row hidden here
        // never needs to be made visible again.
        if (showAvatar) {
            ImageLoader.getInstance().displayImage(conversation.getAvatarUrl(), avatar);
        } else {
            avatar.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The caller counts from 1 (the list's header row came first): position 1 is conversations.get(0).
                    listener.onItemClick(v, holder.getAdapterPosition() + 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
