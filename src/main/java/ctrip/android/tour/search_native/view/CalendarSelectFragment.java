/*
 * Shows previous and next month arrows for a month calendar and passes their clicks to a listener.
 * The month to show must be given through setCurrentCalendar before the view is created, because
 * onCreateView is the only caller of updateNavigation. updateNavigation enables the arrows only
 * inside a window running from the current month to six months ahead. The fragment only reports
 * clicks, so the listener must change the month itself.
 */
package ctrip.android.tour.search_native.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.tour.R;

import java.util.Calendar;

public class CalendarSelectFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView nextButton;
    private ImageView prevButton;
    private Calendar today;
    private Calendar currentCalendar;
    /**
     * Stays null until setCalendarListener is called, and clicks are ignored while it is null.
     */
    protected CalendarSelectListener mCalendarListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar_select, container, false);
        // Without a month set, the arrows keep their layout defaults and get no click listeners.
        if (this.currentCalendar != null) {
            this.updateNavigation();
        }
        return rootView;
    }

    private void updateNavigation() {
        this.today = Calendar.getInstance();

        this.prevButton = (ImageView) rootView.findViewById(R.id.img_pre_btn);
        this.nextButton = (ImageView) rootView.findViewById(R.id.img_next_btn);

        // setOnClickListener makes a view clickable, so the setClickable(false) calls below must
        // come after it, as they do here.
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);

        // Month and year are both compared, so the same month in another year does not disable the
        // arrow.
        if (this.today.get(Calendar.MONTH) == this.currentCalendar.get(Calendar.MONTH) && this.today.get(Calendar.YEAR) == this.currentCalendar.get(Calendar.YEAR)){
            this.prevButton.setImageResource(R.drawable.arrow_left_disable);
            this.prevButton.setClickable(false);
        }else{
            this.prevButton.setImageResource(R.drawable.arrow_left_normal);
            this.prevButton.setClickable(true);
        }
        Calendar upperRange = Calendar.getInstance();
        // Calendar.add rolls over the year, e.g. November plus six gives May of the next year, so
        // the year is compared as well.
        upperRange.add(Calendar.MONTH, 6);
        if (upperRange.get(Calendar.MONTH) == this.currentCalendar.get(Calendar.MONTH) && upperRange.get(Calendar.YEAR) == this.currentCalendar.get(Calendar.YEAR)){
            this.nextButton.setImageResource(R.drawable.arrow_right_disable);
            this.nextButton.setClickable(false);
        }else{
            this.nextButton.setImageResource(R.drawable.arrow_right_normal);
            this.nextButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_pre_btn) {
            if (this.mCalendarListener != null) this.mCalendarListener.onPreviousMonth();

        }else if (v.getId() == R.id.img_next_btn) {
            if (this.mCalendarListener != null) this.mCalendarListener.onNextMonth();

        }
    }

    public interface CalendarSelectListener {
        public void onPreviousMonth();
        public void onNextMonth();
    }
    public void setCalendarListener(CalendarSelectListener listener) {
        this.mCalendarListener = listener;
    }
    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }
}
