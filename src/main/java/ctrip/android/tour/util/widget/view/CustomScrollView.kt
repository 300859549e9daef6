package ctrip.android.tour.util.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A scroll view that leaves room for a bar laid over its top: the top offset becomes its top
 * padding, so the content starts below the bar.
 */
class CustomScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    fun setTopOffset(offset: Int) {
        setPadding(paddingLeft, offset, paddingRight, paddingBottom)
    }
}
