// Stand-in for the OkSocket library (not served by any registry here): only the members the app calls.
package com.xuhao.didi.core.pojo;

/** The body of one frame read from the socket (its 4-byte length header already taken off). */
public class OriginalData {
    /**
     * Only the body is kept; OkSocket's OriginalData also holds the header bytes.
     */
    private final byte[] bodyBytes;

    public OriginalData(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
