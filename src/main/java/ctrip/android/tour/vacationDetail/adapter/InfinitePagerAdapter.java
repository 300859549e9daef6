/*
 * Lets a fixed list of views page as if it were endless. With more than one view it reports 2000
 * pages and maps each page back onto the list by modulo.
 */
package ctrip.android.tour.vacationDetail.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class InfinitePagerAdapter extends PagerAdapter {
    private List<View> views;

    public InfinitePagerAdapter(List<View> views) {
        this.views = views;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, position 1999 maps to 1999 % 3 = 1. The negative check folds a negative
        // position back into range.
        int realPosition = position % this.views.size();
        if (realPosition < 0) {
            realPosition += this.views.size();
        }

        View view = this.views.get(realPosition);
        ViewParent parent = view.getParent();
        // A View can have only one parent, and destroyItem never removes anything, so the view is
        // detached from its current parent before it is added again.
        if (parent != null) {
            ViewGroup group = (ViewGroup)parent;
            group.removeView(view);
        }

        container.addView(view);
        return view;
    }

    public int getCount() {
        return this.views.size() > 1 ? 2000 : this.views.size();
    }

    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged the pager treats every page as
        // gone and asks for it again.
        return -2;
    }
}
