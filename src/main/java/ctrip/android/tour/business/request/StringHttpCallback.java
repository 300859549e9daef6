package ctrip.android.tour.business.request;

import ctrip.android.tour.business.network.ResponseCallback;

/**
 * HTTP callback that hands over the answer's text (see ResponseCallback).
 */
public abstract class StringHttpCallback extends ResponseCallback {
}
