// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {
    /** A new, not yet connected, manager for the given address. */
    public static IConnectionManager open(ConnectionInfo info) {
        // Always a new manager here; OkSocket reuses the one it holds for an equal ConnectionInfo.
        return new ConnectionManagerImpl(info);
    }
}
