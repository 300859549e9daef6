package ctrip.android.tour.vacationhome.model.x;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Views of the DIY (free-travel order) card built by DiyView.initXView: its root, the pager, the
 * row of page dots, and the page and dot views.
 */
public class XViewHolder {
    public View view;
    public ViewPager viewPager;
    public ViewGroup spotContainer;
    public List<View> pageViews;
    public List<View> spotViews;
}
