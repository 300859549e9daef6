/*
 * RecyclerView adapter that lays out the CellManager's cells in order and, when footerCell is set,
 * adds one extra last item drawn by that footer cell. getItemCount adds the slot, getItemViewType
 * tags it with FOOTER_ITEM_TYPE, and onCreateViewHolder and onBindViewHolder check that same tag
 * to send the footer to footerCell and every other item to the CellManager.
 */
package ctrip.android.tour.tangram.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import ctrip.android.tour.tangram.CellManager;
import ctrip.android.tour.tangram.delegate.BaseDelegate;

import java.util.List;

public class TangramAdapter extends RecyclerView.Adapter {

    /**
     * Reserved type for the footer slot; while footerCell is set, a cell that also reported 12333
     * would get its holder from footerCell in onCreateViewHolder.
     */
    private static final int FOOTER_ITEM_TYPE = 12333;

    private CellManager cellManager = new CellManager();

    private BaseDelegate footerCell;

    public TangramAdapter(List<BaseDelegate> demoCells) {
        setCells(demoCells);
    }

    private void setCells(List<BaseDelegate> demoCells) {
        // Empties the manager's starting list, then swaps in the caller's list itself rather than
        // copying it.
        cellManager.getCells().clear();
        cellManager.setCells(demoCells);
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 3 cells and a footer, getItemCount is 4, so position 3 is the footer and
        // positions 0 to 2 go to the cells.
        if (position == getItemCount() - 1 && footerCell != null) {
            return FOOTER_ITEM_TYPE;
        }
        return cellManager.getItemType(position);
    }

    //noinspection unchecked
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果是footer 类型 ，那么使用footer的cell渲染view
        if (viewType == FOOTER_ITEM_TYPE && footerCell != null) {
            return footerCell.onCreateViewHolder(parent);
        }
        return cellManager.createViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == FOOTER_ITEM_TYPE && footerCell != null) {
            Log.e("TangramAdapter" , "onCreateViewHolder:>>>>>>>>>>>>???????                   " + getItemViewType(position));
            footerCell.onBindViewHolder(holder);
            return;
        }
        cellManager.bindViewHolder(position , holder);
    }

    @Override
    public int getItemCount() {
        return footerCell == null ? cellManager.getCellCount() : cellManager.getCellCount() + 1;
    }
}
