/*
 * A list adapter with one row per AlphabetItem group. Each row shows an optional initial and a
 * grid of the group's values, with a fresh ArrayAdapter and click listener built every time the
 * row is bound. Selection is read from selectedTypes, which is held by reference and never changed
 * here. A tap only reports the opposite state to FilterSelectListener, so the owner must update
 * the selection and redraw for the change to show.
 */
package ctrip.android.tour.search_native.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CityGridView;
import ctrip.android.tour.viewmodel.search.AlphabetItem;
import ctrip.android.tour.viewmodel.search.AlphabetItemInfo;

/**
 * Rows of the full filter list: one row per group, with its initial as header (none when the
 * initial is null) and a grid of its values. A value is shown selected when its id is in
 * selectedTypes. A tap hands the value to the listener with tag 1 to select it or 0 to clear it:
 * mode 0 (cities) by type, mode 1 (way points) by row info, mode 2 (providers) by first type.
 */
public class FilterListAdapter extends BaseAdapter {

    /**
     * The owner's hook for taps. Which method is called depends on the mode given to the
     * constructor. The tag is 1 to select and 0 to clear.
     */
    public interface FilterSelectListener {
        void onSelectType(String type, int tag);

        void onSelectInfo(AlphabetItemInfo item, int tag);

        void onSelectFirstType(String type, int tag);
    }

    private final Context context;
    private final List<AlphabetItem> alphabetItems;
    /**
     * Not final, because setSelectedTypes may replace it. It may be null, in which case nothing is
     * shown as selected.
     */
    private List<String> selectedTypes;
    private final FilterSelectListener listener;
    /**
     * 0 sends taps to onSelectType, 1 to onSelectInfo, and any other value to onSelectFirstType.
     */
    private final int mode;

    public FilterListAdapter(Context context, ArrayList<AlphabetItem> alphabetItems, ArrayList<String> selectedTypes,
                             FilterSelectListener listener, int mode) {
        this.context = context;
        // A null group list is replaced by an empty one, so getCount and getItem never meet null.
        this.alphabetItems = alphabetItems == null ? new ArrayList<AlphabetItem>() : alphabetItems;
        this.selectedTypes = selectedTypes;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Only swaps the reference. Rows show the new selection when they are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedTypes(ArrayList<String> selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    /**
     * A value with a null id, or a null selection list, counts as not selected. It is never shown
     * lit, and a tap on it always reports tag 1.
     */
    private boolean isSelected(AlphabetItemInfo info) {
        return selectedTypes != null && info.getId() != null && selectedTypes.contains(info.getId());
    }

    @Override
    public int getCount() {
        return alphabetItems.size();
    }

    @Override
    public AlphabetItem getItem(int position) {
        return alphabetItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every field of the row is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tour_search_filter_list_group, parent, false);
        }
        AlphabetItem group = getItem(position);
        TextView initialView = (TextView) convertView.findViewById(R.id.tour_filter_group_initial);
        // The header is hidden with GONE rather than INVISIBLE, so a group without an initial
        // takes no space for it.
        if (group.getInitial() == null) {
            initialView.setVisibility(View.GONE);
        } else {
            initialView.setVisibility(View.VISIBLE);
            initialView.setText(group.getInitial());
        }
        CityGridView grid = (CityGridView) convertView.findViewById(R.id.tour_filter_group_grid);
        // Missing data becomes an empty grid. The click listener below closes over this same list,
        // so positions in the grid match entries in it.
        final List<AlphabetItemInfo> infos = group.getData() == null ? new ArrayList<AlphabetItemInfo>() : group.getData();
        // A new cell adapter is built on each bind. It uses a 0 resource id because cells are
        // inflated by hand in its getView.
        grid.setAdapter(new ArrayAdapter<AlphabetItemInfo>(context, 0, infos) {
            @Override
            public View getView(int position, View cell, ViewGroup parent) {
                if (cell == null) {
                    cell = LayoutInflater.from(context).inflate(R.layout.tour_search_filter_grid_item, parent, false);
                }
                AlphabetItemInfo info = getItem(position);
                TextView nameView = (TextView) cell.findViewById(R.id.tour_filter_item_name);
                nameView.setText(info.getName());
                nameView.setSelected(isSelected(info));
                // The selected state and the text colour come from the same test, orange when
                // selected and dark grey otherwise.
                nameView.setTextColor(Color.parseColor(isSelected(info) ? "#ff7d13" : "#333333"));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlphabetItemInfo info = infos.get(position);
                // The tag is the opposite of the current state: a selected value reports 0 (clear)
                // and an unselected one reports 1 (select).
                int tag = isSelected(info) ? 0 : 1;
                // The branch is chosen by the constructor's mode. Modes 0 and 2 pass only the id,
                // while mode 1 passes the whole info.
                if (mode == 0) {
                    listener.onSelectType(info.getId(), tag);
                } else if (mode == 1) {
                    listener.onSelectInfo(info, tag);
                } else {
                    listener.onSelectFirstType(info.getId(), tag);
                }
            }
        });
        return convertView;
    }
}
