/*
 * Opens a group chat screen for the group id passed in the intent, after first requiring a member
 * login. Once logged in, onCreate reads the intent extras, asks the server for the group's guide,
 * and adds the chat fragment to the content panel. When the guide loads with a non-zero identity
 * type, a floating guide button with an optional tip is shown. Tapping the avatar opens a private
 * chat or the guide's page, and a long press puts an @mention of the guide into the fragment's
 * input. The fragment gets this activity as its KeyboardLayoutCallback, and adjustGuideMargins
 * moves the button and tip to sit above the input panel.
 */
package ctrip.android.tour.im.activity;

import ctrip.android.tour.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.im.request.GroupGuideLoader;
import ctrip.android.tour.im.callback.KeyboardLayoutCallback;
import ctrip.android.tour.fragment.CTGroupChatFragment;
import ctrip.android.tour.im.model.GroupGuide;
import ctrip.android.tour.im.utils.ChatSpKeys;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GuideOpener;
import ctrip.android.tour.im.utils.NickUtils;
import ctrip.android.tour.im.widget.RoundImageView;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;

public class CTGroupChatActivity extends BaseActivity implements KeyboardLayoutCallback {

    /**
     * Created in addChatFragment and cleared in onDestroy; the long-press handler checks it for
     * null before using it.
     */
    private CTGroupChatFragment chatFragment;
    private CTChatMessage chatMessage;
    private String groupId = "",comeFrom = "";
    private int bizType;
    private FragmentTransaction transaction;

