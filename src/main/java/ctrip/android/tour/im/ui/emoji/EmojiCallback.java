package ctrip.android.tour.im.ui.emoji;

/**
 * Taps on the emoji panel: an emoji, or the delete key.
 */
public interface EmojiCallback {

    void onEmojiSelected(EmojiItem emoji);

    void onDeleteClicked();
}
