// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

public class OkSocketOptions {
    /** Seconds between two heartbeats, and how many may go unanswered before the link is dropped. */
    public static final int PULSE_FREQUENCY_SECONDS = 5;
    public static final int PULSE_FEED_LOSE_TIMES = 5;

    private int connectTimeoutSecond = 3;
    private ThreadModeToken callbackThreadModeToken;

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    /** Decides on which thread the adapter's callbacks run. */
    public static abstract class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        /** This client never reconnects by itself, which is all that NoneReconnect asks. */
        public Builder setReconnectionManager(NoneReconnect manager) {
            // The argument is dropped here, whereas OkSocket's builder keeps it as the
            // connection's reconnection manager.
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
