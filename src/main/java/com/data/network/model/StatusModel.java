/*
 * Flat response with a string status and a message.
 */
package com.data.network.model;

public class StatusModel implements Imprescriptible {
    public String status;
    public String message;
}
