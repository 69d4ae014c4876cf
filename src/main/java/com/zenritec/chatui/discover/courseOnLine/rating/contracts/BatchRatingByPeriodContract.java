/*
 * Declares the same presenter and view operations as the per-course contract, here for rating by
 * period. It reuses BatchRatingByCourseContract.LearningRecord as its row type, so both screens
 * pass the same kind of record objects between presenter and view.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.contracts;

import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface BatchRatingByPeriodContract {

    interface IBatchRatingPresenter extends IPresenter {
        /**
         * In the per-course fragment the matching parameter receives a whole number of hours as a
         * string, from "0" to "24", and completionStatus is passed empty.
         */
        void autoRatingInPeriod(String teacherId, String classGardeId, String completionStatus, String delaySeconds,String classCourseId);
        void setRefresh(String classGardeId, String classCourseId);
        void handlePlayStatusChangeAction(MediaPlayerHelper.Status status, List<BatchRatingByCourseContract.LearningRecord> learningRecords);

        void handleAudioControllerClickAction(int position, int actionType, String url);

        void handleRecord(String path);

        void submitComment(String text, List<BatchRatingByCourseContract.LearningRecord> learningRecords, String teacherId);

        void initializeMediaPlayer();

        void releaseMediaPlayer();

        void stopMediaPlayer();
    }

    interface IBatchRatingView extends IView {
        void onLoadLearingRecordsFail(int failureType);

        void performPlayStatusAction(MediaPlayerHelper.Status status);

        void onSubmitCommentSuccess();

        void onLoadLearingRecordsSuccess(List<BatchRatingByCourseContract.LearningRecord> learningRecords);
        void onAutoRatingSuccess();
    }

}
