// Stand-in for the host app's IM kit (ctrip.android.imkit): the single-chat page.
package ctrip.android.imkit.fragment;

public class SingleChatFragment extends ChatDetailFragment {
}
