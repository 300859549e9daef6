/*
 * Shows the chat settings for a group inside this activity after requiring a member login, passing
 * the group id from the intent on to a settings fragment.
 */
package ctrip.android.tour.im.activity;

import ctrip.android.tour.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.tour.im.fragment.CTChatSettingFragment;
import ctrip.business.login.CtripLoginManager;

public class CTGroupDetailSetActivity extends BaseActivity {
    private String groupId;
    private FragmentTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity_ct_groupdetailset);
        applyTransparentStatusBar();
        // With no member logged in, the login module is asked through Bus to show the member
        // login, and the fragment is not added.
        if(!CtripLoginManager.isMemberLogin())
        {
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{
                    this, false, 1
            });
            return;
        }
        readGroupId();
        // After the activity is recreated, the fragment manager already holds the restored
        // fragment, so this check stops a second copy from being stacked in the panel.
        if(getSupportFragmentManager().findFragmentById(R.id.chat_groupdetail_setting_panel) == null)
        {
            addSettingFragment();
        }
    }

    private void readGroupId() {
        Intent fromIntent = getIntent();
        // Read from the "GID" extra and handed to the fragment as "group_id"; it is null if the
        // extra is absent.
        groupId = fromIntent.getStringExtra("GID");
    }

    private void addSettingFragment() {
        CTChatSettingFragment fragment = new CTChatSettingFragment();
        Bundle extras = new Bundle();
        extras.putString("group_id", groupId);
        fragment.setArguments(extras);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.chat_groupdetail_setting_panel, fragment).commitAllowingStateLoss();
    }

    private void applyTransparentStatusBar() {
        if(Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
