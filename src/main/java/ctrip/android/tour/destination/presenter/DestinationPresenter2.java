package ctrip.android.tour.destination.presenter;

import ctrip.android.tour.destination.callback.DestinationDataCallback;

/**
 * Presenter of the right-hand pane; the pane gets its data from DestinationFragment, so this only
 * keeps the pane it reports to.
 */
public class DestinationPresenter2 {
    private final DestinationDataCallback callback;

    public DestinationPresenter2(DestinationDataCallback callback) {
        this.callback = callback;
    }
}
