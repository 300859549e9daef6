// Stand-in for the host app's IM SDK (ctrip.android.imlib): listener for conversation changes.
package ctrip.android.imlib.listener;

import java.util.List;

import ctrip.android.imlib.model.CTConversationInfo;

public interface OnConversationChangedListener {
    void onChanged(List<CTConversationInfo> conversations);
}
