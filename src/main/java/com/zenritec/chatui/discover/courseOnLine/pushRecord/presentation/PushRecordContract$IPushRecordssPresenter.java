package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation;

import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model.PushRecordModel;
import com.zenritec.mvp.base.IPresenter;

public interface PushRecordContract$IPushRecordssPresenter extends IPresenter{
    /**
     * PushRecordPresenter posts the second argument as userId.
     */
    void clearPushRecords(String epalId, String id);
    void deleteSpecifyPushRecord(PushRecordModel pushRecordModel);
}
