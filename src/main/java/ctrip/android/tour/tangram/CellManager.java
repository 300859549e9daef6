/*
 * Holds an ordered list of BaseDelegate cells, where a cell's list index is its adapter position,
 * and routes RecyclerView work to them. getItemType asks the cell at a position for its view type.
 * createViewHolder later finds a cell reporting that type and lets it build the holder.
 * bindViewHolder hands the holder to the cell at the position. setCells keeps the caller's list by
 * reference, so later changes to that list change what is shown.
 */
package ctrip.android.tour.tangram;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ctrip.android.tour.tangram.delegate.BaseDelegate;

import java.util.ArrayList;
import java.util.List;

public class CellManager {
    /**
     * Starts empty so getCellCount works before setCells; setCells may replace it with null, which
     * getItemType, bindViewHolder and findCellByType all check.
     */
    private List<BaseDelegate> cells = new ArrayList<>();

    public List<BaseDelegate> getCells() {
        return cells;
    }

    public void setCells(List<BaseDelegate> demoCells) {
        this.cells = demoCells;
    }

    /**
     * 返回 item type，找不到时返回 -1
     *
     * @param position
     * @return item type
     */
    public int getItemType(int position) {
        int type = -1;
        // Positions past the end of the list, and null entries, leave type at -1.
        if (cells != null && cells.size() > position) {
            BaseDelegate demoDelegate = cells.get(position);
            if (demoDelegate != null) {
                type = demoDelegate.getItemViewType(position);
            }
        }
        return type;
    }

    /**
     * 创建viewholder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseDelegate cell = findCellByType(viewType);
        if(cell != null){
            return cell.onCreateViewHolder(parent);
        }
        return null;
    }

    /**
     * binder
     * @param position
     * @param holder
     */
    public void bindViewHolder(int position, @NonNull RecyclerView.ViewHolder holder) {
        if(cells == null || cells.size() == 0){
            return;
        }
        BaseDelegate cell = cells.get(position);
        if(cell != null){
            cell.onBindViewHolder(holder);
        }

    }

    /**
     * 根据viewtype查找cell
     * @param viewType
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    public BaseDelegate findCellByType(int viewType) {
        if(cells == null || cells.size() == 0){
            return null;
        }
        for (int i = 0; i < cells.size(); i++) {
            // Each cell is asked for its type with its own list index and the first match wins, so
            // two cells reporting the same type both get holders built by the earlier cell.
            if (cells.get(i).getItemViewType(i) == viewType) {
                return cells.get(i);
            }
        }
        return null;
    }

    public int getCellCount() {
        return cells.size();
    }
}
