/*
 * Fills one four-cell row of a group-travel home grid, drawing each cell's image and title either
 * from the shared GroupTravelConfig or from a destination list. Type 1 cells use entries 0–3 and
 * type 2 cells use entries 4–7. In list mode, each cell gets a touch listener that scales its
 * image, logs an entry event, and then either opens the destination's app link or toggles a
 * rollover panel listing the destination's sub-destinations in rows of four. Type 1 cells drive
 * firstLayout and type 2 cells drive secondLayout. Whether a cell's mask view is visible records
 * which cell is selected, and opening one panel hides the other. Each sub-destination text view
 * carries a tag map that subDestClickListener reads to choose a destination page or a search deep
 * link and to log the click.
 */
package ctrip.android.tour.grouptravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.grouptravel.GroupTravelActivity;
import ctrip.android.tour.grouptravel.model.DestinationListInfo;
import ctrip.android.tour.grouptravel.model.GroupTravelConfig;
import ctrip.android.tour.grouptravel.model.SubDestListInfo;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter instance serves one row of four cells. Two instances, one with type 1 and one with
 * type 2, share the same grids and panels so that each can clear the other's selection.
 */
public class GroupTravelHomeAdapter extends BaseAdapter {
    /**
     * Copied from GroupTravelActivity's static config when the adapter is built, so a later
     * reassignment of that static field is not picked up. It is read only when fromConfig is true.
     */
    private GroupTravelConfig config = null;
    private Context context;
    /**
     * Selects the row. 1 uses entries 0–3, firstGrid and firstLayout; 2 uses entries 4–7,
     * secondGrid and secondLayout. getView and the touch handler act only on these two values.
     */
    private int type;
    /**
     * Rollover panel opened by type 1 cells. It must contain the title mask view and the rows
     * container that the touch handler looks up by id.
     */
    private LinearLayout firstLayout;
    /**
     * Rollover panel opened by type 2 cells. Opening either panel sets the other to GONE, so at
     * most one is visible after a tap.
     */
    private LinearLayout secondLayout;
    /**
     * The touch handlers of both types scan the first four children of this grid and clear their
     * mask views. The type 1 handler does this only once the grid reports at least four children.
     */
    private GridView firstGrid;
    /**
     * Grid for the second row. The type 1 handler null-checks it and each child before clearing
     * masks, while the type 2 handler requires at least four children before it acts.
     */
    private GridView secondGrid;
    /**
     * Destination entries for list mode. A type 2 adapter reads index position+4, so it needs at
     * least eight entries.
     */
    private List<DestinationListInfo> destList;
    private CTTourDBCacheUtil dbCache;

    /**
     * Builds an adapter without a destination list, leaving destList null. Only the list-mode path
     * of getView and its touch handler read destList.
     */
    public GroupTravelHomeAdapter(int type, boolean fromConfig, Context context, LinearLayout firstLayout, LinearLayout secondLayout, GridView firstGrid, GridView secondGrid) {
        this.type = type;
        this.context = context;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstGrid = firstGrid;
        this.secondGrid = secondGrid;
        this.fromConfig = fromConfig;
        this.dbCache = CTTourDBCacheUtil.Companion.getInstance();
        this.config = GroupTravelActivity.config;
    }

    /**
     * Chooses the data source for getView. When true, cells render from config and get no touch
     * listener or mask drawable. When false, cells render from destList and each gets the mask
     * drawable and the touch listener.
     */
    private boolean fromConfig;

    /**
     * Same as the first constructor but also keeps the destination list needed by list mode. The
     * list is stored by reference, so later changes to it show up on the next bind or tap.
     */
    public GroupTravelHomeAdapter(int type, boolean fromConfig, Context context, LinearLayout firstLayout, LinearLayout secondLayout, GridView firstGrid, GridView secondGrid,List<DestinationListInfo> destList) {
        this.type = type;
        this.fromConfig = fromConfig;
        this.context = context;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstGrid = firstGrid;
        this.secondGrid = secondGrid;
        this.destList = destList;
        this.dbCache = CTTourDBCacheUtil.Companion.getInstance();
        this.config = GroupTravelActivity.config;
    }

