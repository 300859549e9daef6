// Stand-in for the host app's dialog manager: records each dialog asked for (SHOWN) and shows it as a
// plain CtripBaseDialogFragmentV2.
package ctrip.base.component.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtripDialogManager {
    public static final List<CtripBaseDialogFragmentV2> SHOWN = Collections.synchronizedList(new ArrayList<CtripBaseDialogFragmentV2>());

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, Activity activity) {
        return showDialogFragment(fragmentManager, model, null, fragment, activity);
    }

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               CtripDialogCallBackContainer container, Fragment fragment, Activity activity) {
        CtripBaseDialogFragmentV2 dialog = new CtripBaseDialogFragmentV2();
        dialog.model = model;
        dialog.callBackContainer = container;
        dialog.targetFragment = fragment;
        dialog.targetActivity = activity;
        SHOWN.add(dialog);
        Log.i("CtripDialogManager", "dialog " + (model == null ? null : model.tag + " " + model.dialogType + " " + model.dialogContext));
        if (fragmentManager != null) {
            try {
                fragmentManager.beginTransaction().add(dialog, model == null ? null : model.tag).commitAllowingStateLoss();
            } catch (Exception e) {
                Log.w("CtripDialogManager", "dialog not shown", e);
            }
        }
        return dialog;
    }
}
