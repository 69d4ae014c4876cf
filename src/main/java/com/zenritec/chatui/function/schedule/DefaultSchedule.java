/*
 * Holds an event text in English and in Chinese.
 */
package com.zenritec.chatui.function.schedule;

public class DefaultSchedule {
    String chineseEvent;
    String englishEvent;
    /**
     * The English text comes first in the arguments, which is the reverse of the field order.
     */
    public DefaultSchedule(String englishEvent,String chineseEvent){
        this.chineseEvent=chineseEvent;
        this.englishEvent=englishEvent;
    }

    public String getChineseEvent() {
        return chineseEvent;
    }

    public String getEnglishEvent() {
        return englishEvent;
    }
}
