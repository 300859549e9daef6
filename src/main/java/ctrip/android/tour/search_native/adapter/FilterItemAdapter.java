package ctrip.android.tour.search_native.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CityGridView;
import ctrip.android.tour.search.model.Item;

/**
 * Cells of a filter grid. Each cell shows the item's name and is checked in the grid while the
 * item is lit (isShowLight 1), so the grid's checked positions follow the items.
 */
public class FilterItemAdapter extends ArrayAdapter<Item> {
    private final CityGridView grid;

    public FilterItemAdapter(Context context, int resource, List<Item> items, CityGridView grid) {
        super(context, resource, items);
        this.grid = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tour_search_filter_grid_item, parent, false);
        }
        Item item = getItem(position);
        boolean lit = item.getIsShowLight() == 1;
        grid.setItemChecked(position, lit);
        TextView nameView = (TextView) convertView.findViewById(R.id.tour_filter_item_name);
        nameView.setText(item.getName());
        nameView.setSelected(lit);
        nameView.setTextColor(Color.parseColor(lit ? "#ff7d13" : "#333333"));
        return convertView;
    }
}
