// Stand-in for the host app's IM SDK (ctrip.android.imlib): result callback of the IM calls.
package ctrip.android.imlib.callback;

public interface CTChatResultCallBack<T> {

    enum ErrorCode {
        SUCCESS(0), FAILED(-1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void onResult(ErrorCode errorCode, T result, Exception exception);
}
