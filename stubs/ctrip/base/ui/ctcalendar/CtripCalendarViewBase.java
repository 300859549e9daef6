// Stand-in for the host app's calendar fragment: a title bar, an optional top view, a list of week rows
// between mMinDate and mMaxDate, and a bottom container. The request comes from the CtripCalendarModel
// under "key_CtripCalendarModel" in the extra data or the arguments.
package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.base.component.CtripBaseFragment;

public class CtripCalendarViewBase extends CtripBaseFragment {
    public static final String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";

    protected View mContent;
    protected ViewGroup mTopCustomView;
    protected CtripCalendarTitleView mTitleView;
    protected Calendar mSelectedDate;
    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    protected Bundle mExtraData;
    protected BaseAdapter weeksAdapter;
    protected boolean cancleCommonInitScroll;
    protected CtripCalendarModel calendarModel;
    protected ListView weeksListView;
    private final List<Calendar> weekStarts = new ArrayList<>();
    private OnCalendarSingleSelectListener singleSelectListener;

    public interface OnCalendarSingleSelectListener {
        void onCalendarSingleSelected(Calendar date);
    }

    public void setCalendarSingleSelectListener(OnCalendarSingleSelectListener listener) {
        this.singleSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareData();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitleView = new CtripCalendarTitleView(getContext());
        mTitleView.setTitleText(calendarModel == null ? null : calendarModel.mTitleText);
        mTitleView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewCalendarCloseButtonClick();
            }
        });
        root.addView(mTitleView);
        LinearLayout top = new LinearLayout(getContext());
        top.setOrientation(LinearLayout.VERTICAL);
        top.setVisibility(View.GONE);
        mTopCustomView = top;
        root.addView(mTopCustomView);
        weeksListView = new ListView(getContext());
        root.addView(weeksListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The host calendar's bottom bar container (id bottom_view), hidden until a page fills it.
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setId(ctrip.android.tour.R.id.bottom_view);
        bottom.setVisibility(View.GONE);
        root.addView(bottom);
        mContent = root;
        initView();
        buildWeeks();
        weeksAdapter = new WeeksAdapter();
        weeksListView.setAdapter(weeksAdapter);
        initTopCustomView();
        loadData();
        if (!cancleCommonInitScroll) {
            scrollTo(mSelectedDate);
        }
        return mContent;
    }

    protected void prepareData() {
        Object model = null;
        if (mExtraData != null) {
            model = mExtraData.getSerializable(KEY_CALENDAR_MODEL);
        }
        if (model == null && getArguments() != null) {
            model = getArguments().getSerializable(KEY_CALENDAR_MODEL);
        }
        if (model instanceof CtripCalendarModel) {
            calendarModel = (CtripCalendarModel) model;
            mMinDate = calendarModel.mMinDate;
            mMaxDate = calendarModel.mMaxDate;
            mSelectedDate = calendarModel.mSelectedDate;
        }
        if (mMinDate == null) {
            mMinDate = Calendar.getInstance();
        }
        if (mMaxDate == null) {
            mMaxDate = (Calendar) mMinDate.clone();
            mMaxDate.add(Calendar.MONTH, calendarModel == null ? 6 : Math.max(1, calendarModel.nTotalMonth));
        }
    }

    protected void initView() {
    }

    protected void initTopCustomView() {
    }

    protected void loadData() {
    }

    protected void onViewCalendarCloseButtonClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected Calendar getMinDate() {
        return mMinDate;
    }

    /** Called for each week row after its days are filled. */
    protected void setValue(CtripWeekViewBase weekView) {
    }

    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel) {
        if (calendarModel == null || calendarModel.calendar == null || !inRange(calendarModel.calendar)) {
            return;
        }
        mSelectedDate = calendarModel.calendar;
        if (weeksAdapter != null) {
            weeksAdapter.notifyDataSetChanged();
        }
        if (singleSelectListener != null) {
            singleSelectListener.onCalendarSingleSelected(calendarModel.calendar);
        }
    }

    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarModel) {
    }

    public void scrollTo(Calendar date) {
        if (date == null || weeksListView == null) {
            return;
        }
        for (int i = 0; i < weekStarts.size(); i++) {
            Calendar end = (Calendar) weekStarts.get(i).clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            if (dayKey(date) >= dayKey(weekStarts.get(i)) && dayKey(date) <= dayKey(end)) {
                weeksListView.setSelection(i);
                return;
            }
        }
    }

    private void buildWeeks() {
        weekStarts.clear();
        Calendar start = (Calendar) mMinDate.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.DAY_OF_MONTH, -(start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        while (dayKey(start) <= dayKey(mMaxDate)) {
            weekStarts.add((Calendar) start.clone());
            start.add(Calendar.DAY_OF_MONTH, 7);
        }
    }

    private boolean inRange(Calendar date) {
        int key = dayKey(date);
        return (mMinDate == null || key >= dayKey(mMinDate)) && (mMaxDate == null || key <= dayKey(mMaxDate));
    }

    private static int dayKey(Calendar date) {
        return date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }

    private class WeeksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return weekStarts.size();
        }

        @Override
        public Object getItem(int position) {
            return weekStarts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CtripWeekViewBase week = convertView instanceof CtripWeekViewBase ? (CtripWeekViewBase) convertView : new CtripWeekViewBase(parent.getContext());
            week.days.clear();
            Calendar day = (Calendar) weekStarts.get(position).clone();
            for (int i = 0; i < 7; i++) {
                final Calendar date = (Calendar) day.clone();
                week.days.add(date);
                TextView cell = week.dayViews.get(i);
                boolean enabled = inRange(date);
                cell.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
                cell.setEnabled(enabled);
                cell.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
                boolean selected = mSelectedDate != null && dayKey(mSelectedDate) == dayKey(date);
                cell.setBackgroundColor(selected ? Color.parseColor("#0086F6") : Color.TRANSPARENT);
                cell.setTag(date);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDateSelected(new CalendarSelectViewHelper.CalendarModel(date));
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onDateSelectedLong(new CalendarSelectViewHelper.CalendarModel(date));
                        return true;
                    }
                });
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            setValue(week);
            return week;
        }
    }
}
