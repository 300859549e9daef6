// Stand-in for the host app's camera screen (ctrip.android.basebusiness.camera.CtripCameraActivity).
// The camera is absent: the screen finishes at once with RESULT_CANCELED.
package ctrip.android.basebusiness.camera;

import android.app.Activity;
import android.os.Bundle;

public class CtripCameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
