/*
 * Chat-screen base on top of BaseActivity. It adds an emoji input bridge, one receiver for
 * location and sync broadcasts, soft-keyboard hiding, a long-press popup with copy, share and
 * delete actions for a message, and back and volume key handling. Subclasses supply chatEditText
 * and override the empty hooks onLocationInfo, onSyncNotification and onMessageDeleted. The popup
 * picks its visible actions from the message content type, and each action dismisses the popup
 * before doing its work. onDestroy unregisters the receiver and releases the chat client.
 */
package ctrip.android.tour.im.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.im.ui.emoji.EmojiCallback;
import ctrip.android.tour.im.ui.emoji.EmojiData;
import ctrip.android.tour.im.ui.emoji.EmojiItem;
import ctrip.android.tour.im.utils.ChatClipboard;
import ctrip.android.tour.im.widget.ActionSheet;
import ctrip.android.tour.im.widget.ChatEditText;
import ctrip.android.tour.util.AppPrefs;
import ctrip.business.chat.CTChatClientProxy;

/**
 *
 * 聊天基础类
 */
public class BaseChatActivity extends BaseActivity {

    /**
     * Inserts a chosen emoji's text at the cursor, or deletes backwards. It does nothing until a
     * subclass assigns chatEditText, and emojis with empty text are ignored.
     */
    public EmojiCallback emojiCallback = new EmojiCallback() {
        @Override
        public void onEmojiSelected(EmojiItem emoji) {
            String text = emoji.getText();
            if (chatEditText != null && !TextUtils.isEmpty(text)) {
                int index = chatEditText.getSelectionStart();
                Editable editable = chatEditText.getEditableText();
                // getSelectionStart returns -1 when there is no selection, and an index equal to
                // the length means the cursor is at the end; both cases append. Example: for "hi"
                // with the cursor at 1 the emoji goes between h and i, and with the cursor at 2 it
                // is appended.
                if (index >= 0 && index < editable.length()) {
                    editable.insert(index, text);
                } else {
                    editable.append(text);
                }

            }
        }

        @Override
        public void onDeleteClicked() {
            if (chatEditText != null) {
                // Backspace handling is delegated to EmojiData, which edits chatEditText's content
                // directly.
                EmojiData.backspace(chatEditText);
            }
        }
    };

    /**
     * Filled in onCreate from AppPrefs.getInstance, unless a subclass has already set it.
     */
    protected AppPrefs locationHelper;

    protected NotificationManager notificationManager;

    /**
     * 软键盘管理类
     */
    protected InputMethodManager inputMethodManager;

    /**
     * Static and public, so it is shared by every chat screen. It holds the same client key that
     * this class and BaseActivity pass as a literal to CTChatClientProxy.getInstance.
     */
    public static String chatClientId = "TL01";

    protected ChatEditText chatEditText;

    protected ImageButton moreButton;

    protected FrameLayout containerLayout;

    /**
     * One receiver serves both chat actions and branches on the action name. Location info goes to
     * onLocationInfo and sync notices go to onSyncNotification.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CHAT_ACTION_LOCATION_INFO".equals(intent.getAction())) {
                // If the location_info extra is absent, getStringExtra yields null, and null is
                // passed on to the hook.
                String locationInfo = intent.getStringExtra("location_info");
                onLocationInfo(locationInfo);

            } else if ("CHAT_NOTIFICATION_SYNC".equals(intent.getAction())) {
                onSyncNotification();
            }
        }
    };

    public BaseChatActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The input method and notification services are fetched before any receiver registration,
        // so hideSoftKeyboard works as soon as onCreate returns.
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same receiver is registered twice, each time with a filter holding one action. The
        // single unregisterReceiver call in onDestroy removes both registrations.
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("CHAT_ACTION_LOCATION_INFO");
        registerReceiver(chatReceiver, locationFilter);

        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("CHAT_NOTIFICATION_SYNC");
        registerReceiver(chatReceiver, syncFilter);
        // Keeps a helper that was already assigned; otherwise it takes the shared AppPrefs
        // instance.
        if (this.locationHelper == null) {
            this.locationHelper = AppPrefs.getInstance(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {

        // Wrapped in runOnUiThread so any thread may call it. On the UI thread the runnable runs
        // at once. It depends on inputMethodManager, which is assigned in onCreate.
        runOnUiThread(new Runnable() {

            public void run() {

                final int windowSoftInputMode = getWindow().getAttributes().softInputMode;

                // Nothing is done when the window's soft input mode equals
                // SOFT_INPUT_STATE_HIDDEN. When no view has focus there is no window token to hide
                // against, so nothing is done then either.
                if (windowSoftInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

            }
        });

    }

    /**
     * Empty hook for subclasses. It receives the location_info extra from
     * CHAT_ACTION_LOCATION_INFO broadcasts.
     */
    protected void onLocationInfo(String locationInfo) {
    }

