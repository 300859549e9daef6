/*
 * Navigation bar view that inflates a fixed layout with a back icon, a title, a right icon and a
 * message box, then styles and shows them from layout attributes. A light or blue theme sets one
 * shared color, which each element's own color attribute can override. The back icon sends a back
 * key press to the hosting activity unless the caller installs its own listener. Getters hand out
 * the child views for further changes.
 */
package ctrip.android.tour.business.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.business.messagecenter.messageview.CtripMessageBox;

public class CTTourNavBarView extends FrameLayout {

    /**
     * Built without attributes, the children keep whatever the layout sets, since no attribute
     * step runs.
     */
    public CTTourNavBarView(Context context) {
        super(context);
        initViews();
    }

    public CTTourNavBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    public CTTourNavBarView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        applyAttributes(context, attrs);
    }


    private View rootView;
    private CTTourIconFont backView;
    private TextView titleView;
    private CTTourIconFont rightView;
    private CtripMessageBox messageBox;

    private void initViews() {
        inflate(getContext(), R.layout.layout_ct_tour_nav_bar_view, this);
        rootView = findViewById(R.id.cttourtopbarview_rl);
        backView = findViewById(R.id.cttourtopbarview_back);
        // Default back behaviour; setBackListener can replace it.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBackKey();
            }
        });
        titleView = findViewById(R.id.cttourtopbarview_title);
        rightView = findViewById(R.id.cttourtopbarview_right);
        messageBox = findViewById(R.id.cttourtopbarview_message_box);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CTTourNavBarView);
            // Type 1, the default, gives dark text on white; any other value gives white text on
            // blue.
            int backgroundType = array.getInt(0, 1);
            int commonColor;
            if (backgroundType == 1) {
                commonColor = Color.parseColor("#333333");
                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                commonColor = Color.parseColor("#ffffff");
                rootView.setBackgroundColor(Color.parseColor("#19A0F0"));
            }
            backView.setTextColor(commonColor);
            titleView.setTextColor(commonColor);
            rightView.setTextColor(commonColor);
            // This shared color is provisional: the element-specific colors below reapply it as
            // their default, and the message box icon ends up with the right icon's color.
            messageBox.setIconColor(commonColor);


            // Indices follow the styleable's order. The back icon shows unless turned off, while
            // the right icon and message box stay hidden unless turned on.
            boolean navBarBackVisible = array.getBoolean(1, true);
            int navBarBackColor = array.getColor(2, commonColor);
            backView.setTextColor(navBarBackColor);
            if (navBarBackVisible) {
                backView.setVisibility(VISIBLE);
            } else {
                backView.setVisibility(GONE);
            }

            String cttournavbarTitle = array.getString(3);
            int cttournavbarTitleColor = array.getColor(4, commonColor);
            titleView.setTextColor(cttournavbarTitleColor);
            // The title is shown only when its attribute is present; otherwise the view is removed
            // from the layout.
            if (cttournavbarTitle != null) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(cttournavbarTitle);
            } else {
                titleView.setVisibility(GONE);
            }

            boolean cttournavbarRightVisible = array.getBoolean(5, false);
            boolean cttournavbarMessageVisible = array.getBoolean(6, false);
            // Index 8 holds the right icon's string resource and defaults to the cross icon.
            int cttournavbarRightRes = array.getResourceId(8, R.string.tour_icon_cross);
            int cttournavbarRightColor = array.getColor(7, commonColor);
            rightView.setText(cttournavbarRightRes);
            rightView.setTextColor(cttournavbarRightColor);
            messageBox.setIconColor(cttournavbarRightColor);
            if (cttournavbarRightVisible) {
                rightView.setVisibility(VISIBLE);
            } else {
                rightView.setVisibility(GONE);
            }
            if (cttournavbarMessageVisible) {
                messageBox.setVisibility(VISIBLE);
            } else {
                messageBox.setVisibility(GONE);
            }
            array.recycle();
        } else {
            // With no attributes at all, every child is hidden.
            backView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            rightView.setVisibility(GONE);
            messageBox.setVisibility(GONE);
        }
    }

    /**
     * 将返回键事件转发给上层
     */
    private void sendBackKey() {
        Context context = getContext();
        // Nothing happens for a non-Activity context. ACTION_DOWN and then ACTION_UP are sent to
        // the decor view.
        if (context instanceof Activity) {
            // The full down-and-up pair is sent so that handlers acting on key release, as the
            // activity's default back handling does, see a complete press.
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(key);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyUp);
        }
    }


    /***************************************  View暴露 **************************************/
    public View getmRootView() {
        // Getters return the live child views, so changes made through them show directly in the
        // bar.
        return rootView;
    }

    public CTTourIconFont getmBackView() {
        return backView;
    }

    public TextView getmTitleView() {
        return titleView;
    }

    public CTTourIconFont getmRightView() {
        return rightView;
    }

    public CtripMessageBox getmMessageBox() {
        return messageBox;
    }

    /***************************************  View方法代理 **************************************/

    /**
     * 返回点击事件
     */
    public void setBackListener(View.OnClickListener listener) {
        // A null listener is ignored, which keeps the default back-key behaviour.
        if (listener != null) {
            backView.setOnClickListener(listener);
        }
    }

}
