// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.core.iocore.interfaces;

/** The heartbeat frame the pulse manager sends. */
public interface IPulseSendable extends ISendable {
}
