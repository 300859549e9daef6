package ctrip.android.tour.business.component.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.base.component.CtripBaseApplication;

/**
 * Knows whether the device is on Wi-Fi. Registered for connectivity changes it keeps the last
 * state; isWifi asks the connectivity service when no change was received yet.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static Boolean wifi;

    @Override
    public void onReceive(Context context, Intent intent) {
        wifi = readWifi(context);
    }

    public static boolean isWifi() {
        if (wifi != null) {
            return wifi;
        }
        return readWifi(CtripBaseApplication.getInstance());
    }

    private static boolean readWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
