package ctrip.android.tour.vacationhome.delegate.card

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import ctrip.android.tour.util.CommonUtil

/**
 * Holder of a flow card. In a staggered grid such holders take one column, all others span the row.
 */
open class BaseViewHolder(val convertView: View?) : RecyclerView.ViewHolder(convertView!!) {

    var context: Context? = null
        private set

    /**
     * 1-based position of the card in the list, used by the click and exposure logs.
     */
    val sortId: Int
        get() = adapterPosition + 1

    fun bindContext(context: Context?) {
        this.context = context
    }

    /**
     * Width of one card of the two-column flow: the screen width less 12dp on each side and 8dp
     * between the columns, halved.
     */
    fun getItemWidth(context: Context?): Int {
        if (context == null) {
            return 0
        }
        return (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 32f)) / 2
    }
}
