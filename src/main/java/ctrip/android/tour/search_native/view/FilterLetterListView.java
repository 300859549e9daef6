/*
 * Stacks 27 index labels in equal slices of the view's height and maps each touch to a slice by
 * its vertical position. selectedIndex makes the listener fire only when the finger enters a new
 * slice. Lifting or cancelling resets it to -1, so touching the same letter again reports it
 * again.
 */
package ctrip.android.tour.search_native.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The vertical letter index of the filter city list: "#" then A to Z. Touching or sliding over
 * it reports the letter under the finger, once per change.
 */
public class FilterLetterListView extends View {

    public interface LetterSelectListener {
        void onLetterTouched(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private LetterSelectListener listener;
    private int selectedIndex = -1;
    private final Paint paint = new Paint();

    public FilterLetterListView(Context context) {
        super(context);
    }

    public FilterLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The slice height is an integer. For example, a 540 px view gives 20 px per letter, and
        // letter i sits on baseline 20 * (i + 1), so "A" (i = 1) sits at 40.
        int avgHeight = getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#009FDE"));
            paint.setTextSize(29);
            paint.setAntiAlias(true);
            float x = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
            canvas.drawText(LETTERS[i], x, avgHeight * i + avgHeight, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is sliced by proportion. For example, y = 30 in a 540 px view gives 30 / 540 *
        // 27 = 1.5, cut to 1, which is "A". A finger dragged above or below the view gives an
        // index outside 0..26, and the range check below ignores it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != selectedIndex && index >= 0 && index < LETTERS.length) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onLetterTouched(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
