// Stand-in for the host app's dialog button callback (ctrip.android.fragment.dialog.CtripHandleDialogFragmentEvent).
package ctrip.android.fragment.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
