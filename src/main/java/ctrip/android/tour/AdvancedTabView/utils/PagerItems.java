/*
 * Lets an ArrayList of pager items also carry the Context it was created with, which subclasses
 * supply through the constructor.
 */
package ctrip.android.tour.AdvancedTabView.utils;

import android.content.Context;

import java.util.ArrayList;

public abstract class PagerItems<T extends PagerItem> extends ArrayList<T> {
    private final Context context;

    protected PagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }
}
