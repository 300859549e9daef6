/*
 * Handles location broadcasts for a logged-in user whose stored "isVtmUser" flag is "true". For
 * each such broadcast it sends the intent's latitude and longitude with the user ID through
 * LocationSender and prints whether the request succeeded.
 */
package ctrip.android.tour.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.location.LocationSender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

public class LocationReceiver extends BroadcastReceiver {

    /**
     * Shared receiver, created on the first getInstance call and returned by every later one.
     */
    private static LocationReceiver instance;

    public static LocationReceiver getInstance() {
        if (instance == null) {
            instance = new LocationReceiver();
        }
        return instance;
    }

    private AppPrefs storage = null;

    @Override
    public void onReceive(Context context, final Intent received) {
        try {
            // Preferences are loaded once, from the context of the first broadcast, and reused
            // afterwards.
            if (storage == null) {
                storage = AppPrefs.from(context);
            }
            String userID = CtripLoginManager.getUserModel().userID;
            String isVtmUserTemp = storage.getString("isVtmUser");

            // Anything other than the exact string "true", including a missing value, stops
            // processing.
            if (StringUtil.emptyOrNull(isVtmUserTemp)
                    || !isVtmUserTemp.equals("true")) {
                return;
            }
            if (received == null) {
                return;
            }
            if (StringUtil.emptyOrNull(userID)) {
                return;
            }

            // Missing extras default to 0, so an intent without coordinates sends (0, 0).
            double latitude = received.getDoubleExtra("latitude", 0);
            double longitude = received.getDoubleExtra("longitude", 0);
            LocationSender
                    .send(latitude, longitude, userID)
                    .setResponseCallback(new RequestSender.ResponseCallback() {
                        public void onResult(boolean success, Object data) {
                            System.out.println(success);
                        }
                    });

        } catch (Exception e) {
            // Every exception is caught and printed, so a failure never escapes onReceive.
            e.printStackTrace();
        }
    }
}
