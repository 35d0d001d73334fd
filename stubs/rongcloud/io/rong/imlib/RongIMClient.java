// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    // Kept only; nothing arrives from outside in this stand-in.
    private static OnReceiveMessageListener sReceiveListener;

    /**
     * The listener is only stored and never called in this stub, whereas the real client calls it
     * for each message it receives.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public enum ErrorCode {
        UNKNOWN, RC_NET_UNAVAILABLE, RC_MSG_SEND_FAIL, RC_CONN_USER_OR_PASSWD_ERROR
    }
}
