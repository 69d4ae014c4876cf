/*
 * View-side copy of a push record holding the four fields the converter fills.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model;

public class PushRecordModel {
    public int id;
    public String source;
    public String sourceName;
    public String pushTime;//     推送时间
}
