/*
 * Detects when the app leaves or returns to the foreground by counting started and stopped
 * activities through an ActivityLifecycleCallbacks registration. startMonitoring stores the
 * listener and registers the tracker, and stopMonitoring unregisters it while keeping the listener
 * and the count. Background is reported for any activity, but foreground is reported only when the
 * start that restores the count belongs to a VacationDetailNewActivity.
 */
package ctrip.android.tour.vacationDetailNew.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ctrip.android.tour.vacationDetailNew.VacationDetailNewActivity

/**
 * 监听指定Activity的进入前后台
 */

class ActivityForegroundMonitor {

    /**
     * 前后台监听接口
     */
    interface ForegroundListener {
        fun onEnterForeground()
        fun onEnterBackground()
    }

    private var listener: ForegroundListener? = null
    /**
     * A single tracker instance is kept so the same object can be unregistered later.
     */
    private val lifecycleTracker = LifecycleTracker()

    /**
     * 实现ActivityLifecycleCallbacks接口
     */
    private inner class LifecycleTracker : Application.ActivityLifecycleCallbacks {
        // Starting at 0, background fires when stops outnumber starts by one (0 → -1). Foreground
        // fires on the start that takes the count from -1 back to 0.
        private var activityCount = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            activityCount++
            if (activityCount == 0) activity?.let {
                if (activity is VacationDetailNewActivity) {
                    listener?.onEnterForeground()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            activityCount--
            if (activityCount == -1) {
                listener?.onEnterBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}

    }

    /**
     * 开始监听
     */
    fun startMonitoring(application: Application?, listener: ForegroundListener?) {
        // Calling this again replaces the previous listener.
        this@ActivityForegroundMonitor.listener = listener
        application?.registerActivityLifecycleCallbacks(lifecycleTracker)
    }

    /**
     * 停止监听
     */
    fun stopMonitoring(application: Application?) {
        application?.unregisterActivityLifecycleCallbacks(lifecycleTracker)
    }

}
