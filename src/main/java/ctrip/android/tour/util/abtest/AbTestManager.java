package ctrip.android.tour.util.abtest;

/**
 * Switches of the module that are decided by experiments. The local tone entry has no experiment
 * code in this module, so it stays closed.
 */
public class AbTestManager {
    public static boolean isLocalToneOpen() {
        return false;
    }
}
