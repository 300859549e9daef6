/*
 * Abstract base that ties each chat screen's lifecycle to the chat client and to system
 * broadcasts. onCreate initialises the chat SDK, tints the status bar, sends logged-out users to
 * login and registers a logout receiver that finishes the screen. onResume and onPause add and
 * remove a connectivity receiver. Subclasses set the conversation ids and listeners, then call the
 * register methods, and onDestroy detaches those listeners by the same ids. A lost network is
 * reported through onConnectionStatusChanged as DISCONNECTED.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.listener.OnConnectionStatusChangedListener;
import ctrip.android.imlib.listener.OnConnectionStatusChangedListener.ConnectionStatus;
import ctrip.android.imlib.listener.OnConversationChangedListener;
import ctrip.android.imlib.listener.OnReceiveMessageListener;
import ctrip.android.tour.im.network.NetworkChecker;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.StatusBarHelper;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.chat.ChatUtil;

/**
 *
 * App内各功能点Activity基础类
 */
public abstract class BaseActivity extends CtripBaseActivity {


    protected OnConversationChangedListener conversationListener;

    protected OnReceiveMessageListener messageListener;

    /**
     * Bridges the chat library's listener interface to the overridable onConnectionStatusChanged
     * hook. Subclasses override that one method instead of implementing the interface themselves.
     */
    class ConnectionStatusAdapter implements OnConnectionStatusChangedListener {
        @Override
        public void onChanged(ConnectionStatus status) {
            onConnectionStatusChanged(status);
        }
    }

    protected ConnectionStatusAdapter connectionListener;

    /**
     * Key for the conversation-changed listener. It must be set before
     * registerConversationListener runs and stay unchanged, because onDestroy removes the listener
     * by this value.
     */
    protected String conversationId;

    /**
     * Key for the message listener, separate from conversationId, so a subclass has to fill each
     * one. Registration and removal both use the value held at the time of the call.
     */
    protected String chatConversationId;

    protected Handler handler = new Handler();

    protected BroadcastReceiver logoutReceiver = new LoginOutReceiver();

    protected ConnectionChangeReceiver connectionReceiver;

    /**
     * The connectivity receiver is built once per activity, so every onResume registers the same
     * instance again.
     */
    public BaseActivity() {
        connectionReceiver = new ConnectionChangeReceiver();
    }

    /**
     * Finishes the activity when the logout broadcast arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    public class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION".equals(intent.getAction())) {
                finish();

            }
        }
    }

    /**
     * Checks network availability when the broadcast arrives rather than reading the intent's
     * extras. It then calls onNetworkDisconnected or onNetworkConnected.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Uses the enclosing activity's application context, not the context argument
                // passed to the receiver.
                if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                    BaseActivity.this.onNetworkDisconnected();
                } else {
                    BaseActivity.this.onNetworkConnected();
                }
            }
        }
    }

    /**
     * 网络已经连接
     */
    protected void onNetworkConnected() { }

    /**
     * 网络不可用
     */
    protected void onNetworkDisconnected() {
        // By default a lost network is reported as DISCONNECTED through the same hook the chat
        // client uses, so subclasses can handle both sources in one place.
        onConnectionStatusChanged(ConnectionStatus.DISCONNECTED);
    }

    /**
     * 通讯状态发生变化后的回调
     *
     * @param status
     */
    protected void onConnectionStatusChanged(ConnectionStatus status) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatUtil.initChatSDK(CtripBaseApplication.getInstance());
        // Translucent bars and the tint apply only on API 19 or later. Below that, the window
        // keeps its default bars.
        if (Build.VERSION.SDK_INT >= 19) {// KITKAT = 19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            StatusBarHelper mStatusBarHelper = new StatusBarHelper(this);
            mStatusBarHelper.setStatusBarTintEnabled(true);
            // 状态栏颜色资源
            mStatusBarHelper.setStatusBarTintResource(1678114834);
        }

        // Starts the login flow but does not return, so the rest of onCreate, including the
        // receiver registration, still runs for a logged-out user.
        if (!ChatUserUtil.isLogin()) {
            ChatUserUtil.goLogin(this);
        }
        // Any exception from registration is caught and ignored. onDestroy guards its unregister
        // the same way, so neither step crashes the screen.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
            registerReceiver(logoutReceiver, filter);
        } catch (Exception e) {
        }

    }

    /**
     * Call this only after chatConversationId and messageListener are set. The client keys the
     * listener by that id, and onDestroy removes it by the same id.
     */
    protected void registerMessageListener() {
        CTChatClientProxy.getInstance("TL01").setOnReceiveMessageListener(
                chatConversationId,
                messageListener);
    }

    /**
     * Same pattern for conversation changes. onDestroy removes the listener by conversationId.
     */
    protected void registerConversationListener() {
        CTChatClientProxy.getInstance("TL01").setOnConversationChangedListener(
                conversationId,
                conversationListener);
    }

    /**
     * Each call creates a new adapter and keeps only the latest one in connectionListener, and
     * that latest one is what onDestroy removes, so call this once per activity.
     */
    protected void registerConnectionListener() {
        connectionListener = new ConnectionStatusAdapter();
        CTChatClientProxy.getInstance("TL01").setConnectionStatusChangedListener(
                connectionListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this activity as the application's current one each time it returns to the
        // foreground.
        CtripBaseApplication.getInstance().setCurrentActivity(this);
        // The connectivity receiver is registered only between onResume and onPause, so network
        // callbacks reach the screen only while it is in the foreground.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, filter);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. The catch covers a pause that comes after a
        // failed registration.
        try {
            unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the logout receiver added in onCreate, then detaches all three chat listeners
        // whether or not the register methods were ever called.
        try {
            unregisterReceiver(logoutReceiver);
        } catch (Exception e) {
        }

        // Removal passes the current field values, so the ids and connectionListener must not be
        // reassigned between registering and this point.
        CTChatClientProxy.getInstance("TL01").removeOnReceiveMessageListener(chatConversationId);
        CTChatClientProxy.getInstance("TL01").removeOnConversationChangedListener(conversationId);
        CTChatClientProxy.getInstance("TL01").removeConnectionStatusChangedListener(
                connectionListener);
    }

}
