// Stand-in for the host app's dialog kind.
package ctrip.base.component.dialog;

public enum CtripDialogType {
    SINGLE, EXCUTE, CUSTOMER, PROGRESS
}
