/*
 * Binds PreferFilter chips into a RecyclerView. Each chip shows the filter's name, stores its
 * filter as the view tag and uses the one shared click listener, so the listener can find the
 * tapped filter through v.getTag(). The adapter keeps no selection state of its own and reads
 * isSelected() from the filter on each bind.
 */
package ctrip.android.tour.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.search.model.PreferFilter;

/**
 * The prefer strip above the search results. Each chip carries its PreferFilter as tag and hands
 * taps to the click listener (the chip's id is linear_layout); a selected chip is orange.
 */
public class PreferAdapter extends RecyclerView.Adapter<PreferAdapter.PreferViewHolder> {
    private List<PreferFilter> prefers;
    private final View.OnClickListener clickListener;

    public PreferAdapter(List<PreferFilter> prefers, View.OnClickListener clickListener) {
        this.prefers = prefers;
        this.clickListener = clickListener;
    }

    /**
     * Only swaps the list reference. The caller must still call notifyDataSetChanged or a similar
     * method for the strip to redraw.
     */
    public void updateData(List<PreferFilter> prefers) {
        this.prefers = prefers;
    }

    @Override
    public PreferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cttour_search_item_prefer, parent, false);
        return new PreferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreferViewHolder holder, int position) {
        PreferFilter prefer = prefers.get(position);
        holder.name.setText(prefer.getName());
        holder.name.setTextColor(holder.itemView.getResources().getColor(
                prefer.isSelected() ? R.color.ct_tour_orange : R.color.ct_tour_charcoal_gray));
        // The tag is reset on every bind, so a recycled holder points at the filter of its new
        // position.
        holder.itemView.setTag(prefer);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // prefers must not be null here, or this call throws a NullPointerException.
        return prefers.size();
    }

    static class PreferViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        PreferViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.prefer_name);
        }
    }
}
