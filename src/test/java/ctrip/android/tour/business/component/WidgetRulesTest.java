/*
 * Lays out three custom containers with fixed-size plain child views and checks the sizes and
 * positions that result. FlowLayout wraps children into rows. SingleLabelLayout keeps one line and
 * gives zero width to a label that does not fit. MaxHeightView caps its height at six tenths of
 * the screen, whatever measure spec it gets.
 */
package ctrip.android.tour.business.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the search-page widgets: FlowLayout wraps, SingleLabelLayout drops what does not fit, MaxHeightView caps its height. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every chip carries a 10 px right and bottom margin, which the expected positions and heights
     * include.
     */
    private static ViewGroup.MarginLayoutParams chip(int width, int height) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.setMargins(0, 0, 10, 10);
        return lp;
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void flowLayoutWrapsAChipThatDoesNotFitOntoTheNextRow() {
        FlowLayout flow = new FlowLayout(activity);
        flow.addView(new View(activity), chip(200, 50));
        flow.addView(new View(activity), chip(150, 60));
        flow.addView(new View(activity), chip(200, 50));
        flow.measure(exactly(400), atMost(1000));
        flow.layout(0, 0, 400, flow.getMeasuredHeight());

        assertEquals(70 + 60, flow.getMeasuredHeight());
        assertEquals(210, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(70, flow.getChildAt(2).getTop());
    }

    @Test
    public void singleLabelLayoutShowsOnlyTheLabelsThatFitOnItsLine() {
        SingleLabelLayout labels = new SingleLabelLayout(activity);
        // Each label takes 120+8 = 128 px. Two fit in 300 px (256), but a third would need 384.
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 40);
            lp.rightMargin = 8;
            labels.addView(new View(activity), lp);
        }
        labels.measure(exactly(300), exactly(40));
        labels.layout(0, 0, 300, 40);

        assertEquals(128, labels.getChildAt(1).getLeft());
        // The label that does not fit is laid out with zero width, not on a second line.
        assertEquals(0, labels.getChildAt(2).getWidth());
    }

    @Test
    public void singleLabelLayoutWrapsToTheLabelsThatFit() {
        SingleLabelLayout labels = new SingleLabelLayout(activity);
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 40);
            lp.rightMargin = 8;
            labels.addView(new View(activity), lp);
        }
        // Under AT_MOST the layout shrinks to the two labels that fit, 2 × 128 = 256 px wide, with
        // the labels' own 40 px height.
        labels.measure(atMost(300), atMost(500));

        assertEquals(256, labels.getMeasuredWidth());
        assertEquals(40, labels.getMeasuredHeight());
    }

    @Test
    public void maxHeightViewIsCappedAtSixTenthsOfTheScreen() {
        MaxHeightView view = new MaxHeightView(activity);
        view.addView(new View(activity), new ViewGroup.LayoutParams(100, 5000));
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Even an EXACTLY spec of 5000 is cut to the cap, while an AT_MOST of 100 stays at 100,
        // below the cap.
        view.measure(exactly(500), exactly(5000));
        assertEquals((int) (0.6f * screen), view.getMeasuredHeight());
        view.measure(exactly(500), atMost(100));
        assertEquals(100, view.getMeasuredHeight());
    }

    @Test
    public void maxHeightViewInAScrollingParentIsCappedToo() {
        MaxHeightView view = new MaxHeightView(activity);
        view.addView(new View(activity), new ViewGroup.LayoutParams(100, 5000));
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // An UNSPECIFIED spec, as a scrolling parent gives, still ends at the same cap.
        view.measure(exactly(500), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals((int) (0.6f * screen), view.getMeasuredHeight());
    }
}
