// Stand-in for the host app's date/time picker (ctrip.android.basebusiness.ui.picker.DateTimePickerV2): its Type.
package ctrip.android.basebusiness.ui.picker;

public class DateTimePickerV2 {
    public enum Type {
        DATE
    }
}
