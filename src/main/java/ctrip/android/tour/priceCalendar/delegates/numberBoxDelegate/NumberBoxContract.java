package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate;

/** Listener of the number boxes: told after each change whether the counts are wrong. */
public interface NumberBoxContract {
    interface NumberChangeListener {
        void onChangeNum(boolean isCountWrong);
    }
}
