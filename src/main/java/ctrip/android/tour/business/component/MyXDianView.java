/*
 * Draws a vertical red dotted line: a large dot centered on the top edge, one centered on the
 * bottom edge, and a column of small dots between them. onMeasure uses 10dp by 80dp unless the
 * parent gives an exact size. onDraw derives the number of small dots from the actual width and
 * height, so the spacing stays fixed and only the count grows with height.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.tour.util.CommonUtil;

/**
 * 圆点虚线
 */
public class MyXDianView extends View {

    private Context context;
    private int defaultWidth;
    private int defaultHeight;

    public MyXDianView(Context context) {
        super(context);
        init(context);
    }

    public MyXDianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyXDianView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        defaultWidth = CommonUtil.dp2px(context, 10);
        // Used whenever the parent's spec is AT_MOST or UNSPECIFIED.
        defaultHeight = CommonUtil.dp2px(context, 80);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // AT_MOST is treated like UNSPECIFIED, so wrap_content gets the default even when the
        // parent offers less space.
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                width = defaultWidth;
                break;
            case MeasureSpec.EXACTLY:
                width = widthSpecSize; // 精确模式，直接取值
                break;
        }
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = defaultHeight;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSpecSize;
                break;
        }
        setMeasuredDimension(width, height);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFDF4D4B);
        paint.setStrokeWidth(1);

        int mWidth = getWidth();
        int mHeight = getHeight();
        int dianWidth = CommonUtil.dp2px(context, 1.3f);
        // Each small dot takes a step of 3 * dianWidth; the height left after the two half-width
        // end caps (mHeight - mWidth), minus half a dot, is divided by that step and rounded.
        // Example: width 20 px, height 160 px, dianWidth 2 px gives (140 - 1) / 6 + 0.5 = 23.67,
        // so 23 dots.
        int total = (int) (((mHeight - mWidth) - (float)dianWidth /2)/ (dianWidth *3) + 0.5f);

        // The end dots have radius half the width and are centered on the top and bottom edges, so
        // only their inner halves show.
        canvas.drawCircle((float)mWidth/2, 0, (float)mWidth/2, paint);
        for (int i=0;i<total;i++){
            // Dot i is centered at (i + 1) * 3 * dianWidth + mWidth / 2 - dianWidth. With the
            // example values, the first is at 6 + 10 - 2 = 14 px and the last (i = 22) at 146 px,
            // just above the bottom cap, which starts at 150 px.
            canvas.drawCircle((float)mWidth /2, (i + 1) * 3 * dianWidth + ((float)mWidth /2) - dianWidth, dianWidth, paint);
        }
        canvas.drawCircle((float)mWidth /2, mHeight, (float)mWidth /2, paint);
    }

}
