/*
 * Draws the view's image clipped to a rounded rectangle with a fixed 5 dp corner radius. On every
 * draw, updateShader takes the image drawable, or moves the background into the image slot when
 * there is none. It turns that drawable into a bitmap and wraps it in a clamped BitmapShader
 * scaled to cover the view, and onDraw fills the rounded rectangle with that paint. The rectangle
 * is created only in onSizeChanged, so drawing relies on a size having been assigned first.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.android.tour.util.CommonUtil;

public class XCRoundRectImageView extends ImageView {
    private int cornerRadius;

    private Matrix matrix;
    private Paint paint;

    private BitmapShader shader;

    private RectF rect;

    public XCRoundRectImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Every instance gets the same radius, 5 dp converted to pixels for the current display.
        cornerRadius = CommonUtil.dp2px(context, 5.0f);

        matrix = new Matrix();
        paint = new Paint();
        // One paint is reused across draws; updateShader replaces its shader each time.
        paint.setAntiAlias(true);
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            drawable = getBackground();

            if (null == drawable) {
                return;
            }

            // 把背景转为前景图片绘制
            setBackground(null);
            // After this swap getDrawable() returns the former background, so later draws skip
            // this branch.
            setImageDrawable(drawable);
        }

        Bitmap bitmap = getBitmapFromDrawable(drawable);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 拉伸图片
        float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());

        // shader的变换矩阵，用于缩放
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        // 画笔着色为shader
        paint.setShader(shader);
    }

    /**
     * Other drawables are drawn at their intrinsic size, or the view's size (at least 1px) when
     * they have none, into a new ARGB_8888 bitmap.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A bitmap drawable already holds a bitmap, so it is used as is; any other drawable is
        // rendered into a new one below.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0) {
            width = Math.max(getWidth(), 1);
        }
        if (height <= 0) {
            height = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas c) {
        // With neither image nor background there is nothing to shade, so the shader is not
        // rebuilt and nothing is drawn.
        if (null == getDrawable() && null == getBackground()) {
            return;
        }

        updateShader();
        // 圆角矩形绘制
        c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rounded rectangle spans the whole view, from the origin to the new width and height.
        rect = new RectF(0, 0, getWidth(), getHeight());
    }
}
