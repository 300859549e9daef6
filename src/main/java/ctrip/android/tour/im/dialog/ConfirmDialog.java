/*
 * Builds a dialog in code: the builder collects a message and up to two button labels with
 * listeners, and create() stacks the message above a horizontal row of buttons. A button whose
 * label is null is left out. A button with no listener simply dismisses the dialog, so a listener
 * is only needed when a tap should do more than close it.
 */
package ctrip.android.tour.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons (negative on the left, positive on the right).
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder so calls can be chained. Nothing is built until create(), so
     * every create() call makes a new dialog from the values held at that moment.
     */
    public static class ConfirmDialogBuilder {
        private final Context context;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            // Negative is added before positive, so it sits on the left. With both labels null the
            // row stays empty and only the message shows.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void addButton(final ConfirmDialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A given listener replaces the default dismiss, so it must close the dialog
                    // itself if that is wanted; it receives this dialog and BUTTON_NEGATIVE or
                    // BUTTON_POSITIVE as which.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: two buttons get half the width each,
            // and a single button takes the full width.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
