// Stand-in for the host app's camera screen (plain: closes at once with RESULT_CANCELED; no camera here).
package ctrip.android.view.camera;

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
