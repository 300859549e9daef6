// Stand-in for the host app's H5 business job handler: the base handles no job code itself.
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

import ctrip.android.view.h5.view.H5Fragment;

public abstract class H5BusinessJob {
    protected Activity mUseActivity;

    public void doBusinessJob(String jobCode, H5Fragment useFragment, JSONObject jsonObj, BusinessResultListener listener) {
        if (useFragment != null) {
            mUseActivity = useFragment.getActivity();
        }
    }

    public void doBusinessJob(String jobCode, Fragment useFragment, JSONObject jsonObj, BusinessResultListener listener) {
        if (useFragment != null) {
            mUseActivity = useFragment.getActivity();
        }
    }

    public enum eBusinessResultCode {
        BusinessResultCode_Sucess,
        BusinessResultCode_Faild
    }

    public interface BusinessResultListener {
        void businessResult(eBusinessResultCode resultCode, JSONObject result, Object extra);
    }
}
