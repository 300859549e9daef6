// Stand-in for the host app's pull-to-refresh header (only its pull limit is used).
package ctrip.base.ui.list;

public class CtripHeadLayout {
    public static final int MAX_PULL_DISTANCE = 200;
}
