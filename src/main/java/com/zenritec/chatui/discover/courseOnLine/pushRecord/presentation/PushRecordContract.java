package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation;

import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model.PushRecordModel;
import com.zenritec.mvp.base.IView;
import com.zenritec.mvp.base.IPresenter;

import java.util.List;

public interface PushRecordContract {
    /**
     * Loading results may arrive on a background thread. The presenter checks isActive before result
     * callbacks but not before the start callbacks.
     */
    public interface IPushRecordsView extends IView{

        void onLoadingPushRecords();

        void onLoadPushRecordsSuccess(List<PushRecordModel> pushRecordModelList);

        void onLoadPushRecordsFail(String failReason);

        void onStartClearPushRecords();
        public void onClearPushRecordsSuccess();
        /**
         * Receives either the fixed server-error text or the transport's failure reason.
         */
        public void onClearPushRecordsFail(String errorType);
        void onStartDeletePushRecord();
        void onDeletePushRecordSuccess(PushRecordModel pushRecordModel);
        void onDeletePushRecordFail(String failReason);
    }

    public interface IPushRecordssPresenter extends IPresenter{
        /**
         * PushRecordPresenter posts the second argument as userId.
         */
        void clearPushRecords(String epalId, String id);
        void deleteSpecifyPushRecord(PushRecordModel pushRecordModel);
    }
}
