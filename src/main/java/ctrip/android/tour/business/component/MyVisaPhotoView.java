/*
 * Draws a fixed 150dp square placeholder: a grey dashed outline along the view's edge with a label
 * centered near its lower part. initSize fixes the size once at construction, and onMeasure
 * ignores the parent's constraints, so onDraw can rely on squareSize matching the drawn area.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.tour.util.CommonUtil;

/**
 * 虚线框，签证拍照用
 */
public class MyVisaPhotoView extends View{

    private Context context;
    private int squareSize;

    public MyVisaPhotoView(Context context) {
        super(context);
        initSize(context);
    }

    public MyVisaPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    public MyVisaPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSize(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the superclass measured, so layout_width and layout_height have no
        // effect on the size.
        setMeasuredDimension(squareSize, squareSize);
    }

    private void initSize(Context context){
        this.context = context;
        // Converted to pixels once in the constructor; later density changes are not picked up by
        // this view.
        squareSize = CommonUtil.dp2px(this.context, 150);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFBFBFBF);
        paint.setStrokeWidth(CommonUtil.dp2px(context,2f)); // 设置画笔宽度
        // The intervals alternate on and off lengths in pixels (1 on, 2 off, 4 on, 8 off,
        // repeating every 15 px), and the phase of 1 shifts where the pattern starts.
        PathEffect effects = new DashPathEffect(new float[]{1,2,4,8},1);
        paint.setPathEffect(effects);

        Path path = new Path();
        // The stroke is centered on this path along the view's edges, so half its width falls
        // outside the view's bounds.
        path.moveTo(0, 0);
        path.lineTo(squareSize, 0);
        path.lineTo(squareSize, squareSize);
        path.lineTo(0, squareSize);
        path.lineTo(0,0);
        canvas.drawPath(path, paint);

        // reset clears the dash effect and the STROKE style so the text is drawn filled and
        // unbroken, which is why the color has to be set again.
        paint.reset();
        paint.setColor(0xFFBFBFBF);
        paint.setStrokeWidth(1);
        paint.setTextSize(CommonUtil.dp2px(context, 16));
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x is the text's horizontal center; y is the baseline, 110dp down
        // the 150dp square.
        canvas.drawText("上传照片", squareSize/2, CommonUtil.dp2px(context, 110), paint);
    }
    
}
