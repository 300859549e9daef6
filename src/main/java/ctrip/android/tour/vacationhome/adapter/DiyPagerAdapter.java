/*
 * Serves a fixed list of views to a ViewPager. instantiateItem adds the view at a position to the
 * container and returns it as the page key, isViewFromObject matches by identity, and destroyItem
 * removes the view again.
 */
package ctrip.android.tour.vacationhome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the DIY card: one prepared view per page.
 */
public class DiyPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;

    public DiyPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is not reached for it.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
