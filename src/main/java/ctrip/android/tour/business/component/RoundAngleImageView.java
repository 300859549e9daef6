/*
 * Shows an image with chosen corners rounded by erasing them after the image is drawn. onDraw
 * draws the image into an offscreen layer, fills each selected corner's region outside its arc
 * with a shared DST_OUT paint, and then composites the layer back. Radii and the four corner flags
 * come from XML attributes; without attributes, the radii are 5dp and no corner is rounded. Only
 * BitmapDrawable images are rounded; other drawables are drawn unchanged.
 */
package ctrip.android.tour.business.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;
import ctrip.android.tour.R;

/**
 * Descriptions: 带圆角图的ImageView
 */
public class RoundAngleImageView extends CtripBaseImageView {

    /**
     * When attributes are given but omit a radius, this 5 is used as a raw pixel value; only the
     * no-attributes path scales it by density.
     */
    private int cornerRadiusX = 5;  // 圆角X轴半径
    private int cornerRadiusY = 5;  // 圆角Y轴半径

    // 使用圆角的位置
    private boolean leftUp;
    private boolean rightUp;
    private boolean leftDown;
    private boolean rightDown;

    private Paint paint;
    public boolean debug;

    /**
     * DST_OUT keeps destination pixels only where the source is transparent, so filling an opaque
     * shape with it clears the image underneath.
     */
    private static final Xfermode clearXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OUT);
    /**
     * Static, so every instance shares this paint; the static block configures it once.
     */
    private static final Paint clearPaint = new Paint();

    static {
        clearPaint.setAntiAlias(true);
        clearPaint.setFilterBitmap(false);
        clearPaint.setDither(true);
        clearPaint.setXfermode(clearXfermode);
        clearPaint.setColor(0xFFFFFFFF);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The corner setters only change a flag and do not invalidate, so the change shows at the next
     * redraw.
     */
    public void setLeftUp(boolean leftUp) {
        this.leftUp = leftUp;
    }
    public void setLeftDown(boolean leftDown) {
        this.leftDown = leftDown;
    }
    public void setRightUp(boolean rightUp) {
        this.rightUp = rightUp;
    }
    public void setRightDown(boolean rightDown) {
        this.rightDown = rightDown;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by index 0 to 5, which must match the declared attribute order of
            // CTRoundAngleImageView: radius X, radius Y, then left-up, right-up, left-down and
            // right-down.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CTRoundAngleImageView);
            cornerRadiusX = attributes.getDimensionPixelSize(0, cornerRadiusX);
            cornerRadiusY = attributes.getDimensionPixelSize(1, cornerRadiusY);
            leftUp = attributes.getBoolean(2, false);
            rightUp = attributes.getBoolean(3, false);
            leftDown = attributes.getBoolean(4, false);
            rightDown = attributes.getBoolean(5, false);
            attributes.recycle();
        } else {
            // Without attributes the defaults are treated as dp: at density 3, 5 becomes 15 px.
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
            leftUp = false;
            rightUp = false;
            leftDown = false;
            rightDown = false;
        }
        paint = new Paint();
        paint.setXfermode(null);
    }

    /**
     * Draws the view on the given canvas.
     */
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
        } else if (drawable instanceof BitmapDrawable) {
            // The offscreen layer confines the DST_OUT erase to the image's pixels; without it,
            // the erase would also clear whatever lies beneath the view on the same canvas.
            int saveCount = canvas.saveLayer(new RectF(0, 0, getWidth(),
                    getHeight()), null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The image must be drawn into the layer before the corners are erased, or there would
            // be nothing to cut.
            super.onDraw(canvas);
            if (leftUp) {
                drawLeftUpCorner(canvas);
            }
            if (rightUp) {
                drawRightUpCorner(canvas);
            }
            if (leftDown) {
                drawLeftDownCorner(canvas);
            }
            if (rightDown) {
                drawRightDownCorner(canvas);
            }
            // Composites the layer, with the cleared corners now transparent, onto the real
            // canvas.
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * The path runs from the left edge at radiusY up to the corner, across to radiusX, then along
     * the arc from its top point (-90 degrees) back 90 degrees to the left edge. Each line ends at
     * the arc's start, so arcTo adds no extra segment and the closed wedge covers only the area
     * outside the curve.
     */
    private void drawLeftUpCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * Mirror of the top-left wedge: the arc starts at the oval's bottom point (90 degrees) and
     * sweeps 90 degrees to its left point at height - radiusY.
     */
    private void drawLeftDownCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * The arc starts at the oval's right point (0 degrees), where the path already stands, and
     * sweeps 90 degrees to the bottom point at width - radiusX.
     */
    private void drawRightDownCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(),
                getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * The arc starts at the oval's top point (-90 degrees), where the line ended, and sweeps 90
     * degrees to the right edge at radiusY.
     */
    private void drawRightUpCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

}