    @Override
    public int getCount() {
        // Always four cells, however many entries config or destList hold; type decides which four
        // entries those are.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object; callers get no entry from here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, which are stable because the count is fixed at four.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard holder pattern. A fresh cell is inflated once and its three child views are
        // cached in a ViewHolder, stored as the plain tag, and recycled views reuse that holder.
        // The keyed tag R.id.bean is a separate slot, so it does not overwrite the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the GridView attaches the returned view itself after
            // getView returns it.
            convertView = LayoutInflater.from(context).inflate(R.layout.ctour_group_travel_home_item_new,
                    null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.group_travel_home_item_image);
            holder.title = (TextView) convertView
                    .findViewById(R.id.group_travel_home_item_title);
            holder.mask = (ImageView) convertView
                    .findViewById(R.id.mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Config mode only sets image and title. No touch listener is installed, and the mask
        // drawable is not set, so these cells do not open panels.
        if(fromConfig){
            if (type == 1) {
                // Type 1 reads config entries 0–3 directly by position.
                CTTourImageLoader.displaySmallImage(holder.image, config.getGroupEightGridList().get(position).getImageCdnUrl(), true);
                holder.title.setText(config.getGroupEightGridList().get(position).getTitle());

                /** 非国内时，position == 0 的列表项替换为 aroundReplacement */
                if (position == 0 && !CurrentCityManager.isInternal()){
                    CTTourImageLoader.displaySmallImage(holder.image, config.getAroundReplacement().getImageCdnUrl(), true);
                    holder.title.setText(config.getAroundReplacement().getTitle());
                }
            }
            else if (type == 2) {
                // Type 2 shifts by four. For example, position 2 reads config entry 6, so the
                // config list needs at least eight entries.
                CTTourImageLoader.displaySmallImage(holder.image, config.getGroupEightGridList().get(position+4).getImageCdnUrl(), true);
                holder.title.setText(config.getGroupEightGridList().get(position+4).getTitle());
            }
        }else {
            // Set on every list-mode bind. Whether the mask is visible, not which image it shows,
            // is what the touch handlers treat as the selected state.
            holder.mask.setImageResource(R.drawable.ctrip_group_travel_home_sub_dest_mask);
            if (type == 1) {
                // A null name skips setText, so a recycled view keeps whatever title it showed
                // before.
                String destName = destList.get(position).getDestName();
                CTTourImageLoader.displaySmallImage(holder.image, destList.get(position).getAppImgUrl(), true);
                if (destName != null) {
                    holder.title.setText(destName);
                }
                // The entry is stored under a keyed tag so the touch handler reads the entry this
                // view currently shows, even after the view has been recycled for another
                // position.
                convertView.setTag(R.id.bean, destList.get(position));
            }else if (type == 2){
                // Type 2 list cells map position p to destList entry p+4; position 3 reads entry
                // 7.
                String destName = destList.get(position+4).getDestName();
                CTTourImageLoader.displaySmallImage(holder.image, destList.get(position+4).getAppImgUrl(), true);
                if (destName != null) {
                    holder.title.setText(destName);
                }
                convertView.setTag(R.id.bean, destList.get(position+4));
            }

            // A final copy is needed because the anonymous listener below captures it. It refers
            // to the holder of the view being bound.
            final ViewHolder finalHolder = holder;
            // A new listener replaces any listener a recycled view carried. It captures this
            // bind's position, which the handler uses for destList indices and logging.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView image = finalHolder.image;
                    // Null when type is neither 1 nor 2, because no bean tag is set in that case;
                    // the handler then only runs the press animations.
                    DestinationListInfo info = (DestinationListInfo) view.getTag(R.id.bean);
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On press, the image shrinks to 95% about its centre. Because
                            // fillAfter is set, it stays shrunk until ACTION_UP or ACTION_CANCEL
                            // scales it back.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                                    ScaleAnimation.RELATIVE_TO_SELF,
                                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(100);//设置动画持续时间
                            scaleAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                            image.startAnimation(scaleAnimation);
                            break;
                        // Release restores the scale and then does the cell's action. ACTION_MOVE
                        // and other actions match no case and do nothing.
                        case MotionEvent.ACTION_UP:
                            ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                                    ScaleAnimation.RELATIVE_TO_SELF,
                                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation2.setDuration(100);//设置动画持续时间
                            scaleAnimation2.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                            image.startAnimation(scaleAnimation2);

                            // Type 1: log the entry tap, then open the app link or toggle
                            // firstLayout for destList entry position.
                            if (type == 1) {
                                Map<String, Object> eventMap = new HashMap<>();
                                CommonUtil.setBasicStatistics(eventMap);
                                eventMap.put("pagecode", "grp_home");//	页面pagecode	字符串
                                eventMap.put("module", destList.get(position).getDestName());//标签名	字符串
                                eventMap.put("kwd",""); //关键词	字符串
                                // Here pos is the integer cell index 0–3. Sub-destination clicks
                                // log pos as a string instead.
                                eventMap.put("pos", position);	//坑位位置，即：当前楼层坑位数量序号	数字
                                eventMap.put("uid",  User.getUserID()); // uid
                                CtripActionLogUtil.logCode("c_grp_home_entry", eventMap);
                                // A non-empty app link takes priority over the rollover. The link
                                // opens, the handler returns false, none of the panel or mask
                                // state changes, and the event is reported as not consumed.
                                if (info!=null && !TextUtils.isEmpty(info.getAppLinkUrl())){
                                    CtripH5Manager.openUrl(context, info.getAppLinkUrl(), null);
                                    return false;
                                }
                                // getSubDestList() is dereferenced directly, so it must be
                                // non-null. An empty list skips the panel logic entirely, as does
                                // a first grid with fewer than four children.
                                int allSubCounts = destList.get(position).getSubDestList().size();
                                if (allSubCounts > 0 && firstGrid.getChildCount() >= 4) {
                                    // Ends holding the index of a first-grid cell whose mask was
                                    // showing, or -1 if none was. Every first-grid mask is cleared
                                    // in the same pass.
                                    int isPosition = -1;
                                    for (int j = 0; j < 4; j++) {
                                        ImageView mask = (ImageView) firstGrid.getChildAt(j).findViewById(R.id.mask);
                                        if (mask.getVisibility() == View.VISIBLE) {
                                            mask.setVisibility(View.GONE);
                                            isPosition = j;
                                        }
                                    }

                                    //点击行=选中行时，收起rollover，同时把孔位重置为灰色
                                    if (isPosition != -1 && isPosition == position) {
                                        firstLayout.setVisibility(View.GONE);
                                        break;
                                    }

                                    // Deselects any second-row cell so only the tapped cell ends
                                    // up marked. Each child is null-checked because the second
                                    // grid may be missing or may not have four children yet.
                                    for (int j = 0; j < 4; j++) {
                                        if(secondGrid != null && secondGrid.getChildAt(j) != null){
                                            ImageView mask = (ImageView) secondGrid.getChildAt(j).findViewById(R.id.mask);
                                            if( mask.getVisibility() == View.VISIBLE ){
                                                mask.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // Shows the title mask inside firstLayout; the type 2 branch
                                    // has no matching step for secondLayout.
                                    View itemMask = firstLayout.findViewById(R.id.group_travel_home_first_select_title_mask);
                                    itemMask.setVisibility(View.VISIBLE);

                                    // Marks the tapped cell as selected; a later tap on it is
                                    // detected through this visibility.
                                    ImageView mask = finalHolder.mask;
                                    if (mask.getVisibility() == View.GONE) {
                                        mask.setVisibility(View.VISIBLE);
                                    }
                                    // Keeps at most one panel open by hiding the second row's
                                    // panel.
                                    if (secondLayout.getVisibility() == View.VISIBLE) {
                                        secondLayout.setVisibility(View.GONE);
                                    }

                                    // Row count is the ceiling of count/4, and remainder is the
                                    // number of items in a partial last row. For example, 10 gives
                                    // 2 rows plus remainder 2, so 3 rows; 8 gives 2 rows with
                                    // remainder 0.
                                    int rollHeight = allSubCounts / 4;
                                    int remainder = allSubCounts % 4;
                                    if(remainder > 0){
                                        rollHeight += 1;
                                    }
                                    // Holds the reusable row views. Rows persist between taps, so
                                    // their text, tags and listeners can carry over from an
                                    // earlier destination.
                                    LinearLayout itemLayout = ( LinearLayout )firstLayout.findViewById(R.id.group_travel_home_item_rollover_layout);
                                    int linChildCount = itemLayout.getChildCount();
                                    // Hides every existing row first, so extra rows from an
                                    // earlier, longer list do not stay visible.
                                    for( int i = 0;i < linChildCount; i++ ){
                                        itemLayout.getChildAt(i).setVisibility(View.GONE);
                                    }
                                    // Adds only the missing rows. For example, with 2 rows present
                                    // and 5 needed, 3 more are inflated. Each inflate call with
                                    // itemLayout as root appends the new row to it.
                                    if(rollHeight > linChildCount){
                                        int setVisible = rollHeight - linChildCount;
                                        for( int i = 0; i < setVisible; i++ ){
                                            LayoutInflater.from(context).inflate(R.layout.holiday_group_travel_home_item_rollover,itemLayout);
                                        }
                                    }

                                    // Shows exactly the first rollHeight rows. After the inflate
                                    // step there are always enough, so this check holds on every
                                    // path shown.
                                    if(itemLayout.getChildCount() >= rollHeight){
                                        for( int i = 0; i < rollHeight; i++ ){
                                            itemLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Restores the default fill on every visible row, because a
                                    // reused last row may still carry the lighter fill from a
                                    // shorter earlier list.
                                    for( int k = 0; k < rollHeight; k++ ){
                                        View resource = itemLayout.getChildAt(k);
                                        /** 初始化rollover，重置linearLayout背景色 */
                                        resource.findViewById(R.id.group_travel_home_layout).setBackgroundColor(0xffe8e8e8);
                                        resource.findViewById(R.id.group_travel_home_item_rollover_layout_three).setBackgroundColor(0xffe8e8e8);
                                        resource.findViewById(R.id.group_travel_home_item_rollover_layout_two).setBackgroundColor(0xffe8e8e8);
                                    }

                                    /** 不整除4的情况，剩几个灰色几个空 */
                                    if( remainder > 0){
                                        if(remainder <= 3){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_five)).setText("");
                                        }
                                        if(remainder <= 2 ){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_four)).setText("");
                                            itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_rollover_layout_two).setBackgroundColor(0xfff8f8f8);
                                        }
                                        if(remainder <= 1 ){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_three)).setText("");
                                            itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_rollover_layout_three).setBackgroundColor(0xfff8f8f8);
                                        }
                                    }

                                    // The same list whose size produced rollHeight; all indices
                                    // below stay under that size.
                                    List<SubDestListInfo> allSubDest = destList.get(position).getSubDestList();
                                    // Fills every row except the last with four consecutive
                                    // entries; row k gets entries 4k to 4k+3. For example, k = 1
                                    // fills entries 4, 5, 6 and 7.
                                    for( int k = 0; k < rollHeight-1; k++ ){
                                        // A null key leaves that slot's previous text, tag and
                                        // listener untouched.
                                        String sub = allSubDest.get( ( k * 4 ) ).getKey();
                                        if( sub != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_one);
                                            textView.setText(sub);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            // The tag map is the only link to
                                            // subDestClickListener. order is the cell index, and
                                            // pos joins it with the entry index; for example,
                                            // position 2 and entry 4 give "2~4".
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +(k*4));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",sub);
                                            // Entries in full rows never act as the more entry;
                                            // only last-row slots can set isMore.
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }

                                        String sub2 = allSubDest.get( ( k * 4 + 1 ) ).getKey();
                                        if( sub2 != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_three);
                                            textView.setText(sub2);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +(k*4+1));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",sub2);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                        String sub3 = allSubDest.get( ( k * 4 + 2 ) ).getKey();
                                        if( sub3 != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_four);
                                            textView.setText(sub3);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +(k*4+2));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",sub3);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                        String sub4 = allSubDest.get( ( k * 4 + 3 ) ).getKey();
                                        if( sub4 != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_five);
                                            textView.setText(sub4);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +(k*4+3));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",sub4);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    /** 最后一行只有首个被判定的坑位可作为“更多”入口 */
                                    boolean moreHandled = false;
                                    // A full last row is checked from its final slot (index 3).
                                    // This block sets moreHandled only when the key contains "更多",
                                    // so if it does not, slot 2 below still gets its own check.
                                    if( remainder == 0 ){
                                        // With remainder 0 and, for example, 8 entries, rollHeight
                                        // is 2, so this reads entry (2-1)*4+3 = 7.
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+3)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_five);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +((rollHeight-1)*4+3));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            // Matches by substring, so any key containing "更多"
                                            // counts, wherever it appears in the text.
                                            if(moreDest.contains("更多") ){
                                                moreHandled = true;
                                                tagMap.put("isMore",true);
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // Slot 2 exists when the row is full or holds three items.
                                    // Whichever of this and the later blocks runs first with a
                                    // non-null key decides isMore from its own key, then sets
                                    // moreHandled whatever the result. Every later slot therefore
                                    // gets false.
                                    if( remainder == 0 || remainder >= 3 ){
                                        // For example, 11 entries give rollHeight 3 and remainder
                                        // 3, so this reads entry 10, the last one.
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+2)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_four);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +((rollHeight-1)*4+2));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                                moreHandled = true;
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // Slot 1 exists when the row is full or holds two or three
                                    // items. With remainder 2 it is the first filled slot checked;
                                    // for example, 10 entries put entry 9 here.
                                    if( remainder == 0 || remainder >= 2 ){
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+1)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_three);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +((rollHeight-1)*4+1));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                                moreHandled = true;
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // This condition holds for every remainder 0–3, so slot 0 is
                                    // filled whenever its key is non-null. It decides isMore only
                                    // if no earlier block marked the row handled, as when
                                    // remainder is 1.
                                    if( remainder == 0 || remainder >= 1 ){
                                        // For example, 9 entries give rollHeight 3, so this reads
                                        // entry 8, the lone item in the last row.
                                        String moreDest = allSubDest.get(((rollHeight-1)*4)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_one);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position);
                                            tagMap.put("pos",position + "~" +((rollHeight-1)*4));
                                            tagMap.put("module",destList.get(position).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }
                                    // The panel is shown only after all rows are laid out and
                                    // filled.
                                    firstLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // Type 2 mirrors type 1, using destList entry position+4, secondGrid
                            // and secondLayout. It shows no title mask, and it records the
                            // previous selection only from the second grid.
                            if (type == 2) {
                                Map<String, Object> eventMap = new HashMap<>();
                                CommonUtil.setBasicStatistics(eventMap);
                                eventMap.put("pagecode", "grp_home");//	页面pagecode	字符串
                                // module and pos use the shifted entry, so position 0 logs entry 4
                                // and pos 4.
                                eventMap.put("module", destList.get(position+4).getDestName());//标签名	字符串
                                eventMap.put("kwd",""); //关键词	字符串
                                eventMap.put("pos", position+4);//	坑位位置，即：当前楼层坑位数量序号	数字
                                eventMap.put("uid",  User.getUserID()); // uid
                                CtripActionLogUtil.logCode("c_grp_home_entry", eventMap);
                                // As in type 1, a non-empty app link opens and the handler returns
                                // false before any panel or mask changes.
                                if (info!=null && !TextUtils.isEmpty(info.getAppLinkUrl())){
                                    CtripH5Manager.openUrl(context, info.getAppLinkUrl(), null);
                                    return false;
                                }
                                // The sub-destination list of the shifted entry must be non-null;
                                // an empty list, or a second grid with fewer than four children,
                                // skips the panel.
                                int allSubCounts = destList.get(position+4).getSubDestList().size();

                                if (allSubCounts > 0 && secondGrid.getChildCount() >= 4) {
                                    int isPosition = -1;
                                    // Clears any first-row selection without recording it, so
                                    // tapping a type 2 cell never collapses the first panel
                                    // through the toggle test below.
                                    for (int j = 0; j < 4; j++) {
                                        ImageView mask = (ImageView) firstGrid.getChildAt(j).findViewById(R.id.mask);
                                        if (mask.getVisibility() == View.VISIBLE) {
                                            mask.setVisibility(View.GONE);
                                        }
                                    }

                                    // Clears second-row masks while recording which cell had been
                                    // selected; that index is compared with position below.
                                    for (int j = 0; j < 4; j++) {
                                        ImageView mask = (ImageView) secondGrid.getChildAt(j).findViewById(R.id.mask);
                                        if (mask.getVisibility() == View.VISIBLE) {
                                            mask.setVisibility(View.GONE);
                                            isPosition = j;
                                        }
                                    }

                                    // Tapping the already-selected second-row cell leaves all
                                    // masks cleared and hides secondLayout. The break skips the
                                    // refill, and the handler returns true.
                                    if (isPosition != -1 && isPosition == position) {

                                        secondLayout.setVisibility(View.GONE);
                                        break;
                                    }

                                    // Marks the tapped second-row cell as selected.
                                    ImageView mask = finalHolder.mask;
                                    if (mask.getVisibility() == View.GONE) {
                                        mask.setVisibility(View.VISIBLE);
                                    }
                                    // Hides the first row's panel so only secondLayout can be
                                    // open.
                                    if (firstLayout.getVisibility() == View.VISIBLE) {
                                        firstLayout.setVisibility(View.GONE);
                                    }

                                    // Same ceiling division as type 1; for example, 5 entries give
                                    // 2 rows with remainder 1.
                                    int rollHeight = allSubCounts / 4;
                                    int remainder = allSubCounts % 4;
                                    if( remainder > 0 ){
                                        rollHeight += 1;
                                    }
                                    // The rows container inside secondLayout, looked up by this
                                    // numeric id. Its rows are reused and refilled the same way as
                                    // the first panel's.
                                    LinearLayout itemLayout = (LinearLayout)secondLayout.findViewById(1678050385);

                                    int linChildCount = itemLayout.getChildCount();
                                    // Hides old rows so a shorter list does not leave stale rows
                                    // visible.
                                    for( int i = 0;i < linChildCount; i++ ){
                                        itemLayout.getChildAt(i).setVisibility(View.GONE);
                                    }
                                    // Appends only the rows still missing, one inflate per row.
                                    if(rollHeight > linChildCount){
                                        int setVisible = rollHeight - linChildCount;
                                        for( int i = 0; i < setVisible; i++ ){
                                            LayoutInflater.from(context).inflate(R.layout.holiday_group_travel_home_item_rollover,itemLayout);
                                        }
                                    }

                                    // Shows the first rollHeight rows; later rows stay hidden.
                                    if(itemLayout.getChildCount() >= rollHeight){
                                        for( int i = 0; i < rollHeight; i++ ){
                                            itemLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Resets fills so a lighter last-row fill from an earlier
                                    // short list does not carry over.
                                    for( int k = 0; k < rollHeight; k++ ){
                                        View resource = itemLayout.getChildAt(k);
                                        resource.findViewById(R.id.group_travel_home_layout).setBackgroundColor(0xffe8e8e8);
                                        resource.findViewById(R.id.group_travel_home_item_rollover_layout_three).setBackgroundColor(0xffe8e8e8);
                                        resource.findViewById(R.id.group_travel_home_item_rollover_layout_two).setBackgroundColor(0xffe8e8e8);
                                    }

                                    /** 不整除4的情况，剩几个灰色几个空 */
                                    if( remainder > 0){
                                        if(remainder <= 3){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_five)).setText("");
                                        }
                                        if(remainder <= 2 ){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_four)).setText("");
                                            itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_rollover_layout_two).setBackgroundColor(0xfff8f8f8);
                                        }
                                        if(remainder <= 1 ){
                                            ((TextView)itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_three)).setText("");
                                            itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_rollover_layout_three).setBackgroundColor(0xfff8f8f8);
                                        }
                                    }

                                    // Sub-destinations of the shifted entry; indices below stay
                                    // within its size.
                                    List<SubDestListInfo> allSubDest = destList.get(position+4).getSubDestList();

                                    // Full rows: row k gets entries 4k to 4k+3, each with isMore
                                    // false.
                                    for( int k = 0; k < rollHeight-1; k++ ){
                                        String sub = allSubDest.get( ( k * 4 ) ).getKey();
                                        if( sub != null ){
                                            TextView textView = (TextView) itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_one);
                                            textView.setText(sub);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            // order and pos use the shifted index. For example,
                                            // position 1, row k = 1, slot 2 gives order 5 and pos
                                            // "5~6".
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +(k*4));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",sub);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }

                                        String sub2 = allSubDest.get( ( k * 4 + 1 ) ).getKey();
                                        if( sub2 != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_three);
                                            textView.setText(sub2);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +(k*4+1));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",sub2);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                        String sub3 = allSubDest.get( ( k * 4 + 2 ) ).getKey();
                                        if( sub3 != null ){
                                            TextView textView = ( TextView )itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_four);
                                            textView.setText(sub3);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +(k*4+2));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",sub3);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                        String sub4 = allSubDest.get( ( k * 4 + 3 ) ).getKey();
                                        if( sub4 != null ){
                                            TextView textView = (TextView) itemLayout.getChildAt(k).findViewById(R.id.group_travel_home_item_sub_five);
                                            textView.setText(sub4);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +(k*4+3));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",sub4);
                                            tagMap.put("isMore",false);
                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    /** 最后一行只有首个被判定的坑位可作为“更多”入口 */
                                    boolean moreHandled = false;
                                    // Same last-row rule as type 1. Slot 3 of a full row marks the
                                    // row handled only when it contains "更多", while later blocks
                                    // mark it after their first check.
                                    if( remainder == 0 ){
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+3)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_five);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +((rollHeight-1)*4+3));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if(moreDest.contains("更多") ){
                                                moreHandled = true;
                                                tagMap.put("isMore",true);
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // Slot 2 is present when remainder is 0 or 3; the first block
                                    // to run here decides isMore and then sets moreHandled.
                                    if( remainder == 0 || remainder >= 3 ){
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+2)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_four);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +((rollHeight-1)*4+2));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                                moreHandled = true;
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // Slot 1 is present when remainder is 0, 2 or 3; with
                                    // remainder 2 it is the deciding slot.
                                    if( remainder == 0 || remainder >= 2 ){
                                        String moreDest = allSubDest.get(((rollHeight-1)*4+1)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_three);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +((rollHeight-1)*4+1));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                                moreHandled = true;
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }

                                    // Slot 0 is always present in the last row, and it decides
                                    // isMore only when no earlier slot set moreHandled.
                                    if( remainder == 0 || remainder >= 1 ){
                                        String moreDest = allSubDest.get(((rollHeight-1)*4)).getKey();
                                        if( moreDest != null){
                                            TextView textView = ( TextView )itemLayout.getChildAt(rollHeight-1).findViewById(R.id.group_travel_home_item_sub_one);
                                            textView.setText(moreDest);

                                            Map<String, Object> tagMap = new HashMap<>();
                                            tagMap.put("order",position+4);
                                            tagMap.put("pos",position +4 + "~" +((rollHeight-1)*4));
                                            tagMap.put("module",destList.get(position+4).getDestName());
                                            tagMap.put("kwd",moreDest);

                                            if( !moreHandled ){
                                                if(moreDest.contains("更多") ){
                                                    tagMap.put("isMore",true);
                                                }else{
                                                    tagMap.put("isMore",false);
                                                }
                                            }else{
                                                tagMap.put("isMore",false);
                                            }

                                            textView.setTag(tagMap);

                                            textView.setOnClickListener(subDestClickListener);
                                        }
                                    }
                                    // Shown after all rows are filled, with the first panel
                                    // already hidden above.
                                    secondLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // Ends ACTION_UP; the handler then returns true.
                            break;
                        // Cancel restores the image scale without logging or opening anything, so
                        // an interrupted gesture has no effect.
                        case MotionEvent.ACTION_CANCEL:
                            ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                                    ScaleAnimation.RELATIVE_TO_SELF,
                                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation3.setDuration(100);//设置动画持续时间
                            scaleAnimation3.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                            image.startAnimation(scaleAnimation3);
                            break;

                    }
                    // Returning true consumes the event, so the view's own touch handling,
                    // including click dispatch, does not run for it. The only false return comes
                    // from the app-link paths.
                    return true;
                }
            });
        }
        // Set on every bind in both modes, so recycled cells always start white.
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    /**
     * One listener instance shared by every sub-destination text view. All per-slot data comes
     * from the view's tag map, not from fields.
     */
    private View.OnClickListener subDestClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v){
            TextView tv = ((TextView) v);
            // Slots blanked for a partial last row have empty text, so a stale listener or tag on
            // them does nothing.
            if( tv == null || TextUtils.isEmpty(tv.getText()) ) {
                return;
            }

            // The map is the one set by the touch handler, which assigns text and tag together for
            // every filled slot.
            Map<String, Object> tagMap = ((Map<String, Object>)tv.getTag());
            Integer order = ((Integer)tagMap.get("order"));
            String pos = ((String)tagMap.get("pos"));
            String module = ((String)tagMap.get("module"));
            String kwd = ((String)tagMap.get("kwd"));
            Boolean isMore = (Boolean) tagMap.get("isMore");
            // A slot flagged as the more entry opens the destination page with searchType "tour"
            // and the floor's module name.
            if( Boolean.TRUE.equals(isMore) ){
                HashMap<String, String> searchMap = new HashMap<>();
                searchMap.put("searchType","tour");
                searchMap.put("module",module);
                PageSkipController.skipDestinationPage(context,null,searchMap,null);
            }else{
                /** 跳转到H5 搜索页，目的地搜索页 */
                String param = "hide=1&searchtype=tour&curtab="+( CurrentCityManager.isInternal() ? 64 :  512 )+"&salecity="+CurrentCityManager.getSaleCityId()+"&scity="+CurrentCityManager.getDepartureCityId()+"&dcitynm="+Uri.encode(CurrentCityManager.getDepartureCityName())+"&kwd="+Uri.encode(kwd);
                // The deep link carries curtab, chosen by whether the current city is domestic (64
                // or 512), plus the sale and departure city ids and the URL-encoded departure city
                // name and keyword.
                String url = "ctrip://wireless/tour_vacation_search?"+param;

                // Every other slot opens a search for its own keyword through the H5 manager.
                CtripH5Manager.openUrl(context,url,null);
            }

            // Logged after navigation on both paths, under the same event code as cell taps. Here
            // pos is the "order~index" string.
            Map<String, Object> eventMap = new HashMap<>();
            CommonUtil.setBasicStatistics(eventMap);
            eventMap.put("uid",  User.getUserID()); // uid
            eventMap.put("pagecode", "grp_home");//	页面pagecode	字符串
            // Keys with null values are left out rather than logged as null.
            if( module != null ) {
                eventMap.put("module", module);//标签名	字符串
            }
            if( kwd != null ) {
                eventMap.put("kwd", kwd); //关键词	字符串
            }
            if( pos != null ) {
                eventMap.put("pos", pos);	//坑位位置，格式为 楼层序号~子坑位序号	字符串
            }
            CtripActionLogUtil.logCode("c_grp_home_entry", eventMap);
        }
    };

    /**
     * Caches the cell's three child views so recycled cells skip findViewById. mask doubles as the
     * cell's selected flag through its visibility.
     */
    public final class ViewHolder {
        ImageView image;
        TextView title;
        ImageView mask;
    }
}
