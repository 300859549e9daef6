/*
 * Broadcast receiver that keeps a process-wide counter in step with global login and logout
 * broadcasts. A login broadcast flips the counter between 1 and 2, and a logout broadcast puts it
 * back to 1. Any other action, or an empty one, leaves it untouched.
 */
package ctrip.android.tour.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import ctrip.business.config.CtripConfig;

public class LoginInOrOutReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares it and it persists between broadcasts for the life
     * of the process. The branches below only ever assign 1 or 2.
     */
    private static int loginCount = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("GLOABLE_LOGIN_SUCCESS_NOTIFICATION")) {
            if (CtripConfig.IS_TEST) {
                Log.e("LoginInOrOutReceiver", "--------------LoginInOrOutReceiver-------------");
            }
            // Trace: starting at 1, a login raises it to 2. A second login sees 2 > 1 and resets
            // it to 1, and a third raises it to 2 again.
            if (loginCount > 1) {
                loginCount = 1;
            } else {
                loginCount++;
            }
        } else if (!TextUtils.isEmpty(action) && action.equals("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION")) {
            loginCount = 1;
        }
    }
}
