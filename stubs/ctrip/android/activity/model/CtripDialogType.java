// Stand-in for the host app's older dialog type enum (ctrip.android.activity.model.CtripDialogType).
package ctrip.android.activity.model;

public enum CtripDialogType {
    SINGLE, EXCUTE, CUSTOMER, PROGRESS
}
