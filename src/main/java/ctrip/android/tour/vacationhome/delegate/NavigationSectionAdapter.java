/*
 * Feeds the navigation grid row of a RecyclerView in one of two modes. If setItems gave a list, an
 * EntryGridAdapter shows it five per row. Otherwise, if setFloor gave a floor, a
 * HomeFloorTabsAdapter shows the first tab's destinations, and three stacked ImageViews take
 * images or colors from the floor's ext data. In both modes the container height is set by hand
 * from the measured height of the first view in each grid row. Binding happens only while
 * needsBind is set, and binding clears it.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationhome.adapter.EntryGridAdapter;
import ctrip.android.tour.vacationhome.adapter.HomeFloorTabsAdapter;
import ctrip.android.tour.vacationhome.model.HomePageFloorExact;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactInfo;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationSectionAdapter extends AdapterDelegate {
    private Context context;
    private LayoutInflater inflater;
    /**
     * items takes precedence over floor: the floor is used only when items is null, so setting
     * both shows only the items.
     */
    private ArrayList<HashMap<String, Object>> items = null;
    private HomePageFloorExact floor = null;
    /**
     * Created once, sized by the first tab's destination count at the first floor bind, then
     * passed to every later HomeFloorTabsAdapter, so selections survive rebinds; a later floor
     * with more destinations still gets the same array.
     */
    boolean selectedStates[];

    /**
     * Neither setter sets needsBind, so data set after a bind appears only once the flag is set
     * again.
     */
    public void setItems(ArrayList<HashMap<String, Object>> items) {
        this.items = items;
    }

    public void setFloor(HomePageFloorExact floor) {
        this.floor = floor;
    }

    public NavigationSectionAdapter(Context context, Boolean shouldBind, CTTourDBCacheUtil cache) {
        super();
        this.context = context;
        this.needsBind = shouldBind;
        inflater = LayoutInflater.from(context);
        viewType = VacationHomeViewHolderType.NavigationGridView;
    }

    @Override
    public int getItemViewType(int position) {
        return VacationHomeViewTypes.NAVIGATION_GRID_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NavigationViewHolder(inflater.inflate(R.layout.vacation_navigation_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        NavigationViewHolder viewHolder = (NavigationViewHolder) holder;
        if (needsBind) {
            needsBind = false;
            if (viewHolder != null) {
                // The container starts hidden on each bind and is shown only by a branch that
                // finds data, so with neither items nor floor it stays gone.
                viewHolder.container.setVisibility(View.GONE);
                try {
                    if (items != null) {
                        if (items == null || items.size() == 0) {
                            viewHolder.container.setVisibility(View.GONE);
                        } else {
                            viewHolder.container.setVisibility(View.VISIBLE);
                            // The five columns here must match the step of 5 in the height loop
                            // below.
                            viewHolder.gridView.setNumColumns(5);
                            int totalHeight = 0;
                            EntryGridAdapter gridAdapter = new EntryGridAdapter(context,items);
                            // Sums one measured height per row of five: for 12 items, i takes 0, 5
                            // and 10, giving three rows. measure(0, 0) passes UNSPECIFIED specs,
                            // so each row counts as tall as its first item's natural height.
                            for (int i = 0; i < gridAdapter.getCount(); i += 5) { // 每行5列，取每行第一个子项
                                View listItem = gridAdapter.getView(i, null, viewHolder.gridView);
                                listItem.measure(0, 0); // 计算子项View 的宽高
                                totalHeight += listItem.getMeasuredHeight(); // 累加每行的高度
                            }
                            ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
                            // Adds 12dp below the summed rows; the floor branch adds nothing.
                            params.height = totalHeight + CommonUtil.dp2px(context, 12);
                            viewHolder.container.setLayoutParams(params);
                            // The adapter is attached only after the height is computed; the views
                            // measured above came from getView with a null convertView, so they
                            // are separate from the views the grid later creates.
                            viewHolder.gridView.setAdapter(gridAdapter);
                        }
                    } else if (floor != null) {
                        if (floor == null) {
                            viewHolder.container.setVisibility(View.GONE);
                        } else {
                            viewHolder.container.setVisibility(View.VISIBLE);
                            viewHolder.gridView.setNumColumns(5);

                            HomeFloorTabsAdapter tabsAdapter = null;
                            try {
                                if (floor.getTabs() != null) {
                                    try {
                                        // A failure while reading the first tab's dests, such as
                                        // an empty tab list, is swallowed here and leaves
                                        // selectedStates unchanged; the next line reads the same
                                        // tab again, and its failure is caught by the outer try,
                                        // leaving tabsAdapter null.
                                        List<HomePageFloorExactTabsDests> dest = floor.getTabs().get(0).getDests();
                                        if (selectedStates == null) {
                                            selectedStates = new boolean[dest.size()];
                                        }
                                    } catch (Exception e) {
                                    }
                                    tabsAdapter = new HomeFloorTabsAdapter(context, floor.getTabs().get(0).getDests(), selectedStates);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With a null tabsAdapter the height stays 0 and the container gets
                            // zero height, while the rest of the branch still runs.
                            int totalHeight = 0;

                            if (tabsAdapter != null) {
                                for (int i = 0; i < tabsAdapter.getCount(); i += 5) { // 每行5列，取每行第一个子项
                                    View listItem = tabsAdapter.getView(i, null, viewHolder.gridView);
                                    listItem.measure(0, 0); // 计算子项View 的宽高
                                    totalHeight += listItem.getMeasuredHeight(); // 累加每行的高度
                                }
                            }
                            ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
                            params.height = totalHeight;
                            viewHolder.container.setLayoutParams(params);
                            // Makes the grid's own background fully transparent so the row views
                            // behind it show through; mutate keeps this alpha from reaching other
                            // users of the same drawable.
                            viewHolder.gridView.getBackground().mutate().setAlpha(0);


                            params = viewHolder.backgroundRow1.getLayoutParams();
                            // Row 1 is fixed at 91dp and row 2 at 63dp.
                            params.height = CommonUtil.dp2px(context, 91);
                            viewHolder.backgroundRow1.setLayoutParams(params);

                            params = viewHolder.backgroundRow2.getLayoutParams();
                            params.height = CommonUtil.dp2px(context, 63);
                            viewHolder.backgroundRow2.setLayoutParams(params);

                            // Row 3 takes the rest of the container height, floored at 0: at a
                            // density of 1, a 180px container leaves 180 - 91 - 63 = 26px, and a
                            // 60px container leaves 0.
                            viewHolder.backgroundRow3.getLayoutParams().height = Math.max(0, viewHolder.container.getLayoutParams().height - viewHolder.backgroundRow1.getLayoutParams().height - viewHolder.backgroundRow2.getLayoutParams().height);
                            viewHolder.backgroundRow2.setLayoutParams(params);

                            CTTourImageLoader.displayImage("", R.drawable.vacation_default_square_bg, viewHolder.backgroundRow1);
                            CTTourImageLoader.displayImage("", R.drawable.vacation_default_square_bg, viewHolder.backgroundRow2);
                            CTTourImageLoader.displayImage("", R.drawable.vacation_default_square_bg, viewHolder.backgroundRow3);

                            // Each row starts with a white background before the ext data is read,
                            // so a row with none of its keys stays white.
                            viewHolder.backgroundRow1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            viewHolder.backgroundRow2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            viewHolder.backgroundRow3.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            // Each string records whether a color key for its row has already been
                            // applied; an image key with an empty value falls back to the default
                            // drawable only while its row's string is still empty.
                            String row1BgColor = "";
                            String row2BgColor = "";
                            String row3BgColor = "";
                            List<HomePageFloorExactInfo> gridAttributes = floor.getExtData();
                            if (gridAttributes != null) {
                                // Keys are handled in list order, and order decides the result:
                                // color "#FF0000" followed by an empty Row1 image leaves row 1
                                // red, while the empty image first sets the default drawable,
                                // which the later color then replaces with red. Unknown keys are
                                // ignored.
                                for (int i = 0; i < gridAttributes.size(); i++) {
                                    try {
                                    // An image key makes its row visible even when its value is
                                    // empty; a color key does so only when its value is non-empty.
                                    if ("Squares.Row1_BackgroundImage".equals(gridAttributes.get(i).getKey())) {
                                        viewHolder.backgroundRow1.setVisibility(View.VISIBLE);

                                        if ("".equals(gridAttributes.get(i).getValue())) {
                                            if (TextUtils.isEmpty(row1BgColor)) {
                                                viewHolder.backgroundRow1.setBackground(ContextCompat.getDrawable(context, R.drawable.vacation_default_square_bg));
                                            }
                                        } else {
                                            CTTourImageLoader.displayImage(gridAttributes.get(i).getValue(), viewHolder.backgroundRow1);
                                        }
                                    } else if ("Squares.Row1_BackgroundColor".equals(gridAttributes.get(i).getKey())) {
                                        if (!TextUtils.isEmpty(gridAttributes.get(i).getValue())) {
                                            viewHolder.backgroundRow1.setVisibility(View.VISIBLE);
                                            // Color.parseColor throws on a malformed string. The
                                            // per-key catch then skips only this key; the
                                            // remaining keys and the setAdapter call still run.
                                            viewHolder.backgroundRow1.setBackgroundColor(Color.parseColor(gridAttributes.get(i).getValue()));
                                            row1BgColor = gridAttributes.get(i).getValue();
                                        }
                                    } else if ("Squares.Row2_BackgroundImage".equals(gridAttributes.get(i).getKey())) {
                                        viewHolder.backgroundRow2.setVisibility(View.VISIBLE);

                                        if ("".equals(gridAttributes.get(i).getValue())) {
                                            if (TextUtils.isEmpty(row2BgColor)) {
                                                viewHolder.backgroundRow2.setBackground(ContextCompat.getDrawable(context, R.drawable.vacation_default_square_bg));
                                            }
                                        } else {
                                            CTTourImageLoader.displayImage(gridAttributes.get(i).getValue(), viewHolder.backgroundRow2);
                                        }
                                    } else if ("Squares.Row2_BackgroundColor".equals(gridAttributes.get(i).getKey())) {
                                        if (!TextUtils.isEmpty(gridAttributes.get(i).getValue())) {
                                            viewHolder.backgroundRow2.setVisibility(View.VISIBLE);
                                            viewHolder.backgroundRow2.setBackgroundColor(Color.parseColor(gridAttributes.get(i).getValue()));
                                            row2BgColor = gridAttributes.get(i).getValue();
                                        }
                                    } else if ("Squares.Row3_BackgroundImage".equals(gridAttributes.get(i).getKey())) {
                                        viewHolder.backgroundRow3.setVisibility(View.VISIBLE);
                                        if ("".equals(gridAttributes.get(i).getValue())) {
                                            if (TextUtils.isEmpty(row3BgColor)) {
                                                viewHolder.backgroundRow3.setBackground(ContextCompat.getDrawable(context, R.drawable.vacation_default_square_bg));
                                            }
                                        } else {
                                            CTTourImageLoader.displayImage(gridAttributes.get(i).getValue(), viewHolder.backgroundRow3);
                                        }
                                    } else if ("Squares.Row3_BackgroundColor".equals(gridAttributes.get(i).getKey())) {
                                        if (!TextUtils.isEmpty(gridAttributes.get(i).getValue())) {
                                            viewHolder.backgroundRow3.setVisibility(View.VISIBLE);
                                            viewHolder.backgroundRow3.setBackgroundColor(Color.parseColor(gridAttributes.get(i).getValue()));
                                            row3BgColor = gridAttributes.get(i).getValue();
                                        }
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // tabsAdapter may be null here, which leaves the grid without an
                            // adapter.
                            viewHolder.gridView.setAdapter(tabsAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //ViewType, ViewHolder
    private class NavigationViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;
        private RelativeLayout container;
        /**
         * The three background rows are sized and colored only in the floor branch; the items
         * branch leaves them as they were.
         */
        private ImageView backgroundRow1;
        private ImageView backgroundRow2;
        private ImageView backgroundRow3;

        public NavigationViewHolder(View view) {
            super(view);
            gridView = (GridView) view.findViewById(R.id.gridview_navigation);
            container = (RelativeLayout) view.findViewById(R.id.navigation_container);
            backgroundRow1 = (ImageView) view.findViewById(R.id.navigation_bg_row1);
            backgroundRow2 = (ImageView) view.findViewById(R.id.navigation_bg_row2);
            backgroundRow3 = (ImageView) view.findViewById(R.id.navigation_bg_row3);
        }


    }
}
