// Stand-in for the Baidu map SDK's MapView: an empty View holding a BaiduMap; records its
// life-cycle calls and control flags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/**
 * Renders nothing, unlike the SDK's MapView; onSizeChanged copies only positive sizes into the
 * BaiduMap, so its bounds and projection follow this view.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private String state = "created";

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public String getState() {
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.viewWidth = w;
            map.viewHeight = h;
        }
    }
}