    /**
     * Empty hook for subclasses, called on each CHAT_NOTIFICATION_SYNC broadcast.
     */
    protected void onSyncNotification() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, so BaseActivity has already detached the chat listeners
        // before this receiver is removed and the client is released.
        unregisterReceiver(chatReceiver);
        CTChatClientProxy.getInstance("TL01").release();
    }

    protected View popupView;

    protected PopupWindow popupWindow;

    protected final int actionCopy = 101;

    protected final int actionDelete = 102;

    protected final int actionShare = 103;

    /**
     * 展示消息长按弹出框
     */
    protected void showMessagePopup(View view, final CTChatMessage message, final int position, final String ibuName) {
        // 弹出框布局资源
        popupView = View.inflate(this, 1677918247, null);
        // The copy, share and delete views come from the inflated popup layout. Share and delete
        // each have a text and an icon, and the icon is hidden separately from its row.
        TextView copyTextView = (TextView) popupView.findViewById(R.id.tv_copy);
        LinearLayout shareLayout = (LinearLayout) popupView.findViewById(R.id.share_layout);
        TextView shareTextView = (TextView) shareLayout.findViewById(R.id.tv_share);
        ImageView shareImage = (ImageView) shareLayout.findViewById(R.id.iv_share);
        LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.delete_layout);
        TextView deleteTextView = (TextView) deleteLayout.findViewById(R.id.tv_delete);
        ImageView deleteImage = (ImageView) deleteLayout.findViewById(R.id.iv_delete);

        // Visible actions depend on the content type. Text and remind messages show all three.
        // Image, card and location messages hide copy and the share icon. Audio and custom
        // messages show only delete, without its icon. Any other type returns here before a window
        // is built, so no popup appears.
        if (message.getContent() instanceof CTChatTextMessage) {
            // 文本
            copyTextView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (message.getContent() instanceof CTChatRemindMessage) {
            copyTextView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (message.getContent() instanceof CTChatImageMessage) {
            // 图片
            copyTextView.setVisibility(View.GONE);
            shareImage.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (message.getContent() instanceof CTChatCardMessage) {
            // 卡片消息
            copyTextView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (message.getContent() instanceof CTChatLocationMessage) {
            // 位置消息
            copyTextView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (message.getContent() instanceof CTChatAudioMessage) {
            // 语音
            copyTextView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
        } else if (message.getContent() instanceof CTChatCustomMessage) {
            // 自定义消息
            copyTextView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
        } else {
            return;
        }
        // Measured with unspecified specs so the window can be sized exactly to the content's
        // natural width and height.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());

        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow不获取焦点
        popupWindow.setFocusable(false);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 获取anchor坐标
        int viewLocation[] = new int[2];
        // Centres the popup horizontally over the anchor and puts its bottom 5 px above the
        // anchor's top. Example: for an anchor at x=100 with width 300 and a popup 200 wide, left
        // = (300-200)/2+100 = 150. For an anchor top of 800 and a popup height of 120, top =
        // 800-120-5 = 675.
        view.getLocationOnScreen(viewLocation);
        // 相对方位显示PopupWindow
        popupWindow.showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                (view.getWidth() - popupWindow.getWidth()) / 2 + viewLocation[0],
                viewLocation[1] - popupWindow.getHeight() - 5);

        // Copy places text and remind content on the system clipboard as plain text. It stores an
        // image message in the app's ChatClipboard instead. Other types hide this view, so they
        // never reach the click.
        copyTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (message.getContent() instanceof CTChatTextMessage) {
                    String content = ((CTChatTextMessage) message.getContent()).getContent();
                    ClipboardManager clipboardManager =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, content);
                    clipboardManager.setPrimaryClip(clipData);
                } else if (message.getContent() instanceof CTChatRemindMessage) {
                    String content = ((CTChatRemindMessage) message.getContent()).getContent();
                    ClipboardManager clipboardManager =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, content);
                    clipboardManager.setPrimaryClip(clipData);
                } else if (message.getContent() instanceof CTChatImageMessage) {
                    // Keeps the whole message object rather than any text, so the delete path
                    // below can check whether this exact message was cached.
                    ChatClipboard.getInstance(getApplicationContext()).setMessage(message);
                }
            }
        });

        // Delete first asks for confirmation in an ActionSheet. Cancelling or touching outside the
        // sheet leaves the message untouched.
        deleteTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                        .setTitle("删除该消息将不会出现在你的消息记录中")
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(new String[]{"删除"})
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Only the first extra button, the single delete entry, acts.
                                if (index == 0) {
                                    // onMessageDeleted runs only when the client reports a
                                    // successful delete. If the deleted message equals the one
                                    // held in ChatClipboard, the TL01 client is stopped and
                                    // released and the clipboard is cleared before the callback.
                                    if (CTChatClientProxy.getInstance("TL01").deleteMessage(
                                            message)) {
                                        // 如果删除的是保存在剪切板里的数据，需要清除剪切板数据
                                        CTChatMessage cacheMessage =
                                                ChatClipboard.getInstance(getApplication()).getMessage();
                                        if (cacheMessage != null && cacheMessage.equals(message)) {
                                            CTChatClientProxy.getInstance("TL01").stop();
                                            CTChatClientProxy.getInstance("TL01").release();
                                            ChatClipboard.getInstance(getApplication()).clear();
                                        }
                                        onMessageDeleted(position);
                                    }
                                }
                            }
                        }).show();
            }
        });

        // Share opens NewChatShareActivity for a result with request code 1001. It passes the
        // message and ibuName as the share_message and idname extras.
        shareTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent shareIntent = new Intent();
                shareIntent.setClass(BaseChatActivity.this, NewChatShareActivity.class);
                shareIntent.putExtra("share_message", message);
                shareIntent.putExtra("idname", ibuName);
                startActivityForResult(shareIntent, 1001);
            }
        });
    }

    /**
     * 消息删除后的回调
     *
     * @param position
     */
    protected void onMessageDeleted(int position) {
    }

    /**
     * 按back键关闭弹出框，音量键调节媒体音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The AudioManager is fetched on each key press; only the volume branches use it.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean ret = false;

        // Back closes an open popup and consumes the key. Only when no popup is showing does back
        // reach the default handling, which may close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                ret = super.onKeyDown(keyCode, event);
            } else {
                popupWindow.dismiss();
                ret = true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Both volume keys adjust only the music stream, showing the system UI and playing
            // feedback, and they are always consumed. Keys other than back and volume go to the
            // default handler.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

}
