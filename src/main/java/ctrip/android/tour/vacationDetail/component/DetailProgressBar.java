/*
 * Draws a horizontal pill-shaped bar: a rounded background capsule filling the view, with a
 * progress capsule of the same height drawn over it whose straight part is progress/max of the
 * background's straight part. onMeasure records the measured size and computes the cap radius and
 * corner points that onDraw reads, so drawing relies on a measure pass having run first.
 * setProgress takes a fraction, scales it to hundredths, clamps it at max and posts a redraw. The
 * color setters only store values, which show on the next draw.
 */
package ctrip.android.tour.vacationDetail.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DetailProgressBar extends View {
    // 进度颜色
    private int progressColor = Color.parseColor("#BBBBBB");
    // 进度背景色
    private int backgroundColor = Color.parseColor("#F2F2F2");
    private Context context;
    // 当前进度
    private int progress = 0;
    // 最大进度
    private int max = 100;
    private Paint paint;
    private Path bgPath;
    private Path progressPath;

    private float radius;
    private ProgressPoint startPoint;
    private ProgressPoint endPoint;

    private int width, height;

    public DetailProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DetailProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        bgPath = new Path();
        progressPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    private void layoutPoints() {
        // Half the height makes each end cap a semicircle spanning the full height, e.g. a
        // 20px-high view gets radius 10.
        radius = height / 2.0F;
        startPoint = new ProgressPoint(0, 0);
        endPoint = new ProgressPoint(width, height);
    }

    private void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        // The straight section is inset by the radius on both sides so the caps stay inside the
        // view, e.g. width 200 and height 20 give x from 10 to 190 and bgw 180.
        ProgressPoint draw_start_np = new ProgressPoint(startPoint.x + radius, startPoint.y);
        ProgressPoint draw_end_np = new ProgressPoint(endPoint.x - radius, endPoint.y);

        float bgw = draw_end_np.x - draw_start_np.x;

        // Draw background.
        paint.setColor(backgroundColor);
        bgPath.reset();
        bgPath.moveTo(draw_start_np.x, draw_start_np.y);
        bgPath.lineTo(draw_end_np.x, draw_start_np.y);
        bgPath.lineTo(draw_end_np.x, draw_end_np.y);
        bgPath.lineTo(draw_start_np.x, draw_end_np.y);
        bgPath.close();
        canvas.drawPath(bgPath, paint);
        RectF start_oval = new RectF(draw_start_np.x - radius, draw_start_np.y, draw_start_np.x + radius, draw_end_np.y);
        // Android angles start at 3 o'clock and run clockwise, so starting at 90 and sweeping 180
        // fills the left half-disc, while -90 with sweep 180 below fills the right half.
        canvas.drawArc(start_oval, 90, 180, true, paint);
        RectF end_oval = new RectF(draw_end_np.x - radius, draw_start_np.y, draw_end_np.x + radius, draw_end_np.y);
        canvas.drawArc(end_oval, -90, 180, true, paint);

        // Draw progress.
        paint.setColor(progressColor);
        progressPath.reset();
        progressPath.moveTo(draw_start_np.x, draw_start_np.y);
        // The progress end is scaled over the straight section only, e.g. progress 50, max 100 and
        // bgw 180 put it at 10 + 90 = 100.
        progressPath.lineTo(draw_start_np.x + (float) progress / (float) max * bgw, draw_start_np.y);
        progressPath.lineTo(draw_start_np.x + (float) progress / (float) max * bgw, draw_end_np.y);
        progressPath.lineTo(draw_start_np.x, draw_end_np.y);
        progressPath.close();
        canvas.drawPath(progressPath, paint);
        start_oval = new RectF(draw_start_np.x - radius, draw_start_np.y, draw_start_np.x + radius, draw_end_np.y);
        canvas.drawArc(start_oval, 90, 180, true, paint);
        // The right cap is centred on the progress end, so at zero progress both caps overlap into
        // a full circle of progress color at the left end.
        end_oval = new RectF(draw_start_np.x + (float) progress / (float) max * bgw - radius, draw_start_np.y, draw_start_np.x + (float) progress / (float) max * bgw + radius, draw_end_np.y);
        canvas.drawArc(end_oval, -90, 180, true, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size and points are refreshed on each measure pass, so a resized view draws with the new
        // geometry.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        layoutPoints();
    }

    /**
     * 设置进度比
     *
     * @param progress 范围在 0 和 1 之间
     */
    public void setProgress(float progress) {
        // The fraction is truncated to hundredths, e.g. 0.456 becomes 45, to match max, which
        // setMax scales the same way.
        this.progress = (int) (progress * 100);
        if (this.progress > this.max) {
            this.progress = this.max;
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overriding without calling super leaves the view's own background untouched, and no
        // redraw is requested here.
        this.backgroundColor = backgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getMax() {
        return max;
    }

    public void setMax(float max) {
        // Scaled by 100 like setProgress, so setMax(1) restores the default 100.
        this.max = (int) (max * 100);
    }

    private class ProgressPoint {
        float x;
        float y;

        public ProgressPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
