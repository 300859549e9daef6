// Stand-in for the host app's React Native page container (a plain activity; it records the CRN URL it was given).
package ctrip.android.reactnative;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class CRNBaseActivity extends CtripBaseActivity {
    /** URLs of every CRN page created, for tests. */
    public static final List<String> openedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent() == null ? null : getIntent().getSerializableExtra("ComponentName");
        if (extra instanceof CRNURL) {
            openedUrls.add(((CRNURL) extra).url);
        }
    }
}
