// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.core.pojo;

/** One frame read from the socket: the 4-byte length header and the body. */
public class OriginalData {
    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
