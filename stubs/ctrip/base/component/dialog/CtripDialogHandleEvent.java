// Stand-in for the host app's dialog button callback.
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}
