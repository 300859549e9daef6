package ctrip.android.tour.citylist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the departure-city picker: the domestic list, and the overseas list when shown.
 */
public class DepartureCityPagerAdapter extends FragmentPagerAdapter {
    private final List<DepartureCityList> pages;

    public DepartureCityPagerAdapter(FragmentManager fm, List<DepartureCityList> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
