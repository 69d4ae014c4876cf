/*
 * Flat response made of an int success flag and a string data value.
 */
package com.data.network.model;

public class DataModel implements Imprescriptible{
    public int success;
    public String data;
}
