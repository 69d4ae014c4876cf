/*
 * Declares the MVP contract for rating one class course's learning records in a batch. The
 * presenter loads records for a grade and course, controls playback of each record's audio, takes
 * a recorded file, submits a comment for the chosen records and schedules an automatic rating with
 * a delay. The view receives load results, play-status changes and success callbacks.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.contracts;

import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.io.Serializable;
import java.util.List;

public interface BatchRatingByCourseContract {

    interface IBatchRatingPresenter extends IPresenter {
        void setRefresh(String classGradeId, String classCourseId);

        void handlePlayStatusChangeAction(MediaPlayerHelper.Status status, List<LearningRecord> learningRecords);

        void handleAudioControllerClickAction(int position, int actionType, String url);

        void handleRecord(String path);

        void submitComment(String text, List<LearningRecord> learningRecords, String teacherId);

        void initializeMediaPlayer();

        void releaseMediaPlayer();

        void stopMediaPlayer();

        void autoRatingInPeriod(String teacherId,String classGradeId,String completionStatus,String delaySeconds,String classCourseId);
    }

    interface IBatchRatingView extends IView {
        void onLoadLearingRecordsFail(int failureType);

        void performPlayStatusAction(MediaPlayerHelper.Status status);

        void onSubmitCommentSuccess();

        void onLoadLearingRecordsSuccess(List<LearningRecord> learningRecords);

        void onAutoRatingSuccess();
    }

    /**
     * One student's learning record row. It is Serializable and is also the row type used by the
     * per-period contract.
     */
    class LearningRecord implements Serializable {
        public String score;
        public String teacherScore;
        public String studentName;
        //这儿用于标记音量播放状态目前三种状态
        //默认为空字符串
        //进行一个int字符替代
        public String volumePlayStatus = "";
        /**
         * Uses the same empty-or-number string scheme as volumePlayStatus, but for the teacher's
         * voice comment; the fragment maps "1", "2" and "3" to icons.
         */
        public String vociceCommentPlayStatus = "";
        public String teacherSound;
        public String audioUrl;
        public String recordDate;
        public String doTitle;
        public int classCourseId;
        public int classCourseCommendId;
        public int studentId;
        /**
         * Selection flag kept on the record itself rather than in loaded data; the rows with it
         * set to true are the ones the fragment submits.
         */
        public boolean isChecked = false;
    }
}
