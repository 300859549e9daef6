/*
 * Serves a fixed array of prebuilt grid views as ViewPager pages. Each page is added to the
 * container when the pager asks for it and removed when it is destroyed. The view itself is the
 * key object, which isViewFromObject compares by identity.
 */
package ctrip.android.tour.im.ui.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * The emoji pages, one grid each.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private final GridView[] pages;

    public EmojiPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
