// Stand-in for the host app's base Activity (ctrip.android.basebusiness.activity.CtripBaseActivity):
// a support FragmentActivity with the page code and keyboard helper the module uses.
package ctrip.android.basebusiness.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CtripBaseActivity extends FragmentActivity {
    public String PageCode = "";
    public String PageDescription = "";

    public String getPageCode() {
        return PageCode;
    }

    public void hideSoftKeyboard2() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
