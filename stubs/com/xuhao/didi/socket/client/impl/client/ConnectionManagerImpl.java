// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * One TCP link: connect() opens it on its own thread, a reader thread hands each frame (4-byte
 * big-endian body length, then the body) to the adapters, and writes go out on a writer thread.
 * Every event reaches the adapters through the options' ThreadModeToken.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final ConnectionInfo info;
    private final List<SocketActionAdapter> adapters = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final PulseManager pulseManager = new PulseManager(this);
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile boolean connected;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter adapter) {
        adapters.add(adapter);
        return this;
    }

    @Override
    public synchronized void connect() {
        // Once set, socket is never cleared, so this manager connects at most once and later
        // connect() calls do nothing; the stub also has no reconnection manager, while OkSocket's
        // default one reconnects after an unexpected drop.
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        new Thread(() -> {
            try {
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                        options.getConnectTimeoutSecond() * 1000);
            } catch (Exception e) {
                closeQuietly(s);
                dispatch(a -> a.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
                return;
            }
            connected = true;
            dispatch(a -> a.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
            read(s);
        }, "socket-connect").start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                // Always a 4-byte big-endian length here, with the options' reader protocol and
                // maximum read size ignored; OkSocket takes header and body length from that
                // protocol and refuses bodies over the maximum.
                int length = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData(body);
                dispatch(a -> a.onSocketReadResponse(info, SocketActionAdapter.ACTION_READ_COMPLETE, data));
            }
        } catch (IOException e) {
            drop(e);
        }
    }

    /** Closes the link once and reports the disconnection; e is null when asked for. */
    void drop(Exception e) {
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
        }
        pulseManager.stop();
        writer.shutdown();
        closeQuietly(socket);
        dispatch(a -> a.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, e));
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public void disconnect() {
        drop(null);
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        final Socket s = socket;
        if (!connected || s == null) {
            return this;
        }
        try {
            writer.execute(() -> {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(sendable.parse());
                    out.flush();
                    dispatch(a -> a.onSocketWriteResponse(info, SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable));
                } catch (IOException e) {
                    drop(e);
                }
            });
        } catch (RejectedExecutionException dropped) {
            // the link closed while this was being handed over
        }
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    private interface Event {
        void on(SocketActionAdapter adapter);
    }

    private void dispatch(Event event) {
        ActionDispatcher.ActionRunnable runnable = new ActionDispatcher.ActionRunnable() {
            @Override
            public void run() {
                for (SocketActionAdapter adapter : adapters) {
                    event.on(adapter);
                }
            }
        };
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        if (token != null) {
            token.handleCallbackEvent(runnable);
        } else {
            runnable.run();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}
