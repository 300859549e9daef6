/*
 * Shows a title-less details layout whose close icon simply finishes the screen.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class UserDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(1677918230);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UserDetailActivity.this.finish();
            }
        });

    }
}
