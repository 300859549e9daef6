/*
 * Adapts the shared single-date calendar view for tour search. It runs the parent's view creation,
 * hides the title view, paints the content white and returns that content as the root view;
 * callers can also hand in an extra argument bundle.
 */
package ctrip.android.tour.search_native.ctcalendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle;

public class TourCalendarFragment extends CtripCalendarViewForSingle {

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mTitleView.setVisibility(View.GONE);
        mContent.setBackgroundColor(Color.parseColor("#ffffff"));
        // The parent's returned view is dropped and the inherited content view is used as the root
        // instead.
        return mContent;
    }

    @Override
    protected void prepareData() {
        super.prepareData();
    }

    public void setExtraData (Bundle args) {
        // Overwrites any earlier value in the inherited field; passing null clears it.
        mExtraData = args;
    }
}
