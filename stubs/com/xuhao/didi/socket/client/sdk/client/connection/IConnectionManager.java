// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    IConnectionManager registerReceiver(SocketActionAdapter adapter);

    void connect();

    boolean isConnect();

    void disconnect();

    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();
}
