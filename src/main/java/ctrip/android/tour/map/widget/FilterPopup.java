/*
 * Builds a popup of four option grids whose choices are held in shared HashMap lists as a pending
 * flag (tempVal) and a confirmed flag (val). Each grid click goes through onItemClick into
 * applySelection, which changes only the pending flags of that one group. Confirm copies tempVal
 * into val for every group. collectSelections then turns the confirmed flags into gender,
 * birth-year, flag and child-count results, and the host activity is told. Every dismissal,
 * including Cancel and the one that follows Confirm, copies val back into tempVal, so clicks made
 * without confirming are thrown away. Clear resets only the pending flags to unlimited and keeps
 * the popup open.
 */
package ctrip.android.tour.map.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.tour.R;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.map.adapter.FilterOptionAdapter;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选Popup(性别/出生年代/是否/儿童人数)
 */
public class FilterPopup implements View.OnClickListener, AdapterView.OnItemClickListener
{
    // 各筛选项的GridView
    private GridView genderGv;
    private GridView birthyearGv;
    private GridView flagdGv;
    private GridView childGv;
    /**
     * Built from the inflated layout and handed out through getBottomBar, so callers can change
     * the bottom bar directly.
     */
    private LinearLayout bottomLl;
    //popupWindow
    private PopupWindow popupWindow;

    // 筛选项
    private FilterOptionAdapter genderAdapter;
    private FilterOptionAdapter birthyearAdapter;
    private FilterOptionAdapter flagAdapter;
    private FilterOptionAdapter childAdapter;

    //清空按钮
    private TextView clearTextView;
    //确定按钮
    private TextView confirmTextView;
    //取消按钮
    private TextView cancelTextView;

    /**
     * Clicking it dismisses the popup and then opens an H5 page.
     */
    private TextView linkTextView;
    // 宿主Activity
    private Activity activity;

    // 筛选项 1 性别
    private List<HashMap<Object, Object>> gender = new ArrayList<>();
    /**
     * Null after collectSelections means no gender was confirmed, because only the unlimited
     * option was checked.
     */
    private String selectedGender;
    /**
     * Indexed by list position, so position 1 gives "M" and position 2 gives "F". Index 0 belongs
     * to the unlimited option and is never read.
     */
    final String[] genderValues = {null, "M", "F"};

    // 筛选项 2 出生年代
    private List<HashMap<Object, Object>> birthyear = new ArrayList<>();
    /**
     * getBirthYears returns this same list object, and each confirm clears and refills it in
     * place.
     */
    private List<Integer> selectedBirthYears = new ArrayList<>();;
    /**
     * Aligned by index with the birthyear list. Index 0 is a placeholder, because
     * collectSelections starts reading at 1.
     */
    final int[] birthYearValues = {0, 1990, 1980, 1970, 1960};

    // 筛选项 3 是/否
    private List<HashMap<Object, Object>> flag = new ArrayList<>();
    private boolean flagValue = false;
    /**
     * Only index 1 is ever read, so a confirmed pick at flag position 1 sets flagValue to true.
     */
    final boolean[] booleanValues = {false, true};

    // 筛选项 4 儿童人数
    private List<HashMap<Object, Object>> child = new ArrayList<>();
    private List<Integer> selectedChildCounts = new ArrayList<>();;
    /**
     * Aligned by index with the child list, so confirmed position i adds childCountValues[i].
     */
    final int[] childCountValues = {0, 1, 2, 3};

