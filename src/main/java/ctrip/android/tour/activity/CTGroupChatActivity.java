/*
 * Hosts a group chat screen. A CTGroupChatFragment shows the conversation, and the activity
 * overlays an avatar button and a one-time hint for the group's guide. onCreate first requires a
 * member login; then initViews reads the intent and starts loadGuide, and addChatFragment attaches
 * the chat. loadGuide's response fills guide, guideUid, guideUrl and identityType, which the
 * avatar click and long-click handlers read later, so before it succeeds those handlers do little.
 * The fragment calls back into onMoveGuideImg to move the avatar and the hint when its own layout
 * changes.
 */
package ctrip.android.tour.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.fragment.CTGroupChatFragment;
import ctrip.android.tour.im.callback.GuideMoveCallback;
import ctrip.android.tour.im.model.GroupGuide;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.im.widget.RoundImageView;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.GuideSenderFactory;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.storage.PreferenceStore;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;

public class CTGroupChatActivity extends BaseActivity implements GuideMoveCallback {
    private RoundImageView avatarImage;
    private TextView closeButton;
    private TextView actionButton;
    private RelativeLayout guideLayout;
    private TextView guideText;
    private RelativeLayout helpLayout;
    /**
     * Optional message passed in under "chat_message_share" and forwarded to the fragment as
     * "chatMessage".
     */
    private CTChatMessage chatMessage;
    private String groupId = "";
    /**
     * Never 0 after initViews: both a missing extra and an explicit 0 become 1001.
     */
    private int bizType;
    private String fromPage = "";
    private CTGroupChatFragment chatFragment;
    /**
     * Reused for both the add in addChatFragment and the remove in onDestroy.
     */
    private FragmentTransaction fragmentTransaction;
    private GroupGuide guide;
    /**
     * Cached member record for the guide. It is filled in loadGuide or on the first long click,
     * and stays null if the lookup finds nothing.
     */
    private CTChatGroupMember groupMember;
    private String guideUrl;
    /**
     * Set from the guide response: 0 leaves the help layout untouched, while 1 and 2 choose what
     * tapping the avatar opens. It stays 0 until a successful response arrives.
     */
    private int identityType;
    private String guideUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_group_chat_act);
        setTranslucentStatus();
        // Without a member login the login flow is started and the method returns early, so no
        // views are bound, no guide is requested and no fragment is added.
        if (!CtripLoginManager.isMemberLogin()) {
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{this, false, 1});
            return;
        }
        setTranslucentStatus();
        initViews();
        addChatFragment();
    }

    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(67108864);
        }
    }

    private void initViews() {
        avatarImage = (RoundImageView) findViewById(R.id.avatar_image);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        guideText = (TextView) findViewById(R.id.guide_text);
        closeButton = (TextView) findViewById(R.id.close_button);
        actionButton = (TextView) findViewById(R.id.action_button);
        helpLayout = (RelativeLayout) findViewById(R.id.help_layout);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("gid");
        bizType = intent.getIntExtra("bizType", 1001);
        // An explicit 0 is treated the same as a missing extra.
        if (bizType == 0) bizType = 1001;
        fromPage = intent.getStringExtra("comefrom");
        chatMessage = intent.getParcelableExtra("chat_message_share");

        // Runs before the listeners are set, but its result arrives through a callback, so the
        // handlers below must cope with guide still being null.
        loadGuide();

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With identityType 1 the tap opens a one-to-one chat with the guide. With 2 it
                // opens the guide's page when guideUrl is set, and otherwise a group chat keyed by
                // guideUid. Any other value, including 0 before the response, ignores the tap.
                if (identityType == 1) {
                    Intent intent = new Intent(CTGroupChatActivity.this, CTSingleChatActivity.class);
                    intent.putExtra("uid", guideUid);
                    intent.putExtra("bizType", bizType);
                    startActivity(intent);
                } else if (identityType == 2) {
                    if (!TextUtils.isEmpty(guideUrl)) {
                        CtripH5Manager.openUrl(CTGroupChatActivity.this, guideUrl, null);
                    } else {
                        ChatNavigator.enterGroupChat(CTGroupChatActivity.this, guideUid, bizType + "", "other");
                    }
                }
            }
        });

        avatarImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both the fragment and a loaded guide are needed to insert an @mention; otherwise
                // only the trace below is logged.
                if (chatFragment != null && guide != null) {
                    if (groupMember == null) {
                        // Looked up only while the cache is empty, so a null result is tried again
                        // on the next long press.
                        groupMember = CommonUtils.getGroupMember2(groupId, guide.getGuideUid());
                    }
                    if (groupMember != null) {
                        String member = groupMember.getNick();
                        // Uses a default name derived from the guide uid when the member has no
                        // nickname, or when no member record is found at all.
                        if (TextUtils.isEmpty(member)) {
                            member = GroupUtils.getDefaultName(guide.getGuideUid());
                        }
                        chatFragment.setGuideAtEdit(member, guide.getGuideUid());
                    } else {
                        String tourtitle = GroupUtils.getDefaultName(guide.getGuideUid());
                        chatFragment.setGuideAtEdit(tourtitle, guide.getGuideUid());
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                CtripActionLogUtil.logTrace("wei_grpchat_clickhead_app", null);
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers per user that the hint was dismissed. loadGuide reads the same key, so
                // the hint stays hidden on later visits.
                PreferenceStore.put(CTGroupChatActivity.this, ChatUserUtil.getCurrentUserId() + "_cttour_chat_guide", true);
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    private void addChatFragment() {
        chatFragment = new CTGroupChatFragment();
        // Registers this activity as the GuideMoveCallback, so the fragment drives onMoveGuideImg.
        chatFragment.setMoveGuideImg(this);
        Bundle bundle = new Bundle();
        // The group id is supplied under both "chatId" and "gid", and bizType both as the int
        // "chatBizType" and as the string "bizType".
        bundle.putString("chatId", groupId);
        bundle.putParcelable("chatMessage", chatMessage);
        bundle.putString("chatFrom", "back");
        bundle.putInt("chatBizType", bizType);
        bundle.putString("chatHomeURL", "");
        bundle.putString("comefrom", fromPage);
        bundle.putString("gid", groupId);
        bundle.putString("bizType", bizType + "");
        chatFragment.setArguments(bundle);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction may not be restored.
        fragmentTransaction.add(R.id.chat, chatFragment).commitAllowingStateLoss();
    }

    private void loadGuide() {
        // Failed responses are ignored, which leaves identityType at 0 and the help layout as
        // inflated.
        GuideSenderFactory.create(groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean isSuccess, Object data) {
                if (isSuccess) {
                    guide = (GroupGuide) data;
                    guideUrl = guide.getUrl();
                    identityType = guide.getIdentityType();
                    guideUid = guide.getGuideUid();
                    // Fields are assigned on the callback's thread; only the view changes are
                    // posted to the UI thread.
                    if (identityType != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                helpLayout.setVisibility(View.VISIBLE);
                                // Defaults to false, so a user who never pressed close sees the
                                // hint.
                                Boolean isGuided = (Boolean) PreferenceStore.get(CTGroupChatActivity.this, ChatUserUtil.getCurrentUserId() + "_cttour_chat_guide", false);
                                if (isGuided) {
                                    guideLayout.setVisibility(View.GONE);
                                } else {
                                    guideLayout.setVisibility(View.VISIBLE);
                                }

                                String guideStr;
                                // The hint's width is a share of the screen width. On a 1080 px
                                // wide screen, identityType 1 gives 540 px and any other nonzero
                                // type gives 864 px for the longer text.
                                int width = guideLayout.getContext().getResources().getDisplayMetrics().widthPixels;
                                ViewGroup.LayoutParams layoutParams = guideLayout.getLayoutParams();
                                if (identityType == 1) {
                                    guideStr = "长按可以@领队哦";
                                    layoutParams.width = width / 2;
                                    actionButton.setText("问领队");
                                } else {
                                    guideStr = "点击进入向导主页，长按可以@向导哦";
                                    layoutParams.width = width * 4 / 5;
                                    actionButton.setText("问向导");
                                }
                                guideLayout.setLayoutParams(layoutParams);
                                guideText.setText(guideStr);

                                // Refreshes the cached member that the long-click handler reuses.
                                // If the lookup returns null, the avatar image is not loaded.
                                groupMember = CommonUtils.getGroupMember2(groupId, guideUid);
                                if (groupMember != null) {
                                    String member = groupMember.getPortraitUrl();
                                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                                    // The default avatar is shown while loading, for an empty
                                    // portrait URL and on failure. RGB_565 uses half the memory
                                    // per pixel of ARGB_8888.
                                    DisplayImageOptions options = builder.showStubImage(R.drawable.chat_default_avatar).showImageForEmptyUri(R.drawable.chat_default_avatar)
                                            .showImageOnFail(R.drawable.chat_default_avatar).cacheInMemory(true).cacheOnDisc(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                                    ImageLoader.getInstance().displayImage(member, avatarImage, options);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the fragment explicitly before the activity is destroyed. This is skipped when
        // the login check ended onCreate early and no fragment was added.
        if (chatFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Places the help layout and the hint at the bottom right. The help layout's bottom margin is
     * 300 dp with a guide and isOpen, 150 dp with a guide and not open, and 450 dp without a
     * guide. The hint always sits 25 dp higher, and 40 dp further from the right edge (55 dp
     * against 15 dp), so it stays beside the avatar.
     */
    @Override
    public void onMoveGuideImg(boolean isOpen, boolean hasGuide) {
        ViewGroup.LayoutParams layoutParams = helpLayout.getLayoutParams();
        // New FrameLayout params are copied from the current ones, so width and height are kept
        // while margins and gravity are replaced.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
        ViewGroup.LayoutParams guideParams = guideLayout.getLayoutParams();
        FrameLayout.LayoutParams guideparams = new FrameLayout.LayoutParams(guideParams);
        if (hasGuide) {
            if (isOpen) {
                params.bottomMargin = DensityUtil.dip2px(this, 300.0F);
                guideparams.bottomMargin = DensityUtil.dip2px(this, 325.0F);
            } else {
                params.bottomMargin = DensityUtil.dip2px(this, 150.0F);
                guideparams.bottomMargin = DensityUtil.dip2px(this, 175.0F);
            }
        } else {
            params.bottomMargin = DensityUtil.dip2px(this, 450.0F);
            guideparams.bottomMargin = DensityUtil.dip2px(this, 475.0F);
        }
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = DensityUtil.dip2px(this, 15.0F);
        helpLayout.setLayoutParams(params);
        guideparams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        guideparams.rightMargin = DensityUtil.dip2px(this, 55.0F);
        guideLayout.setLayoutParams(guideparams);
    }
}
