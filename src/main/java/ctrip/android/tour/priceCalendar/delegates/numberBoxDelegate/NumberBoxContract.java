package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate;

/** Listener of the number boxes: told after each change, with whether the page is in tour2 mode. */
public interface NumberBoxContract {
    interface NumberChangeListener {
        void onChangeNum(boolean isTour2);
    }
}
