/*
 * Keeps a process-wide stack of activities so screens can be finished by instance, by exact class,
 * by simple class name, or all at once. Callers push each activity with pushOneActivity, and the
 * stack is only created on the first push; until then every method except getLastActivity returns
 * early. The class and name overloads finish matches during their scan, then pass the last match
 * to the instance overload, which finishes it again and removes it. popOtherActivity only finishes
 * and never removes. finishAllActivity keeps taking the top through getLastActivity and popping it
 * until the stack is empty.
 */
package ctrip.android.tour.util;

import android.app.Activity;

import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.Stack;

public class TourActivityManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static TourActivityManager instance = null;
    private Stack<Activity> activityStack;

    private TourActivityManager() {

    }

    public static TourActivityManager getInstance() {
        if (instance == null) {
            instance = new TourActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity actvity) {

        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are kept, so an activity pushed twice needs two removals.
        activityStack.add(actvity);

        CTTourLogUtil.d("MyActivityManager ", "size = " + activityStack.size());
    }

    public Activity getLastActivity() {
        // Needs at least one push first: the field is null before any push, and lastElement throws
        // when the stack is empty.
        return activityStack.lastElement();
    }

    public void popOneActivity(Activity activity) {
        try {
            if (activityStack != null && activityStack.size() > 0) {
                if (activity != null) {
                    // The activity is finished even when it is not on the stack; remove then
                    // changes nothing.
                    activity.finish();
                    activityStack.remove(activity);
                }
            }
        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage(), e.fillInStackTrace());
        }
    }

    public void popOneActivity(Class<?> cls) {
        try {
            if (cls == null || activityStack == null) {
                return;
            }
            if (activityStack.size() > 0) {
                // finish every match; the last match is also removed from the stack
                Activity target = null;
                for (Activity ac : activityStack) {
                    // Exact class equality, so instances of subclasses of cls do not match.
                    if (ac.getClass().equals(cls)) {
                        ac.finish();
                        target = ac;
                    }
                }
                // When nothing matched, target stays null and the delegated call does nothing
                // because of its null check; earlier matches are finished but stay on the stack.
                popOneActivity(target);
            }
        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage(), e.fillInStackTrace());
        }
    }

    public void popOneActivity(String Activityname) {
        try {
            if (Activityname == null || activityStack == null) {
                return;
            }
            if (activityStack.size() > 0) {
                Activity target = null;
                for (Activity ac : activityStack) {
                    // Simple names ignore the package, so same-named classes from different
                    // packages all match.
                    if (ac.getClass().getSimpleName().equals(Activityname)) {
                        ac.finish();
                        target = ac;
                    }
                }
                popOneActivity(target);
            }
        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage(), e.fillInStackTrace());
        }
    }

    public void popOtherActivity(Class<?> cls) {

        if (cls == null || activityStack == null) {
            return;
        }
        for (Activity ac : activityStack) {
            if (ac == null) {
                continue;
            }

            if (!ac.getClass().equals(cls)) {
                // Only finishes; the entries stay on the stack until something removes them.
                ac.finish();
            }
        }
    }

    public boolean isexist(Class<?> cls) {

        try {

            if (activityStack == null) {
                return false;
            }

            // a null entry also counts as a match
            for (Activity ac : activityStack) {
                if (ac != null && !ac.getClass().equals(cls)) {
                    continue;
                }
                return true;
            }
        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage(), e.fillInStackTrace());
        }
        return false;
    }

    public void finishAllActivity() {

        if (activityStack == null) {
            return;
        }

        while (activityStack.size() > 0) {
            Activity ac = getLastActivity();
            // A null on top ends the loop and leaves it and the entries below in place; without
            // the break, popOneActivity would ignore the null, the size would never shrink and the
            // loop would not end.
            if (ac == null) {
                break;
            }
            popOneActivity(ac);
        }
    }
}
