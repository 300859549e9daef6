// Stand-in for the host app's base Fragment (a support Fragment with the page code and dialog helper).
package ctrip.base.component;

import android.support.v4.app.Fragment;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;

public class CtripBaseFragment extends Fragment {
    public String PageCode = "";

    public String getPageCode() {
        return PageCode;
    }

    public String getTagName() {
        return getClass().getName();
    }

    public CtripBaseDialogFragmentV2 showDialogFragment(CtripDialogExchangeModel model) {
        return CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, getActivity());
    }
}
