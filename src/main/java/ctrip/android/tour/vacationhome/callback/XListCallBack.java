package ctrip.android.tour.vacationhome.callback;

/**
 * Result of XResourceSender: onSuccess gets the XList, onError what went wrong.
 */
public interface XListCallBack {
    void onError(Object o);

    void onSuccess(Object obj);
}
