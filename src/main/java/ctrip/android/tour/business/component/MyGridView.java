/*
 * GridView that, when its layout height is wrap_content, measures with a very large AT_MOST limit,
 * so it reports the full height of its content instead of a smaller one.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView{

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandedHeight = heightMeasureSpec;
		int heightSlop = getLayoutParams().height;
		if (heightSlop == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// The shift keeps the size within the 30 bits a MeasureSpec holds for size, since its
			// top two bits store the mode.
			expandedHeight = Integer.MAX_VALUE >> 2;
			expandedHeight = MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.AT_MOST);
		} 
		
		super.onMeasure(widthMeasureSpec, expandedHeight);
	}
}
