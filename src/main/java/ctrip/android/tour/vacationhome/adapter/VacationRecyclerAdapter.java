/*
 * Forwards view types, holder creation, binding and item count to a DelegateAdapter, and when a
 * footer delegate is set, serves one extra last position from it. Mutation methods mark positions
 * in the store before notifying RecyclerView, while reloadSilently only marks them. Full-span
 * layout is applied both on bind and on attach.
 */
package ctrip.android.tour.vacationhome.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import ctrip.android.tour.vacationhome.DelegateAdapter;
import ctrip.android.tour.vacationhome.delegate.AdapterDelegate;
import ctrip.android.tour.vacationhome.delegate.card.BaseViewHolder;

import java.util.List;

/**
 * RecyclerView adapter that hands its items to a DelegateAdapter and can show an optional footer item.
 */
public class VacationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the item delegates and answers type, creation, binding and count for every non-footer
     * position.
     */
    private DelegateAdapter dataStore = new DelegateAdapter();

    /**
     * The footer's view type; it must differ from any type the store returns, because
     * onCreateViewHolder routes this value to footerDelegate while one is set.
     */
    private static final int TYPE_FOOTER = 12333;
    private AdapterDelegate footerDelegate;

    /**
     * Takes effect on the next count query; this method does not notify RecyclerView of the
     * change.
     */
    public void setFooterDelegate(AdapterDelegate footerDelegate) {
        this.footerDelegate = footerDelegate;
    }

    public VacationRecyclerAdapter(List<AdapterDelegate> delegates) {
        replaceData(delegates);
    }

    /**
     * Empties the store's current list before installing the new one.
     */
    private void replaceData(List<AdapterDelegate> delegates){
        dataStore.getDelegates().clear();
        dataStore.setDelegates(delegates);
    }

    /**
     * Each mutation marks the position in the store first and then notifies RecyclerView; these
     * methods do not themselves change the delegate list.
     */
    public void refreshItem(int pos) {
        dataStore.markDirty(pos);
        notifyItemChanged(pos);
    }

    public void removeItem(int pos) {
        dataStore.markDirty(pos);
        notifyItemRemoved(pos);
    }

    public void insertItem(int pos) {
        dataStore.markDirty(pos);
        notifyItemInserted(pos);
    }

    public void refreshAll() {
        // Marks every index from 0 up to the delegate count, then requests a full rebind.
        dataStore.markRangeDirty(0, dataStore.getDelegates().size());
        notifyDataSetChanged();
    }

    public void reloadSilently() {
        //只重置数据, 不调用添加Item方法
        dataStore.markRangeDirty(0, dataStore.getDelegates().size());
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position, which equals the store's count; e.g. with 5 items
        // and a footer the count is 6 and position 5 is the footer.
        if (position == getItemCount() - 1 && footerDelegate != null) {
            return TYPE_FOOTER;
        }

        return dataStore.getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER && footerDelegate != null) {
            return footerDelegate.onCreateViewHolder(parent);
        }
        return dataStore.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The span is set before binding, for footer and store items alike.
        applyFullSpan(holder);
        if (getItemViewType(position) == TYPE_FOOTER && footerDelegate != null) {
            footerDelegate.onBindViewHolder(holder);
        } else {
            dataStore.bindViewHolder(position, holder);
        }
    }

    @Override
    public int getItemCount() {
        if (footerDelegate != null) {
            return dataStore.getItemCount() + 1;
        }

        return dataStore.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Setting the span again on attach keeps it correct whenever the item enters the window,
        // not only when it is bound.
        applyFullSpan(holder);
    }

	// In a staggered grid, every item except a BaseViewHolder spans the full width
	private void applyFullSpan(RecyclerView.ViewHolder holder) {
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Layout params from other layout managers are left unchanged.
		if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(!(holder instanceof BaseViewHolder));
		}
	}

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


}
