/*
 * Holds the command text that SocketHeartBeatThread turns into JSON with Gson; Ext has no fields.
 */
package com.quasara.chatui.socket;

public class CommandModel {

    public String content;
    public static class Ext {

    }

}
