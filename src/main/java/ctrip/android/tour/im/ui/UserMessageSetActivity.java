/*
 * Shows settings for a one-to-one chat with the user whose id arrives as "uid": their name, their
 * avatar, a block switch, and a delete-and-exit button. The block switch reads its starting state
 * from the local conversation and asks mutePrivate for the opposite of isBlock. It flips isBlock
 * only when the call reports success, then redraws on the UI thread. Name and avatar are refreshed
 * on every onResume from the chat client's user info, and the avatar is loaded through a Handler
 * message. Tapping the avatar opens a personal page, as "self" or "other" depending on whether uid
 * matches the current user.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.tour.im.network.NetworkChecker;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.business.chat.CTChatClientProxy;

public class UserMessageSetActivity extends CtripBaseActivity implements View.OnClickListener {
    private ImageView btn_block;
    private ImageView btn_head;
    private DisplayImageOptions.Builder dioBuilder;
    private int mBizType;
    private String mUid;
    private TextView mUserName;
    /**
     * Local copy of the block state. The switch drawable is always redrawn from it, and after the
     * initial read it changes only when a mutePrivate call succeeds.
     */
    private boolean isBlock = false;
    /**
     * Created together with the activity, so it is bound to the looper of the thread that built
     * the activity. It handles only what 0, with the URL under "url" in the data bundle and the
     * target ImageView in obj; other codes are ignored. Each message builds its own options: the
     * default portrait for stub, empty and failed loads, caching in memory and on disk, and
     * RGB_565.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    String string = message.getData().getString("url");
                    ImageView imageView = (ImageView) message.obj;
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    builder.showStubImage(R.drawable.personal_header_default).showImageForEmptyUri(R.drawable.personal_header_default).showImageOnFail(R.drawable.personal_header_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(string, imageView, builder.build());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_message_set);
        initViews();
        // Set after initViews so that mUid has already been read from the intent when the
        // description is built.
        this.PageCode = "IM_singlesetting";
        this.PageDescription = "ownerId:" + ChatUserUtil.getCurrentUserId() + "partnerId:" + this.mUid;
    }

    private void initViews() {
        this.mUid = getIntent().getStringExtra("uid");
        // Defaults to 0 when the extra is missing; it is passed as a string when opening another
        // user's page.
        this.mBizType = getIntent().getIntExtra("bizType", 0);
        this.mUserName = (TextView) findViewById(R.id.user_name);
        this.btn_head = (ImageView) findViewById(R.id.btn_head);
        this.btn_head.setOnClickListener(this);
        this.btn_block = (ImageView) findViewById(R.id.blockButton);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.chat_logout_button).setOnClickListener(this);
        // When no conversation exists, isBlock stays false and the switch keeps whatever
        // background the layout gave it.
        CTConversationInfo conversation = CTChatClientProxy.getInstance("TL01").getConversation(ConversationType.chat, this.mUid, null);
        if (conversation != null) {
            this.isBlock = conversation.getIsBlock();
            if (this.isBlock) {
                this.btn_block.setBackground(getResources().getDrawable(R.drawable.im_img_switch_on));
            } else {
                this.btn_block.setBackground(getResources().getDrawable(R.drawable.im_img_switch_off));
            }
        }
        this.btn_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the switch is redrawn to match isBlock, and no
                // request is sent.
                if (!NetworkChecker.isNetworkAvailable(UserMessageSetActivity.this)) {
                    Toast.makeText(UserMessageSetActivity.this, R.string.im_tips_no_net, Toast.LENGTH_LONG).show();
                    UserMessageSetActivity.this.btn_block.setBackground(UserMessageSetActivity.this.getResources().getDrawable(UserMessageSetActivity.this.isBlock ? R.drawable.im_img_switch_on : R.drawable.im_img_switch_off));
                    return;
                }
                // Requests the opposite of the current state. The callback may arrive off the UI
                // thread, so every view change it makes goes through updateBlockState or
                // runOnUiThread.
                CTChatClientProxy.getInstance("TL01").mutePrivate(UserMessageSetActivity.this.mUid, !UserMessageSetActivity.this.isBlock, new CTChatResultCallBack() {
                    @Override
                    public void onResult(CTChatResultCallBack.ErrorCode errorCode, Object obj, Exception exc) {
                        if (CTChatResultCallBack.ErrorCode.SUCCESS == errorCode) {
                            // Flipped inside the callback before the redraw is posted, so the
                            // redraw sees the new value.
                            UserMessageSetActivity.this.isBlock = !UserMessageSetActivity.this.isBlock;
                            UserMessageSetActivity.this.updateBlockState(UserMessageSetActivity.this.isBlock ? 1 : 0);
                            return;
                        }
                        // On failure isBlock is unchanged: the switch is redrawn to match it, and
                        // the toast text is chosen by that unchanged value.
                        UserMessageSetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserMessageSetActivity.this.btn_block.setBackground(UserMessageSetActivity.this.getResources().getDrawable(UserMessageSetActivity.this.isBlock ? R.drawable.im_img_switch_on : R.drawable.im_img_switch_off));
                                Toast.makeText(UserMessageSetActivity.this.getApplicationContext(), UserMessageSetActivity.this.isBlock ? R.string.im_block_branch_success_tips : R.string.im_unblcok_branch_success_tips, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        initImageOptions();
    }

    private void initImageOptions() {
        this.dioBuilder = new DisplayImageOptions.Builder();
        // The image handler builds its own options per message rather than reading this field.
        this.dioBuilder.showStubImage(R.drawable.personal_header_default).showImageForEmptyUri(R.drawable.personal_header_default).showImageOnFail(R.drawable.personal_header_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When there is no user info, or its nick is empty, the name falls back to
        // GroupUtils.getDisplayName(mUid). Without user info, portraitUrl stays "", so loadAvatar
        // sends nothing and the avatar view keeps its current image.
        String nickName = null;
        String portraitUrl = "";
        CTChatUserInfo userInfo = CTChatClientProxy.getInstance("TL01").getUserInfo(this.mUid);
        if (userInfo != null) {
            String nick = userInfo.getNick();
            portraitUrl = userInfo.getPortraitUrl();
            nickName = nick;
        }
        if (TextUtils.isEmpty(nickName)) {
            this.mUserName.setText(GroupUtils.getDisplayName(this.mUid));
        } else {
            this.mUserName.setText(nickName);
        }
        loadAvatar(this.btn_head, portraitUrl);
    }

    /**
     * Only a non-empty URL produces a message. Sending it enqueues the load on imageHandler's
     * looper instead of starting it inline.
     */
    private void loadAvatar(ImageView imageView, String url) {
        Message message;
        if (!TextUtils.isEmpty(url)) {
            message = new Message();
            message.what = 0;
            message.obj = imageView;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);
        } else {
            message = null;
        }
        if (message != null) {
            this.imageHandler.sendMessage(message);
        }
    }

    /**
     * A value of 1 shows the switch on and any other value shows it off; posted to the UI thread
     * because the caller is the mutePrivate callback.
     */
    private void updateBlockState(final int blockState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blockState == 1) {
                    UserMessageSetActivity.this.btn_block.setBackground(UserMessageSetActivity.this.getResources().getDrawable(R.drawable.im_img_switch_on));
                } else {
                    UserMessageSetActivity.this.btn_block.setBackground(UserMessageSetActivity.this.getResources().getDrawable(R.drawable.im_img_switch_off));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_head) {
            // Compares the ids ignoring case; the "self" page is opened with a null uid and
            // bizType.
            if (ChatUserUtil.getCurrentUserId().toLowerCase().equalsIgnoreCase(this.mUid)) {
                ChatNavigator.openPersonalPage(this, null, null, "self");
            } else {
                ChatNavigator.openPersonalPage(this, this.mUid, this.mBizType + "", "other");
            }
        } else if (view.getId() == R.id.back_button) {
            finish();
        } else if (view.getId() == R.id.chat_logout_button) {
            // Cancel only closes the dialog; OK starts a background thread.
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.im_delete_single_tips).toString()).setNegativeButton(getResources().getString(R.string.im_tips_cancel).toString(), (DialogInterface.OnClickListener) null).setPositiveButton(getResources().getString(R.string.im_tips_ok).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // When the current user is not mUid, this opens LatestActivity and
                            // finishes; when it is the same user, it shows the failure toast on
                            // the UI thread. No chat-client call is made on this path.
                            String lowerCase = ChatUserUtil.getCurrentUserId().toLowerCase();
                            if (!lowerCase.equalsIgnoreCase(UserMessageSetActivity.this.mUid)) {
                                Intent intent = new Intent(UserMessageSetActivity.this, LatestActivity.class);
                                UserMessageSetActivity.this.startActivity(intent);
                                UserMessageSetActivity.this.finish();
                                return;
                            }
                            UserMessageSetActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UserMessageSetActivity.this, "删除退出失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }).start();
                }
            }).show();
        }
    }
}
