// Stand-in for the host app's H5 advertisement banner (plain: shows the default image and records the ad query).
package ctrip.base.ui.advertisement;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class H5AdView extends FrameLayout {
    /** Ad query of every banner initialised, for tests. */
    public static final List<String> AD_QUERIES = Collections.synchronizedList(new ArrayList<String>());

    private final ImageView defaultImage;

    public H5AdView(Context context) {
        super(context);
        defaultImage = new ImageView(context);
        defaultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(defaultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultAdViewImageResource(int resId) {
        defaultImage.setImageResource(resId);
    }

    public void initWebView(Object fragment, String adQuery) {
        AD_QUERIES.add(adQuery);
    }

    public void destroy() {
        removeAllViews();
    }
}
