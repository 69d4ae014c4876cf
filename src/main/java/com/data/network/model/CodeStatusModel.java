/*
 * Flat response made of an int code and a message.
 */
package com.data.network.model;

public class CodeStatusModel implements Imprescriptible{
    public int code;
    public String msg;
}
