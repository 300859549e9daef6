/*
 * Clips an image to a rounded rectangle whose four corner radii come from XML attributes. The
 * constructor reads them once into the eight-entry cornerRadii array. onDraw clips the canvas to
 * that shape before ImageView draws, so everything the superclass paints is confined to it. Only
 * the constructor sets the radii.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.android.tour.R;

public class RoundCornersImageView extends ImageView {
    /**
     * Holds x and y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. A zero pair leaves that corner square.
     */
    private float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    private float topLeftRadius;
    private float bottomLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;

    public RoundCornersImageView(Context context) {
        this(context, null);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 0 to 3 are read as top-left, bottom-left, top-right and bottom-right, so they
        // must match the declared order in cttour_cornerImage; note that bottom-left comes second
        // here, unlike in cornerRadii.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cttour_cornerImage, defStyleAttr, 0);
        if (typedArray != null) {
            topLeftRadius = typedArray.getDimension(0, 0);
            bottomLeftRadius = typedArray.getDimension(1, 0);
            topRightRadius = typedArray.getDimension(2, 0);
            bottomRightRadius = typedArray.getDimension(3, 0);
        }
        setCornerRadii(topLeftRadius, bottomLeftRadius, topRightRadius, bottomRightRadius);
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    private void setCornerRadii(float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius) {
        // A zero radius leaves the array's initial zero in place. Each nonzero radius is used for
        // both x and y, which gives circular corners.
        if (topLeftRadius != 0) {
            cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        }
        if (topRightRadius != 0) {
            cornerRadii[2] = cornerRadii[3] = topRightRadius;
        }
        if (bottomRightRadius != 0) {
            cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        }
        if (bottomLeftRadius != 0) {
            cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect bound = new Rect(0, 0, getWidth(), getHeight());
        path.addRoundRect(new RectF(bound), cornerRadii, Path.Direction.CCW);
        // The clip must come before super.onDraw so the drawable is cut to the rounded shape; the
        // path is rebuilt each frame from the current size.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
