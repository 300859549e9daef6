/*
 * Turns a parameter string into one of several UI actions. start parses the JSON after a
 * fixed-length prefix into a TourOfflineCoreModel. A non-null group with one entry routes by name
 * to an IM page or one of three dialogs, several entries open a combined dialog, and a missing
 * group falls back to the supernatant floating dialog. The floating path uses ShowFloatingAction,
 * a Runnable kept in the static slot TourOfflineFloatingCounter.pendingFloatingAction. Any earlier
 * action in that slot is cancelled and released first, and an action may schedule a successor
 * after each dismissal.
 */
package ctrip.android.tour.business.offline;

import static ctrip.android.tour.business.offline.TourOfflineImEntranceKt.enterImPage;
import static ctrip.android.tour.business.offline.TourOfflineUtilsKt.tourOfflineToast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

public class TourOfflineMain {

    /**
     * Results are reported by toast, and any exception thrown inside the outer try becomes the
     * generic parse-error toast instead of reaching the caller.
     */
    public static void start(@NonNull CtripBaseActivity activity, @Nullable String url) {
        tourOfflineToast(activity, "offline组件开始解析参数");
        try {
            // A finishing activity or an empty url exits silently, after the start toast has
            // already shown.
            if (activity.isFinishing() || TextUtils.isEmpty(url)) {
                return;
            }
            TourOfflineCoreModel tourOfflineCoreModel = null;
            try {
                // Skips the first 35 characters and parses the rest. A shorter url makes substring
                // throw inside this inner try, which leaves the model null and triggers the
                // parse-error toast.
                tourOfflineCoreModel = JSON.parseObject(url.substring(35), TourOfflineCoreModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tourOfflineCoreModel == null) {
                tourOfflineToast(activity, "传入参数解析错误！");
                return;
            }

            List<String> group = tourOfflineCoreModel.getGroup();
            // When group is present the supernatant branch is never reached. An empty list matches
            // neither size branch, so nothing happens and no toast appears.
            if (group != null) {
                if (group.size() == 1) {
                    String channel = group.get(0);
                    // A single null or empty name is dropped silently, while an unknown non-empty
                    // name gets the error toast.
                    if (!TextUtils.isEmpty(channel)) {
                        // Names match case-sensitively; for example, "im" falls to the default
                        // branch.
                        switch (channel) {
                            case "IM":
                                enterImPage(activity, tourOfflineCoreModel);
                                break;
                            case "intention":
                                TourOfflineIntentionMenuDialog.Companion.go(activity, tourOfflineCoreModel);
                                break;
                            case "weChat":
                                TourOffLineWeChatInfoDialog.Companion.go(activity, tourOfflineCoreModel);
                                break;
                            case "phone":
                                TourOfflineCustomerServicePhoneDialog.Companion.go(activity, tourOfflineCoreModel);
                                break;
                            default:
                                tourOfflineToast(activity, "group中传参有误");
                                break;
                        }
                    }
                } else if (group.size() > 1) {
                    TourOfflineCombinedDialog.Companion.go(activity, tourOfflineCoreModel);
                }
            } else {
                SuperNatantModel superNatant = tourOfflineCoreModel.getSupernatant();
                // Runs before the null check, so even a call without a supernatant cancels a
                // previously scheduled popup.
                releasePendingFloatingAction();
                if (superNatant != null) {
                    // Refuses to stack a second floating dialog on the same activity. Any pending
                    // action was already released above, so it stays cancelled.
                    if (TourOfflineFloatingDialog.Companion.isCurrentlyShowing(activity)) {
                        tourOfflineToast(activity, "当前页面已有简易版意向单展示,点击无效");
                        return;
                    }
                    // startTime is in seconds: zero or negative shows at once on this thread,
                    // while 3 posts the action 3000 ms later; the long multiplier avoids int
                    // overflow.
                    int delay = superNatant.getStartTime();
                    if (delay < 1) {
                        // Stored in the shared slot even when it runs at once, so a later start or
                        // the destroy hook can still release its lifecycle registration.
                        TourOfflineFloatingCounter.pendingFloatingAction = new ShowFloatingAction(activity,tourOfflineCoreModel);
                        TourOfflineFloatingCounter.pendingFloatingAction.run();
                    } else {
                        TourOfflineFloatingCounter.pendingFloatingAction = new ShowFloatingAction(activity,tourOfflineCoreModel);
                        tourOfflineToast(activity, "请等待" + delay + "秒");
                        ThreadUtils.runOnUiThread(TourOfflineFloatingCounter.pendingFloatingAction, delay * 1000L);
                    }
                } else {
                    tourOfflineToast(activity, "不符合传参格式!");
                }
            }
        } catch (Exception e) {
            tourOfflineToast(activity, "传参解析有误!");
        }
    }



    /**
     * Passed to the floating dialog; ShowFloatingAction uses onDismiss to decide whether to
     * schedule another showing.
     */
    public interface TourOfflineFloatingDialogUserCallback {
        void onDismiss(View view);
    }

    /**
     * One scheduled showing of the floating dialog. It is the Runnable that gets posted, and when
     * shouldRetrigger is set it is also an application-wide lifecycle listener, so destroying its
     * activity cancels the pending post. release unregisters it and clears both references.
     */
    public static class ShowFloatingAction implements Application.ActivityLifecycleCallbacks,Runnable {
        @Nullable
        public CtripBaseActivity activity;
        TourOfflineCoreModel model;


        ShowFloatingAction(@NonNull CtripBaseActivity activity, TourOfflineCoreModel tourOfflineCoreModel) {
            this.activity = activity;
            this.model = tourOfflineCoreModel;
            // Registers only when retriggering is requested; otherwise onActivityDestroyed never
            // fires for this instance.
            if (tourOfflineCoreModel!=null &&tourOfflineCoreModel.getSupernatant() != null && tourOfflineCoreModel.getSupernatant().getShouldRetrigger()) {
                Application application = activity.getApplication();
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public void run() {
            // A delayed post may fire after release has nulled the references or after the
            // activity began finishing, so both cases return without showing anything.
            if (activity == null
                    || model == null
                    || activity.isFinishing()
                    || model.getSupernatant() == null) {
                return;
            }
            // Captured locally so the dismiss callback still has the supernatant after release
            // nulls model.
            final SuperNatantModel supernatant = model.getSupernatant();
            TourOfflineFloatingDialog.Companion.go(activity, model,new  TourOfflineFloatingDialogUserCallback(){
                @Override
                public void onDismiss(View view) {
                    // When the activity is gone or finishing, turning off shouldRetrigger on the
                    // shared supernatant stops further showings for this model.
                    if (activity == null || activity.isFinishing()) {
                        supernatant.setShouldRetrigger(false);
                        activity = null;
                        return;
                    }
                    if (supernatant.getShouldRetrigger()) {
                        int interval = supernatant.getTimeInterval();
                        // A zero or negative interval schedules nothing more, even when
                        // retriggering is requested.
                        if (interval > 0) {
                            tourOfflineToast(activity, "请等待" + interval + "秒");
                            // References are copied before release nulls them, then handed to a
                            // fresh action that registers again and runs interval seconds later;
                            // for example, 5 gives 5000 ms.
                            CtripBaseActivity current = activity;
                            TourOfflineCoreModel currentModel = model;
                            ShowFloatingAction.this.release();
                            TourOfflineFloatingCounter.pendingFloatingAction = new ShowFloatingAction(current,currentModel);
                            ThreadUtils.runOnUiThread(TourOfflineFloatingCounter.pendingFloatingAction, interval * 1000L);
                        }
                    }

                }
            });
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Acts only when the destroyed activity is the one this action was built with. It then
            // cancels and releases whatever action sits in the shared slot, which need not be this
            // instance.
            if (activity == this.activity
                    && TourOfflineFloatingCounter.pendingFloatingAction != null
            ) {
                ThreadUtils.removeCallback(TourOfflineFloatingCounter.pendingFloatingAction);
                TourOfflineFloatingCounter.pendingFloatingAction.release();
                TourOfflineFloatingCounter.pendingFloatingAction = null;

            }
        }

        /**
         * A second call finds activity null and only clears the fields again. It does not remove a
         * posted callback, so callers pair it with ThreadUtils.removeCallback.
         */
        public void release() {
            if (activity != null) {
                Application application = activity.getApplication();
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
            activity = null;
            model = null;
        }
    }

    /**
     * Removes the posted run before releasing; even if the run still fired, it would return early
     * because its references are now null.
     */
    private static void releasePendingFloatingAction() {
        if (TourOfflineFloatingCounter.pendingFloatingAction != null) {
            ThreadUtils.removeCallback(TourOfflineFloatingCounter.pendingFloatingAction);
            TourOfflineFloatingCounter.pendingFloatingAction.release();
            TourOfflineFloatingCounter.pendingFloatingAction = null;
        }
    }

}
