package ctrip.android.tour.im.utils;

import android.view.View;

/**
 * A tap on a list item.
 */
public interface ItemClickCallback {

    void onItemClick(View view, int position);
}
