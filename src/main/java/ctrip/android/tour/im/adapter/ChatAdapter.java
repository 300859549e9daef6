/*
 * Binds a list of chat messages to list rows, choosing one of nineteen row layouts by content
 * class and by whether the current user sent the message. getView reuses each recycled row's
 * holder and fills it with text, thumbnails, location cards, voice bubbles or product cards.
 * Avatars and thumbnails are not loaded here: the adapter posts Message objects carrying the
 * target ImageView and a URL to the Handler supplied by the caller. Several caches and fields
 * persist across getView calls and are keyed by user id: display names, portrait URLs, which users
 * get the director badge, and which view is playing audio. Clicks go to profiles, H5 pages, the
 * gallery, group joining, phone calls and a resend callback.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.im.callback.CTChatPalyCallBack;
import com.ctrip.im.chatenum.ConversationType;
import com.ctrip.im.chatenum.MessageDirection;
import com.ctrip.im.chatenum.MessageSendStatus;
import com.ctrip.im.chatenum.SysMessageType;
import com.ctrip.im.message.CTChatMessageBuilder;
import com.ctrip.im.model.CTChatAudioMessage;
import com.ctrip.im.model.CTChatCardMessage;
import com.ctrip.im.model.CTChatCustomMessage;
import com.ctrip.im.model.CTChatCustomSysMessage;
import com.ctrip.im.model.CTChatImageMessage;
import com.ctrip.im.model.CTChatLocationMessage;
import com.ctrip.im.model.CTChatMessageContent;
import com.ctrip.im.model.CTChatRemindMessage;
import com.ctrip.im.model.CTChatSysMessage;
import com.ctrip.im.model.CTChatTextMessage;
import com.ctrip.im.service.CTChatMessage;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.chat.bus.CTChatClientProxy;
import ctrip.android.fragment.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.tour.R;
import ctrip.android.tour.business.base.TaskCallback;
import ctrip.android.tour.business.group.JoinGroupTask;
import ctrip.android.tour.im.adapter.holder.CommonViewHolder;
import ctrip.android.tour.im.adapter.holder.GoodsViewHolder;
import ctrip.android.tour.im.adapter.holder.ImageViewHolder;
import ctrip.android.tour.im.adapter.holder.LocationViewHolder;
import ctrip.android.tour.im.adapter.holder.MixImageViewHolder;
import ctrip.android.tour.im.adapter.holder.TextViewHolder;
import ctrip.android.tour.im.adapter.holder.VoiceViewHolder;
import ctrip.android.tour.im.callback.SendMessageCallback;
import ctrip.android.tour.im.data.UserInfoStore;
import ctrip.android.tour.im.model.UserInfoResponse;
import ctrip.android.tour.im.ui.ChatActivity;
import ctrip.android.tour.im.ui.GroupChatActivity;
import ctrip.android.tour.im.utils.AudioPlayManager;
import ctrip.android.tour.im.utils.CommonUtil;
import ctrip.android.tour.im.utils.GroupUtil;
import ctrip.android.tour.im.utils.LoginUserUtil;
import ctrip.android.tour.im.utils.OverlayImageView;
import ctrip.android.tour.im.utils.ProfileJumpUtil;
import ctrip.android.tour.im.utils.TraceUtil;
import ctrip.android.tour.im.widget.dialog.ConfirmDialogBuilder;
import ctrip.android.view.gallery.GalleryHelper;
import ctrip.android.view.gallery.ImageItem;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.CtripConfig;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * getMessageType maps each message to one of the integer constants below, and getView uses that
 * code both to pick a layout on inflation and to pick the binding branch. Because ListView only
 * hands back a convertView of the same view type, a holder cast in a binding branch always matches
 * the layout inflated for that code. The callers must supply a Handler that understands
 * LOAD_ASYNC_PORTRAIT and LOAD_ASYNC_THUMB messages, or no avatar or thumbnail will ever appear.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType. getViewTypeCount returns 19, so every code must
     * stay within 0..18, or ListView recycling fails. The plain names are rows sent by the current
     * user, the _OTHER names are received rows, and 14 is the fallback for content getMessageType
     * cannot classify.
     */
    private static final int SYSTEM_MESSAGE_TYPE = 0;
    private static final int CUSTOM_MESSAGE_TYPE_OTHER = 1;
    private static final int SYS_MESSAGE_TYPE = 2;
    private static final int TEXT_MESSAGE_TYPE = 3;
    private static final int TEXT_MESSAGE_TYPE_OTHER = 4;
    private static final int IMAGE_MESSAGE_TYPE = 5;
    private static final int IMAGE_MESSAGE_TYPE_OTHER = 6;
    private static final int MIX_IMAGE_MESSAGE_TYPE = 7;
    private static final int MIX_IMAGE_MESSAGE_TYPE_OTHER = 8;
    private static final int REMIND_MESSAGE_TYPE = 9;
    private static final int REMIND_MESSAGE_TYPE_OTHER = 10;
    private static final int LOCATION_MESSAGE_TYPE = 11;
    private static final int LOCATION_MESSAGE_TYPE_OTHER = 12;
    private static final int CUSTOM_MESSAGE_TYPE = 13;
    private static final int CUSTOM_SYS_MESSAGE_TYPE = 15;
    private static final int VOICE_MESSAGE_TYPE_OTHER = 16;
    private static final int VOICE_MESSAGE_TYPE = 17;
    private static final int GOODS_CONSULTER = 18;
    private static final int UNSUPPORTED_MESSAGE_TYPE = 14;

    /**
     * Public, static and non-final, so any class can read or reassign it; only the getView catch
     * block uses it here.
     */
    static public String logTag = "ChatAdapter";
    private Context context;
    /**
     * Target of every image-loading request: loadImageAsync and the thumbnail branches post
     * Message objects whose obj is an ImageView and whose "url" bundle entry is the image to show.
     * enterGroupChat also posts its failure toast through it.
     */
    private Handler handler;

    private LayoutInflater inflater;

    /**
     * Static, so a single HTTP client is created lazily by the first loadPortrait that needs the
     * network and is then shared by every ChatAdapter instance.
     */
    private static CtripHTTPClient httpClient = null;
    /**
     * User id to display name, filled the first time a received row from that sender is bound.
     * Group and one-to-one lookups write to the same map, and the shown code never removes
     * entries, so a name stays fixed for the adapter's lifetime.
     */
    private HashMap<String, String> nameCache;
    /**
     * User id to portrait URL. It is filled only from the local user-info path in loadPortrait; a
     * URL fetched over the network is displayed but not stored here.
     */
    private HashMap<String, String> portraitCache;
    /**
     * Remembers which uid each avatar ImageView was last asked to show, so a late network reply
     * can be dropped if the view was recycled for another sender. Weak keys let discarded views be
     * collected, and the synchronized wrapper matters because HTTP callbacks read it.
     */
    private final Map<ImageView, String> portraitTargets = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    //群组中其头像需显示标识的用户uid
    private HashMap<String, String> groupMemberShown;

    /**
     * 该变量用于记录当前有没有开启群组几子聊天界面，如果有的话详细数据就是群组的gid
     */
    private String currentGroupId;

    /**
     * Voice bubble width bounds in pixels, set in the constructors from 70% and 15% of the screen
     * width and combined with the audio duration when a voice row is bound.
     */
    private int bubbleMaxWidth;
    private int bubbleMinWidth;


    /**
     * Invoked from the received-row avatars only, and the adapter skips the call when the sender
     * id equals the logged-in user's id.
     */
    public interface OnUserLongClickListener {
        /**
         * 当用户的头像被长按时将会触发该方法
         *
         * @param uid
         */
        public void onUserLongClick(String uid);
    }

    /**
     * The position passed to onResend is the one captured when the row was last bound, so it is
     * only accurate while the list has not changed since that bind.
     */
    public interface OnResendListener {
        /**
         * 点击发送失败的消息状态图标时触发该方法
         *
         * @param position 需要重新发送的消息位于消息列表中的索引
         * @param message  需要重新发送的消息
         */
        public void onResend(int position, CTChatMessage message);
    }

    private OnResendListener resendListener;

    private OnUserLongClickListener longClickListener;

    /**
     * The caller's list held by reference; every getView, getItem and image-gallery lookup reads
     * it directly, so changes the caller makes show up after the next notifyDataSetChanged.
     */
    private List<CTChatMessage> messages;

    /**
     * A single rotation Animation instance shared by every status icon currently showing the
     * SENDING state.
     */
    private Animation sendingAnimation;

    /**
     * Used where the adapter never needs to send messages itself: targetId and sendCallback stay
     * null, so the goods-card send button cannot send anything with this constructor.
     */
    public ChatAdapter(Context context, Handler handler, String currentGroupId) {
        this.context = context;
        this.handler = handler;
        this.currentGroupId = currentGroupId;
        inflater = LayoutInflater.from(context);
        sendingAnimation = AnimationUtils.loadAnimation(context, R.anim.cttour_chat_chat_sending_rotate);
        nameCache = new HashMap<String, String>();
        portraitCache = new HashMap<String, String>();
        groupMemberShown = new HashMap<String, String>();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Example: on a 1080-pixel-wide screen bubbleMaxWidth is (int)756.0 = 756 and
        // bubbleMinWidth is (int)162.0 = 162.
        bubbleMaxWidth = (int) (outMetrics.widthPixels * 0.7f);
        bubbleMinWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    /**
     * Only set by the five-argument constructor; the goods-card button uses targetId as the
     * recipient of a new card message and hands that message to sendCallback.
     */
    private String targetId;
    private SendMessageCallback sendCallback;

    /**
     * Same setup as the three-argument constructor, plus the recipient id and the callback needed
     * to send a product card from a GOODS_CONSULTER row.
     */
    public ChatAdapter(Context context, Handler handler, String targetId, SendMessageCallback sendCallback, String currentGroupId) {
        this.context = context;
        this.handler = handler;
        this.currentGroupId = currentGroupId;
        inflater = LayoutInflater.from(context);
        sendingAnimation = AnimationUtils.loadAnimation(context, R.anim.cttour_chat_chat_sending_rotate);
        nameCache = new HashMap<String, String>();
        portraitCache = new HashMap<String, String>();
        groupMemberShown = new HashMap<String, String>();
        this.targetId = targetId;
        this.sendCallback = sendCallback;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        bubbleMaxWidth = (int) (outMetrics.widthPixels * 0.7f);
        bubbleMinWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    /**
     * Stores the list reference and redraws; passing null makes getCount return 0 and
     * collectImageItems return null.
     */
    public void setMessages(List<CTChatMessage> messages) {

        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list shows as an empty chat rather than failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past the end, or a null list, fall back to BaseAdapter's default of 0, which
        // is SYSTEM_MESSAGE_TYPE.
        if ((null != messages) && (position < messages.size())) {
            CTChatMessage message = messages.get(position);
            return getMessageType(message);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {

        // Must be one more than the largest type code (GOODS_CONSULTER is 18); ListView sizes its
        // recycler by this count.
        return 19;
    }

    @Override
    public Object getItem(int position) {

        // Only the null list is guarded; an out-of-range position still reaches List.get.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are positions, so an id does not follow a message when the list is reordered.
        return position;
    }

    /**
     * Works in two phases: inflate and wire a holder when there is no convertView, then bind the
     * message into the holder by type. The whole body sits in one try block, so a failure in any
     * branch is logged and the partly bound view is returned. That returned view is convertView
     * itself if the failure happened before inflation.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;


        try {
            // The type drives both the layout choice below and the binding branch after it;
            // computing it once keeps the two phases consistent.
            int type = getItemViewType(position);

            final CTChatMessage message = messages.get(position);
            CTChatMessageContent content = message.getContent();


            // Each case finds the child views once and stores them in a holder set as the view's
            // tag. Later binds cast getTag() to the holder class chosen here, so the layout and
            // holder class for a type must change together.
            if (convertView == null) {
                switch (type) {

                    // A self-sent custom message gets a layout with an empty holder, and the
                    // binding branch for this type does nothing, so the layout alone decides what
                    // is shown.
                    case CUSTOM_MESSAGE_TYPE:
                        view = inflater.inflate(
                                R.layout.cttour_chat_chat_msg_common_cancle, parent,
                                false);
                        view.setTag(new CommonViewHolder());
                        break;
                    case SYSTEM_MESSAGE_TYPE:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_common, parent,
                                false);
                        CommonViewHolder systemViewHolder = new CommonViewHolder();
                        systemViewHolder.messageView = (TextView) view
                                .findViewById(R.id.chat_message_common);
                        view.setTag(systemViewHolder);
                        break;
                    // Sent text and sent remind messages share a layout and TextViewHolder; the
                    // two binding branches differ in how they fill the text and in whether links
                    // are made clickable.
                    case TEXT_MESSAGE_TYPE:
                    case REMIND_MESSAGE_TYPE:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_text_self,
                                parent, false);
                        TextViewHolder sendTextViewHolder = new TextViewHolder();
                        sendTextViewHolder.messageView = (TextView) view.findViewById(R.id.chat_message_text);
                        sendTextViewHolder.statusView = (ImageView) view.findViewById(R.id.chat_image_status);
                        sendTextViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_image_avatar);
                        sendTextViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_image_avatar_director);
                        view.setTag(sendTextViewHolder);
                        break;
                    case IMAGE_MESSAGE_TYPE:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_image_self,
                                parent, false);
                        ImageViewHolder sendImageViewHolder = new ImageViewHolder();
                        sendImageViewHolder.imageView = (OverlayImageView) view.findViewById(R.id.chat_message_image_self);
                        sendImageViewHolder.statusView = (ImageView) view.findViewById(R.id.chat_image_image_status_self);
                        sendImageViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_image_avatar_image_self);
                        sendImageViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_image_avatar_image_director_self);
                        view.setTag(sendImageViewHolder);
                        break;
                    case LOCATION_MESSAGE_TYPE:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_location_self,
                                parent, false);
                        LocationViewHolder sendLocationViewHolder = new LocationViewHolder();
                        sendLocationViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_location_avatar_image_self);
                        sendLocationViewHolder.statusView = (ImageView) view.findViewById(R.id.chat_location_image_status_self);
                        sendLocationViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_location_avatar_image_director_self);
                        sendLocationViewHolder.imageView = (ImageView) view.findViewById(R.id.chat_location_image_self);
                        sendLocationViewHolder.addressView = (TextView) view.findViewById(R.id.chat_location_address_self);
                        view.setTag(sendLocationViewHolder);
                        break;
                    // Card messages use the mix-image layout. Its container, title, description
                    // and "text" label are set from the card, and the status icon shows the send
                    // state.
                    case MIX_IMAGE_MESSAGE_TYPE:
                        view = inflater.inflate(
                                R.layout.cttour_chat_chat_msg_miximage_self, parent, false);
                        MixImageViewHolder sendmixImageViewHolder = new MixImageViewHolder();
                        sendmixImageViewHolder.imageView = (ImageView) view
                                .findViewById(R.id.chat_message_miximage_self);
                        sendmixImageViewHolder.titleView = (TextView) view.findViewById(R.id.chat_mix_msg_title);
                        sendmixImageViewHolder.descView = (TextView) view.findViewById(R.id.chat_mix_msg_desc);
                        sendmixImageViewHolder.textView = (TextView) view
                                .findViewById(R.id.chat_message_miximage_text_self);
                        sendmixImageViewHolder.container = (RelativeLayout) view
                                .findViewById(R.id.chat_message_miximage_self_ll);

                        sendmixImageViewHolder.statusView = (ImageView) view
                                .findViewById(R.id.chat_image_miximage_status_self);
                        sendmixImageViewHolder.avatarView = (ImageView) view
                                .findViewById(R.id.chat_image_avatar_miximage_self);
                        sendmixImageViewHolder.avatarDirector = (LinearLayout) view
                                .findViewById(R.id.chat_image_avatar_miximage_director_self);
                        view.setTag(sendmixImageViewHolder);
                        break;
                    case TEXT_MESSAGE_TYPE_OTHER:
                    case REMIND_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_text_other,
                                parent, false);
                        TextViewHolder receiveTextViewHolder = new TextViewHolder();
                        receiveTextViewHolder.messageView = (TextView) view.findViewById(R.id.chat_message_text);
                        receiveTextViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_image_avatar_other);
                        receiveTextViewHolder.userIdView = (TextView) view.findViewById(R.id.chat_other_uid_text);
                        receiveTextViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_image_avatar_other_director);
                        view.setTag(receiveTextViewHolder);
                        break;
                    case IMAGE_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_image_other,
                                parent, false);
                        ImageViewHolder receiveImageViewHolder = new ImageViewHolder();
                        receiveImageViewHolder.imageView = (OverlayImageView) view.findViewById(R.id.chat_message_image_other);
                        receiveImageViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_image_avatar_image_other);
                        receiveImageViewHolder.userIdView = (TextView) view.findViewById(R.id.chat_other_uid_image);
                        receiveImageViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_image_avatar_image_director_other);
                        view.setTag(receiveImageViewHolder);
                        break;
                    case LOCATION_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_location_other,
                                parent, false);
                        LocationViewHolder receiveLocationViewHolder = new LocationViewHolder();
                        receiveLocationViewHolder.userIdView = (TextView) view.findViewById(R.id.chat_other_uid_location);
                        receiveLocationViewHolder.avatarView = (ImageView) view.findViewById(R.id.chat_location_avatar_image_other);
                        receiveLocationViewHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_location_avatar_image_director_other);
                        receiveLocationViewHolder.imageView = (ImageView) view.findViewById(R.id.chat_location_image_other);
                        receiveLocationViewHolder.addressView = (TextView) view.findViewById(R.id.chat_location_address_other);
                        view.setTag(receiveLocationViewHolder);
                        break;
                    // The received card layout reuses the same image, title, description and label
                    // ids as the sent one; only the container, user-name and avatar ids differ.
                    case MIX_IMAGE_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(
                                R.layout.cttour_chat_chat_msg_miximage_other, parent, false);
                        MixImageViewHolder receivemixImageViewHolder = new MixImageViewHolder();
                        receivemixImageViewHolder.imageView = (ImageView) view
                                .findViewById(R.id.chat_message_miximage_self);
                        receivemixImageViewHolder.userIdView = (TextView) view.findViewById(R.id.chat_other_uid_miximage);
                        receivemixImageViewHolder.titleView = (TextView) view.findViewById(R.id.chat_mix_msg_title);
                        receivemixImageViewHolder.descView = (TextView) view.findViewById(R.id.chat_mix_msg_desc);
                        receivemixImageViewHolder.textView = (TextView) view
                                .findViewById(R.id.chat_message_miximage_text_self);
                        receivemixImageViewHolder.container = (RelativeLayout) view
                                .findViewById(R.id.chat_message_miximage_other);
                        receivemixImageViewHolder.avatarView = (ImageView) view
                                .findViewById(R.id.chat_image_avatar_miximage_other);
                        receivemixImageViewHolder.avatarDirector = (LinearLayout) view
                                .findViewById(R.id.chat_image_avatar_miximage_director_other);
                        view.setTag(receivemixImageViewHolder);
                        break;
                    // Non-time system messages and received custom messages reuse the plain
                    // centered text layout.
                    case SYS_MESSAGE_TYPE:
                    case CUSTOM_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_common,
                                parent, false);
                        CommonViewHolder commonViewHolder = new CommonViewHolder();
                        commonViewHolder.messageView = (TextView) view
                                .findViewById(R.id.chat_message_common);
                        view.setTag(commonViewHolder);
                        break;
                    case CUSTOM_SYS_MESSAGE_TYPE:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_common,
                                parent, false);
                        CommonViewHolder customSysViewHolder = new CommonViewHolder();
                        customSysViewHolder.messageView = (TextView) view
                                .findViewById(R.id.chat_message_common);
                        view.setTag(customSysViewHolder);
                        break;

                    // The sent voice layout has a status icon but no name label; the received one
                    // below has a name label and no status icon.
                    case VOICE_MESSAGE_TYPE:

                        view = inflater.inflate(
                                R.layout.cttour_chat_chat_msg_voice_self, parent, false);
                        VoiceViewHolder voiceHolder = new VoiceViewHolder();
                        voiceHolder.lengthLayout = (FrameLayout) view.findViewById(R.id.recorder_length);
                        voiceHolder.timeView = (TextView) view
                                .findViewById(R.id.recorder_time);
                        voiceHolder.animView = view
                                .findViewById(R.id.id_recorder_anim);
                        voiceHolder.statusView = (ImageView) view.findViewById(R.id.chat_voice_image_status_self);
                        voiceHolder.avatarView = (ImageView) view.findViewById(R.id.chat_voice_avatar_image_self);
                        voiceHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_voice_avatar_image_director_self);
                        view.setTag(voiceHolder);
                        break;

                    case VOICE_MESSAGE_TYPE_OTHER:
                        view = inflater.inflate(
                                R.layout.cttour_chat_chat_msg_voice_other, parent, false);
                        VoiceViewHolder otherVoiceHolder = new VoiceViewHolder();
                        otherVoiceHolder.lengthLayout = (FrameLayout) view.findViewById(R.id.recorder_length_other);
                        otherVoiceHolder.timeView = (TextView) view
                                .findViewById(R.id.recorder_time_other);
                        otherVoiceHolder.animView = view
                                .findViewById(R.id.id_recorder_anim_other);

                        otherVoiceHolder.userNameView = (TextView) view
                                .findViewById(R.id.chat_other_user_name);

                        otherVoiceHolder.avatarView = (ImageView) view.findViewById(R.id.chat_voice_avatar_image_other);
                        otherVoiceHolder.avatarDirector = (LinearLayout) view.findViewById(R.id.chat_voice_avatar_image_director_other);


                        view.setTag(otherVoiceHolder);
                        break;
                    // Product-card rows have their own layout with an image, texts, a send button
                    // and a clickable layout area, and show no avatar or status.
                    case GOODS_CONSULTER:
                        view = inflater.inflate(R.layout.cttour_msg_goods,
                                parent, false);
                        GoodsViewHolder goodsViewHolder = new GoodsViewHolder();
                        goodsViewHolder.titleView = (TextView) view.findViewById(R.id.chat_msg_goods_title);
                        goodsViewHolder.imageView = (ImageView) view.findViewById(R.id.chat_msg_goods_img);
                        goodsViewHolder.descView = (TextView) view.findViewById(R.id.chat_msg_goods_desc);
                        goodsViewHolder.button = (Button) view.findViewById(R.id.chat_msg_goods_btn);
                        goodsViewHolder.sendLayout = (LinearLayout) view.findViewById(R.id.send_linaer);
                        view.setTag(goodsViewHolder);
                        break;
                    // Covers UNSUPPORTED_MESSAGE_TYPE; the final else of the binding chain writes
                    // a fixed "unsupported message type" text into this holder.
                    default:
                        view = inflater.inflate(R.layout.cttour_chat_chat_msg_common, parent,
                                false);
                        CommonViewHolder holder = new CommonViewHolder();
                        holder.messageView = (TextView) view
                                .findViewById(R.id.chat_message_common);
                        view.setTag(holder);
                        break;


                }
            } else {
                // A reused view already carries a holder of the right class because ListView only
                // recycles rows of the same view type.
                view = convertView;
            }

            // SYSTEM_MESSAGE_TYPE rows are system messages whose type is SYS_TIME_DEFAULT; they
            // show the message content as plain centered text.
            if (SYSTEM_MESSAGE_TYPE == type) {
                CommonViewHolder holder = (CommonViewHolder) view.getTag();

                holder.messageView.setText(((CTChatSysMessage) content).getContent());
            } else if (CUSTOM_MESSAGE_TYPE_OTHER == type) {
                final CommonViewHolder holder = (CommonViewHolder) view.getTag();
                try {

                    // The custom message body is parsed as JSON; a body that is not valid JSON is
                    // caught just below and leaves the recycled text unchanged.
                    JSONObject jsonObject = new JSONObject(((CTChatCustomMessage) content).getContent());
                    System.out.println("jsonObject----------->" + jsonObject);
                    String title = jsonObject.optString("title");

                    // If the title contains the phrase "旅友结伴", only that phrase is colored blue.
                    // For example, with a title of "加入旅友结伴吧" the span runs from index 2 to 6, and
                    // the whole text becomes a link to the JSON "action" URL.
                    if (title.indexOf("旅友结伴") != -1) {
                        final String action = jsonObject.optString("action");

                        SpannableStringBuilder style = new SpannableStringBuilder(title);
                        int start = title.indexOf("旅友结伴");
                        int end = start + "旅友结伴".length();
                        style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.messageView.setText(style);

                        // The click target is the entire message text view, not just the colored
                        // span; the URL is captured at bind time.
                        holder.messageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CtripH5Manager.openUrl(context, action, null);
                            }
                        });
                    } else {
                        holder.messageView.setText(title);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CUSTOM_MESSAGE_TYPE == type) {
                // 自己发送的自定义消息不绑定内容
            } else if (CUSTOM_SYS_MESSAGE_TYPE == type) {
                CommonViewHolder holder = (CommonViewHolder) view.getTag();
                holder.messageView.setText(((CTChatCustomSysMessage) content).getTitle());
            } else if (TEXT_MESSAGE_TYPE == type) {
                // The text is set here and then replaced by linkifyUrls at the end of this branch,
                // which sets a spannable copy of the same string.
                final TextViewHolder holder = (TextViewHolder) view.getTag();
                holder.messageView.setText(((CTChatTextMessage) content).getContent());
                // Long-pressing the bubble records its text in the static
                // ChatActivity.selectedText and adds a single "复制" (copy) item with id 0. Nothing
                // in this adapter handles the item being selected.
                holder.messageView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenuInfo menuInfo) {
                        ChatActivity.selectedText = holder.messageView.getText().toString();

                        menu.add(0, 0, 0, "复制");
                    }
                });

                // For sent rows the sender id is normally the current user, so this avatar shows
                // the user's own portrait through the shared loadPortrait cache.
                String senderId = message.getSenderJId();
                loadPortrait(context, holder.avatarView, senderId);


                // Badge rule for the user's own rows in a group: a uid already in groupMemberShown
                // shows the badge at once. Otherwise the group's director id is looked up,
                // compared case-insensitively, and cached on a match. Only matches are cached, so
                // a non-director repeats the lookup on every bind. The cache is keyed by uid
                // alone, not by group.
                if (message.getConversationType() == ConversationType.group_chat) {

                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }

                // The user's own avatar opens selfAvatarClickUrl when one was set, otherwise the
                // user's own profile page.
                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                // Send-status indicator: SENDING shows the spinning icon, ERROR shows a tappable
                // error icon, and SENT or RCV hide it. Any other status leaves the recycled icon
                // as it was.
                if (MessageSendStatus.SENDING == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                    holder.statusView.startAnimation(sendingAnimation);
                } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                    holder.statusView.clearAnimation();
                    // Tapping the error icon reports the bound position and message to the resend
                    // listener, if any; the adapter itself does not resend.
                    holder.statusView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (resendListener != null) {
                                resendListener.onResend(position, message);
                            }
                        }
                    });
                } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                    // SENT must also clear the animation, because a recycled icon may still be
                    // rotating from a SENDING bind.
                    holder.statusView.clearAnimation();
                    holder.statusView.setVisibility(View.GONE);
                } else if (MessageSendStatus.RCV == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.GONE);
                }
                // Only http, https and www links become clickable in sent text; phone numbers are
                // not linked here, unlike received text.
                linkifyUrls(holder.messageView, ((CTChatTextMessage) content).getContent());

            } else if (TEXT_MESSAGE_TYPE_OTHER == type) {
                final TextViewHolder holder = (TextViewHolder) view.getTag();
                // Same copy menu as sent text; the text read at menu time is whatever linkifyText
                // set below.
                holder.messageView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenuInfo menuInfo) {
                        ChatActivity.selectedText = holder.messageView.getText().toString();

                        menu.add(0, 0, 0, "复制");
                    }
                });

                final String senderId = message.getSenderJId();
                loadPortrait(context, holder.avatarView, senderId);

                // In a group the badge check uses the sender's id instead of the current user's,
                // with the same groupMemberShown caching of positive matches.
                if (message.getConversationType() == ConversationType.group_chat) {

                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }


                    // The group nickname is cached under the sender's uid in the same nameCache
                    // that the one-to-one branch uses, so whichever branch binds first decides the
                    // cached name.
                    String name;

                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, name);
                    }
                    holder.userIdView.setText(name);

                    // Received avatars open otherAvatarClickUrl when set, otherwise the sender's
                    // profile with the current group id and "2" as the third argument in group
                    // chats.
                    holder.avatarView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                                CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                            } else {
                                ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                            }
                        }
                    });
                } else {
                    // One-to-one names come from the local user-info store. The result is cached
                    // even when it is empty or equals the uid, and the check below still falls
                    // back to the formatted id on every bind.
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    // Example: if the stored name is empty or is the uid itself, such as "u123"
                    // for sender "u123", the label shows CommonUtil.formatUserName("u123")
                    // instead.
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userIdView.setText(name);
                    } else {
                        holder.userIdView.setText(CommonUtil.formatUserName(senderId));
                    }

                    holder.avatarView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                                CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                            } else {
                                ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                            }
                        }
                    });

                }
                // Long-pressing a received avatar always consumes the event by returning true, but
                // only notifies the listener when the sender is not the logged-in user.
                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });
                // Received text gets both URL and phone-number spans, and this call is what sets
                // the bubble's text for this branch.
                linkifyText(holder.messageView, ((CTChatTextMessage) content).getContent());

            } else if (IMAGE_MESSAGE_TYPE == type) {
                ImageViewHolder holder = (ImageViewHolder) view.getTag();
                final CTChatImageMessage imageMessage = (CTChatImageMessage) content;
                // The thumbnail is not loaded here: a LOAD_ASYNC_THUMB message with the ImageView
                // and thumb URL is posted to the caller's handler.
                Message msg = new Message();
                msg.what = LOAD_ASYNC_THUMB;
                msg.obj = holder.imageView;
                Bundle data = new Bundle();
                data.putString("url", imageMessage.getThumbUrl());
                msg.setData(data);
                handler.sendMessage(msg);

                // The gallery list is rebuilt on every tap from the current message list, so it
                // includes images that arrived after this row was bound.
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageItem> items = collectImageItems();

                        GalleryHelper.zoomImageFromThumb(context, v,
                                items, indexOfImage(items, imageMessage));
                    }
                });

                String senderId = message.getSenderJId();
                loadPortrait(context, holder.avatarView, senderId);

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                if (message.getConversationType() == ConversationType.group_chat) {

                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }
                // The null check allows a layout without a status view; the text and card branches
                // assume one exists.
                if (null != holder.statusView) {
                    if (MessageSendStatus.SENDING == message.getSendStatus()) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                        holder.statusView.startAnimation(sendingAnimation);
                    } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                        holder.statusView.clearAnimation();
                        holder.statusView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (resendListener != null) {
                                    resendListener.onResend(position, message);
                                }
                            }
                        });
                    } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                        // Image and location rows hide a SENT icon with INVISIBLE, which keeps its
                        // space in the layout, while text, card and voice rows use GONE.
                        holder.statusView.clearAnimation();
                        holder.statusView.setVisibility(View.INVISIBLE);
                    } else if (MessageSendStatus.RCV == message.getSendStatus()) {

                        holder.statusView.setVisibility(View.GONE);
                    }
                }

            } else if (IMAGE_MESSAGE_TYPE_OTHER == type) {
                ImageViewHolder holder = (ImageViewHolder) view.getTag();
                final String senderId = message.getSenderJId();
                final CTChatImageMessage imageMessage = (CTChatImageMessage) content;
                Message msg = new Message();
                msg.what = LOAD_ASYNC_THUMB;
                msg.obj = holder.imageView;
                Bundle data = new Bundle();
                data.putString("url", imageMessage.getThumbUrl());
                msg.setData(data);
                handler.sendMessage(msg);
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageItem> items = collectImageItems();

                        GalleryHelper.zoomImageFromThumb(context, v,
                                items, indexOfImage(items, imageMessage));
                    }
                });
                loadPortrait(context, holder.avatarView, senderId);

                if (message.getConversationType() == ConversationType.group_chat) {

                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                    String nickName;
                    if (nameCache.containsKey(senderId)) {
                        nickName = nameCache.get(senderId);
                    } else {
                        nickName = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, nickName);
                    }
                    holder.userIdView.setText(nickName);
                } else {
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userIdView.setText(name);
                    } else {
                        holder.userIdView.setText(CommonUtil.formatUserName(senderId));
                    }
                }
                // The group-or-not choice is made at click time from the captured message; the
                // profile call gets "2" for group chats and "0" otherwise.
                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                        } else if (message.getConversationType() == ConversationType.group_chat) {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                        } else {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                        }
                    }
                });
                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });

            } else if (MIX_IMAGE_MESSAGE_TYPE == type) {
                MixImageViewHolder holder = (MixImageViewHolder) view.getTag();
                String senderId = message.getSenderJId();

                final String clickUrl;
                String title;
                String desc;
                String imageUrl;
                String textType;

                // A card message can carry a group invitation or a plain link; a null content
                // leaves every field null and clears the texts.
                CTChatCardMessage chatMixImageMessage = (CTChatCardMessage) content;

                if (null != chatMixImageMessage) {

                    imageUrl = chatMixImageMessage.getImageUrl();
                    title = chatMixImageMessage.getTitle();
                    desc = chatMixImageMessage.getContent();
                    clickUrl = chatMixImageMessage.getClickUrl();
                    // Example: a click URL of "gid=88" labels the card "加群" (join group); any
                    // other URL, or null, labels it "推荐" (recommend).
                    if (clickUrl != null && clickUrl.startsWith("gid=")) {
                        textType = "加群";
                    } else {
                        textType = "推荐";
                    }
                } else {
                    imageUrl = null;
                    title = null;
                    desc = null;
                    clickUrl = null;
                    textType = null;
                }
                holder.titleView.setText(title);
                holder.descView.setText(desc);
                holder.textView.setText(textType);
                // The container is marked long-clickable, presumably so the list's context-menu
                // handling sees the press. No long-click listener is set here.
                holder.container.setLongClickable(true);

                if (null != holder.container) {
                    final String finalJumpUrl = clickUrl;
                    final String groupName = title;
                    holder.container.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Example: "gid=88" has length 6 (more than 4), so substring(4) gives
                            // group id "88". A bare "gid=" of length 4 does nothing on tap.
                            // Non-gid URLs, including null, go to the H5 opener.
                            if (finalJumpUrl != null && finalJumpUrl.startsWith("gid=")) {
                                System.out.println("jumpURL----------->" + finalJumpUrl);
                                if (finalJumpUrl.length() > 4) {
                                    String groupId = finalJumpUrl.substring(4, finalJumpUrl.length());
                                    enterGroupChat(groupId, LoginUserUtil.getUserId(), groupName);

                                }
                            } else {
                                CtripH5Manager.openUrl(context, finalJumpUrl, null);
                            }
                        }
                    });
                }

                // Card images use the shared ImageLoader directly instead of posting to the
                // handler as avatars and thumbnails do.
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView);

                loadPortrait(context, holder.avatarView, senderId);

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }

                if (MessageSendStatus.SENDING == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                    holder.statusView.startAnimation(sendingAnimation);
                } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                    holder.statusView.clearAnimation();
                    holder.statusView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (resendListener != null) {
                                resendListener.onResend(position, message);
                            }
                        }
                    });
                } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                    holder.statusView.clearAnimation();
                    holder.statusView.setVisibility(View.GONE);
                } else if (MessageSendStatus.RCV == message.getSendStatus()) {

                    holder.statusView.setVisibility(View.GONE);
                }

            } else if (MIX_IMAGE_MESSAGE_TYPE_OTHER == type) {
                MixImageViewHolder holder = (MixImageViewHolder) view.getTag();
                final String senderId = message.getSenderJId();
                String title;
                String desc;
                String imageUrl;
                String textType;
                final String finalJumpUrl;
                CTChatCardMessage chatMixImageMessage = (CTChatCardMessage) content;

                if (null != chatMixImageMessage) {

                    imageUrl = chatMixImageMessage.getImageUrl();
                    title = chatMixImageMessage.getTitle();
                    desc = chatMixImageMessage.getContent();
                    finalJumpUrl = chatMixImageMessage.getClickUrl();
                    // Received cards are always labelled "推荐" (recommend), even when the click URL
                    // is a "gid=" invitation; the click handling below still joins groups.
                    textType = "推荐";
                } else {
                    imageUrl = null;
                    title = null;
                    desc = null;
                    finalJumpUrl = null;
                    textType = null;
                }
                holder.titleView.setText(title);
                holder.descView.setText(desc);
                holder.textView.setText(textType);
                holder.container.setLongClickable(true);

                final String groupName = title;
                // Same gid parsing as the sent card: "gid=" followed by at least one character
                // enters or joins that group, and anything else opens as an H5 URL.
                holder.container.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        System.out.println("jumpURL----------->" + finalJumpUrl);
                        if (finalJumpUrl != null && finalJumpUrl.startsWith("gid=")) {
                            if (finalJumpUrl.length() > 4) {
                                String groupId = finalJumpUrl.substring(4, finalJumpUrl.length());
                                enterGroupChat(groupId, LoginUserUtil.getUserId(), groupName);
                            }
                        } else {
                            CtripH5Manager.openUrl(context, finalJumpUrl, null);
                        }
                    }
                });

                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView);

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }


                    String nickName;
                    if (nameCache.containsKey(senderId)) {
                        nickName = nameCache.get(senderId);
                    } else {
                        nickName = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, nickName);
                    }
                    holder.userIdView.setText(nickName);
                } else {
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userIdView.setText(name);
                    } else {
                        holder.userIdView.setText(CommonUtil.formatUserName(senderId));
                    }
                }


                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                        } else if (message.getConversationType() == ConversationType.group_chat) {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                        } else {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                        }
                    }
                });
                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });

                loadPortrait(context, holder.avatarView, senderId);

            } else if (SYS_MESSAGE_TYPE == type) {
                // System messages other than SYS_TIME_DEFAULT show their content as plain text in
                // the shared common layout.
                System.out.println("TYPE_SYSTEM----------->");

                CommonViewHolder holder = (CommonViewHolder) view.getTag();
                holder.messageView.setText(((CTChatSysMessage) content).getContent());
            } else if (REMIND_MESSAGE_TYPE == type) {
                // Sent remind rows show the remind content as plain text without link spans, then
                // apply the same avatar, badge and status rules as sent text.
                TextViewHolder holder = (TextViewHolder) view.getTag();
                CTChatRemindMessage textMessage = (CTChatRemindMessage) content;
                holder.messageView.setText(textMessage.getContent());
                String senderId = message.getSenderJId();
                loadPortrait(context, holder.avatarView, senderId);

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                if (MessageSendStatus.SENDING == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                    holder.statusView.startAnimation(sendingAnimation);
                } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                    holder.statusView.clearAnimation();
                    holder.statusView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (resendListener != null) {
                                resendListener.onResend(position, message);
                            }
                        }
                    });
                } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                    holder.statusView.clearAnimation();
                    holder.statusView.setVisibility(View.GONE);
                } else if (MessageSendStatus.RCV == message.getSendStatus()) {

                    holder.statusView.setVisibility(View.GONE);
                }

            } else if (REMIND_MESSAGE_TYPE_OTHER == type) {
                // Received remind rows follow the received-text rules for avatar, badge, name and
                // clicks, but set the content as plain text with no links or copy menu.
                TextViewHolder holder = (TextViewHolder) view.getTag();
                final String senderId = message.getSenderJId();
                loadPortrait(context, holder.avatarView, senderId);

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, name);
                    }
                    holder.userIdView.setText(name);
                } else {
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userIdView.setText(name);
                    } else {
                        holder.userIdView.setText(CommonUtil.formatUserName(senderId));
                    }
                }
                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                        } else if (message.getConversationType() == ConversationType.group_chat) {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                        } else {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                        }
                    }
                });

                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });
                CTChatRemindMessage textMessage = (CTChatRemindMessage) content;
                holder.messageView.setText(textMessage.getContent());

            } else if (LOCATION_MESSAGE_TYPE == type) {
                // Self-sent location row: the map thumbnail goes through the handler, and the
                // caption and map link come from the location fields.
                final LocationViewHolder holder = (LocationViewHolder) view.getTag();

                final CTChatLocationMessage locationMessage = (CTChatLocationMessage) content;


                Message msg = new Message();
                msg.what = LOAD_ASYNC_THUMB;
                msg.obj = holder.imageView;
                Bundle data = new Bundle();
                data.putString("url", locationMessage.getThumburl());
                msg.setData(data);
                handler.sendMessage(msg);

                String address;

                // The caption prefers the POI name and falls back to the street address; if both
                // are empty the caption view is hidden rather than left with recycled text.
                address = locationMessage.getPoiname();
                if (TextUtils.isEmpty(address))
                    address = locationMessage.getAddress();
                if (TextUtils.isEmpty(address))
                    holder.addressView.setVisibility(View.GONE);
                else {
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.addressView.setText(address);
                }
                // Builds the map page URL from GroupUtil.LOCATION_MAP_URL with query parameters
                // lng, lat, address, country and poiname. Text fields are Uri.encode-d and empty
                // ones become empty values. Example: lng 121.47, lat 31.23, address "A B", no
                // country and poiname "Park" give
                // "?lng=121.47&lat=31.23&address=A%20B&country=&poiname=Park".
                final StringBuffer mapUrl = new StringBuffer();
                mapUrl.append(GroupUtil.LOCATION_MAP_URL);
                mapUrl.append("?lng=").append(locationMessage.getLng());
                mapUrl.append("&lat=").append(locationMessage.getLat());
                mapUrl.append("&address=");
                if (TextUtils.isEmpty(locationMessage.getAddress())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getAddress()));
                }

                mapUrl.append("&country=");
                if (TextUtils.isEmpty(locationMessage.getCountry())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getCountry()));
                }
                mapUrl.append("&poiname=");
                if (TextUtils.isEmpty(locationMessage.getPoiname())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getPoiname()));
                }

                // Tapping the map thumbnail opens the built URL in the H5 page; the buffer is
                // final so the listener can read it after this bind returns.
                holder.imageView.setLongClickable(true);
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, mapUrl.toString(), "");

                    }
                });


                String senderId = message.getSenderJId();

                loadPortrait(context, holder.avatarView, senderId);

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }
                if (null != holder.statusView) {
                    if (MessageSendStatus.SENDING == message.getSendStatus()) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                        holder.statusView.startAnimation(sendingAnimation);
                    } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                        holder.statusView.clearAnimation();
                        holder.statusView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (resendListener != null) {
                                    resendListener.onResend(position, message);
                                }
                            }
                        });
                    } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                        holder.statusView.clearAnimation();
                        holder.statusView.setVisibility(View.INVISIBLE);
                    } else if (MessageSendStatus.RCV == message.getSendStatus()) {

                        holder.statusView.setVisibility(View.GONE);
                    }
                }

            } else if (LOCATION_MESSAGE_TYPE_OTHER == type) {
                final LocationViewHolder holder = (LocationViewHolder) view.getTag();
                final String senderId = message.getSenderJId();
                final CTChatLocationMessage locationMessage = (CTChatLocationMessage) content;


                Message msg = new Message();
                msg.what = LOAD_ASYNC_THUMB;
                msg.obj = holder.imageView;
                Bundle data = new Bundle();
                data.putString("url", locationMessage.getThumburl());
                msg.setData(data);
                handler.sendMessage(msg);

                if (message.getConversationType() == ConversationType.group_chat) {

                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                    String nickName;
                    if (nameCache.containsKey(senderId)) {
                        nickName = nameCache.get(senderId);
                    } else {
                        nickName = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, nickName);
                    }
                    holder.userIdView.setText(nickName);
                } else {
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userIdView.setText(name);
                    } else {
                        holder.userIdView.setText(CommonUtil.formatUserName(senderId));
                    }
                }

                String address;

                address = locationMessage.getPoiname();
                if (TextUtils.isEmpty(address))
                    address = locationMessage.getAddress();
                if (TextUtils.isEmpty(address))
                    holder.addressView.setVisibility(View.GONE);
                else {
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.addressView.setText(address);
                }
                final StringBuffer mapUrl = new StringBuffer();
                mapUrl.append(GroupUtil.LOCATION_MAP_URL);
                mapUrl.append("?lng=").append(locationMessage.getLng());
                mapUrl.append("&lat=").append(locationMessage.getLat());
                mapUrl.append("&address=");
                if (TextUtils.isEmpty(locationMessage.getAddress())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getAddress()));
                }
                mapUrl.append("&country=");
                if (TextUtils.isEmpty(locationMessage.getCountry())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getCountry()));
                }
                mapUrl.append("&poiname=");
                if (TextUtils.isEmpty(locationMessage.getPoiname())) {
                    mapUrl.append("");
                } else {
                    mapUrl.append(Uri.encode(locationMessage.getPoiname()));
                }

                holder.imageView.setLongClickable(true);
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, mapUrl.toString(), "");

                    }
                });
                loadPortrait(context, holder.avatarView, senderId);

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                        } else if (message.getConversationType() == ConversationType.group_chat) {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                        } else {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                        }
                    }
                });
                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });

            } else if (VOICE_MESSAGE_TYPE_OTHER == type) {

                final VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
                final String senderId = message.getSenderJId();
                // Received voice rows play from the remote URL; the getUrl and getPath calls
                // inside the null check have no effect, and only the duration is used.
                final CTChatAudioMessage audioMessage = (CTChatAudioMessage) content;
                int time = 0;

                if (audioMessage != null) {
                    audioMessage.getUrl();
                    audioMessage.getPath();
                    time = audioMessage.getDuration();
                }
                // The duration is shown in seconds with a trailing double quote, e.g. 12 becomes
                // 12".
                holder.timeView.setText(time + "\"");
                ViewGroup.LayoutParams lParams = holder.lengthLayout
                        .getLayoutParams();
                // Width grows linearly with duration: bubbleMinWidth + time × bubbleMaxWidth / 80.
                // Example on a 1080-pixel screen: 10 s gives 162 + 10 × 9.45 = 256, and 60 s gives
                // 162 + 567 = 729. Nothing clamps it, so durations past 80 s exceed min + max
                // width.
                lParams.width = (int) (bubbleMinWidth + time
                        * ((float) bubbleMaxWidth / 80));

                holder.lengthLayout.setLayoutParams(lParams);

                holder.lengthLayout.setLongClickable(true);
                // Tapping writes the remote URL into the message's path, stores the message as the
                // one playing in AudioPlayManager, then starts playback with the received-side
                // drawables (leftOrRight 1).
                holder.lengthLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = audioMessage.getUrl();
                        audioMessage.setPath(url);
                        message.setContent(audioMessage);
                        AudioPlayManager.getInstance(context.getApplicationContext()).setPlayingMessage(message);
                        playAudio(1, holder.animView, url);
                    }
                });

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(senderId)) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (senderId.equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(senderId, senderId);
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                    String nickName;
                    if (nameCache.containsKey(senderId)) {
                        nickName = nameCache.get(senderId);
                    } else {
                        nickName = CommonUtil.getGroupNickName(context, senderId, message.getPartnerJId());
                        nameCache.put(senderId, nickName);
                    }
                    holder.userNameView.setText(nickName);
                } else {
                    String name;
                    if (nameCache.containsKey(senderId)) {
                        name = nameCache.get(senderId);
                    } else {
                        name = UserInfoStore.getUserName(context, "", senderId);
                        nameCache.put(senderId, name);
                    }
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(senderId)) {
                        holder.userNameView.setText(name);
                    } else {
                        holder.userNameView.setText(CommonUtil.formatUserName(senderId));
                    }
                }

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(otherAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, otherAvatarClickUrl, null);
                        } else if (message.getConversationType() == ConversationType.group_chat) {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "2", "other");
                        } else {
                            ProfileJumpUtil.openUserProfile(context, senderId, currentGroupId, "0", "other");
                        }
                    }
                });
                holder.avatarView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null && !senderId.equalsIgnoreCase(LoginUserUtil.getUserId())) {
                            longClickListener.onUserLongClick(senderId);
                        }
                        return true;
                    }
                });

                loadPortrait(context, holder.avatarView, senderId);

            } else if (VOICE_MESSAGE_TYPE == type) {

                final VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
                String senderId = message.getSenderJId();

                final CTChatAudioMessage audioMessage = (CTChatAudioMessage) content;

                // Sent voice rows only get a click listener when the audio content is non-null; a
                // recycled view keeps any earlier listener otherwise.
                int time = 0;
                if (audioMessage != null) {
                    time = audioMessage.getDuration();
                    holder.lengthLayout.setLongClickable(true);
                    holder.lengthLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The local recording path is preferred, and the remote URL is used
                            // only when no path is stored; the chosen value is written back into
                            // the message before playback starts with the sent-side drawables
                            // (leftOrRight 0).
                            String path;
                            path = audioMessage.getPath();
                            if (TextUtils.isEmpty(path)) {
                                path = audioMessage.getUrl();
                            }
                            System.out.println("audioPath----------->" + path);
                            audioMessage.setPath(path);
                            message.setContent(audioMessage);
                            AudioPlayManager.getInstance(context.getApplicationContext()).setPlayingMessage(message);
                            playAudio(0, holder.animView, path);
                        }
                    });
                }
                holder.timeView.setText(time + "\"");
                ViewGroup.LayoutParams lParams = holder.lengthLayout
                        .getLayoutParams();
                lParams.width = (int) (bubbleMinWidth + time
                        * ((float) bubbleMaxWidth / 80));

                holder.lengthLayout.setLayoutParams(lParams);

                loadPortrait(context, holder.avatarView, senderId);

                holder.avatarView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(selfAvatarClickUrl)) {
                            CtripH5Manager.openUrl(context, selfAvatarClickUrl, null);
                        } else {
                            ProfileJumpUtil.openSelfProfile(context, null, null, "self");
                        }
                    }
                });

                if (message.getConversationType() == ConversationType.group_chat) {
                    if (groupMemberShown.containsKey(LoginUserUtil.getUserId())) {
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else if (LoginUserUtil.getUserId().equalsIgnoreCase(GroupUtil.getGroupDirectorId(context, message.getPartnerJId()))) {
                        groupMemberShown.put(LoginUserUtil.getUserId(), LoginUserUtil.getUserId());
                        holder.avatarDirector.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarDirector.setVisibility(View.INVISIBLE);
                    }

                }
                if (MessageSendStatus.SENDING == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_sending);
                    holder.statusView.startAnimation(sendingAnimation);
                } else if (MessageSendStatus.ERROR == message.getSendStatus()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.cttour_chat_chat_error);
                    holder.statusView.clearAnimation();
                    holder.statusView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (resendListener != null) {
                                resendListener.onResend(position, message);
                            }
                        }
                    });
                } else if (MessageSendStatus.SENT == message.getSendStatus()) {
                    holder.statusView.clearAnimation();
                    holder.statusView.setVisibility(View.GONE);
                } else if (MessageSendStatus.RCV == message.getSendStatus()) {

                    holder.statusView.setVisibility(View.GONE);
                }
            } else if (GOODS_CONSULTER == type) {
                // Product-card rows are chosen by the message's extend field, not by sender, and
                // fill title, description and image from card content. Nothing is bound when the
                // content is null.
                GoodsViewHolder view_h = (GoodsViewHolder) view.getTag();

                CTChatCardMessage chatCampaignMessage = (CTChatCardMessage) content;

                final String url;
                String title;
                String desc;
                String imageUrl;

                if (null != chatCampaignMessage) {

                    title = chatCampaignMessage.getTitle();
                    desc = chatCampaignMessage.getContent();
                    url = chatCampaignMessage.getClickUrl();
                    imageUrl = chatCampaignMessage.getImageUrl();

                    view_h.descView.setText(desc);
                    view_h.titleView.setText(title);
                    ImageLoader.getInstance().displayImage(imageUrl, view_h.imageView);
                    final String finalTitle = title;

                    // The card area opens the card URL only when it is non-empty; with an empty
                    // URL a recycled view keeps whatever listener it had.
                    if (!TextUtils.isEmpty(url)) {
                        view_h.sendLayout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CtripH5Manager.openUrl(context, url, null);
                            }
                        });
                    }

                    final String fDesc = desc;
                    final String finalImageUrl = imageUrl;
                    // The button builds a new card message for a one-to-one chat to targetId from
                    // the same title, description, image and URL, and hands it to sendCallback.
                    // Exceptions, including those from the three-argument constructor's null
                    // fields, are caught and printed.
                    view_h.button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                CTChatMessage message = CTChatMessageBuilder.creatCardMessageWithImageUrl(ConversationType.chat, targetId, finalTitle, fDesc, finalImageUrl, url);
                                sendCallback.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } else {
                // Reached for UNSUPPORTED_MESSAGE_TYPE, whose row was inflated with the default
                // common layout.
                CommonViewHolder holder = (CommonViewHolder) view.getTag();
                holder.messageView.setText("暂不支持的消息类型");
            }
        } catch (Exception e) {
            // Any exception in inflation or binding ends up here, so one malformed message cannot
            // stop the rest of the list from drawing.
            e.printStackTrace();
            LogUtil.e(logTag, "getView()函数出现异常");
        }

        // Usually the bound row; when an exception hit before inflation it is convertView as
        // passed in, possibly null.
        return view;
    }

    /**
     * Read at tap time by the error-icon listeners, so setting it after binding still takes
     * effect.
     */
    public void setResendListener(OnResendListener resendListener) {
        this.resendListener = resendListener;
    }

    /**
     * Also read at long-press time rather than captured when the row is bound.
     */
    public void setLongClickListener(OnUserLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * 将text中的电话号码或网址转化为可以点击的去电或浏览器调用
     *
     * @param textView
     * @param text
     */
    private void linkifyText(TextView textView, String text) {

        // URLs win over phone numbers: digit runs are linked only when the text has no URL match
        // at all. Both span types use the color #099fde, and LinkMovementMethod is installed so
        // the spans receive taps.
        SpannableString ss = new SpannableString(text);
        // Matches any run of five or more digits, e.g. "4008206666" but not "1234".
        Pattern phonePattern = Pattern.compile("\\d{5}(\\d)*");
        Pattern urlPattern = Pattern.compile("([H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)[^ ]*");
        Matcher phoneMatcher = phonePattern.matcher(text);
        Matcher urlMatcher = urlPattern.matcher(text);

        boolean hasUrl = false;
        // Each search resumes one character after the previous match's end; the loop stops once
        // find fails or i passes the text length.
        for (int i = 0; i < text.length() && urlMatcher.find(i); i = urlMatcher.end() + 1) {
            String url = text.substring(urlMatcher.start(), urlMatcher.end());
            ss.setSpan(new UrlSpan("url:" + url, Color.parseColor("#099fde")), urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasUrl = true;
        }
        if (!hasUrl) {
            for (int i = 0; i < text.length() && phoneMatcher.find(i); i = phoneMatcher.end() + 1) {
                String url = text.substring(phoneMatcher.start(), phoneMatcher.end());
                ss.setSpan(new PhoneSpan("tel:" + url, Color.parseColor("#099fde")), phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Replaces whatever text the view held with the spannable, so this call also serves as the
        // text bind for received text rows.
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * URL-only variant used for sent text, with the same pattern and loop as linkifyText but no
     * phone matching.
     */
    private void linkifyUrls(TextView textView, String text) {
        SpannableString ss = new SpannableString(text);
        Pattern urlPattern = Pattern.compile("([H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)[^ ]*");
        Matcher urlMatcher = urlPattern.matcher(text);

        for (int i = 0; i < text.length() && urlMatcher.find(i); i = urlMatcher.end() + 1) {
            String url = text.substring(urlMatcher.start(), urlMatcher.end());
            // The color passed is -1, which Android reads as opaque white, so links in sent
            // bubbles are drawn white and underlined.
            ss.setSpan(new UrlSpan("url:" + url, -1), urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable link whose stored target carries a "url:" prefix; the prefix is stripped on click,
     * and bare www addresses get a scheme added before opening in the H5 page.
     */
    private class UrlSpan extends ClickableSpan {

        private String url;
        private int color;

        private UrlSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {


            String realUrl = url;
            if (!TextUtils.isEmpty(realUrl) && realUrl.startsWith("url:")) {
                realUrl = realUrl.substring(4);
            }

            if (!TextUtils.isEmpty(realUrl) && realUrl.length() >= 3 && realUrl.substring(0, 3).equalsIgnoreCase("www")) {
                realUrl = "http://" + realUrl;
            }
            CtripH5Manager.openUrl(context, realUrl, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link color with the color given at construction and keeps the
            // underline.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Clickable phone number stored with a "tel:" prefix; a tap strips the prefix and opens the
     * call confirmation dialog instead of dialing directly.
     */
    private class PhoneSpan extends ClickableSpan {

        private String url;
        private int color;

        private PhoneSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            String phoneUrl = url;
            if (!TextUtils.isEmpty(phoneUrl) && phoneUrl.startsWith("tel:")) {
                phoneUrl = phoneUrl.substring(4);
            }

            // The cast assumes the adapter's context is a CtripBaseActivityV2; any other context
            // throws ClassCastException on tap.
            showCallDialog((CtripBaseActivityV2) context, phoneUrl);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Shows a confirm dialog with the number as its text and call/cancel buttons. An
     * IMCallFragment tagged "work" receives the button events and holds the number to dial.
     */
    private void showCallDialog(final CtripBaseActivityV2 callActivity, final String phoneNumber) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "voip common dialog");
        builder.setPostiveText(callActivity
                        .getString(R.string.cttour_chat_chat_call))
                .setDialogContext(phoneNumber)
                .setNegativeText(
                        callActivity.getString(R.string.cttour_chat_chat_cancel));
        builder.setBussinessCancleable(true).setBackable(false).setSpaceable(false);
        // Only one handler fragment is kept: a previous IMCallFragment under the "work" tag is
        // removed before the new one is added under the same tag.
        Fragment oldFragment = callActivity.getSupportFragmentManager().findFragmentByTag("work");
        if (oldFragment instanceof IMCallFragment) {
            callActivity.getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        IMCallFragment busnessFragment = new IMCallFragment();
        busnessFragment.setCallNumber(phoneNumber);
        callActivity.getSupportFragmentManager().beginTransaction().add(busnessFragment, "work").commitAllowingStateLoss();
        // The fragment is passed as the dialog's event handler, so its onPositiveBtnClick runs
        // when the user confirms.
        CtripDialogManager.showDialogFragment(callActivity.getSupportFragmentManager(), builder.creat(), busnessFragment, callActivity);
    }

    /**
     * Headless fragment that receives the call dialog's button events; it is public and static so
     * the fragment manager can recreate it without an adapter instance.
     */
    public static class IMCallFragment extends Fragment implements CtripHandleDialogFragmentEvent {

        private String callNumber;

        public void setCallNumber(String number) {
            this.callNumber = number;
        }

        @Override
        public void onPositiveBtnClick(String arg0) {
            // Confirming builds a tel: URI from the stored number; cancelling does nothing.
            Uri number = Uri.parse("tel:" + callNumber);
            Intent intent;
            // Test environments only open the dialer with the number filled in (ACTION_DIAL).
            // Otherwise ACTION_CALL places the call immediately, which Android allows only with
            // the CALL_PHONE permission.
            if (CtripConfig.isTestEnv()) {
                intent = new Intent(Intent.ACTION_DIAL, number);
            } else {
                intent = new Intent(Intent.ACTION_CALL, number);
            }
            // The intent is started from the application's current activity, not the fragment's
            // host, so the NEW_TASK flag is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtripBaseApplication.getInstance().getCurrentActivity().startActivity(intent);
        }

        @Override
        public void onNegtiveBtnClick(String arg0) {

        }
    }

    /**
     * The "what" codes the caller's handler receives: 0 for avatars posted by loadImageAsync, 2
     * for image and location thumbnails posted from getView.
     */
    private final int LOAD_ASYNC_PORTRAIT = 0;
    private final int LOAD_ASYNC_THUMB = 2;

    /**
     * Resolves a portrait in three tiers: the in-memory portraitCache, then the locally stored
     * user info, then an HTTP request. Until a URL is known it posts a null URL, so a recycled
     * avatar does not keep showing the previous sender's face.
     */
    private void loadPortrait(Context context, final ImageView imageView, final String uid) {
        // Recorded first so that a network reply for an older uid can tell the view now belongs to
        // a different sender.
        portraitTargets.put(imageView, uid);
        if (portraitCache.containsKey(uid)) {
            loadImageAsync(imageView, portraitCache.get(uid));
        } else {

            // A locally known user with a non-empty portrait URL is displayed and cached, and the
            // method returns without a network call. A known user without a URL still falls
            // through to the request below.
            if (UserInfoStore.hasUserInfo(context, "", uid)) {
                String portrailtUrl = CTChatClientProxy.getInstance("TL01").getUserInfo(uid).getPortraitUrl();
                if (!TextUtils.isEmpty(portrailtUrl)) {
                    loadImageAsync(imageView, portrailtUrl);
                    this.portraitCache.put(uid, portrailtUrl);
                    return;
                } else {
                    loadImageAsync(imageView, null);
                }

            } else {
                loadImageAsync(imageView, null);
            }

            // Shared static client created on first use; later adapters reuse it.
            if (null == httpClient) {
                httpClient = CtripHTTPClient.getNewClient();
            }
            // The request body is the JSON built by CommonUtil from {"uid": uid}, posted to
            // USER_INFO_URL_PREFIX + "GetUserInfoByUid.json".
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", uid);
            JSONObject jsonobject = CommonUtil.buildRequestJson(map);
            String url = CtripConfig.USER_INFO_URL_PREFIX + "GetUserInfoByUid.json";
            httpClient.asyncPost(url, jsonobject.toString(), new CtripHTTPCallback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    TraceUtil.logTrace("o_chat_userinfofailure", "type:normal" + "|userid:" + uid);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        TraceUtil.logTrace("o_chat_userinfosuccess", "type:normal" + "|userid:" + uid);
                        byte[] content = response.body().bytes();
                        UserInfoResponse resultBean = UserInfoResponse.parse(new String(content, "utf-8"));
                        if (null != resultBean && resultBean.isSuccess()) {
                            UserInfoResponse.UserList beans = resultBean.getUserList();
                            if (null != beans && beans.hasUsers()) {
                                String portraitUrl = beans.getUser(0).getPortraitUrl();
                                // The first returned user's URL is shown only if the ImageView is
                                // still mapped to this uid. Example: a view bound to A, then
                                // recycled to B before A's reply arrives, ignores A's reply. The
                                // URL is not added to portraitCache.
                                if (!TextUtils.isEmpty(portraitUrl) && TextUtils.equals(uid, portraitTargets.get(imageView))) {
                                    loadImageAsync(imageView, portraitUrl);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Posts a LOAD_ASYNC_PORTRAIT message carrying the view and URL (possibly null). Sending
     * through the handler lets HTTP callbacks call this method whatever thread they run on.
     */
    private void loadImageAsync(ImageView imageView, String url) {
        Message msg = new Message();
        msg.what = LOAD_ASYNC_PORTRAIT;
        msg.obj = imageView;
        Bundle data = new Bundle();
        data.putString("url", url);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Classification order matters. The "counselor" extend marker wins over everything, then
     * system and custom-system content regardless of sender, then sender direction, then content
     * class. Anything else, or any exception, gives UNSUPPORTED_MESSAGE_TYPE.
     */
    private int getMessageType(CTChatMessage message) {
        try {
            CTChatMessageContent content = message.getContent();
            MessageDirection direction = message.getMessageDirection();

            // Example: a text message whose extend is "counselor" is drawn as a product card
            // (GOODS_CONSULTER), not as text.
            if ("counselor".equals(message.getExtend())) {
                return GOODS_CONSULTER;
            }

            // Only SYS_TIME_DEFAULT system messages map to SYSTEM_MESSAGE_TYPE (0); every other
            // system type maps to SYS_MESSAGE_TYPE (2). Both use the common layout.
            if (content instanceof CTChatSysMessage) {

                SysMessageType type = ((CTChatSysMessage) content).getType();
                if (type == SysMessageType.SYS_TIME_DEFAULT) {
                    return SYSTEM_MESSAGE_TYPE;
                }
                return SYS_MESSAGE_TYPE;
            }
            if (content instanceof CTChatCustomSysMessage) {
                return CUSTOM_SYS_MESSAGE_TYPE;
            }
            // The direction reported by the message is overridden when the sender id equals the
            // logged-in user's id, ignoring case. For example, a message synced from another
            // device and marked received but sent by this user is drawn on the sent side.
            if (!TextUtils.isEmpty(message.getSenderJId()) && LoginUserUtil.getUserId().equalsIgnoreCase(message.getSenderJId())) {
                direction = MessageDirection.SEND;
            }
            if (MessageDirection.SEND == direction) {
                if (content instanceof CTChatTextMessage) {
                    return TEXT_MESSAGE_TYPE;
                } else if (content instanceof CTChatImageMessage) {
                    return IMAGE_MESSAGE_TYPE;
                } else if (content instanceof CTChatCardMessage) {
                    return MIX_IMAGE_MESSAGE_TYPE;
                } else if (content instanceof CTChatRemindMessage) {
                    return REMIND_MESSAGE_TYPE;
                } else if (content instanceof CTChatCustomMessage) {
                    return CUSTOM_MESSAGE_TYPE;
                } else if (content instanceof CTChatLocationMessage) {
                    return LOCATION_MESSAGE_TYPE;
                } else if (content instanceof CTChatAudioMessage) {
                    return VOICE_MESSAGE_TYPE;
                }
            } else {
                if (content instanceof CTChatTextMessage) {
                    return TEXT_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatImageMessage) {
                    return IMAGE_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatCardMessage) {
                    return MIX_IMAGE_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatRemindMessage) {
                    return REMIND_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatCustomMessage) {
                    return CUSTOM_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatLocationMessage) {
                    return LOCATION_MESSAGE_TYPE_OTHER;
                } else if (content instanceof CTChatAudioMessage) {
                    return VOICE_MESSAGE_TYPE_OTHER;
                }
            }
        } catch (Exception e) {

        }

        // Reached for content classes not listed above and for exceptions, such as a null message.
        return UNSUPPORTED_MESSAGE_TYPE;
    }

    /**
     * Gathers every image message in list order, sent and received alike, into gallery items with
     * large and small URLs. A null message list yields null rather than an empty list.
     */
    private ArrayList<ImageItem> collectImageItems() {
        HashMap<String, ImageItem> itemCache = new HashMap<String, ImageItem>();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        if (null == this.messages) {
            return null;
        } else {
            for (CTChatMessage message : messages) {

                CTChatMessageContent content = message.getContent();
                if (content instanceof CTChatImageMessage) {
                    ImageItem item = new ImageItem();
                    item.largeUrl = ((CTChatImageMessage) content).getImageUrl();
                    item.smallUrl = ((CTChatImageMessage) content).getThumbUrl();
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Finds the tapped image's place in the gallery list by comparing both URLs
     * case-insensitively. Example: for messages [text, imgA, text, imgB], tapping imgB gives items
     * [A, B] and index 1. No match, or a null input, opens the gallery at 0; duplicate images
     * resolve to the first copy.
     */
    private int indexOfImage(ArrayList<ImageItem> list, CTChatImageMessage message) {
        if (list == null || null == message) {
            return 0;
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ImageItem item = list.get(i);
                String largeUrl = message.getImageUrl();
                String smallUrl = message.getThumbUrl();
                // Missing URLs are normalised to "" so equalsIgnoreCase is never called on null;
                // an item whose URL is null then never matches.
                if (TextUtils.isEmpty(largeUrl)) {
                    largeUrl = "";
                }
                if (TextUtils.isEmpty(smallUrl)) {
                    smallUrl = "";
                }
                // Both URLs must match; two messages sharing a full image but with different
                // thumbnails count as different.
                if (largeUrl.equalsIgnoreCase(item.largeUrl) && smallUrl.equalsIgnoreCase(item.smallUrl)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /*
     * 当点击链接是群名片链接时，跳转到聊天
     */
    private void enterGroupChat(final String groupId, final String uid, final String groupName) {

        // Tapping an invitation to the group already open only shows a toast; this relies on
        // currentGroupId being given to the constructor.
        if (!TextUtils.isEmpty(currentGroupId) && currentGroupId.equals(groupId)) {
            Toast.makeText(context, "您已在当前群...", Toast.LENGTH_SHORT).show();
        } else {

            // Membership is asked of the chat client synchronously on the click thread; members go
            // straight to GroupChatActivity with the group id and the card title as "nickname".
            boolean judgeBean = CTChatClientProxy.getInstance("TL01").isInGroup(groupId, uid);
            System.out.println("judgeBean--------->" + judgeBean);
            if (judgeBean) {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("gid", groupId);
                intent.putExtra("nickname", groupName);
                context.startActivity(intent);
            } else {
                // Non-members are asked to confirm joining ("是否加入该群"); cancel just closes the
                // dialog.
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                builder.setMessage("是否加入该群");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The join runs as a task; on success the same GroupChatActivity intent is
                        // started, and on failure a retry toast is shown.
                        JoinGroupTask addGroup = new JoinGroupTask(uid, groupId);
                        addGroup.execute(new TaskCallback() {

                            @Override
                            public void onResult(boolean isSucceed, Object taskResult) {

                                if (isSucceed) {
                                    Intent intent = new Intent(context, GroupChatActivity.class);
                                    intent.putExtra("gid", groupId);  //传递gid参数
                                    intent.putExtra("nickname", groupName);  //传递nickname（群昵称）参数
                                    context.startActivity(intent);
                                } else {
                                    // The failure toast is posted through the handler so it runs
                                    // on that handler's thread, whatever thread the task callback
                                    // runs on.
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "加群失败,请重试...", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        });
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Remember the view animating playback and whether it was a sent (0) or received (1) bubble,
     * so the next playback can reset it to that side's idle drawable.
     */
    int lastPlayType = 0;
    View playingView = null;

    /**
     * Switches the tapped bubble to its side's play drawable and starts that drawable's animation.
     * Any other bubble still marked as playing is reset, then the URL or path is handed to the
     * chat client's player, whose callbacks stop or restart the animation. leftOrRight 0 selects
     * the sent-side drawables and any other value the received-side ones.
     */
    private void playAudio(int leftOrRight, View animView, String url) {

        int bckId0 = R.drawable.cttour_chat_chat_play_self;
        int bckId1 = R.drawable.cttour_chat_chat_play_other;
        int animId0 = R.drawable.cttour_chat_chat_v_anim_self;
        int animId1 = R.drawable.cttour_chat_chat_v_anim_other;
        int bckResId = leftOrRight == 0 ? bckId0 : bckId1;
        int bckAnimResId = leftOrRight == 0 ? animId0 : animId1;
        // The play background set here is cast to AnimationDrawable below, so that drawable
        // resource must be an animation list.
        animView.setBackgroundResource(bckResId);

        // Example: while a received bubble plays (lastPlayType 1), tapping a sent bubble resets
        // the received one to the received idle drawable before the new one starts.
        if (null != playingView && animView != playingView) {

            int stopAnimId = lastPlayType == 0 ? animId0 : animId1;
            playingView.setBackgroundResource(stopAnimId);
        }
        playingView = animView;
        lastPlayType = leftOrRight;

        // The animation object refers to the drawable instance created by setBackgroundResource
        // above; the callbacks below stop and restart this same instance.
        final AnimationDrawable animation = (AnimationDrawable) animView
                .getBackground();
        animation.start();

        final View view = animView;
        final int stopAnimId = bckAnimResId;
        final int playId = bckResId;

        // Each callback closes over this call's view and drawables, so a late callback from an
        // earlier playback still updates its own bubble.
        CTChatClientProxy.getInstance("TL01").play(this.context, url, new CTChatPalyCallBack() {

            @Override
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                // On completion the bubble returns to its idle drawable, and AudioPlayManager is
                // told that playback finished.
                animation.stop();
                view.setBackgroundResource(stopAnimId);
                AudioPlayManager.getInstance(context.getApplicationContext()).onPlayComplete();
            }

            @Override
            public void onPause() {
                animation.stop();
                view.setBackgroundResource(stopAnimId);
            }

            // Resuming restarts the original animation object and sets the play drawable again.
            @Override
            public void onResume() {
                animation.start();
                view.setBackgroundResource(playId);
            }

            @Override
            public void onStop() {
                animation.stop();
                view.setBackgroundResource(stopAnimId);
            }

            @Override
            public void onError() {
                animation.stop();
                view.setBackgroundResource(stopAnimId);
            }
        });
    }

    /**
     * H5 target for tapping a received avatar; when empty, the tap opens the sender's profile
     * instead. Read at tap time.
     */
    private String otherAvatarClickUrl;

    /**
     * H5 target for tapping the user's own avatar; when empty, the tap opens the user's own
     * profile. Also read at tap time.
     */
    private String selfAvatarClickUrl;

    /**
     * 设置其他人头像点击后的跳转链接
     *
     * @param value
     */
    public void setOtherAvatarClickUrl(String value) {
        otherAvatarClickUrl = value;
    }

    /**
     * 设置自己头像点击后的跳转链接
     *
     * @param value
     */
    public void setSelfAvatarClickUrl(String value) {
        selfAvatarClickUrl = value;
    }
}
