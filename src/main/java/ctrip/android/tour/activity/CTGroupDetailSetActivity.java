/*
 * Shows the chat settings screen for one group by hosting a CTChatSettingFragment, which receives
 * the intent's "GID" extra as "group_id". A member login is required first, and the fragment is
 * added only when the container is empty.
 */
package ctrip.android.tour.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.tour.R;
import ctrip.android.tour.fragment.CTChatSettingFragment;
import ctrip.business.login.CtripLoginManager;

public class CTGroupDetailSetActivity extends BaseActivity {
    private String groupId;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_chat_setting_act);
        setTranslucentStatus();
        // Without a member login the login flow is started and nothing else is set up.
        if (!CtripLoginManager.isMemberLogin()) {
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{this, false, 1});
            return;
        }
        loadGroupId();
        // After recreation the fragment manager restores the existing fragment in R.id.detail, so
        // adding only when the container is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.detail) == null) {
            addSettingFragment();
        }
    }

    private void loadGroupId() {
        groupId = getIntent().getStringExtra("GID");
    }

    private void addSettingFragment() {
        CTChatSettingFragment chatSettingFragment = new CTChatSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        chatSettingFragment.setArguments(bundle);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        fragmentTransaction.add(R.id.detail, chatSettingFragment).commitAllowingStateLoss();
    }

    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(67108864);
        }
    }
}
