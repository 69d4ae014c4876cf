/*
 * Generic response wrapper: a typed data payload plus code, success and msg.
 */
package com.data.network.model;

public class Model<T> {
    public T data;
    public int code;
    public int success;
    public String msg;
}