    /**
     * Guide data filled in by the loadGuide callback; until it arrives, identityType stays 0 and
     * guide stays null, so avatar taps and long presses do nothing.
     */
    private GroupGuide guide;
    private RoundImageView guideAvatar;
    private RelativeLayout guideTipLayout;
    private TextView guideTipText;
    private TextView guideCloseView;
    private RelativeLayout guideButtonLayout;
    private TextView guideActionText;
    private int identityType;
    private String guideUrl;
    private String guideUid;
    /**
     * Cached group-member record of the guide, looked up when the guide loads or on the first long
     * press, then reused.
     */
    private CTChatGroupMember guideMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status bar is applied before the login check, so the login path also
        // gets it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity_ct_groupchat);
        applyTransparentStatusBar();
        // With no member logged in, the login module is asked through Bus to show the member
        // login, and the method returns without reading extras, loading the guide or adding the
        // chat fragment.
        if(!CtripLoginManager.isMemberLogin())
        {
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{
                    this,false, 1
            });
            return;
        }
        applyTransparentStatusBar();
        initViews();
        addChatFragment();
    }

    private void applyTransparentStatusBar() {
        if(Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initViews() {
        guideAvatar = (RoundImageView) findViewById(R.id.line_guide_img);
        guideTipLayout = (RelativeLayout) findViewById(R.id.guide_tip_layout);
        guideTipText = (TextView) findViewById(R.id.guide_tip_text);
        guideCloseView = (TextView) findViewById(R.id.msg_close);
        guideActionText = (TextView) findViewById(R.id.group_ask_guide);
        guideButtonLayout = (RelativeLayout) findViewById(R.id.guide_button_layout);
        Intent mIntent = getIntent();
        groupId = mIntent.getStringExtra("gid");
        // A missing bizType extra and an explicit 0 both become 1001, so later code never sees 0.
        bizType = mIntent.getIntExtra("bizType", 1001);
        if (bizType == 0) {
            bizType = 1001;
        }
        comeFrom = mIntent.getStringExtra("comefrom");
        chatMessage = mIntent.getParcelableExtra("chat_message_share");
        // Starts the guide request before the click listeners are attached; its result only
        // changes fields and views, so this order does not matter.
        loadGuide();
        guideAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity 1 opens a private chat with the guide's uid. Identity 2 opens the
                // guide's URL in H5, or the guide home page if the URL is empty. Any other value,
                // including 0 before the guide loads, is ignored.
                if(identityType == 1) {
                    Intent product = new Intent(CTGroupChatActivity.this, CTSingleChatActivity.class);
                    product.putExtra("uid", guideUid);
                    product.putExtra("bizType", bizType);
                    startActivity(product);
                }else if(identityType == 2) {
                    if(!TextUtils.isEmpty(guideUrl)) {
                        CtripH5Manager.openUrl(CTGroupChatActivity.this, guideUrl, null);
                    }else{
                        GuideOpener.openGuideHome(CTGroupChatActivity.this, guideUid, bizType + "", "other");
                    }
                }
            }
        });
        guideAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Fills the chat input with an @mention of the guide. The nick comes from the
                // group member record, or from NickUtils' default for the uid when the record or
                // its nick is missing.
                if(chatFragment != null && guide != null) {
                    if(guideMember == null){
                        guideMember = CommonUtils.getGroupMember2(groupId, guide.getGuideUid());
                    }
                    if(guideMember!=null){
                        String nick = guideMember.getNick();
                        if(TextUtils.isEmpty(nick)){
                            nick = NickUtils.getDefaultNick(guide.getGuideUid());
                        }
                        chatFragment.setGuideAtEdit(guide.getGuideUid(), nick);

                    }else {
                        String pid = NickUtils.getDefaultNick(guide.getGuideUid());
                        chatFragment.setGuideAtEdit(guide.getGuideUid(), pid);
                    }
                }
                // The trace is logged on every long press, even when no mention was inserted;
                // returning true consumes the press so the click listener does not also fire.
                CtripActionLogUtil.logTrace("wei_grpchat_clickhead_app",null);
                return true;
            }
        });
        guideCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the dismissal under the same prefixed key that loadGuide reads, so the tip
                // stays hidden the next time the guide loads.
                TourSharedPreferencesUtil.put(CTGroupChatActivity.this,ChatSpKeys.getKeyPrefix() + "_cttour_chat_guide", true);
                guideTipLayout.setVisibility(View.GONE);
            }
        });
    }

    private void addChatFragment() {
        try {
            chatFragment = new CTGroupChatFragment();
            // Gives the fragment this activity as its KeyboardLayoutCallback.
            chatFragment.setMoveGuideImg(this);
            Bundle extras = new Bundle();
            // The group id goes in under both "chatId" and "gid", and bizType both as an int
            // ("chatBizType") and as a string ("bizType").
            extras.putString("chatId", groupId);
            extras.putParcelable("chatMessage", chatMessage);
            extras.putString("chatFrom", "back");
            extras.putInt("chatBizType", bizType);
            extras.putString("chatHomeURL", "");
            extras.putString("comefrom", comeFrom);
            extras.putString("gid", groupId);
            extras.putString("bizType", bizType + "");
            chatFragment.setArguments(extras);
            transaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss does not throw when the activity state is already saved; any
            // exception here is only printed, which can leave chatFragment set but not added.
            transaction.add(R.id.chat_content_panel, chatFragment).commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadGuide() {
        GroupGuideLoader guideLoader = GroupGuideLoader.create(groupId);
        guideLoader.load(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                // A failed request leaves every guide field unchanged, so the guide UI is not made
                // visible.
                if (success) {
                    guide = (GroupGuide) result;
                    guideUrl = guide.getUrl();
                    identityType = guide.getIdentityType();
                    guideUid = guide.getGuideUid();
                    if(identityType != 0) {
                        // View work is posted to the UI thread because the callback may run on
                        // another thread; the guide fields are set before posting, so the runnable
                        // reads them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                guideButtonLayout.setVisibility(View.VISIBLE);
                                Boolean isClick = (Boolean) TourSharedPreferencesUtil.get(CTGroupChatActivity.this,ChatSpKeys.getKeyPrefix() + "_cttour_chat_guide", false);
                                if (isClick) {
                                    guideTipLayout.setVisibility(View.GONE);
                                } else {
                                    guideTipLayout.setVisibility(View.VISIBLE);
                                }
                                // The tip width follows the screen width: on a 1080 px wide
                                // screen, a leader (identity 1) tip is 540 px and a guide tip is
                                // 864 px.
                                int width = guideTipLayout.getContext().getResources().getDisplayMetrics().widthPixels;
                                ViewGroup.LayoutParams layoutParams = guideTipLayout.getLayoutParams();
                                String guideTipTextStr;
                                if (identityType == 1) {
                                    guideTipTextStr = "长按可以@领队哦";
                                    layoutParams.width = width / 2;
                                    guideActionText.setText("问领队");
                                } else {
                                    guideTipTextStr = "点击进入向导主页，长按可以@向导哦";
                                    layoutParams.width = width * 4 / 5;
                                    guideActionText.setText("问向导");
                                }
                                guideTipLayout.setLayoutParams(layoutParams);
                                guideTipText.setText(guideTipTextStr);
                                // Refreshes the cached member record; the avatar image is only
                                // loaded when the guide is found among the group members.
                                guideMember = CommonUtils.getGroupMember2(groupId, guideUid);
                                if (guideMember != null) {
                                    String guideAvatarURL = guideMember.getPortraitUrl();
                                    DisplayImageOptions.Builder buidler = new DisplayImageOptions.Builder();
                                    // The same loading placeholder is used for the stub, empty-URL
                                    // and failure cases, and bitmaps are cached in memory and on
                                    // disk as RGB_565.
                                    buidler.showStubImage(R.drawable.common_default_loading_image).showImageForEmptyUri(R.drawable.common_default_loading_image).showImageOnFail(R.drawable.common_default_loading_image).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                                    ImageLoader.getInstance().displayImage(guideAvatarURL, guideAvatar, buidler.build());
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
        // Removes the fragment before super.onDestroy and drops the reference, so later long
        // presses skip the mention.
        if(chatFragment != null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
        super.onDestroy();
    }

    // Keeps the guide button and its tip above the input panel.
    @Override
    public void adjustGuideMargins(boolean isSoftKeyShow,boolean isVoice){
        // The current params are copied into FrameLayout params so the width and height set in
        // loadGuide are kept while gravity and margins change.
        ViewGroup.LayoutParams layoutParams = guideButtonLayout.getLayoutParams();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(layoutParams);
        ViewGroup.LayoutParams tip_layoutParams = guideTipLayout.getLayoutParams();
        FrameLayout.LayoutParams tip_frameParams = new FrameLayout.LayoutParams(tip_layoutParams);
        // Margins are 300/325 dp in voice mode with the keyboard shown, 150/175 dp in voice mode
        // without it, and 450/475 dp whenever not in voice mode, whatever isSoftKeyShow says.
        if(isVoice) {
            if(isSoftKeyShow) {
                frameParams.bottomMargin = CommonUtil.dp2px(this, 300.0F);
                tip_frameParams.bottomMargin = CommonUtil.dp2px(this, 325.0F);
            }else{
                frameParams.bottomMargin = CommonUtil.dp2px(this, 150.0F);
                tip_frameParams.bottomMargin = CommonUtil.dp2px(this, 175.0F);
            }
        }else{
            frameParams.bottomMargin = CommonUtil.dp2px(this, 450.0F);
            tip_frameParams.bottomMargin = CommonUtil.dp2px(this, 475.0F);
        }
        frameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        frameParams.rightMargin = CommonUtil.dp2px(this, 15.0F);
        guideButtonLayout.setLayoutParams(frameParams);

        // The tip always sits 25 dp higher than the button and 40 dp further from the right edge,
        // so it lines up beside the button.
        tip_frameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tip_frameParams.rightMargin = CommonUtil.dp2px(this, 55.0F);
        guideTipLayout.setLayoutParams(tip_frameParams);
    }
}
