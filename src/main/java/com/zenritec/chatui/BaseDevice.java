/*
 * Shared base record: an untyped tag, a type defaulting to 1, and a planTime string.
 */
package com.zenritec.chatui;

public class BaseDevice {
    public Object tag;
    public int type = 1;
    public String planTime;

    public BaseDevice() {
    }

    public BaseDevice(int _type) {
        type = _type;
    }
}
