/*
 * Shows a leader's group messages in a RecyclerView with two view kinds: an ImageView for the
 * avatar entry and a TextView for every other message. getItemViewType and onBindViewHolder both
 * test for VLeaderChatImgMessage, so the holder built in onCreateViewHolder matches the cast in
 * onBindViewHolder. Text rows read "userName: " followed by text taken from the message content.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.im.model.VLeaderChatImgMessage;

import java.util.List;

/**
 * A leader's messages in a group: the avatar entry first, then text, card and image messages.
 */
public class ChatMessageAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_AVATAR = 0;
    private static final int TYPE_MESSAGE = 1;
    private final Context context;
    private final List<CTChatMessage> messages;
    private final String userName;
    private final String groupId;

    public ChatMessageAdapter3(Context context, List<CTChatMessage> messages, String userName, String groupId) {
        this.context = context;
        this.messages = messages;
        this.userName = userName;
        this.groupId = groupId;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the instanceof check in onBindViewHolder; if the two disagreed, the
        // ImageView and TextView casts there would throw ClassCastException.
        return messages.get(position) instanceof VLeaderChatImgMessage ? TYPE_AVATAR : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AVATAR) {
            return new RecyclerView.ViewHolder(new ImageView(context)) {
            };
        }
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CTChatMessage message = messages.get(position);
        // Avatar rows return early, so getContent() is never read for them.
        if (message instanceof VLeaderChatImgMessage) {
            ImageLoader.getInstance().displayImage(((VLeaderChatImgMessage) message).getAvatarUrl(), (ImageView) holder.itemView);
            return;
        }
        CTChatMessageContent content = message.getContent();
        // Starts empty, so content of any other type, or null content, yields a row of just the
        // user name followed by ": ".
        String text = "";
        if (content instanceof CTChatTextMessage) {
            text = ((CTChatTextMessage) content).getContent();
        } else if (content instanceof CTChatCardMessage) {
            text = ((CTChatCardMessage) content).getTitle();
        } else if (content instanceof CTChatImageMessage) {
            // Image messages show a fixed bracketed label instead of the picture.
            text = "[图片]";
        }
        ((TextView) holder.itemView).setText(userName + ": " + text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
