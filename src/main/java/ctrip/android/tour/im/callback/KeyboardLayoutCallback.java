package ctrip.android.tour.im.callback;

/**
 * Told by the group chat page when the keyboard or the voice panel changes, so the screen can move
 * its floating guide button.
 */
public interface KeyboardLayoutCallback {

    void adjustGuideMargins(boolean isSoftKeyShow, boolean isVoice);
}
