/*
 * Turns a flat list of models into the rows of one departure-city page, where each model is a
 * section title, a row of city cells, or one city under a letter. getItemViewType picks the kind
 * from whichever field of the model is set, and getView builds or reuses a TextView or
 * LinearLayout for that kind. The location state and model are shared by the constructor and
 * updateLocation and are drawn only in the location-and-recommendation row. clearHistory edits the
 * same items list the caller passed in, and also the caller's title index map. Taps go to the
 * click listeners held on activity.fragment.
 */
package ctrip.android.tour.citylist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.citylist.model.DepartureCityModel;
import ctrip.android.tour.citylist.model.ThreeRowCityModel;
import ctrip.android.tour.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of one departure-city page: section titles, rows of up to three city buttons (location and
 * recommendations, history, hot) and the single cities under each letter. A tap hands the city to
 * the host fragment's click listener for that row kind.
 */
public class DepartureCityAdapter extends BaseAdapter {
    /**
     * getViewTypeCount returns 3 to match these constants, so every value returned by
     * getItemViewType must stay between 0 and 2.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_CITY = 2;

    private final DepartureCityList fragment;
    private final TourCityListActivity activity;
    /**
     * The constructor stores the caller's list itself, so the removals in clearHistory change the
     * caller's list as well.
     */
    private final ArrayList<DepartureCityModel> items;
    /**
     * Any value other than 2 or 3 is drawn as "定位中", the same as state 1.
     */
    private int locationState;
    private LocationCityResponseModel locationModel;
    private final int tabFlag;

    public DepartureCityAdapter(DepartureCityList fragment, TourCityListActivity activity, int resource, ArrayList<DepartureCityModel> items,
                                int locationState, LocationCityResponseModel locationModel, int tabFlag) {
        this.fragment = fragment;
        this.activity = activity;
        this.items = items;
        this.locationState = locationState;
        this.locationModel = locationModel;
        this.tabFlag = tabFlag;
    }

    /**
     * Shows the location state in the first cell of the location row: 1 locating, 2 located, 3 failed.
     */
    public void updateLocation(int state, LocationCityResponseModel model) {
        locationState = state;
        locationModel = model;
        notifyDataSetChanged();
    }

    /**
     * Removes the history title and rows, then records the new row index of every title.
     */
    public void clearHistory(HashMap<String, Integer> letterPositions) {
        // Walking backwards keeps the indices not yet visited valid when a row is removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            DepartureCityModel item = items.get(i);
            if ((item.getDescribeTitle() != null && item.getDescribeTitle().getId() == 1)
                    || (item.getThreeRowCityModel() != null && item.getThreeRowCityModel().getTag() == ThreeRowCityModel.CityTag.history)) {
                items.remove(i);
            }
        }
        // The map is rebuilt because a removal moves every later row up. For example, if the
        // history title and one history row sat at 1 and 2, a title that was at 5 is now at 3.
        letterPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            // The map is keyed by the title text, so if two titles share a text the later index
            // wins.
            if (items.get(i).getDescribeTitle() != null)
                letterPositions.put(items.get(i).getDescribeTitle().getDescribe(), i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        DepartureCityModel item = items.get(position);
        // A model with both fields set is treated as a title, because this check comes first.
        if (item.getDescribeTitle() != null)
            return TYPE_TITLE;
        if (item.getThreeRowCityModel() != null)
            return TYPE_ROW;
        return TYPE_CITY;
    }

    /**
     * Builds a full-width row of the given height in dp, with 15dp of left padding and vertically
     * centred text.
     */
    private TextView newText(int heightDp, int sizeSp, String color) {
        TextView tv = new TextView(activity);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(activity, heightDp)));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(CommonUtil.dp2px(activity, 15), 0, 0, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartureCityModel item = items.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            // ListView recycles views by view type, so a title only gets back a view that was
            // built as a title, 30dp high.
            TextView title = convertView instanceof TextView ? (TextView) convertView : newText(30, 13, "#999999");
            title.setBackgroundColor(Color.parseColor("#F5F5F5"));
            title.setText(item.getDescribeTitle().getDescribe());
            // The listener is cleared first because a recycled title may still carry the history
            // click from an earlier binding.
            title.setOnClickListener(null);
            if (item.getDescribeTitle().getId() == 1) {
                // The history title clears this page's history.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clearHistory(tabFlag == 1);
                    }
                });
            }
            return title;
        }
        if (type == TYPE_CITY) {
            TextView cityView = convertView instanceof TextView ? (TextView) convertView : newText(44, 15, "#333333");
            CityResponseModel city = item.getAlphabetCityInfo();
            cityView.setText(city.getDepartureCityName());
            // The tag is the only per-row data attached, because the same listener object is set
            // on every letter city.
            cityView.setTag(city);
            cityView.setOnClickListener(activity.fragment.letterClick);
            return cityView;
        }
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(activity);
        // A recycled row still holds the cells of its previous binding. Without this call the
        // cells would pile up.
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(CommonUtil.dp2px(activity, 15), CommonUtil.dp2px(activity, 5), CommonUtil.dp2px(activity, 15), CommonUtil.dp2px(activity, 5));
        ThreeRowCityModel rowModel = item.getThreeRowCityModel();
        // History and hot rows get their own listeners. The location-and-recommendation row and
        // any other tag fall through to recommendClick.
        View.OnClickListener listener;
        if (rowModel.getTag() == ThreeRowCityModel.CityTag.history) {
            listener = activity.fragment.historyClick;
        } else if (rowModel.getTag() == ThreeRowCityModel.CityTag.hot) {
            listener = activity.fragment.hotClick;
        } else {
            listener = activity.fragment.recommendClick;
        }
        // The location cell is added before the cities, so this row holds the location cell plus
        // its recommended cities.
        if (rowModel.getTag() == ThreeRowCityModel.CityTag.locationAndrec) {
            TextView locationView = cell(row);
            // State 2 with a null model also shows "定位中".
            if (locationState == 2 && locationModel != null) {
                locationView.setText(locationModel.getLocationCityName());
            } else if (locationState == 3) {
                locationView.setText("定位失败");
            } else {
                locationView.setText("定位中");
            }
            locationView.setOnClickListener(activity.fragment.locationClick);
        }
        List<CityResponseModel> cities = rowModel.getCityList();
        if (cities != null) {
            for (CityResponseModel city : cities) {
                TextView cityView = cell(row);
                cityView.setText(city.getDepartureCityName());
                cityView.setTag(city);
                cityView.setOnClickListener(listener);
            }
        }
        return row;
    }

    private TextView cell(LinearLayout row) {
        TextView tv = new TextView(activity);
        // With width 0 and weight 1, the cells share the row equally, so each of three cells gets
        // a third of the width after padding and margins. A row with fewer cells gets wider cells.
        // Each cell is 34dp tall with an 8dp right margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, CommonUtil.dp2px(activity, 34), 1);
        lp.rightMargin = CommonUtil.dp2px(activity, 8);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        row.addView(tv);
        return tv;
    }
}
