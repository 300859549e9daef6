// Stand-in for the host app's newer base Fragment (a support Fragment with the dialog helper).
package ctrip.base.ui.fragment;

import android.support.v4.app.Fragment;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;

public class CtripBaseFragmentV2 extends Fragment {
    public CtripBaseDialogFragmentV2 showDialogFragment(CtripDialogExchangeModel model) {
        return CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, getActivity());
    }
}
