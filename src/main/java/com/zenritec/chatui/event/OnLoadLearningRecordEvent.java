/*
 * Reports a Start or Finish status, while the public tag stays null unless a caller assigns it.
 */
package com.zenritec.chatui.event;

public class OnLoadLearningRecordEvent {

    public OnLoadLearningRecordEvent(Status status) {
        this.status = status;
    }

    public Status status;
    public String tag;

    public enum Status {
        Start, Finish;
    }
}
