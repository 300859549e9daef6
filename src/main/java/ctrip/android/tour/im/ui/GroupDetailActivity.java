/*
 * Shows a group chat's settings screen: member count, name, description, the current user's
 * nickname in the group, a mute switch, an exit action and a share entry. The activity hands
 * itself to the avatar fragment through setGroupView, and group details come in through
 * showGroupInfo, its GroupInfoCallback entry point. View updates are posted with runOnUiThread, so
 * the callbacks may arrive on any thread. The mute switch starts from the locally stored member
 * record, is changed through the chat client and is put back when that call fails. A nickname
 * edited in another screen returns through onActivityResult and is pushed to the avatar fragment.
 */
package ctrip.android.tour.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.model.CTChatGroupInfo;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.R;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.im.network.NetworkChecker;
import ctrip.android.tour.im.callback.GroupInfoCallback;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.GroupExitHelper;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupDetailActivity extends CtripBaseActivity implements View.OnClickListener, GroupInfoCallback {

    public String groupName;
    /**
     * Read from the "GID" extra and used as the key for every chat-client lookup, the exit request
     * and the share link.
     */
    public String groupId;

    private TextView memberCountView;
    private TextView groupNameView;
    private TextView descView;
    private TextView nicknameView;
    private CtripSettingSwitchBar muteSwitch;
    private LinearLayout entryLayout;

    GroupAvatarManager avatarManager;
    /**
     * Stays null until showGroupInfo receives non-null info; the share entry click does nothing
     * while it is null.
     */
    private CTChatGroupInfo groupInfo;
    /**
     * True only while the switch is being reset after a failed mute call, so the listener ignores
     * that programmatic change instead of sending another request.
     */
    private boolean revertingMute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_group_detail);

        Intent intent = getIntent();
        groupName = intent.getStringExtra("GIDNAME");
        groupId = intent.getStringExtra("GID");

        // The avatar fragment is added only on a fresh start, since after recreation the fragment
        // manager restores the one it had, and the avatarManager field is then taken from it.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("gid", groupId);
            avatarManager = GroupAvatarManager.newInstance(bundle);
            avatarManager.setGroupView(this);

            getSupportFragmentManager().beginTransaction().add(R.id.chat_group_head_fragment, avatarManager).commit();
        } else {
            // After recreation the restored fragment can be missing, so the field may stay null
            // here.
            avatarManager = (GroupAvatarManager) getSupportFragmentManager().findFragmentById(R.id.chat_group_head_fragment);
            if (avatarManager != null) {
                avatarManager.setGroupView(this);
            }
        }

        initViews();
        initListeners();

        PageCode = "IM_groupsetting";
        PageDescription = "ownerId:" + ChatUserUtil.getUserId()
                + "gid:" + groupId;
    }

    private void initViews() {
        findViewById(R.id.chat_group_detail_back).setOnClickListener(this);
        findViewById(R.id.chat_group_detail_exit_group).setOnClickListener(this);
        findViewById(R.id.chat_group_detail_nick_name).setOnClickListener(this);
        findViewById(R.id.chat_group_detail_entry).setOnClickListener(this);

        entryLayout = (LinearLayout) findViewById(R.id.chat_group_detail_entry);
        memberCountView = (TextView) findViewById(R.id.chat_group_detail_member_count);
        groupNameView = (TextView) findViewById(R.id.chat_group_detail_group_name);
        descView = (TextView) findViewById(R.id.chat_group_detail_group_desc);
        nicknameView = (TextView) findViewById(R.id.chat_group_detail_nick_name_txt);
        muteSwitch = (CtripSettingSwitchBar) findViewById(R.id.chat_group_detail_group_switch);
    }

    private void initListeners() {
        // Runs before the listener is attached, so setting the switch from the stored state does
        // not send a mute request.
        refreshMuteState();

        muteSwitch.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change made while a failed request is being rolled back is not a user action
                // and must not reach the server.
                if (revertingMute) {
                    return;
                }
                if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                    showToast("处理中...");

                    // 1 = 消息免打扰, 0 = 接收消息
                    final int muteState = (isChecked ? 1 : 0);

                    CTChatClientProxy.getInstance("TL01").muteGroup(groupId, isChecked, new CTChatResultCallBack() {
                        @Override
                        public void onResult(ErrorCode errorCode, Object o, Exception e) {
                            // On success the switch is set to the value the user picked, which
                            // keeps it in line with the server.
                            if (errorCode == ErrorCode.SUCCESS) {
                                //成功
                                updateMuteSwitch(muteState);
                            } else {
                                //失败
                                showToast("网络不稳定，再试试吧");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        revertingMute = true;
                                        try {
                                            // Puts the switch back where it was: if the user asked
                                            // for 1 (muted) it becomes unchecked, and if they
                                            // asked for 0 it becomes checked.
                                            muteSwitch.setSwitchChecked(muteState != 1);
                                        } finally {
                                            revertingMute = false;
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    showToast("请检查网络设置");
                    muteSwitch.setSwitchChecked(isChecked ? false : true);
                }
            }
        });

        // The entry is made visible only when the experiment result is "A" or "B"; any other
        // result leaves the visibility set by the layout.
        String strAbtest = TourABTestUtil.getABTestResultByExpCode("161012_vag_gdzxo");
        if ("B".equals(strAbtest)) {
            entryLayout.setVisibility(View.VISIBLE);
        } else if ("A".equals(strAbtest)) {
            entryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the UI thread so it can be called from chat-client callbacks.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(message);
            }
        });
    }

    @Override
    public void showGroupInfo(final CTChatGroupInfo info) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (info != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ChannelCode", BaseChatActivity.chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_getdetail_success", map);
                    groupInfo = info;
                    memberCountView.setText(getString(R.string.chat_group_detail_member_count_text)
                            + "（"
                            + info.getMemberCount()
                            + "）");
                    groupNameView.setText(info.getGroupName());
                    descView.setText(info.getDesc());
                    // The nickname is taken from GroupUtils for the current user, not from the
                    // group info.
                    String nickName = GroupUtils.getNickName(GroupDetailActivity.this, ChatUserUtil.getUserId(),
                            groupId);
                    nicknameView.setText(nickName);

                    refreshMuteState();
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ChannelCode", BaseChatActivity.chatClientId);
                    CtripActionLogUtil.logCode("im_groupchat_getdetail_failed", map);
                }
            }
        });
    }

    /**
     * A member record's msgBlock drives the switch; when there is no local record for the user,
     * the switch is shown as muted (1).
     */
    private void refreshMuteState() {
        CTChatGroupMember currentMember = CTChatClientProxy.getInstance("TL01").getGroupMember(groupId, ChatUserUtil.getUserId());
        if (currentMember != null) {
            updateMuteSwitch(currentMember.getMsgBlock());
        } else {
            updateMuteSwitch(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_group_detail_back) {
            finish();
        } else if (v.getId() == R.id.chat_group_detail_exit_group) {
            // The owner cannot leave the group from here and gets a message instead of the confirm
            // dialog.
            if (isOwner()) {
                Toast.makeText(getApplicationContext(),
                        R.string.chat_group_destroy_message, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(GroupDetailActivity.this)
                        .setMessage(getResources().getString(R.string.chat_exit_group_confirm).toString())
                        .setNegativeButton(getResources().getString(R.string.chat_cancel).toString(), null)
                        .setPositiveButton(getResources().getString(R.string.chat_sure).toString(), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Result code 1002 together with finish() lets the caller know the
                                // user has left the group.
                                GroupExitHelper sender = GroupExitHelper.create(groupId);
                                sender.send(new RequestSender.ResponseCallback() {
                                    @Override
                                    public void onResult(boolean successful, Object result) {
                                        if (successful) {
                                            setResult(1002);
                                            finish();
                                        } else {
                                            // Failure shows a toast posted through the view that
                                            // was clicked.
                                            showDelayedToast(v);
                                        }
                                    }
                                });
                            }
                        }).show();
            }
        } else if (v.getId() == R.id.chat_group_detail_nick_name) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ChannelCode", BaseChatActivity.chatClientId);
            CtripActionLogUtil.logCode("im_groupsetting_clickmodifynickname", map);
            Intent intent = new Intent(this, UserEditNickNameActivity.class);
            intent.putExtra("gid", groupId);
            // The current nickname is passed in for editing; request code 1 matches the case in
            // onActivityResult.
            intent.putExtra("nickname", nicknameView.getText());
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.chat_group_detail_entry) {
            if (groupInfo != null) {
                String textTitle = groupInfo.getGroupName();
                String textDesc = groupInfo.getDesc();
                String urlAvatar = groupInfo.getPortraitUri();
                // The join link is the environment's H5 base URL plus the joinGroup path and the
                // group id as the gid query parameter.
                String clickUrl = TourConfig.getInstance().GetEnvH5URL() + "tours/vtm/joinGroup?gid=" + groupId;

                System.out.println("clickUrl----------->" + clickUrl);
                // A failure to start the share screen is caught and printed, so the settings
                // screen stays open.
                try {
                    Intent intent = new Intent(this, LatestActivity.class);
                    intent.putExtra("type", "groupname");
                    intent.putExtra("textTitle", textTitle);
                    intent.putExtra("textDesc", textDesc);
                    intent.putExtra("urlAvatar", urlAvatar);
                    intent.putExtra("clickUrl", clickUrl);
                    intent.putExtra("idname", groupId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when there is no local member record for the current user.
     */
    private boolean isOwner() {
        CTChatGroupMember currentMember = CTChatClientProxy.getInstance("TL01").getGroupMember(groupId, ChatUserUtil.getUserId());
        // 角色 1 为群主
        if (currentMember != null && currentMember.getUserRole() == 1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An edit that returns no data changes nothing.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:
                String nickName = data.getStringExtra("nick_name");
                ((TextView) findViewById(R.id.chat_group_detail_nick_name_txt)).setText(nickName);

                // Only the user id and the new nick are set, which is what the avatar fragment
                // gets for its refresh.
                CTChatGroupMember groupMember = new CTChatGroupMember();
                groupMember.setUserId(ChatUserUtil.getUserId());
                groupMember.setNick(nickName);

                avatarManager.refreshNickName(groupMember);

                CommonUtil.showToast("已保存");
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the UI thread; a state of 1 checks the switch and any other value unchecks it.
     */
    private void updateMuteSwitch(final int muteState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muteSwitch != null) {
                    muteSwitch.setSwitchChecked(muteState == 1);
                }
            }
        });
    }

    /**
     * The toast is posted to the view's message queue, so it runs on the UI thread even though the
     * request callback may not.
     */
    private void showDelayedToast(final View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.chat_exit_group_fail_for_owner, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
