/*
 * Shows a message dialog with confirm and cancel text buttons, styled by a tips dialog theme and
 * sized to 80 percent of the screen width. The constructor stores the message and listener and
 * builds the view at once. Each button reads the listener when tapped, calls its method and then
 * dismisses the dialog.
 */
package ctrip.android.tour.business.component;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ctrip.android.tour.R;

/**
 * 确定、取消的弹框
 */

public class ConfirmDialog extends Dialog {
    private Context context;
    private ClickListenerInterface clickListener;
    private String message;

    public ConfirmDialog(Context context, String message, ClickListenerInterface clickListenerInterface) {
        super(context, R.style.cttour_tips_dialog_style);
        this.context = context;
        this.message = message;
        this.clickListener = clickListenerInterface;
        init();
    }

    public void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.cttour_dialog_confirm_layout, null);
        setContentView(mView);

        TextView content = (TextView) mView.findViewById(R.id.content);
        TextView tvAgree = (TextView) mView.findViewById(R.id.tvAgree);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tvCancel);

        content.setText(message);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap calls nothing and does not dismiss, so the dialog
                // stays open.
                if (clickListener != null) {
                    clickListener.doConfirm();
                    dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.doCancel();
                    dismiss();
                }
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics();

        // On a display 1080 px wide, this gives 864 px; the height is not changed here.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Replaces the listener. Because both click handlers read this field on each tap, a change
     * made after construction takes effect at once.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListener = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doConfirm();

        public void doCancel();
    }
}
