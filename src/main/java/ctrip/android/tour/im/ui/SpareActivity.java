/*
 * Runs a dialog-style screen where the current user gives part of their points balance to one chat
 * group member. On creation, the user's balance is fetched and used to disable preset amounts the
 * user cannot afford. The recipient comes from intent extras in one of three ways, selected by the
 * "type" extra: a uid, a list of members shown in a grid, or an identity object. The send handler
 * validates the shared fields uid, isSelf, selfIsLeader, select and customAmountMode, then posts
 * the reward. On success it returns the amount and ranking data to the caller through setResult.
 * Network callbacks write the same fields that the click handlers read, so views are only touched
 * after switching back to the UI thread.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.im.adapter.UserGridAdapter;
import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.im.model.UserIdentityDTO;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.ChatFlags;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.im.widget.RoundImageView;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.BalanceRequest;
import ctrip.android.tour.sender.request.GroupSpareRequest;
import ctrip.android.tour.sender.request.RewardRequest;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 打赏页面
 */

public class SpareActivity extends CtripBaseActivity {

    /**
     * Used only by onTouchEvent to hide the keyboard when the user taps outside any view.
     */
    private InputMethodManager manager;
    private LinearLayout contentLayout;
    private LinearLayout sparePanel;
    private LinearLayout closeLayout;//关闭
    private LinearLayout cancelLayout;//取消
    private LinearLayout presetAmountLayout;//预设积分
    private LinearLayout customAmountLayout;//自定义积分

    private LinearLayout userInfoLayout;//群成员信息布局
    private RoundImageView avatarView;//头像
    private TextView nickNameText;//昵称
    private GridView userGrid;//群成员列表
    private UserGridAdapter userAdapter;//列表适配


    private TextView balanceText;//余额
    private EditText amountInput;//积分输入
    private TextView insufficientText;//余额不足
    private Button sendButton;//发送按钮


    private Button amount100Button;
    /**
     * Read by the 100 button handler and by resetAmountButtons; while it is true, taps on that
     * button are ignored and its look is left unchanged.
     */
    private boolean amount100Unaffordable;
    private Button amount300Button;
    /**
     * The 300 to 2000 flags are set by updateAmountButtons when the balance is below that preset.
     * They are only ever set to true, never cleared.
     */
    private boolean amount300Unaffordable;
    private Button amount500Button;
    private boolean amount500Unaffordable;
    private Button amount1000Button;
    private boolean amount1000Unaffordable;
    private Button amount2000Button;
    private boolean amount2000Unaffordable;
    private Button customAmountButton;
    /**
     * When true, the send handler parses amountInput into select instead of using a preset. It is
     * set by the custom button, or automatically when the balance is below 100.
     */
    private boolean customAmountMode;//自定义积分模式
    /**
     * Set to true whenever the single-recipient header replaces the member grid.
     */
    private boolean singleTarget;

    private RelativeLayout dismissLayout;
    private RelativeLayout scrollLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout successLayout;
    private LinearLayout balanceHintLayout;
    private LinearLayout rankLayout;//排行榜
    private LinearLayout leaderRankLayout;//领队排行榜
    private LinearLayout rewardsLayout;//特权
    /**
     * Current points balance; it stays 0 until BalanceRequest answers. Until then,
     * afterTextChanged treats any positive input as more than the balance, so typing 50 shows the
     * insufficient hint.
     */
    private int balance;
    private String groupId;
    /**
     * Recipient id; an empty value means no recipient is chosen, and the send handler rejects that
     * case first.
     */
    private String uid;
    private String nickName;
    private List<ChatMsgModel> messageList = new ArrayList<>();
    private int sourceType;
    /**
     * True when the current user has a non-zero group role or identity type; it blocks sending.
     */
    private boolean selfIsLeader;
    private UserIdentityDTO userIdentity;
    private ArrayList<ChatMsgModel> chatMsgModels = new ArrayList<>();
    /**
     * Amount to send. -1 means nothing has been chosen yet; preset buttons store 100 to 2000, and
     * custom mode fills it from the input on send.
     */
    private int select = -1;
    /**
     * True when the recipient is the current user. Most checks compare ids case-insensitively.
     */
    private boolean isSelf;
    /**
     * Recipient's ranking position, -1 while unknown. It is filled from extras, from a
     * GroupSpareRequest lookup or from the tapped grid item, and is passed to RewardRequest.
     */
    private int rankingIndex = -1;
    private boolean itemPicked;


