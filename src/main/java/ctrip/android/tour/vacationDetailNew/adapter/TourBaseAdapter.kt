/*
 * Base RecyclerView adapter that holds a mutable item list, an optional three-argument click
 * callback and a typeface loaded from assets at construction. Subclasses read items and listener
 * when binding. setItems and clearItems replace the list and then refresh the whole view.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView

/**
 * 定义一个抽象的Adapter
 * 不依赖于特定的ViewHolder或数据类型。
 */
abstract class TourBaseAdapter<T, VH : RecyclerView.ViewHolder>(protected val context: Context?) :
    RecyclerView.Adapter<VH>() {


    var listener: Function3<Int, T, Int, Unit>? = null
    protected val typeface: Typeface?
    /**
     * This is the live backing list. Changes made through it need a notify call to show.
     */
    protected val items: MutableList<T> = ArrayList()

    init {
        typeface = Typeface.createFromAsset(context?.assets, "fonts/ct_font_tour.ttf")
    }

    /**
     * 设置数据列表
     */
    fun setItems(data: List<T>) {
        // An empty list is ignored, so the previous items stay; use clearItems to empty the
        // adapter.
        data.takeIf { it.isNotEmpty() }?.let {
            items.clear()
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * 清空数据
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取数据项数量
     */
    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }
}
