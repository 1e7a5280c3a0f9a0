// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.core.iocore.interfaces;

/** Something that can be written to the socket: parse() gives the bytes of one whole frame. */
public interface ISendable {
    byte[] parse();
}