    // 事件点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close, cancel and the dimmed background all finish without calling setResult, so the
            // caller receives no result data.
            switch (v.getId()) {
                case R.id.close_layout:
                case R.id.cancel_layout:
                case R.id.dismiss_layout:
                    finish();
                    break;
                case R.id.custom_amount_button:
                    // Swaps the preset row for the text field; from now on, send reads its amount
                    // from the input.
                    presetAmountLayout.setVisibility(View.GONE);
                    customAmountLayout.setVisibility(View.VISIBLE);
                    amountInput.requestFocus();
                    customAmountMode = true;
                    break;
                case R.id.send_button:
                    // peekDecorView is used because there may be no focused view whose window
                    // token could hide the keyboard.
                    View view = getWindow().peekDecorView();//没有焦点则获取整个窗口decorView
                    if (view != null) {//隐藏键盘
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // Checks run in a fixed order: a recipient is required, then self-tipping is
                    // refused, then any leader flag (local or from ChatFlags) refuses the send.
                    // Only after these checks is the amount read.
                    if (TextUtils.isEmpty(uid)) {
                        Toast.makeText(SpareActivity.this, "请选择一个要打赏的领队", Toast.LENGTH_SHORT).show();
                    } else if (isSelf) {
                        Toast.makeText(SpareActivity.this, "领队不能给自己打赏", Toast.LENGTH_SHORT).show();
                    } else if (selfIsLeader || ChatFlags.leaderChat || ChatFlags.hasSpareRight) {
                        Toast.makeText(SpareActivity.this, "领队不能打赏给领队", Toast.LENGTH_SHORT).show();
                    } else {
                        if (customAmountMode) {
                            String amountStr = amountInput.getText().toString();
                            // DigitsKeyListener allows only digits, so the input is either empty,
                            // which is refused here with the dialog left open, or an unsigned
                            // number.
                            if (TextUtils.isEmpty(amountStr)) {
                                Toast.makeText(SpareActivity.this, "请输入积分", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                select = Integer.valueOf(amountStr);
                            }
                        }
                        // A zero amount makes no network request. It shows the success panel at
                        // once and returns spareType 1 with the current user's nickname; for
                        // example, input "0" yields spare=0, spareType=1.
                        if (select == 0) {
                            CtripActionLogUtil.logCode("wxg_im_rp_send_success", null);
                            balanceText.setVisibility(View.GONE);
                            balanceHintLayout.setVisibility(View.GONE);
                            successLayout.setVisibility(View.VISIBLE);
                            CTChatUserInfo chatUserInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
                            String nickName = "";
                            if (chatUserInfo != null) {
                                nickName = chatUserInfo.getNick();
                            }
                            Intent dataIntent = new Intent();
                            dataIntent.putExtra("spare", select);
                            dataIntent.putExtra("spareType", 1);
                            dataIntent.putExtra("NickName", nickName);
                            setResult(RESULT_OK, dataIntent);
                        } else {
                            // Any other amount disables send and covers the screen with the
                            // loading overlay before the request, so repeated taps cannot submit
                            // twice. sendReward re-enables the button on every failure path.
                            sendButton.setClickable(false);
                            disableSendButton();
                            showLoading();
                            sendReward();
                        }
                    }
                    break;
                // Each preset follows the same pattern: clear the highlight on all affordable
                // buttons, highlight this one, enable send and store its value in select.
                case R.id.amount_100_button:
                    if (!amount100Unaffordable) {
                        resetAmountButtons();
                        amount100Button.setBackgroundResource(R.drawable.gray_circle_button);
                        amount100Button.setTextColor(getResources().getColor(R.color.white));
                        enableSendButton();
                        select = 100;
                    }
                    break;
                case R.id.amount_300_button:
                    if (!amount300Unaffordable) {
                        resetAmountButtons();
                        amount300Button.setBackgroundResource(R.drawable.gray_circle_button);
                        amount300Button.setTextColor(getResources().getColor(R.color.white));
                        enableSendButton();
                        select = 300;
                    }
                    break;
                case R.id.amount_500_button:
                    if (!amount500Unaffordable) {
                        resetAmountButtons();
                        amount500Button.setBackgroundResource(R.drawable.gray_circle_button);
                        amount500Button.setTextColor(getResources().getColor(R.color.white));
                        enableSendButton();
                        select = 500;
                    }
                    break;
                case R.id.amount_1000_button:
                    if (!amount1000Unaffordable) {
                        resetAmountButtons();
                        amount1000Button.setBackgroundResource(R.drawable.gray_circle_button);
                        amount1000Button.setTextColor(getResources().getColor(R.color.white));
                        enableSendButton();
                        select = 1000;
                    }
                    break;
                case R.id.amount_2000_button:
                    if (!amount2000Unaffordable) {
                        resetAmountButtons();
                        amount2000Button.setBackgroundResource(R.drawable.gray_circle_button);
                        amount2000Button.setTextColor(getResources().getColor(R.color.white));
                        enableSendButton();
                        select = 2000;
                    }
                    break;
                case R.id.rank_layout:
                    // The rank and leader-rank entries open the same H5 path, appended to the
                    // environment's H5 base URL.
                    String destinationUrl = TourConfig.getInstance().GetEnvH5URL() + "tours/vtm/leaderRank";
                    CtripH5Manager.openUrl(SpareActivity.this, destinationUrl, null);
                    break;
                case R.id.leader_rank_layout:
                    String leaderUrl = TourConfig.getInstance().GetEnvH5URL() + "tours/vtm/leaderRank";
                    CtripH5Manager.openUrl(SpareActivity.this, leaderUrl, null);
                    break;
                case R.id.rewards_layout:
                    // Opens a fixed in-app H5 route through the app's own URL scheme rather than
                    // through the environment base URL.
                    CtripH5Manager.openUrl(SpareActivity.this, "ctrip://wireless/h5?path=rewards&page=index.html", null);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_spare);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Assigns the page code inherited from the base activity, used for page-level action
        // logging.
        PageCode = "wxg_im_rp_send";
        // initViews must follow setContentView because it looks up every view by id.
        initViews();

    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Each tappable view shares the single clickListener, which dispatches on the view id.
        // loadIntentData is called last because it writes into the views found here.
        manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        scrollLayout = (RelativeLayout) findViewById(R.id.scroll_layout);
        presetAmountLayout = (LinearLayout) findViewById(R.id.preset_amount_layout);
        customAmountLayout = (LinearLayout) findViewById(R.id.custom_amount_layout);

        sparePanel = (LinearLayout) findViewById(R.id.spare_panel);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_information_layout);

        rankLayout = (LinearLayout) findViewById(R.id.rank_layout);
        leaderRankLayout = (LinearLayout) findViewById(R.id.leader_rank_layout);
        rankLayout.setOnClickListener(clickListener);
        leaderRankLayout.setOnClickListener(clickListener);
        rewardsLayout = (LinearLayout) findViewById(R.id.rewards_layout);
        rewardsLayout.setOnClickListener(clickListener);


        dismissLayout = (RelativeLayout) findViewById(R.id.dismiss_layout);
        dismissLayout.setOnClickListener(clickListener);
        successLayout = (RelativeLayout) findViewById(R.id.success_layout);
        balanceHintLayout = (LinearLayout) findViewById(R.id.balance_hint_layout);
        amountInput = (EditText) findViewById(R.id.amount_input);
        // Restricts typing to ASCII digits, so no sign or decimal point can be entered; parse
        // failures can only come from empty or out-of-int-range text.
        amountInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));


        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(clickListener);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
        cancelLayout.setOnClickListener(clickListener);
        customAmountButton = (Button) findViewById(R.id.custom_amount_button);
        customAmountButton.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(clickListener);
        // Send starts unclickable; it becomes active only once an amount and, for custom input, a
        // recipient are valid.
        sendButton.setClickable(false);
        amount100Button = (Button) findViewById(R.id.amount_100_button);
        amount100Button.setOnClickListener(clickListener);
        amount300Button = (Button) findViewById(R.id.amount_300_button);
        amount300Button.setOnClickListener(clickListener);
        amount500Button = (Button) findViewById(R.id.amount_500_button);
        amount500Button.setOnClickListener(clickListener);
        amount1000Button = (Button) findViewById(R.id.amount_1000_button);
        amount1000Button.setOnClickListener(clickListener);
        amount2000Button = (Button) findViewById(R.id.amount_2000_button);
        amount2000Button.setOnClickListener(clickListener);

        userGrid = (GridView) findViewById(R.id.spare_selector);

        insufficientText = (TextView) findViewById(R.id.insufficient_hint_text);
        balanceText = (TextView) findViewById(R.id.balance_text);
        avatarView = (RoundImageView) findViewById(R.id.head);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadIntentData();
    }

    /**
     * 初始化数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing "type" extra gives 0, which matches no branch below, so only the balance is
        // loaded and no recipient is set.
        sourceType = intent.getIntExtra("type", 0);

        // Started before the recipient setup; its response arrives later on the UI thread and then
        // updates the balance text and the preset buttons.
        loadBalance();


        //根据不同的跳转获取数据


        groupId = intent.getStringExtra("gid");
        // Type 1 passes the recipient uid directly, so the single-recipient header is shown. The
        // nickname falls back to GroupUtils.getDisplayName when user info is missing or has no
        // nick.
        if (sourceType == 1) {
            singleTarget = true;
            rankingIndex = intent.getIntExtra("RankingIndex", -1);
            uid = intent.getStringExtra("uid");

            userInfoLayout.setVisibility(View.VISIBLE);
            userGrid.setVisibility(View.GONE);
            CTChatUserInfo chatUserInfo = CommonUtils.getUserInfo2(uid);
            if (chatUserInfo != null) {
                String iconUrl = chatUserInfo.getPortraitUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The default image is used as placeholder, for an empty URI and on failure.
                    // Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
                    // instead of 4.
                    DisplayImageOptions.Builder builderForCircle = new DisplayImageOptions.Builder();
                    builderForCircle.showStubImage(R.drawable.img_default)
                            .showImageForEmptyUri(R.drawable.img_default)
                            .showImageOnFail(R.drawable.img_default)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    ImageLoader.getInstance().displayImage(iconUrl, avatarView, builderForCircle.build());
                } else {
                    Drawable avatarDrawable = getResources().getDrawable(R.drawable.img_default);
                    avatarView.setImageDrawable(avatarDrawable);
                }
                nickName = chatUserInfo.getNick();
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = GroupUtils.getDisplayName(uid);
            }
            nickNameText.setText(nickName);
            if (!TextUtils.isEmpty(uid)) {
                // Case-insensitive id comparison, so "ABC" and "abc" count as the same user.
                if (uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                    isSelf = true;
                }
            }
            // A non-zero role for the current user in this group marks them as a leader, which
            // later blocks sending.
            if (!TextUtils.isEmpty(groupId)) {
                CTChatClientProxy chatClientProxy = CTChatClientProxy.getInstance("TL01");
                CTChatGroupMember groupMember = chatClientProxy.getGroupMember(groupId, ChatUserUtil.getUserId());
                if (groupMember != null) {
                    if (groupMember.getUserRole() != 0) {
                        selfIsLeader = true;
                    }
                }
            }
            // Without a RankingIndex extra, the group's list is fetched and the entry whose uid
            // exactly matches the recipient supplies it. This callback updates only fields, not
            // views, and replaces chatMsgModels with the fetched list.
            if (rankingIndex == -1) {
                GroupSpareRequest.create(ChatUserUtil.getUserId(), groupId).send(new RequestSender.ResponseCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        chatMsgModels = (ArrayList<ChatMsgModel>) result;
                        if (chatMsgModels != null && chatMsgModels.size() > 0) {
                            for (ChatMsgModel chatMsgModel : chatMsgModels) {
                                String uid = chatMsgModel.getUid();
                                if (!TextUtils.isEmpty(uid) && uid.equals(SpareActivity.this.uid)) {
                                    rankingIndex = chatMsgModel.getRankingIndex();
                                }
                            }
                        }
                    }
                });
            }
        } else if (sourceType == 2) {
            userGrid.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);

            // Type 2 passes the member list directly; when it is null or empty, the list is loaded
            // from the server instead, provided there is a group id.
            chatMsgModels = (ArrayList<ChatMsgModel>) intent.getSerializableExtra("chatMsgModelArrayList");
            if (chatMsgModels != null && chatMsgModels.size() > 0) {
                // A single entry with a non-zero identity type is shown in the header as the fixed
                // recipient. A single entry with identity type 0 leaves the grid visible with no
                // adapter and uid empty.
                if (chatMsgModels.size() == 1) {
                    ChatMsgModel chatMsgModel = chatMsgModels.get(0);
                    if (chatMsgModel != null) {
                        if (chatMsgModel.getIdentityType() != 0) {
                            singleTarget = true;
                            userInfoLayout.setVisibility(View.VISIBLE);
                            userGrid.setVisibility(View.GONE);
                            uid = chatMsgModel.getUid();
                            CTChatUserInfo chatUserInfo = CommonUtils.getUserInfo2(uid);
                            String iconUrl = "";
                            if (chatUserInfo != null) {
                                iconUrl = chatUserInfo.getPortraitUrl();
                            }
                            if (!TextUtils.isEmpty(iconUrl)) {
                                DisplayImageOptions.Builder builderForCircle = new DisplayImageOptions.Builder();
                                builderForCircle.showStubImage(R.drawable.img_default)
                                        .showImageForEmptyUri(R.drawable.img_default)
                                        .showImageOnFail(R.drawable.img_default)
                                        .cacheInMemory(true)
                                        .cacheOnDisc(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();
                                ImageLoader.getInstance().displayImage(iconUrl, avatarView, builderForCircle.build());
                            } else {
                                Drawable avatarDrawable = getResources().getDrawable(R.drawable.img_default);
                                avatarView.setImageDrawable(avatarDrawable);
                            }

                            if (chatMsgModel.getIdentityType() != 0) {
                                if (!TextUtils.isEmpty(uid)) {
                                    if (uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                        isSelf = true;
                                    }
                                }
                            }

                            nickName = chatMsgModel.getNickName();
                            nickNameText.setText(nickName);
                        }
                    }
                } else {
                    // With several members, the list is scanned only to detect whether the current
                    // user is a leader; the recipient is chosen later by tapping the grid.
                    for (ChatMsgModel chatMsgModel : chatMsgModels) {
                        String uid = chatMsgModel.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            if ((uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase()))) {
                                if (chatMsgModel.getIdentityType() != 0) {
                                    selfIsLeader = true;
                                }

                            }
                        }
                    }

                    // The adapter keeps the selection state that the item click listener toggles
                    // and queries.
                    userAdapter = new UserGridAdapter(this, chatMsgModels);
                    userGrid.setAdapter(userAdapter);//为GridView设置Adapter
                    userGrid.setNumColumns(3);
                }
            } else {
                if (StringUtil.isNotEmpty(groupId)) {
                    loadRankingData();
                }
            }
        } else if (sourceType == 3) {
            // Type 3 passes a UserIdentityDTO carrying both the recipient uid and its ranking
            // index.
            userIdentity = (UserIdentityDTO) intent.getSerializableExtra("userIdentityDTO");

            userInfoLayout.setVisibility(View.VISIBLE);
            userGrid.setVisibility(View.GONE);

            if (userIdentity != null) {
                rankingIndex = userIdentity.getRankingIndex();
                uid = userIdentity.getUid();
                CTChatUserInfo chatUserInfo = CommonUtils.getUserInfo2(uid);
                // Without user info for the target, only the avatar and nick are left unset.
                if (chatUserInfo != null) {
                    String iconUrl = chatUserInfo.getPortraitUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        DisplayImageOptions.Builder builderForCircle = new DisplayImageOptions.Builder();
                        builderForCircle.showStubImage(R.drawable.img_default)
                                .showImageForEmptyUri(R.drawable.img_default)
                                .showImageOnFail(R.drawable.img_default)
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        ImageLoader.getInstance().displayImage(iconUrl, avatarView, builderForCircle.build());
                    } else {
                        Drawable avatarDrawable = getResources().getDrawable(R.drawable.img_default);
                        avatarView.setImageDrawable(avatarDrawable);
                    }
                    nickName = chatUserInfo.getNick();
                    nickNameText.setText(nickName);
                    }

                    // This check and the fallback lookup below run only when the identity object
                    // is present; otherwise uid stays empty and send is refused.
                    if (!TextUtils.isEmpty(uid)) {
                        if (uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                            isSelf = true;
                        }
                    }
                    if (rankingIndex == -1) {
                        GroupSpareRequest.create(ChatUserUtil.getUserId(), groupId).send(new RequestSender.ResponseCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {
                                chatMsgModels = (ArrayList<ChatMsgModel>) result;
                                if (chatMsgModels != null && chatMsgModels.size() > 0) {
                                    for (ChatMsgModel chatMsgModel : chatMsgModels) {
                                        String uid = chatMsgModel.getUid();
                                        if (!TextUtils.isEmpty(uid) && uid.equals(SpareActivity.this.uid)) {
                                            rankingIndex = chatMsgModel.getRankingIndex();
                                        }

                                        // In this callback, isSelf is set when the current user
                                        // appears in the list with a non-zero identity type,
                                        // whichever uid is targeted.
                                        if (!TextUtils.isEmpty(uid)) {
                                            if (uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                                if (chatMsgModel.getIdentityType() != 0) {
                                                    isSelf = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
            }
        }

        // 监听积分输入变化
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Parses the whole text each time. Empty or out-of-range text throws, and the
                    // catch disables send.
                    int value = Integer.valueOf(editable.toString());
                    // Example with balance 500: "300" with a recipient enables send; "600" shows
                    // the insufficient hint and disables; "300" with no recipient falls to the
                    // last branch and disables.
                    if (value >= 0 && value <= balance && !TextUtils.isEmpty(uid)) {
                        insufficientText.setVisibility(View.GONE);
                        sendButton.setClickable(true);
                        enableSendButton();
                    } else if (value > balance) {
                        insufficientText.setVisibility(View.VISIBLE);
                        sendButton.setClickable(false);
                        disableSendButton();
                    } else {
                        insufficientText.setVisibility(View.GONE);
                        disableSendButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disableSendButton();
                }
            }
        });

        amountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The visible frame's bottom edge shrinks when the soft keyboard opens, so root
                // height minus that bottom approximates the keyboard height.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 0) {
                    // Scrolls the panel up by the covered height less 200 px. For example, root
                    // 1920 and bottom 1100 give 820, so it scrolls to 620; when nothing is
                    // covered, the scroll resets to 0.
                    scrollLayout.scrollTo(0, heightDifference - 200);
                } else {
                    scrollLayout.scrollTo(0, 0);
                }
            }
        });

        userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (chatMsgModels.size() > 0) {
                    // The adapter flips the tapped item's selection; the branch below reads the
                    // new state to decide whether a recipient is now set or cleared.
                    userAdapter.toggleSelection(position);
                    if (userAdapter.isSelected(position)) {
                        itemPicked = true;
                        uid = chatMsgModels.get(position).getUid();
                        // Resetting isSelf before the comparison keeps an earlier tap on the
                        // user's own entry from carrying over.
                        isSelf = false;
                        if (!TextUtils.isEmpty(uid)) {
                            if (uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase())) {
                                isSelf = true;
                            }
                        }
                        rankingIndex = chatMsgModels.get(position).getRankingIndex();
                        nickName = chatMsgModels.get(position).getNickName();
                        try {
                            // Typed input overrides a preset amount. Send is enabled only when
                            // some amount exists, since select stays -1 until a preset or input
                            // provides one.
                            String amountStr = amountInput.getText().toString();
                            if (!TextUtils.isEmpty(amountStr)) {
                                select = Integer.valueOf(amountStr);
                            }
                            if (select >= 0) {
                                enableSendButton();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Deselecting clears the recipient, so send is refused until another
                        // member is picked.
                        uid = "";
                        disableSendButton();
                    }

                }
            }
        });
    }


    private void enableSendButton() {
        // Posted through runOnUiThread so network callbacks can call it; on the UI thread, the
        // action runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendButton.setBackgroundResource(R.drawable.send_button_gradient);
                sendButton.setClickable(true);
            }
        });
    }

    private void disableSendButton() {
        // Mirrors enableSendButton: gray background and unclickable, applied on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendButton.setBackgroundResource(R.drawable.gray_button);
                sendButton.setClickable(false);
            }
        });
    }

    /**
     * Restores the unselected look only on affordable buttons, so buttons disabled by
     * updateAmountButtons keep their disabled background.
     */
    private void resetAmountButtons() {
        if (!amount100Unaffordable) {
            amount100Button.setBackgroundResource(R.drawable.gray_circle_transparent_button);
            amount100Button.setTextColor(getResources().getColor(R.color.black12));
        }
        if (!amount300Unaffordable) {
            amount300Button.setBackgroundResource(R.drawable.gray_circle_transparent_button);
            amount300Button.setTextColor(getResources().getColor(R.color.black12));
        }
        if (!amount500Unaffordable) {
            amount500Button.setBackgroundResource(R.drawable.gray_circle_transparent_button);
            amount500Button.setTextColor(getResources().getColor(R.color.black12));
        }
        if (!amount1000Unaffordable) {
            amount1000Button.setBackgroundResource(R.drawable.gray_circle_transparent_button);
            amount1000Button.setTextColor(getResources().getColor(R.color.black12));
        }
        if (!amount2000Unaffordable) {
            amount2000Button.setBackgroundResource(R.drawable.gray_circle_transparent_button);
            amount2000Button.setTextColor(getResources().getColor(R.color.black12));
        }

    }


    /**
     * 请求群内打赏排行
     */
    private void loadRankingData() {

        // Server version of the type 2 setup: one leader entry goes into the header, several
        // entries go into the grid. Here the avatar comes from the model's URL and isSelf uses a
        // case-sensitive match.
        GroupSpareRequest.create(ChatUserUtil.getUserId(), groupId).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, Object result) {

                // The response may arrive off the UI thread, so all field and view updates are
                // posted to it. A null or empty list leaves the screen unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        chatMsgModels = (ArrayList<ChatMsgModel>) result;
                        if (chatMsgModels != null && chatMsgModels.size() > 0) {
                            if (chatMsgModels.size() == 1) {
                                ChatMsgModel chatMsgModel = chatMsgModels.get(0);
                                if (chatMsgModel != null) {
                                    if (chatMsgModel.getIdentityType() != 0) {
                                        singleTarget = true;
                                        userInfoLayout.setVisibility(View.VISIBLE);
                                        userGrid.setVisibility(View.GONE);
                                        uid = chatMsgModel.getUid();
                                        String iconUrl = chatMsgModel.getAvatarUrl();
                                        if (!TextUtils.isEmpty(iconUrl)) {
                                            DisplayImageOptions.Builder builderForCircle = new DisplayImageOptions.Builder();
                                            builderForCircle.showStubImage(R.drawable.img_default)
                                                    .showImageForEmptyUri(R.drawable.img_default)
                                                    .showImageOnFail(R.drawable.img_default)
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();
                                            ImageLoader.getInstance().displayImage(iconUrl, avatarView, builderForCircle.build());
                                        } else {
                                            Drawable avatarDrawable = getResources().getDrawable(R.drawable.img_default);
                                            avatarView.setImageDrawable(avatarDrawable);
                                        }
                                        nickNameText.setText(chatMsgModel.getNickName());

                                        String uid = chatMsgModel.getUid();
                                        if (chatMsgModel.getIdentityType() != 0 && !TextUtils.isEmpty(uid) && uid.equals(ChatUserUtil.getUserId()))
                                            isSelf = true;
                                    }
                                }
                            } else {
                                for (ChatMsgModel chatMsgModel : chatMsgModels) {
                                    String uid = chatMsgModel.getUid();
                                    if (!TextUtils.isEmpty(uid)) {
                                        if ((uid.toLowerCase().equals(ChatUserUtil.getUserId().toLowerCase()))) {
                                            if (chatMsgModel.getIdentityType() != 0) {
                                                selfIsLeader = true;
                                            }
                                        }
                                    }
                                }

                                userAdapter = new UserGridAdapter(SpareActivity.this, chatMsgModels);
                                userGrid.setAdapter(userAdapter);
                                userGrid.setNumColumns(3);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts balance attempts across recursive calls; it is never reset.
     */
    private int retryCount = 0;

    /**
     * 更新余额
     */
    private void loadBalance() {
        // Incremented before each request, so failures retry while the count is 1, 2 or 3, giving
        // at most 4 attempts in total.
        retryCount++;

        BalanceRequest.create(ChatUserUtil.getUserId()).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            if (success) {

                                JSONObject jsonObject = new JSONObject(result.toString());
                                // A missing or non-integer "Balance" throws into the catch, which
                                // leaves balance and the buttons unchanged.
                                balance = jsonObject.getInt("Balance");

                                // A negative balance updates nothing, so the hint text and buttons
                                // stay as they were.
                                if (balance >= 0) {

                                    balanceText.setText("当前积分:" + balance);
                                    amountInput.setHint("你当前可用总积分:" + balance);
                                    updateAmountButtons(balance);
                                }
                            } else {
                                if (retryCount < 4) {
                                    loadBalance();
                                }
                                // Runs after every failed attempt and forces custom-input mode,
                                // because 0 is below the smallest preset.
                                updateAmountButtons(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }


    /**
     * The parameter shadows the balance field. Example: 450 disables 500, 1000 and 2000 but leaves
     * 100 and 300; 2000 or more disables nothing; below 100, the presets are replaced by custom
     * input.
     */
    private void updateAmountButtons(int balance) {

        if (balance < 100) {
            presetAmountLayout.setVisibility(View.GONE);
            customAmountLayout.setVisibility(View.VISIBLE);
            amountInput.requestFocus();
            customAmountMode = true;
        } else if (balance >= 100 && balance < 300) {
            amount300Unaffordable = true;

            amount500Unaffordable = true;

            amount1000Unaffordable = true;

            amount2000Unaffordable = true;
            amount300Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount500Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount1000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount2000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
        } else if (balance >= 300 && balance < 500) {

            amount500Unaffordable = true;

            amount1000Unaffordable = true;

            amount2000Unaffordable = true;
            amount500Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount1000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount2000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
        } else if (balance >= 500 && balance < 1000) {

            amount1000Unaffordable = true;

            amount2000Unaffordable = true;
            amount1000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
            amount2000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
        } else if (balance >= 1000 && balance < 2000) {

            amount2000Unaffordable = true;
            amount2000Button.setBackgroundResource(R.drawable.gray_circle_button_diabled);
        }
    }

    /**
     * 发送打赏
     */
    private void sendReward() {
        try {
            final String toUid = uid;
            // Normalizes a missing group id to an empty string before it is sent with the request.
            if (TextUtils.isEmpty(groupId))
                groupId = "";
            String gid = groupId;
            if (itemPicked)
                gid = groupId;
            String finalGid = gid;
            // Sends recipient, amount, ranking index and group id; everything after this point
            // runs in the callback.
            RewardRequest.create(toUid, select, rankingIndex, finalGid).send(new RequestSender.ResponseCallback() {
                @Override
                public void onResult(final boolean success, final Object result) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The overlay is hidden first, so it is removed whatever the
                                // outcome.
                                hideLoading();

                                if (success) {

                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    boolean isSuccessful = jsonObject.getBoolean("IsSuccessful");
                                    // "code" is read before IsSuccessful is checked, so a response
                                    // without it throws into the catch, which only re-enables
                                    // send.
                                    int code = jsonObject.getInt("code");
                                    if (isSuccessful) {
                                        CtripActionLogUtil.logCode("wxg_im_rp_send_success", null);
                                        // The returned RiseOrder and RankingIndex are handed back
                                        // to the caller in the spareType 2 result.
                                        int riseOrder = jsonObject.getInt("RiseOrder");
                                        int RankingIndex = jsonObject.getInt("RankingIndex");
                                        jsonObject.getInt("Balance");
                                        balanceText.setVisibility(View.GONE);
                                        balanceHintLayout.setVisibility(View.GONE);
                                        // On success the screen stays open and shows the success
                                        // panel; the result set here reaches the caller when the
                                        // activity later finishes.
                                        successLayout.setVisibility(View.VISIBLE);
                                        CTChatUserInfo chatUserInfo = CommonUtils.getUserInfo2(ChatUserUtil.getUserId());
                                        String nickName = "";
                                        if (chatUserInfo != null)
                                            nickName = chatUserInfo.getNick();

                                        Intent dataIntent = new Intent();
                                        dataIntent.putExtra("spare", select);
                                        dataIntent.putExtra("NickName", nickName);
                                        dataIntent.putExtra("spareType", 2);
                                        dataIntent.putExtra("RankingIndex", RankingIndex);
                                        dataIntent.putExtra("RiseOrder", riseOrder);
                                        setResult(RESULT_OK, dataIntent);
                                    } else {
                                        // Business failures re-enable send and map codes -1, -2
                                        // and -3 to specific messages; any other code shows a
                                        // generic retry message.
                                        sendButton.setClickable(true);
                                        enableSendButton();
                                        if (code == -1) {
                                            Toast.makeText(SpareActivity.this, "领队不在群里", Toast.LENGTH_SHORT).show();
                                        } else if (code == -2) {
                                            Toast.makeText(SpareActivity.this, "您已退出群聊，无法打赏。", Toast.LENGTH_SHORT).show();
                                        } else if (code == -3) {
                                            Toast.makeText(SpareActivity.this, "您的余额不足", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(SpareActivity.this, "打赏失败,请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {

                                    // The request itself failed, so send is re-enabled and a
                                    // generic retry message is shown.
                                    sendButton.setClickable(true);
                                    enableSendButton();
                                    Toast.makeText(SpareActivity.this, "打赏失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // Parse errors re-enable send without showing a message.
                                sendButton.setClickable(true);
                                enableSendButton();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showLoading() {

        // Setting a click listener, even null, makes the overlay clickable, so it consumes taps
        // that would otherwise reach views beneath it while the request is pending.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setOnClickListener(null);
            loadingLayout.setOnTouchListener(null);
        }
    }

    public void hideLoading() {
        // Only hides an overlay that is currently visible; calling it twice does nothing extra.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by any view reach here, so tapping empty space hides the
        // keyboard. HIDE_NOT_ALWAYS leaves a keyboard that was opened explicitly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
