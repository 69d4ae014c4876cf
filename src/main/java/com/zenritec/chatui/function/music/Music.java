/*
 * Built from a source name and content string; declares no fields to keep either.
 */
package com.zenritec.chatui.function.music;

public class Music {
    public Music(String source,String content){//"baidu",id
    }
}