    public FilterPopup(Context context)
    {
        // The context must be an Activity. onClick also casts it to VacationMapActivity, so any
        // other host fails when the user confirms.
        this.activity = (Activity)context;

        final String unlimitedStr = activity.getResources().getString(R.string.lib_screening_empty);

        // Every option map holds key (the label), val (the confirmed flag), tempVal (the pending
        // flag) and isConfirm. In every group position 0 is the unlimited option and starts
        // checked, while the other options start unchecked.
        gender.add(new HashMap<Object, Object>()
        {
            {
                put("key", unlimitedStr);
                put("val", true);
                put("tempVal", true);
                put("isConfirm", true);
            }
        });
        gender.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(
                        R.string.lib_screening_male));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        gender.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(
                        R.string.lib_screening_female));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });

        // Birthyear positions 1 to 4 line up with birthYearValues, so the selection code depends
        // on this order.
        birthyear.add(new HashMap<Object, Object>()
        {
            {
                put("key", unlimitedStr);
                put("val", true);
                put("tempVal", true);
                put("isConfirm", true);
            }
        });
        birthyear.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_screening_born_1990));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        birthyear.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_screening_born_1980));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        birthyear.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_screening_born_1970));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });

        birthyear.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_screening_born_1960));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        // The flag group has just the unlimited option plus one real option at position 1.
        flag.add(new HashMap<Object, Object>()
        {
            {
                put("key", unlimitedStr);
                put("val", true);
                put("tempVal", true);
                put("isConfirm", true);
            }
        });

        flag.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_screening_had_tickets));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        // Child positions 1 to 3 line up with childCountValues by index.
        child.add(new HashMap<Object, Object>()
        {
            {
                put("key", unlimitedStr);
                put("val", true);
                put("tempVal", true);
                put("isConfirm", true);
            }
        });


        child.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_have_no_children));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        child.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_there_is_a_child));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });
        child.add(new HashMap<Object, Object>()
        {
            {
                put("key", activity.getResources().getString(R.string.lib_double_child));
                put("val", false);
                put("tempVal", false);
                put("isConfirm", true);
            }
        });

        View popview = LayoutInflater.from(activity).inflate(R.layout.lib_pop_filtrate, null);
        // The last argument makes the window focusable, so it takes key and touch input while it
        // is shown.
        popupWindow = new PopupWindow(popview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        // A non-null background lets the PopupWindow dismiss on outside touches on platform
        // versions that need one. Transparent leaves the layout's own look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.FiltratePopAnimation);
        cancelTextView = (TextView)popview.findViewById(R.id.pop_cancel);
        clearTextView = (TextView)popview.findViewById(R.id.pop_clear);
        confirmTextView = (TextView)popview.findViewById(R.id.pop_confirm);
        linkTextView = (TextView)popview.findViewById(R.id.link_my_info);
        bottomLl = (LinearLayout)popview.findViewById(R.id.bottom_bar);


        genderGv = (GridView)popview.findViewById(R.id.gender_gv_00);
        birthyearGv = (GridView)popview.findViewById(R.id.birthyear_gv);
        flagdGv = (GridView)popview.findViewById(R.id.flag_gv_00);
        childGv = (GridView)popview.findViewById(R.id.child_gv);

        // Transparent selectors hide the default grid press highlight, so only the adapter's own
        // drawing shows which option is checked.
        genderGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        birthyearGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        flagdGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        childGv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        genderAdapter = new FilterOptionAdapter(activity, gender);
        birthyearAdapter = new FilterOptionAdapter(activity, birthyear);
        flagAdapter = new FilterOptionAdapter(activity, flag);
        childAdapter = new FilterOptionAdapter(activity, child);

        genderGv.setAdapter(genderAdapter);
        birthyearGv.setAdapter(birthyearAdapter);
        flagdGv.setAdapter(flagAdapter);
        childGv.setAdapter(childAdapter);
        // One listener serves all four grids, and onItemClick tells the groups apart by comparing
        // the AdapterView reference.
        genderGv.setOnItemClickListener(this);
        birthyearGv.setOnItemClickListener(this);
        flagdGv.setOnItemClickListener(this);
        childGv.setOnItemClickListener(this);

        cancelTextView.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        linkTextView.setOnClickListener(this);

        // This runs on every dismiss path: Cancel, Confirm, the link and outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // With cancel true the index, checked and singleChoice arguments are ignored, and
                // each group simply copies val back into tempVal.
                genderAdapter.setItems(applySelection(gender, 0, true, true, false, true));
                birthyearAdapter.setItems(applySelection(birthyear, 0, true, true, false, true));
                flagAdapter.setItems(applySelection(flag, 0, true, true, false, true));
                childAdapter.setItems(applySelection(child, 0, true, true, false, true));
                genderAdapter.notifyDataSetChanged();
                birthyearAdapter.notifyDataSetChanged();
                flagAdapter.notifyDataSetChanged();
                childAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 更新一组选项：cancel时恢复tempVal，confirm时保存tempVal，否则根据点选修改tempVal
     */
    private List<HashMap<Object, Object>> applySelection(List<HashMap<Object, Object>> list, int checkedIndex, boolean checked, boolean singleChoice, boolean confirm, boolean cancel) {
        // Cancel wins over confirm. With neither set, only tempVal changes and val keeps the last
        // confirmed state. Checked index 0 with checked and singleChoice both true resets the
        // whole group to unlimited, which the clear button relies on.
        if (cancel) {
            // 将tempVal恢复为确认值
            for(int i = 0; i < list.size(); i++) {
                HashMap<Object, Object> item = list.get(i);
                // The cast unboxes without a null check, so every map must hold val and tempVal,
                // which the constructor provides.
                item.put("tempVal", (boolean)item.get("val"));
                item.put("isConfirm", true);
            }
        } else if (confirm) {
            // 将tempVal设为确认值
            for(int i = 0; i < list.size(); i++) {
                HashMap<Object, Object> item = list.get(i);
                item.put("val", (boolean)item.get("tempVal"));
                item.put("isConfirm", true);
            }
        } else {
            // 设置临时值
            for(int i = 0; i < list.size(); i++) {
                HashMap<Object, Object> item = list.get(i);
                // Any click marks the whole group as holding changes that are not yet confirmed.
                item.put("isConfirm", false);
            }
            // 选中某项时的临时值
            if (checked) {
                // 点击了【不限】按钮
                HashMap<Object, Object> dependOnItem = list.get(0);
                // For example, if birthyear has 1990 and 1970 pending and the user clicks
                // unlimited, the group becomes unlimited true and every other option false.
                if (checkedIndex == 0) {
                    // 点选结果：【不限】为true，其他为false
                    dependOnItem.put("tempVal", true);
                    for(int i = 1; i < list.size(); i++) {
                        list.get(i).put("tempVal", false);
                    }
                } else {
                    dependOnItem.put("tempVal", false); // 【不限】改为false
                    //遍历以筛选出最终选中项
                    for (int i = 1; i < list.size(); i++) {
                        // Single-choice groups (singleChoice true) uncheck the other options.
                        // Multi-choice groups keep them, so picking 1990 then 1970 leaves both
                        // checked.
                        HashMap<Object, Object> item = list.get(i);
                        //该选项本身的点选结果：true
                        if (checkedIndex == i) {
                            // For a single-choice group, picking female when male was pending
                            // gives unlimited false, male false, female true.
                            item.put("tempVal", true);
                        } else if (singleChoice) {
                            //该选项的点选结果：false
                            item.put("tempVal", false);
                        }
                    }
                }
            }

            // 单选时取消选中：恢复为【不限】
            if (!checked) {
                // Example: with gender male pending, clicking male again arrives with checked
                // false, so the group falls back to unlimited.
                if (singleChoice) {
                    // 点选结果：【不限】为true，其他为false
                    list.get(0).put("tempVal", true);
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("tempVal", false);
                    }
                }
            }

            // 多选时取消选中某项
            if (!checked && !singleChoice) {
                HashMap<Object, Object> dependOnItem = list.get(0); //【不限】按钮
                // Example: with 1990 and 1970 pending, deselecting 1970 leaves 1990, so unlimited
                // stays false. Deselecting 1990 after that leaves nothing checked, so unlimited
                // turns true again.
                boolean hasCheckedInThisRow = false;
                for(int i = 1; i < list.size(); i++) {
                    HashMap<Object, Object> item = list.get(i);
                    if (checkedIndex == i) {
                        item.put("tempVal", false);
                    }
                    if ((Boolean)item.get("tempVal")) {
                        hasCheckedInThisRow = true;
                    }
                }
                if (hasCheckedInThisRow) {
                    dependOnItem.put("tempVal", false);
                } else {
                    dependOnItem.put("tempVal", true);
                }
            }
        }
        // Returns the same list it was given, changed in place, so setItems gets the object the
        // adapter already holds.
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        Adapter adapter = adapterView.getAdapter();
        HashMap<Object, Object> map = (HashMap<Object, Object>)adapter.getItem(position);
        // Reads the pending flag rather than val, so a click toggles against what is shown now,
        // not against the last confirmed state.
        boolean isChecked = (boolean)map.get("tempVal");
        if (position == 0 && isChecked) {
            return; // 重复点击无意义（对于多选和单选）
        }
        // Gender and flag pass singleChoice true (single choice), while birthyear and child
        // pass false (multi choice). Passing !isChecked turns a click on an unchecked option into
        // a selection and a click on a checked one into a deselection.
        if (adapterView == genderGv)
        {
            genderAdapter.setItems(applySelection(gender, position, !isChecked, true, false, false));
            // The maps were changed in place, so the grid redraws only after this notify.
            genderAdapter.notifyDataSetChanged();
        }
        else if (adapterView == birthyearGv)
        {
            birthyearAdapter.setItems(applySelection(birthyear, position, !isChecked, false, false, false));
            birthyearAdapter.notifyDataSetChanged();
        }
        else if (adapterView == flagdGv)
        {
            flagAdapter.setItems(applySelection(flag, position, !isChecked, true, false, false));
            flagAdapter.notifyDataSetChanged();
        }
        else if (adapterView == childGv)
        {
            childAdapter.setItems(applySelection(child, position, !isChecked, false, false, false));
            childAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 点击时的响应操作
     */
    @Override
    public void onClick(View v)
    {
        // Confirm first copies tempVal into val in every group, because collectSelections reads
        // only val. With confirm true, the index and checked arguments have no effect.
        if (v.getId() == R.id.pop_confirm)
        {
            // 确定
            genderAdapter.setItems(applySelection(gender, 0, true, true, true, false));
            birthyearAdapter.setItems(applySelection(birthyear, 0, true, true, true, false));
            flagAdapter.setItems(applySelection(flag, 0, true, true, true, false));
            childAdapter.setItems(applySelection(child, 0, true, true, true, false));
            genderAdapter.notifyDataSetChanged();
            birthyearAdapter.notifyDataSetChanged();
            flagAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();

            // The filter-state icon sits in the host activity's layout, not in the popup. It is
            // shown when any group has a confirmed choice other than unlimited. For example,
            // confirmed birth years [1990] make it visible.
            ImageView filterImg = (ImageView) activity.findViewById(R.id.quick_filter_state);
            //获得筛选的结果(可拿到)
            collectSelections();
            // 根据最后选中的情况，设置筛选状态图标的可见性
            if (flagValue || selectedChildCounts.size() >= 1 || selectedBirthYears.size() >= 1 || selectedGender != null) {
                filterImg.setVisibility(View.VISIBLE);
            } else {
                filterImg.setVisibility(View.GONE);
            }
            ((VacationMapActivity)activity).onFilterConfirmed();
            // Dismissing fires onDismiss, whose cancel pass copies val back into tempVal. The two
            // already match here, so the confirmed choices stay.
            popupWindow.dismiss();
        }
        else if (v.getId() == R.id.pop_clear)
        {
            // 清空
            genderAdapter.setItems(applySelection(gender, 0, true, true, false, false));
            // These clear calls use index 0 with checked and singleChoice true, so even
            // multi-choice groups reset their pending flags to unlimited. val is not touched, so
            // dismissing without confirming brings back the earlier choices.
            birthyearAdapter.setItems(applySelection(birthyear, 0, true, true, false, false));
            flagAdapter.setItems(applySelection(flag, 0, true, true, false, false));
            childAdapter.setItems(applySelection(child, 0, true, true, false, false));

            genderAdapter.notifyDataSetChanged();
            birthyearAdapter.notifyDataSetChanged();
            flagAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();
        }
        else if (v.getId() == R.id.pop_cancel)
        {
            popupWindow.dismiss(); // pop.dismiss将执行onDismiss方法，此方法会将点选结果恢复为set项。
        }
        else if (v.getId() == R.id.link_my_info)
        {
            // 打开H5页面
            popupWindow.dismiss();
            // This is the default target. In a test environment the stored environment type may
            // replace it.
            String targetUrl = "https://m.travelapp.example/webapp/tours/vtm/myinfo";
            if(Env.isTestEnv()) {
                // Reads envType from the ConfigSetting preferences and falls back to "UAT" when it
                // is absent. Any other stored value keeps the default target.
                String coTestEnv = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0).getString("envType", "UAT");
                if ("FAT".equals(coTestEnv)) {
                    targetUrl = "http://m.fat67.qa.example/webapp/tours/vtm/myinfo";
                } else if ("UAT".equals(coTestEnv)) {
                    targetUrl = "https://m.uat.qa.example/webapp/tours/vtm/myinfo";
                }
            }
            CtripH5Manager.openUrl(activity, targetUrl, null);
        }
    }

    /**
     * 收集每一组的结果
     */
    private void collectSelections()
    {
        // Everything is reset before refilling, so if all groups are unlimited the results are a
        // null gender, a false flag and two empty lists.
        selectedBirthYears.clear();
        selectedChildCounts.clear();
        selectedGender = null;
        flagValue = false;
        boolean val;

        // The loop starts at 1 to skip the unlimited option. It stops at the first hit, because a
        // single-choice group can hold only one confirmed option.
        for (int i = 1; i < gender.size(); i++) {
            val = (Boolean)gender.get(i).get("val");
            if (val)
            {
                selectedGender = genderValues[i];
                break;
            }
        }

        // There is no break for multi-choice groups. For example, confirmed positions 1 and 3 give
        // [1990, 1970].
        for(int i = 1; i < birthyear.size(); i++) {
            val = (Boolean)birthyear.get(i).get("val");
            if (val)
            {
                selectedBirthYears.add(birthYearValues[i]);
            }
        }

        for(int i = 1; i < flag.size(); i++) {
            val = (Boolean)flag.get(i).get("val");
            if (val)
            {
                // Only position 1 exists beyond unlimited, so this always sets true when it runs.
                flagValue = booleanValues[i];
                break;
            }
        }

        for(int i = 1; i < child.size(); i++) {
            val = (Boolean)child.get(i).get("val");
            if (val)
            {
                selectedChildCounts.add(childCountValues[i]);
            }
        }
    }


    /**
     * 返回最后确定的结果
     * @return  String
     */
    public String getGender()
    {
        // Reflects only the most recent confirm, and returns null before any confirm or when
        // unlimited was confirmed.
        return selectedGender;
    }


    /**
     * 这一组的返回值，注意为boolean类型
     * @return  boolean
     */
    public boolean getFlagValue()
    {
        return flagValue;
    }

    public List<Integer> getBirthYears() {
        // Returns the live field, so a caller holding this list sees it cleared and refilled on
        // the next confirm.
        return selectedBirthYears;
    }
    public List<Integer> getChildCounts() {
        return selectedChildCounts;
    }

    /**
     * Callers use this to show the window, because the constructor builds it but never displays
     * it.
     */
    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    public GridView getBooleanGrid()
    {
        // Exposes the flag group's grid, so callers can change that view directly.
        return flagdGv;
    }

    public LinearLayout getBottomBar()
    {
        return bottomLl;
    }
}
