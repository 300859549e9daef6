// Stand-in for the host app's older loading layout: the same view as ctrip.base.ui.loadinglayout's, taking the
// older response model.
package ctrip.base.logical.component.widget.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;

import ctrip.business.viewmodel.ResponseModel;

public class CtripLoadingLayout extends ctrip.base.ui.loadinglayout.CtripLoadingLayout {

    public CtripLoadingLayout(Context context) {
        super(context);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showErrorInfo(ResponseModel responseModel) {
        showErrorInfo((ctrip.android.basebusiness.sotp.models.ResponseModel) null);
    }
}
