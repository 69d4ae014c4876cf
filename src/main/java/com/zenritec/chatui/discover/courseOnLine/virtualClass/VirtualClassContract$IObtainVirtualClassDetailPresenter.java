package com.zenritec.chatui.discover.courseOnLine.virtualClass;

public interface VirtualClassContract$IObtainVirtualClassDetailPresenter extends VirtualClassContract$IPresenter {
    void obtianVirtualClassDetail(String stuId,String classGradeId);
    /**
     * The fragment calls this in onStart and unregisterSendMessageManager in onStop.
     */
    void registerSendMessageManager();
    void unregisterSendMessageManager();
}
