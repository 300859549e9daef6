/*
 * Lists destination maps as text rows, each showing the map's "name" value. A tap passes the
 * search url through UrlUtils.replaceParam, first for kwd with that name and then for issrch with
 * "0", and opens the result as an H5 page.
 */
package ctrip.android.tour.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.view.h5.CtripH5Manager;

/**
 * Hot destinations shown when a search finds nothing. A tap opens the same search list for the
 * destination's name.
 */
public class CityAdapter extends ArrayAdapter<HashMap> {
    private final String url;
    private final SearchURLModel searchUrlModel;

    public CityAdapter(Context context, int resource, List<HashMap> cities, String url, SearchURLModel searchUrlModel) {
        super(context, resource, cities);
        this.url = url;
        this.searchUrlModel = searchUrlModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root is cast to TextView below, so cttour_search_item_city must
            // have a TextView root.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cttour_search_item_city, parent, false);
        }
        // String.valueOf turns a missing "name" entry into the text "null".
        final String name = String.valueOf(getItem(position).get("name"));
        ((TextView) convertView).setText(name);
        // A new listener is set on each bind, so a recycled row opens the url for its current name
        // and not for the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityUrl = UrlUtils.replaceParam(url, "kwd", name);
                cityUrl = UrlUtils.replaceParam(cityUrl, "issrch", "0");
                CtripH5Manager.openUrl(getContext(), cityUrl, null);
            }
        });
        return convertView;
    }
}
