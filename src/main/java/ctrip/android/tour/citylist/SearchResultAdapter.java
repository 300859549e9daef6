/*
 * Shows each search hit as a 44dp text row whose label is the display name, or the departure city
 * name when the display name is empty. A tap adds the city to the fragment's history, closes the
 * picker with that city and logs an associate click trace with the city name.
 */
package ctrip.android.tour.citylist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;

import java.util.List;

/**
 * Rows of the keyword search over the cached city lists. A tap picks the city like any other list.
 */
public class SearchResultAdapter extends ArrayAdapter<CityResponseModel> {
    private final TourCityListFragment fragment;

    public SearchResultAdapter(Context context, int resource, List<CityResponseModel> objects, TourCityListFragment fragment) {
        super(context, resource, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on convertView being a row this adapter built, since there is only one
        // view type.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(getContext(), 44)));
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setPadding(CommonUtil.dp2px(getContext(), 15), 0, 0, 0);
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        final CityResponseModel city = getItem(position);
        row.setText(TextUtils.isEmpty(city.getDisplayName()) ? city.getDepartureCityName() : city.getDisplayName());
        // A new listener is made on every bind, so a recycled row always picks the city at its
        // current position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addHistoryList(city);
                fragment.closeActivity(city, null);
                // The context must be a TourCityListActivity, or this cast throws after the
                // history and close calls have already run.
                CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.associate, ((TourCityListActivity) getContext()).getPageCode(), ACache.get(getContext()), city.getDepartureCityName());
            }
        });
        return row;
    }
}
