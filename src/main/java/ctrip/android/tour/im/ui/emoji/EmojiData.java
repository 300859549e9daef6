package ctrip.android.tour.im.ui.emoji;

import android.text.Editable;
import android.widget.EditText;

import java.util.Arrays;

import ctrip.android.tour.R;

/**
 * The emoji panel's keys (picture ids, -1 for delete) and the text code each emoji types, such as
 * "[微笑]".
 */
public class EmojiData {

    public static final int[] ids = {
            R.drawable.im_emoji_smile, R.drawable.im_emoji_laugh, R.drawable.im_emoji_cry,
            R.drawable.im_emoji_like, R.drawable.im_emoji_ok, -1
    };

    private static final String[] texts = {"[微笑]", "[大笑]", "[流泪]", "[赞]", "[OK]", ""};

    public static String getText(int resId) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == resId) {
                return texts[i];
            }
        }
        return "";
    }

    /** Deletes before the cursor: a whole "[...]" code when one ends there, else one character. */
    public static void backspace(EditText editText) {
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        Editable text = editText.getEditableText();
        int start = end - 1;
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && Arrays.asList(texts).contains(text.subSequence(open, end).toString())) {
                start = open;
            }
        }
        text.delete(start, end);
    }
}
