/*
 * Pager adapter over a fixed list of prebuilt views. Each page is the view itself: it is added to
 * the container when instantiated and removed when destroyed.
 */
package ctrip.android.tour.grouptravel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override public int getCount() {
        // A null list gives zero pages.
        return null == views ? 0 : views.size();
    }

    @Override public boolean isViewFromObject(View view, Object o) {
        // Matched by identity because instantiateItem returns the view itself as the page key.
        return view == o;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

}
