package ctrip.android.tour.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose purpose is to detect when a soft keyboard is shown
 * or hidden, by comparing the height proposed by its parent with its
 * measured height.
 */
public class ResizeLayout extends RelativeLayout
{
    /**
     * The view is meant to sit where the window resizes for the soft keyboard; a drop in the
     * height offered by the parent below the last measured height is read as the keyboard opening.
     */
    public ResizeLayout(Context context)
    {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private int maxMeasuredHeight = -1;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Nothing is tracked while no listener is set, and softKeyboardShown keeps whatever value
        // it last had.
        if (keyboardListener != null)
        {
            final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
            // This is the height from the previous pass, because super.onMeasure runs only after
            // the comparison below.
            final int measuredHeight = getMeasuredHeight();
            maxMeasuredHeight = (proposedHeight>measuredHeight?proposedHeight:measuredHeight) > maxMeasuredHeight?(proposedHeight>measuredHeight?proposedHeight:measuredHeight):maxMeasuredHeight;
            if (measuredHeight > proposedHeight && keyboardListener != null)
            {
                // keyboard is shown because view height is diminished
                softKeyboardShown = true;
                // The listener gets the shrink in pixels, e.g. measured 1800 and proposed 1100
                // gives 700.
                keyboardListener.onKeyboardShown(measuredHeight - proposedHeight);
            }
            else if (measuredHeight > 0 && measuredHeight < proposedHeight)
            {
                softKeyboardShown = false;
                keyboardListener.onKeyboardHidden(proposedHeight - measuredHeight);
            }
        }
        // This must stay after the comparison, or getMeasuredHeight above would already return the
        // new height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean softKeyboardShown;
    public boolean isSoftKeyboardShown()
    {
        return softKeyboardShown;
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener listener)
    {
        keyboardListener = listener;
    }

    private SoftKeyboardListener keyboardListener;

    /**
     * A listener to be notified when the soft keyboard is either shown or hidden.
     *
     * @see ResizeLayout#setOnSoftKeyboardListener(SoftKeyboardListener)
     */
    public interface SoftKeyboardListener
    {
        /**
         * Called when the software keyboard is shown.
         */
        void onKeyboardShown(int showHeight);

        /**
         * Called when the keyboard is hidden.
         *
         * @param showHeight the height the soft keyboard occupies on screen.
         */
        void onKeyboardHidden(int showHeight);
    }
}
