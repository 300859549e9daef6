package ctrip.android.tour.im.ui.emoji;

/**
 * One key of the emoji panel: its picture (-1 for the delete key) and the text it types.
 */
public class EmojiItem {

    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return EmojiData.getText(resId);
    }
}
