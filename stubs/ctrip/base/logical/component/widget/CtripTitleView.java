// Stand-in for the host app's older title bar: a logo, a title and one button.
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripTitleView extends LinearLayout {
    private final TextView logoView;
    private final TextView titleView;
    private final TextView buttonView;
    private OnTitleClickListener listener;

    public CtripTitleView(Context context) {
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new TextView(context);
        logoView.setText("<");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        buttonView = new TextView(context);
        addView(logoView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttonView);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogoClick(v);
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v);
                }
            }
        });
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleButtonText(String text) {
        buttonView.setText(text);
    }

    public void setTitleButtonVisibility(int visibility) {
        buttonView.setVisibility(visibility);
    }

    public void setTitleButtonVisible(boolean visible) {
        buttonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnTitleClickListener {
        void onLogoClick(View view);

        void onTitleClick(View view);

        void onButtonClick(View view);
    }
}
