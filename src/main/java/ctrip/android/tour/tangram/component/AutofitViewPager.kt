/*
 * Makes a ViewPager take the height of its adapter's current page. The first measure pass measures
 * that page, resolves its height against the parent's spec and caches the result in measureHeight,
 * which later passes reuse.
 */
package ctrip.android.tour.tangram.component

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import ctrip.android.tour.util.CommonUtil

/**
 * 可根据子view高度自适应的ViewPager
 */
class AutofitViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    //记录测量高度值
    var measureHeight = 0

    /**
     * When false, 40dp is added to the resolved height.
     */
    var singlePage:Boolean = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //得到当前页的view
        val view = (adapter as AutoSlideView.SlidePagerAdapter).currentView()
        // Measurement runs only while the cache is 0, so a zero result is retried on the next
        // pass, and setting measureHeight back to 0 forces a new measurement.
        if (measureHeight == 0) {
            view?.measure(widthMeasureSpec, heightMeasureSpec)
            measureHeight = if(singlePage){ resolveHeight(heightMeasureSpec, view) }else{
                resolveHeight(heightMeasureSpec, view) + CommonUtil.dp2px(
                    context, 40f
                )
            }


        }
        setMeasuredDimension(
            measuredWidth,
            measureHeight
        )
    }


    /**
     * 当前子view的实际高度
     *
     * View.MeasureSpec : 32位
     *   低30位表示大小
     *   高2位表示模式 :
     *       UNSPECIFIED = 0 << 30；
     *       EXACTLY = 1 << 30；
     *       AT_MOST = 2 << 30；
     * @param measureSpec 高度的MeasureSpec
     * @param view 当前页的view
     * @return 计算得到的高度
     */
    private fun resolveHeight(
        measureSpec: Int,
        view: View?
    ): Int {
        var result = 0
        //模式
        val specMode = MeasureSpec.getMode(measureSpec)
        //尺寸大小
        val specSize = MeasureSpec.getSize(measureSpec)

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize //测量值
        } else {
            val desiredHeight = view?.getMeasuredHeight() ?: 0
            // For example, AT_MOST with a 600px limit and a 400px page gives 400; a null view
            // gives 0.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(desiredHeight, specSize) //测量值
            } else if (specMode == MeasureSpec.UNSPECIFIED) {
                result = desiredHeight //测量值
            }
        }
        return result
    }
}
