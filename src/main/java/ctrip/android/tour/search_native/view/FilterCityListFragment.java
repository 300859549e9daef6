/*
 * Lets the user pick entries for one search filter inside a side drawer, in one of three modes:
 * departure city (0), way point with second-level options (1) or provider (2). Each setter picks
 * its mode and must run after onCreateView, because setup uses rootView and the clear button.
 * Setup snapshots the items by serialization and builds AlphabetItem groups for FilterListAdapter.
 * The adapter's callbacks then mark the Item objects in place through isShowLight. Confirm hands
 * the edited items to the FilterFragment when something changed, while back restores the snapshot
 * before the drawer slides out.
 */
package ctrip.android.tour.search_native.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.search.view.SearchActivityV2;
import ctrip.android.tour.search_native.adapter.FilterListAdapter;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search_native.util.PinyinUtil;
import ctrip.android.tour.viewmodel.search.AlphabetItem;
import ctrip.android.tour.viewmodel.search.AlphabetItemInfo;
import ctrip.android.tour.search.model.Filter;
import ctrip.android.tour.search.model.Item;
import ctrip.android.tour.viewmodel.search.SearchCityItem;
import ctrip.base.ui.fragment.CtripBaseFragmentV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class FilterCityListFragment extends CtripBaseFragmentV2 implements View.OnClickListener, SearchActivityV2.BackHandler {
    private LinearLayout bottomBar;
    private FilterLetterListView letterListView;
    private ListView listView;
    private FilterListAdapter adapter;
    private TextView hintView;
    private Handler handler;
    private HideHintTask hideHintTask;
    /**
     * Maps a group initial to that group's index in alphabetItems; it is built in city mode only.
     */
    private HashMap<String, Integer> letterIndex;
    private Filter cityFilter;
    private Filter wayFilter;
    private Filter wayOptionFilter;
    private List<Item> wayItems;
    private List<Item> wayOptionItems;
    /**
     * Serialized copies taken at setup, which restoreSelection uses to undo edits when leaving
     * without confirming; null if serialization failed.
     */
    private List<Item> originalItems;
    private List<Item> originalOptionItems;
    private Filter providerFilter;
    private Filter resultFilter; // holds the selected way items for the filter fragment
    /**
     * Working list whose Item objects the selection methods edit; in city and provider mode it is
     * the filter's own list, and in way mode a new list holding the way and option objects.
     */
    private List<Item> items;
    private View rootView;
    private ArrayList<SearchCityItem> searchItems;
    private ArrayList<AlphabetItem> alphabetItems;
    private FilterFragment filterFragment;
    /**
     * 0 is city, 1 is way, 2 is provider; the setup methods set it, and confirm and restore read
     * it.
     */
    private int mode;
    /**
     * Types of the items whose isShowLight is 1, recomputed after each change and handed to the
     * adapter.
     */
    private ArrayList<String> selectedTypes;
    private TextView clearButton;
    private TextView confirmButton;
    // to judge whether the selected status has changed
    private boolean changed = false;
    /**
     * True while selectedTypes is non-empty; the clear button does nothing while it is false.
     */
    private boolean hasSelection = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_city_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.filter_city_list);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        clearButton = (TextView) rootView.findViewById(R.id.clear_button);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
        rootView.findViewById(R.id.go_back_button).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // 拦截点击，防止点击穿透到下层
        rootView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setCityFilter(Filter filter) {
        cityFilter = filter;
        setupCityMode();
    }

    /**
     * Option items are tied to way items by an option's value being equal to a way item's type.
     */
    public void setWayFilter(Filter wayFilter, Filter wayOptionFilter) {
        this.wayFilter = wayFilter;
        this.wayOptionFilter = wayOptionFilter;
        setupWayMode();
    }

    public void setProviderFilter(Filter providerFilter) {
        this.providerFilter = providerFilter;
        setupProviderMode();
    }

    /**
     * 建立用于中间显示的字母的视窗，并且设置默认为隐藏状态
     */
    private void createHintView() {
        // Drops any earlier overlay so that repeated city setups do not stack windows.
        removeHintView();
        hintView = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.view_filter_letter_hint, null);
        hintView.setVisibility(View.INVISIBLE);
        // The overlay takes neither touches nor focus, so the list and the letter bar keep
        // receiving them.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            // A failed add is only logged, and hintView stays set without being attached.
            windowManager.addView(hintView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeHintView() {
        // Skips when no overlay was made or the fragment has no context; a failed removal is only
        // logged.
        if (hintView == null || getContext() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(hintView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The overlay was added through WindowManager, not the fragment's view tree, so it must be
        // removed here before the view goes away.
        removeHintView();
        super.onDestroyView();
    }

    /**
     * Only installed in city mode, which is the only place handler, hideHintTask, hintView and
     * letterIndex are set up.
     */
    private class LetterIndexListener implements FilterLetterListView.LetterSelectListener {

        @Override
        public void onLetterTouched(String letter) {
            // Letters with no group, such as a letter that no city starts with, are ignored.
            if (letterIndex.get(letter) != null) {
                int position = letterIndex.get(letter);
                // The group index is used directly as the list position.
                listView.setSelection(position);
                hintView.setText(letter);
                hintView.setVisibility(View.VISIBLE);
                //先移出隐藏任务，重新放置隐藏任务一定时间
                handler.removeCallbacks(hideHintTask);
                // Each touch restarts the timer, so the hint hides 1000 ms after the last touch.
                handler.postDelayed(hideHintTask, 1000);
            }
        }
    }

    private class HideHintTask implements Runnable {

        @Override
        public void run() {
            // The overlay window itself stays added until removeHintView runs.
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies by writing the list to a byte array with Java serialization and reading it back, so
     * the list and its items must be Serializable. Any failure is logged and null is returned,
     * which restoreSelection treats as having no snapshot.
     */
    public List deepCopy(List items) {
        List list = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(items);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            list = (List) in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            list = null;
        }
        return list;
    }

    private void setupCityMode() {
        mode = 0;
        items = cityFilter.getItems();
        // Taken before any selection is made, so it holds the state that back restores.
        originalItems = deepCopy(items);
        ((TextView) rootView.findViewById(R.id.title)).setText("选择出发城市");
        // The Handler binds to the calling thread's Looper, which is where the hide task will run.
        handler = new Handler();
        hideHintTask = new HideHintTask();
        letterListView = (FilterLetterListView) rootView.findViewById(R.id.letter_list);
        letterListView.setOnTouchingLetterChangedListener(new LetterIndexListener());
        letterListView.setVisibility(View.VISIBLE);
        createHintView();

        // prepare data
        prepareCityData();
        // The adapter gets selectionListener, so taps in the list edit items through the callbacks
        // below.
        adapter = new FilterListAdapter(getContext(), alphabetItems, selectedTypes, selectionListener, 0);
        listView.setAdapter(adapter);
    }

    private void setupWayMode() {
        mode = 1;
        changed = false;
        // Starts empty; buildWayItems fills it with each way item followed by its options.
        items = new ArrayList<>();
        wayItems = wayFilter.getItems();
        wayOptionItems = wayOptionFilter.getItems();
        originalItems = deepCopy(wayItems);
        // Way items and option items are snapshotted separately, and restoreSelection needs both
        // to be non-null.
        originalOptionItems = deepCopy(wayOptionItems);
        // Carries the combined list back on confirm under the destination nav type.
        resultFilter = new Filter();
        resultFilter.setType(FilterEnum.NewDestinationNavIDs.getType());
        ((TextView) rootView.findViewById(R.id.title)).setText("选择途径地");
        letterListView = (FilterLetterListView) rootView.findViewById(R.id.letter_list);
        letterListView.setVisibility(View.GONE);

        // prepare data
        prepareWayData();
        adapter = new FilterListAdapter(getContext(), alphabetItems, selectedTypes, selectionListener, 1);
        listView.setAdapter(adapter);
    }

    private void setupProviderMode() {
        mode = 2;
        changed = false;
        items = providerFilter.getItems();
        originalItems = deepCopy(items);
        ((TextView) rootView.findViewById(R.id.title)).setText("供应商");
        letterListView = (FilterLetterListView) rootView.findViewById(R.id.letter_list);
        // Providers have no letter bar and no hint overlay.
        letterListView.setVisibility(View.GONE);

        // prepare data
        prepareProviderData();
        adapter = new FilterListAdapter(getContext(), alphabetItems, selectedTypes, selectionListener, 2);
        listView.setAdapter(adapter);
    }

    private void prepareCityData() {
        if (items != null) {
            // The selection is read first, so the clear button's colour is right as soon as the
            // list opens.
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
            searchItems = buildCityItems();
            alphabetItems = buildAlphabetGroups();
            // letterIndex needs alphabetItems, which needs searchItems, so these three calls must
            // stay in this order.
            letterIndex = buildLetterIndex();
        }
    }

    private void prepareWayData() {
        if (wayItems != null && wayOptionItems != null) {
            searchItems = buildWayItems();
            alphabetItems = buildWayAlphabetGroups();
            // Must follow buildWayItems, which fills items; before that call items is empty and no
            // type would count as selected.
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
        }
    }

    private void prepareProviderData() {
        // 此处直接显示所有值
        alphabetItems = new ArrayList<>();
        AlphabetItem alphabetItem;
        // A null or empty provider list leaves alphabetItems empty and selectedTypes as it was.
        if (items != null && items.size() > 0) {
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
            alphabetItem = new AlphabetItem();
            // A single group with no initial holds every provider in source order, with the item
            // type as its id.
            alphabetItem.setInitial(null);
            ArrayList<AlphabetItemInfo> itemInfos = new ArrayList<>();
            AlphabetItemInfo alphabetItemInfo;
            for (int i = 0; i < items.size(); i++) {
                alphabetItemInfo = new AlphabetItemInfo();
                alphabetItemInfo.setInitial(null);
                alphabetItemInfo.setName(items.get(i).getName());
                alphabetItemInfo.setId(items.get(i).getType());
                itemInfos.add(alphabetItemInfo);
            }
            alphabetItem.setData(itemInfos);
            alphabetItems.add(alphabetItem);
        }
    }

    private ArrayList<SearchCityItem> buildCityItems() {
        ArrayList<SearchCityItem> searchItems = new ArrayList<>();
        SearchCityItem item;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Item rawItem = items.get(i);
            item = new SearchCityItem(rawItem.getName(), PinyinUtil.toPinyin(rawItem.getName()));
            item.setType(rawItem.getType());
            // A non-empty value on the item overrides the initial worked out from pinyin;
            // otherwise a name whose pinyin begins with b gets B.
            if (TextUtils.isEmpty(rawItem.getValue())) {
                item.setInitial(getInitialLetter(item.getPinyin()));
            } else {
                item.setInitial(rawItem.getValue());
            }
            searchItems.add(item);
        }
        return searchItems;
    }

    private ArrayList<AlphabetItem> buildAlphabetGroups() {
        // 按照首字母汇集
        ArrayList<AlphabetItem> groups = new ArrayList<>();
        // The set keeps one entry per initial; null initials are skipped, so their items fall into
        // no group.
        HashSet<String> initials = new HashSet<>();
        for (int i = 0; i < searchItems.size(); i++) {
            String tmpInitial = searchItems.get(i).getInitial();
            if (tmpInitial != null)
                initials.add(tmpInitial);
        }
        Object objects[] = initials.toArray();
        // Sorts in plain string order, so # comes before A to Z because its character code is
        // lower.
        Arrays.sort(objects); // 对首字母排序
        for (int i = 0; i < objects.length; i++) {
            AlphabetItem group = new AlphabetItem();
            group.setInitial((String) objects[i]);
            AlphabetItemInfo alphabetItemInfo;
            ArrayList<AlphabetItemInfo> itemData = new ArrayList<>();
            // Each group scans every item, which keeps source order inside a group; the cost grows
            // with groups times items.
            for (int j = 0; j < searchItems.size(); j++) {
                if (((String) objects[i]).equals(searchItems.get(j).getInitial())) {
                    alphabetItemInfo = new AlphabetItemInfo();
                    alphabetItemInfo.setInitial(searchItems.get(j).getInitial());
                    alphabetItemInfo.setId(searchItems.get(j).getType());
                    alphabetItemInfo.setName(searchItems.get(j).getName());
                    itemData.add(alphabetItemInfo);
                }
            }
            group.setData(itemData);
            groups.add(group);
        }
        return groups;
    }

    private ArrayList<AlphabetItem> buildWayAlphabetGroups() {
        // 按照途径地汇集
        ArrayList<AlphabetItem> groups = new ArrayList<>();
        AlphabetItem group;
        // One group per way item, in the given order and titled with its name; buildWayItems gave
        // each parent and its options that name as their initial.
        for (int i = 0; i < wayItems.size(); i++) {
            group = new AlphabetItem();
            group.setInitial(wayItems.get(i).getName());
            AlphabetItemInfo alphabetItemInfo;
            ArrayList<AlphabetItemInfo> itemData = new ArrayList<>();
            for (SearchCityItem searchItem: searchItems) {
                if (group.getInitial().equals(searchItem.getInitial())) {
                    alphabetItemInfo = new AlphabetItemInfo();
                    alphabetItemInfo.setInitial(searchItem.getInitial());
                    alphabetItemInfo.setId(searchItem.getType());
                    // A parent's own row has an initial equal to its name, so it is labelled 所有,
                    // and setSelectedByInfo relies on that label to treat the row as the parent.
                    if (searchItem.getInitial().equals(searchItem.getName())) {
                        alphabetItemInfo.setName("所有");
                    }
                    else {
                        alphabetItemInfo.setName(searchItem.getName());
                    }
                    itemData.add(alphabetItemInfo);
                }
            }
            group.setData(itemData);
            groups.add(group);
        }
        return groups;
    }

    private HashMap<String, Integer> buildLetterIndex() {
        HashMap<String, Integer> letterIndex = new HashMap<>();
        for (int i = 0; i < alphabetItems.size(); i++) {
            // In city mode the initials come from a set, so each key maps to exactly one group.
            letterIndex.put((alphabetItems.get(i)).getInitial(), i);
        }
        return letterIndex;
    }

    private ArrayList<SearchCityItem> buildWayItems() {
        ArrayList<SearchCityItem> searchItems = new ArrayList<>();
        SearchCityItem item;
        //找二级类别 拼成一个新的列表
        for (Item waySelect : wayItems) {
            items.add(waySelect);
            for (Item wayOptionSelect : wayOptionItems) {
                // Options whose value matches no way item never enter items.
                if (waySelect.getType().equals(wayOptionSelect.getValue())) {
                    items.add(wayOptionSelect);
                }
            }
        }

        int count = items.size();
        for (int i = 0; i < count; i++) {
            Item rawItem = items.get(i);
            // In way mode the second argument is the item's value, not pinyin.
            item = new SearchCityItem(rawItem.getName(), rawItem.getValue());
            item.setType(rawItem.getType());
            //找上一个type对应的name
            for (int j = 0; j < wayItems.size(); j++) {
                if (wayItems.get(j).getType().equals(rawItem.getValue())) {
                    item.setInitial(wayItems.get(j).getName());
                    break;
                }
                if (wayItems.get(j).getType().equals(rawItem.getType())) {
                    item.setInitial(wayItems.get(j).getName());
                }
            }
            searchItems.add(item);
        }
        return searchItems;
    }

    private ArrayList<String> collectSelectedTypes(List<Item> items) {
        ArrayList<String> types = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Only a value of 1 counts as selected.
            if (items.get(i).getIsShowLight() == 1) {
                types.add(items.get(i).getType());
            }
        }
        return types;
    }

    /**
     * Single choice: the matching type gets tag and every other item is reset to 0.
     */
    private void setSelectedByType(List<Item> items, String type, int tag) {
        for (int i = 0; i < items.size(); i++) {
            if (type.equals(items.get(i).getType())) {
                items.get(i).setIsShowLight(tag);
            } else {
                items.get(i).setIsShowLight(0);
            }
        }
    }

    private void setSelectedByInfo(List<Item> items, AlphabetItemInfo info, int tag) {
        if ("所有".equals(info.getName())) {
            //如果tag为1 就要把第二级清空
            if (tag == 1) {
                for (Item item : items) {
                    if (info.getId().equals(item.getValue())) {
                        item.setIsShowLight(0);
                    }
                }
            }
            // 选择所有要把父标签选中
            for (Item item : items) {
                if (info.getId().equals(item.getType())) {
                    item.setIsShowLight(tag);
                    break;
                }
            }
        } else {
            // Selecting an option unlights its parent, which is found through the value of the
            // item with the option's id.
            if (tag == 1) {
                //如果tag为1 就要把第一级清空
                String value = null;
                //获得父类
                for (Item item : items) {
                    if (info.getId().equals(item.getType())) {
                        value = item.getValue();
                    }
                }
                for (Item item : items) {
                    if (item.getType().equals(value)) {
                        item.setIsShowLight(0);
                    }
                }
            }
            // Only the first item with this id gets tag, and other selections stay, so several
            // options can be lit at once.
            for (Item item : items) {
                if (info.getId().equals(item.getType())) {
                    item.setIsShowLight(tag);
                    break;
                }
            }
        }
    }

    /**
     * Sets only the first matching item and leaves the rest alone, so this path allows multiple
     * selections.
     */
    private void selectFirstByType(List<Item> items, String type, int tag) {
        for (int i = 0; i < items.size(); i++) {
            if (type.equals(items.get(i).getType())) {
                items.get(i).setIsShowLight(tag);
                break;
            }
        }
    }

    /**
     * Each callback marks changed, applies the edit to items, recomputes selectedTypes and the
     * clear button, then redraws the list. The edits stay in the Item objects until confirm sends
     * them or back undoes them.
     */
    private FilterListAdapter.FilterSelectListener selectionListener = new FilterListAdapter.FilterSelectListener() {
        @Override
        public void onSelectType(String type, int tag) {
            changed = true;
            setSelectedByType(items, type, tag);
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
            adapter.setSelectedTypes(selectedTypes);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectInfo(AlphabetItemInfo item, int tag) {
            changed = true;
            setSelectedByInfo(items, item, tag);
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
            adapter.setSelectedTypes(selectedTypes);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectFirstType(String type, int tag) {
            changed = true;
            selectFirstByType(items, type, tag);
            selectedTypes = collectSelectedTypes(items);
            updateConfirmState();
            adapter.setSelectedTypes(selectedTypes);
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Returns the uppercase first non-space character when it is a Latin letter, or # for null,
     * blank or any other first character; e.g. "beijing" gives B and "3a" gives #.
     */
    private String getInitialLetter(String source) {
        String initial;
        if (source == null) {
            initial = "#";
        } else if (source.trim().length() == 0) {
            initial = "#";
        } else {
            String str = source.trim().substring(0, 1);
            char key = str.charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(key + "").matches()) {
                initial = (key + "").toUpperCase();
            } else {
                initial = "#";
            }
        }
        return initial;
    }

    @Override
    public void pressBack() {
        if (getActivity() != null) {
            // Undoes unconfirmed edits before the drawer hides, so the shared Item objects return
            // to their setup state.
            restoreSelection(mode);
            // The drawer view belongs to the activity; it is made invisible and then slides out to
            // the right.
            LinearLayout filterFragmentLayout = (LinearLayout) getActivity().findViewById(R.id.search_drawer_menu_view);
            filterFragmentLayout.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            filterFragmentLayout.startAnimation(animation);
            // 重置选中状态变更标志
            changed = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back_button) {
            if (getActivity() != null) {
                restoreSelection(mode);
                LinearLayout filterFragmentLayout = (LinearLayout) getActivity().findViewById(R.id.search_drawer_menu_view);
                filterFragmentLayout.setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                filterFragmentLayout.startAnimation(animation);
                // 重置选中状态变更标志
                changed = false;
            }
        } else if (id == R.id.confirm_button) {
            if (getActivity() != null) {
                // Without changes the filter fragment is not updated, but the drawer still closes.
                if (mode == 0) {
                    if (changed) {
                        cityFilter.setItems(items);
                        filterFragment.setFilter(cityFilter);
                    }
                } else if (mode == 1){
                    if (changed) {
                        // In way mode the combined list of parents and options goes out in
                        // resultFilter, not in the source filters.
                        resultFilter.setItems(items);
                        filterFragment.setFilter(resultFilter);
                    }
                } else if (mode == 2) {
                    if (changed) {
                        providerFilter.setItems(items);
                        filterFragment.setFilter(providerFilter);
                    }
                }
                LinearLayout filterFragmentLayout = (LinearLayout) getActivity().findViewById(R.id.search_drawer_menu_view);
                filterFragmentLayout.setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                filterFragmentLayout.startAnimation(animation);
                // 重置选中状态变更标志
                changed = false;
            }
        } else if (id == R.id.clear_button) {
            // Does nothing when no item is selected; otherwise clearing sets changed, so a later
            // confirm sends the empty selection.
            if (hasSelection) {
                if (items != null && items.size() > 0) {
                    clearSelection(items);
                    selectedTypes = collectSelectedTypes(items);
                    adapter.setSelectedTypes(selectedTypes);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setFragment(FilterFragment filterFragment) {
        this.filterFragment = filterFragment;
    }

    /**
     * 更新清除按钮的状态
     */
    private void updateConfirmState() {
        // Dark text means there is something to clear and grey means nothing is selected;
        // hasSelection gates the clear action.
        if (selectedTypes != null && selectedTypes.size() > 0) {
            hasSelection = true;
            clearButton.setTextColor(Color.parseColor("#333333"));
        } else {
            hasSelection = false;
            clearButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    private void clearSelection(List<Item> items) {
        // Clears every item in the list and sets hasSelection and the button colour directly
        // rather than through updateConfirmState.
        changed = true;
        hasSelection = false;
        clearButton.setTextColor(Color.parseColor("#999999"));
        for (Item item: items) {
            item.setIsShowLight(0);
        }
    }

    /**
     * 后退时要恢复原始的选中状态
     */
    private void restoreSelection(int mode) {
        // Items are matched by type because the snapshots are separate objects. In way mode each
        // item is looked up among the option copies first and then the way copies, and a match in
        // the way copies overwrites.
        if (mode == 1) {
            if (items != null && originalItems != null && originalOptionItems != null) {
                for (Item item : items) {
                    for (Item option_item : originalOptionItems) {
                        if (TextUtils.equals(item.getType(), option_item.getType())) {
                            item.setIsShowLight(option_item.getIsShowLight());
                            break;
                        }
                    }
                    for (Item original_item : originalItems) {
                        if (TextUtils.equals(item.getType(), original_item.getType())) {
                            item.setIsShowLight(original_item.getIsShowLight());
                            break;
                        }
                    }
                }
            }
        } else {
            // City and provider mode use the single snapshot; when deepCopy returned null, nothing
            // is restored.
            if (items != null && originalItems != null) {
                for (Item item : items) {
                    for (Item original_item : originalItems) {
                        if (TextUtils.equals(item.getType(), original_item.getType())) {
                            item.setIsShowLight(original_item.getIsShowLight());
                            break;
                        }
                    }
                }
            }
        }
    }
}
