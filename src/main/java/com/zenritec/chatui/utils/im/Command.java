/*
 * Holds a command's content text and its destination, both fixed when constructed.
 */
package com.zenritec.chatui.utils.im;

public class Command {
    public Command(String content, String dst, String src) {
        this.content = content;
        this.dst = dst;
    }

    public final String content;
    public final String dst;
}
