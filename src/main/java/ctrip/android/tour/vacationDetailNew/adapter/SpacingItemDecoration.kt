package ctrip.android.tour.vacationDetailNew.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spacing for a grid: [spacing] pixels between items of a row and [bottomSpacing] pixels under
 * every item.
 */
class SpacingItemDecoration(private val spacing: Int, private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? android.support.v7.widget.GridLayoutManager)?.spanCount ?: 1
        val column = if (position >= 0) position % spanCount else 0
        // Each gap is split between its two neighbours so every column keeps the same width.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.bottom = bottomSpacing
    }
}
