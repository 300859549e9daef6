// Stand-in for the host app's dialog fragment: a plain AlertDialog (or ProgressDialog) whose buttons call
// the callback container, else the fragment / activity that implements CtripHandleDialogFragmentEvent.
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class CtripBaseDialogFragmentV2 extends DialogFragment {
    CtripDialogExchangeModel model;
    CtripDialogCallBackContainer callBackContainer;
    Fragment targetFragment;
    Activity targetActivity;

    public CtripDialogExchangeModel getModel() {
        return model;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (model != null && model.dialogType == CtripDialogType.PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(model.dialogContext);
            setCancelable(model.backable);
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (model != null) {
            builder.setTitle(model.dialogTitle).setMessage(model.dialogContext);
            if (model.postiveText != null) {
                builder.setPositiveButton(model.postiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performPositive();
                    }
                });
            }
            if (model.negativeText != null) {
                builder.setNegativeButton(model.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performNegative();
                    }
                });
            }
            setCancelable(model.backable);
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(model == null || model.spaceable);
        return dialog;
    }

    /** Runs what the positive button does. */
    public void performPositive() {
        String tag = model == null ? null : model.tag;
        if (callBackContainer != null && callBackContainer.positiveClickCallBack != null) {
            callBackContainer.positiveClickCallBack.callBack();
        } else if (targetFragment instanceof CtripHandleDialogFragmentEvent) {
            ((CtripHandleDialogFragmentEvent) targetFragment).onPositiveBtnClick(tag);
        } else if (targetActivity instanceof CtripHandleDialogFragmentEvent) {
            ((CtripHandleDialogFragmentEvent) targetActivity).onPositiveBtnClick(tag);
        }
        dismissAllowingStateLoss();
    }

    /** Runs what the negative button does. */
    public void performNegative() {
        String tag = model == null ? null : model.tag;
        if (callBackContainer != null && callBackContainer.negativeClickCallBack != null) {
            callBackContainer.negativeClickCallBack.callBack();
        } else if (targetFragment instanceof CtripHandleDialogFragmentEvent) {
            ((CtripHandleDialogFragmentEvent) targetFragment).onNegtiveBtnClick(tag);
        } else if (targetActivity instanceof CtripHandleDialogFragmentEvent) {
            ((CtripHandleDialogFragmentEvent) targetActivity).onNegtiveBtnClick(tag);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
