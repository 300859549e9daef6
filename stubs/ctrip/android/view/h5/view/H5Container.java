// Stand-in for the host app's H5 page activity: shows an H5Fragment for the intent's "load url" extra.
package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class H5Container extends CtripBaseActivity {
    protected H5Fragment h5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        h5Fragment = new H5Fragment();
        h5Fragment.setArguments(getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().add(content.getId(), h5Fragment).commitAllowingStateLoss();
    }
}
