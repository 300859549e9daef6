// Stand-in for the host app's dialog button callback implemented by fragments and activities.
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
