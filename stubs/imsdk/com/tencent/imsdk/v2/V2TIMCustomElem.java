// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): the
// bytes of a custom message.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
