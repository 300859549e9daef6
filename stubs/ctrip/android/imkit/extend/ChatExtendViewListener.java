// Stand-in for the host app's IM kit (ctrip.android.imkit): click listener of an extend-panel button.
package ctrip.android.imkit.extend;

import android.view.View;

public interface ChatExtendViewListener {
    void onClick(View v);
}
