/*
 * A full-width PopupWindow that inflates a list frame and sets its height from the number of
 * items, capped at 80% of the screen height.
 */
package ctrip.android.tour.map.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;

/**
 * 根据高度限制的PopupWindow, 但可以根据contentView的item的个数动态改变高度
 */
public class SizedPopupWindow extends PopupWindow
{
    private Context context;
    public View contentView;

    public SizedPopupWindow(Context context, int itemNumber) {
        super();
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.lib_filtrate_list_frame, null);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        int specifiedH = (int)(CommonUtil.getScreenHeight(context) * 0.8);
        // Example: 3 items give 60 + 264 = 324dp, while 8 items count as 5 and give 500dp, before
        // the 80% screen cap is applied.
        int naturalH = CommonUtil.dp2px(context, 60 + 88 * Math.min(5, itemNumber)); // 最多按5项计算高度
        this.setHeight(Math.min(specifiedH, naturalH)); // 如果内容高度超过80%就采用80%面积
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable but touchable outside, so touches outside the window can dismiss it.
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
    }

}
