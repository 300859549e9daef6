/*
 * Shows an AlertDialog inside a DialogFragment; its title, choice list, cancel text, outside-touch
 * rule and listener all come from the Builder attached in show. Tapping a choice reports its index
 * through onOtherButtonClick and clears the cancelled flag. The list dialog then closes, and every
 * dismissal calls the listener's onDismiss with that flag: true after the cancel button, back or
 * an outside touch, false after a choice. The builder lives only in memory, so a sheet the system
 * restores without it closes itself.
 */
package ctrip.android.tour.im.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A sheet of choices with a title and a cancel button; the listener hears which choice was taken.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Set only by Builder.show, and null after the fragment is recreated; onCreate checks for that
     * before onCreateDialog reads the builder.
     */
    private Builder builder;
    /**
     * Starts true, so any dismissal not preceded by a choice counts as cancelled.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Recreated by the system: the builder and its listener are gone, so the sheet closes.
            setShowsDialog(false);
            // Turning off showsDialog first stops onCreateDialog, which needs the builder, from
            // running.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setItems(builder.otherButtonTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = false;
                        if (builder.listener != null) {
                            builder.listener.onOtherButtonClick(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(builder.cancelButtonTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips the callback for a sheet that has no builder.
        if (builder != null && builder.listener != null) {
            builder.listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String title;
        private String cancelButtonTitle;
        /**
         * Defaults to an empty array, so a sheet without choices shows only the title and the
         * cancel button.
         */
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String[] titles) {
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
