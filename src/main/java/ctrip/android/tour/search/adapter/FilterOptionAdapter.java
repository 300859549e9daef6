/*
 * Draws each filter Item as a row with its name and a second text for its value.
 */
package ctrip.android.tour.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.search.model.Item;

/**
 * The options of the sort, way or day list above the search results. The lit option
 * (isShowLight 1) is drawn in orange. With showValue the option's value is shown beside its name.
 */
public class FilterOptionAdapter extends ArrayAdapter<Item> {
    private final boolean showValue;

    public FilterOptionAdapter(Context context, int resource, List<Item> items, boolean showValue) {
        super(context, resource, items);
        this.showValue = showValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cttour_search_item_filter_option, parent, false);
        }
        Item item = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.filter_option_name);
        TextView value = (TextView) convertView.findViewById(R.id.filter_option_count);
        name.setText(item.getName());
        // Only 1 lights the option; 0 or any other value draws it charcoal gray.
        name.setTextColor(getContext().getResources().getColor(
                item.getIsShowLight() == 1 ? R.color.ct_tour_orange : R.color.ct_tour_charcoal_gray));
        // The else branch matters because rows are reused. Without it, a recycled row could keep
        // an earlier option's value visible.
        if (showValue && !TextUtils.isEmpty(item.getValue())) {
            value.setText(item.getValue());
            value.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
        }
        return convertView;
    }
}
