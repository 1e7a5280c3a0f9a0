// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Heartbeat: pulse() sends the pulse frame now and then every few seconds while connected; feed()
 * marks it answered. A run of unanswered pulses drops the link.
 */
public class PulseManager {
    private final ConnectionManagerImpl manager;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger lost = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledFuture<?> task;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        if (task != null) {
            task.cancel(false);
        }
        lost.set(0);
        // The period and the number of misses allowed are fixed constants here, whereas in
        // OkSocket they are read from the connection's options.
        task = timer.scheduleAtFixedRate(() -> {
            if (lost.getAndIncrement() >= OkSocketOptions.PULSE_FEED_LOSE_TIMES) {
                manager.drop(new IOException("heartbeat not answered"));
            } else if (sendable != null) {
                manager.send(sendable);
            }
        }, 0, OkSocketOptions.PULSE_FREQUENCY_SECONDS, TimeUnit.SECONDS);
    }

    public void feed() {
        lost.set(0);
    }

    void stop() {
        timer.shutdownNow();
    }
}
