/*
 * Broadcast receiver that sends the broadcast's latitude and longitude to the server when the
 * cached isVtmUser flag is "true" and the logged-in user has an ID. It fetches the DB cache on
 * first use and reads the user ID on every broadcast. It then loads the shared LocationSend with
 * the intent's coordinates and sends it, printing only the success flag. Any exception thrown
 * along the way is caught and printed, so a broadcast never propagates an error.
 */
package ctrip.android.tour.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

/**
 * 获取 location
 */

public class LocationReceiver extends BroadcastReceiver {

    private static LocationReceiver instance = null;
    private CTTourDBCacheUtil dbCacheUtil = null;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static LocationReceiver getLocationReceiver() {
        if (instance == null) {
            instance = new LocationReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (dbCacheUtil == null) {
                dbCacheUtil = CTTourDBCacheUtil.Companion.getInstance();
            }
            String uid = CtripLoginManager.getUserModel().userID;
            String userIsVtm = dbCacheUtil.getAsStringDefault("isVtmUser", "");
            // The flag must equal the exact string "true"; a missing entry reads as the default
            // "", which skips sending.
            if (!StringUtil.emptyOrNull(userIsVtm)
                    && userIsVtm.equals("true")
                    && intent != null
                    && !StringUtil.emptyOrNull(uid)) {//登陆成功
                // Missing extras default to 0, so a broadcast without coordinates sends 0, 0.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                LocationSend sender = LocationSend.getInstance(latitude, longitude, uid);
                sender.Send(new BaseSend.CallBackObject() {

                    @Override
                    public void CallbackFunction(boolean isSuccess, Object result) {
                        System.out.println(isSuccess);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
