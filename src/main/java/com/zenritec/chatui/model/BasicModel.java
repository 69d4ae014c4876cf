/*
 * Generic response wrapper: an int success field, a nested error code and a typed data payload.
 */
package com.zenritec.chatui.model;

public class BasicModel<T> {
    public int success;
    public Error error;
    public T data;

    public class Error{
        public int error;
    }
}
