/*
 * Feeds the limited-time-sale row of a RecyclerView. The deal maps passed to the constructor are
 * shown in a MyGridView through a DealsListAdapter built with the current sale city id and the
 * cache. Binding runs only while needsBind is set and clears it. The grid container is hidden when
 * there are no deals.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.MyGridView;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class LimitedTimeSaleAdapter extends AdapterDelegate {
    /**
     * Held by reference, so the trimming in onBindViewHolder also changes the list the caller
     * passed in.
     */
    private ArrayList<HashMap<String, Object>> items;

    private LayoutInflater inflater;
    private Context context;
    private CTTourDBCacheUtil cache;

    public LimitedTimeSaleAdapter(Context context, CTTourDBCacheUtil cache, ArrayList<HashMap<String, Object>> data) {
        super();
        this.context = context;
        this.cache = cache;
        this.items = data;
        inflater = LayoutInflater.from(context);
        viewType = VacationHomeViewHolderType.LimitedTimeSale;
    }

    @Override
    public int getItemViewType(int position) {
        return VacationHomeViewTypes.LIMITED_TIME_SALE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LimitedTimeSaleViewHolder(inflater.inflate(R.layout.vacation_deals_entry_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        LimitedTimeSaleViewHolder viewHolder = (LimitedTimeSaleViewHolder) holder;
        if (needsBind) {
            needsBind = false;
            if (viewHolder != null) {
                try {
                    if (items == null) {
                        viewHolder.gridContainer.setVisibility(View.GONE);
                    } else {
                        // Drops the last deal when the count is odd so the grid holds whole pairs:
                        // 5 deals become 4, and a single deal becomes 0, which then hides the
                        // container. A later bind with needsBind set can trim again, but an even
                        // list is left alone.
                        if (items.size() % 2 != 0) {
                            items.remove(items.size() - 1);
                        }
                        if (items.size() > 0) {
                            viewHolder.gridContainer.setVisibility(View.VISIBLE);
                            // A new DealsListAdapter is made on each such bind and reads the sale
                            // city id at that moment.
                            ctrip.android.tour.vacationhome.adapter.DealsListAdapter adapter = new ctrip.android.tour.vacationhome.adapter.DealsListAdapter(
                                    context, items, CurrentCityManager.getSaleCityId(), cache);
                            viewHolder.gridView.setAdapter(adapter);
                        } else {
                            viewHolder.gridContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class LimitedTimeSaleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout gridContainer;
        private MyGridView gridView;
        private View tagView;
        public LimitedTimeSaleViewHolder(View view) {
            super(view);
            gridContainer = (LinearLayout)view.findViewById(R.id.deals_grid_view_container);
            gridView = (MyGridView) view.findViewById(R.id.deals_grid_view);
            tagView = view.findViewWithTag(R.id.deals_tag);
        }
    }
}
