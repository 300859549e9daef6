// Stand-in for the host app's wheel picker adapter (ctrip.android.basebusiness.ui.wheel.WheelAdapter).
package ctrip.android.basebusiness.ui.wheel;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
