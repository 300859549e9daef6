/*
 * Draws a label bar: a translucent dark fill, a light-gray 1dp outline down both sides and along
 * the bottom with rounded bottom corners, and centered white text. init creates the paints and the
 * dp sizes that onMeasure and onDraw share, and setText stores the string and triggers a redraw.
 * The height falls back to 30dp when it is not given exactly, and the width is the spec size only
 * when it is EXACTLY.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.tour.util.CommonUtil;

public class MyDesTopText extends View{
	
	private Paint textPaint;
	private Paint borderPaint;
	private Path borderPath;
	private String text = "";
	private Context context;	//	上下文对象
	private int strokeInset;
	private int cornerRadius;


	private int barHeight;	//	视图高度
	public MyDesTopText(Context context) {
		super(context);
		init(context);
	}
	
	public MyDesTopText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyDesTopText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 初始化变量、对象
	 * @param c
	 */
	private void init(Context c) {
		context = c;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xffdddddd);
		borderPaint.setStrokeWidth(CommonUtil.dp2px(context, 1));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xffffffff);
		textPaint.setStrokeWidth(CommonUtil.dp2px(context, 1));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(CommonUtil.dp2px(context, 14.3F));
		borderPath = new Path();
		barHeight = CommonUtil.dp2px(context, 30);		//	视图高度
		cornerRadius = CommonUtil.dp2px(context, 5);	//	角半径
		strokeInset = CommonUtil.dp2px(context, .5f);	//	边界缩小尺寸（避免边界线被切割）
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredWidth = 0;
		int measuredHeight = 0;
		// Non-exact widths measure as 0, so the bar has width only when its parent passes an exact
		// width.
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			measuredWidth = widthSize;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			measuredWidth = 0;
			break;
		default:
			break;
		}

		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			measuredHeight = heightSize;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			measuredHeight = barHeight;
			break;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		// The y of the bottom edge of the outline, raised by the inset.
		int h = getHeight() - strokeInset;
		//	画背景
		canvas.drawColor(0x59000000);
		//	开始绘制边线
		borderPath.moveTo(strokeInset, 0);
		borderPath.lineTo(strokeInset, h - cornerRadius);
		//	画左下角圆角
		RectF leftBottomCorner = new RectF(strokeInset, h - 2 * cornerRadius , 
				2 * cornerRadius , h);
		// The arc runs from the oval's leftmost point (180°) back to its bottom point (90°) and
		// joins the left edge to the bottom edge.
		borderPath.addArc(leftBottomCorner, 180, -90);
		// 画底边线
		borderPath.lineTo(w - cornerRadius, h);
		// 画右下角圆角
		RectF rightBottomCorner = new RectF(w - 2 * cornerRadius, h - 2 * cornerRadius, 
				w - strokeInset , h );
		// The arc runs from the bottom of the right oval (90°) to its rightmost point (0°) and
		// leads into the right edge.
		borderPath.addArc(rightBottomCorner, 90, -90);
		// 画右边线
		borderPath.lineTo(w - strokeInset, 0);
		canvas.drawPath(borderPath, borderPaint);
		//	视图中央开始绘制文字
		Paint.FontMetricsInt p = textPaint.getFontMetricsInt();
		int bottom = p.bottom;
		int top = p.top;
		//	文字绘制位置
		int textY = (getHeight() - bottom - top) / 2;
		canvas.drawText(text, w/2, textY, textPaint);
	}
	
	public void setText(String txt) {
		text = txt;
		invalidate();
	}
	
	public String getText() {
		return text;
	}

}
