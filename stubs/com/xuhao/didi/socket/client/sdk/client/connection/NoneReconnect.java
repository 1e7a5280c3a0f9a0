// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

/** The reconnection policy that never reconnects by itself: a dropped link stays down. */
public class NoneReconnect {
}
