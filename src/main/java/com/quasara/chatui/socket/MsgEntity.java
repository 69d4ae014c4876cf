package com.quasara.chatui.socket;

/**
 * A message waiting in SocketOutputThread's send list.
 */
class MsgEntity {

    private final byte[] bytes;

    MsgEntity(byte[] bytes) {
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return bytes;
    }
}
