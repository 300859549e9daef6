/*
 * Shows a product floor as a single list row that hosts a nested vertical list of product
 * delegates. refresh rebuilds the shared delegates list from the token map, using the tokens of
 * the style's bound product groups, and then notifies the adapter. Each bind attaches that same
 * adapter and a new layout manager to the row's inner RecyclerView. The adapter is created once in
 * init over the delegates list, so refresh changes that list in place instead of replacing it.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.R
import ctrip.android.tour.tangram.NonScrollLinearLayoutManager
import ctrip.android.tour.tangram.adapter.TangramAdapter
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType

@Deprecated("改造多模块之后不用了")
class ProductListDelegate(
    private val context: Context,
    private val sort: Int,
    private val floor: TangramModel.NormalFloor?,
    private val style: ProductFloorConfig?,
    position: Int,
    private val mTokenTangramDelegate: HashMap<String, ArrayList<BaseDelegate>>,
    private val hasTitle: Boolean
) : BaseDelegate() {

    private val tag = javaClass.simpleName

    /**
     * The adapter made in init keeps a reference to this list, so refresh clears and refills it
     * rather than assigning a new one.
     */
    private val delegates = ArrayList<BaseDelegate>()

    private var adapter: TangramAdapter?

    init {
        viewHolderType = TangramViewHolderType.LabelProductList
        adapter = TangramAdapter(delegates)
    }

    fun refresh() {
        delegates.clear()
        // Groups are added in bindProductGroups order. A token with no map entry adds nothing, and
        // a null style or group list leaves the list empty. A duplicated token adds the same
        // delegates twice.
        style?.bindProductGroups?.apply {
            this.forEach { productGroup ->
                val productDelegate = mTokenTangramDelegate[productGroup.token]
                if (productDelegate != null) {
                    delegates.addAll(productDelegate)
                }
            }
        }
        Log.d(tag, "mDelegates size=${delegates.size}")
        adapter?.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int?): Int {
        // This type code is fixed and does not depend on position.
        return 2017
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.ril_product_list, parent,
            false
        )
        return ProductListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        var viewHolder = holder as? ProductListViewHolder
        viewHolder?.recyclerView?.adapter = adapter
        // A new layout manager is built on every bind and replaces whatever the recycled holder
        // had before.
        val layoutManager = NonScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewHolder?.recyclerView?.layoutManager = layoutManager
    }

    class ProductListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is null when the layout lacks the id or the view is not a RecyclerView, and
         * onBindViewHolder then skips both assignments.
         */
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.yc_label_product_list) as? RecyclerView
    }
}
