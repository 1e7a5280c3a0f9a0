// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client.action;

public class ActionDispatcher {
    /** A connection event for the registered adapter, run on the thread the options' token picks. */
    public static abstract class ActionRunnable implements Runnable {
    }
}
