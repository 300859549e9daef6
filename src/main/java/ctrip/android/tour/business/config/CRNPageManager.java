/*
 * Opens a React Native page from a URL string in IndependentTravelCRNActivity. The parsed CRNURL
 * goes in the "ComponentName" extra, and the launch flags depend on whether the caller is an
 * Activity.
 */
package ctrip.android.tour.business.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.reactnative.CRNURL;
import ctrip.android.tour.business.crnactivity.IndependentTravelCRNActivity;

public class CRNPageManager {

    public static final String DIY_PAGE = "/rn_diytour/index.android.js?CRNModuleName=diytour&CRNType=1&initialPage=diyindex";

    public static void openCRNPage(Context context, String urlString) {
        // A null or empty URL string does nothing: no activity is started and no animation is
        // applied.
        if (!TextUtils.isEmpty(urlString)) {
            CRNURL url = new CRNURL(urlString);
            Intent intent = new Intent(context, IndependentTravelCRNActivity.class);
            intent.putExtra("ComponentName", url);
            // A context that is not an Activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK. From an Activity, CLEAR_TOP lets an existing instance of the
            // target in the task be reused, and the activities above it are cleared.
            if(!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
            // overridePendingTransition exists only on Activity and must follow startActivity,
            // which is why the check repeats and the call comes after the launch.
            if (url.isSlidingFromBottom() && (context instanceof Activity)) {
                // enter and exit animation resources
                ((Activity) context).overridePendingTransition(2131034180, 2131034162);
            }
        }
    }
}
