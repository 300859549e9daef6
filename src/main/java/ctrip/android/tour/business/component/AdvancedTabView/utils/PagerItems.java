/*
 * A list of pager items of type T that also keeps the Context it was built with and returns it
 * unchanged from getContext.
 */
package ctrip.android.tour.business.component.AdvancedTabView.utils;

import android.content.Context;

import java.util.ArrayList;

public abstract class PagerItems<T extends PagerItem> extends ArrayList<T> {
    private final Context context;

    protected PagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
