// Stand-in for the host app's title-bar message-center icon: a plain FrameLayout that keeps what
// it was set up with; it shows no message center.
package ctrip.business.messagecenter.messageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.base.ui.sidebar.CtripSideBar;

public class CtripMessageBox extends FrameLayout {
    public enum MessageBoxType {
        Normal, More
    }

    public MessageBoxType boxType;
    public String pageCode;
    public ArrayList<H5NavBarPlugin.NavBarItem> moreItems;
    public CtripSideBar.SideItemClickEvent itemClickEvent;
    public int iconColor;
    public int refreshCount;

    public CtripMessageBox(Context context) {
        super(context);
    }

    public CtripMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripMessageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initBox(Activity activity, MessageBoxType type, String pageCode,
                        ArrayList<H5NavBarPlugin.NavBarItem> items, CtripSideBar.SideItemClickEvent event) {
        this.boxType = type;
        this.pageCode = pageCode;
        this.moreItems = items;
        this.itemClickEvent = event;
    }

    public void refresh() {
        refreshCount++;
    }

    public void setIconColor(int color) {
        this.iconColor = color;
    }

    public int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
