package ctrip.android.tour.sender;

/**
 * Base of the older request senders: the result callback they hand their answer to.
 */
public class RequestSender {

    public interface ResponseCallback {
        void onResult(boolean success, Object result);
    }
}
