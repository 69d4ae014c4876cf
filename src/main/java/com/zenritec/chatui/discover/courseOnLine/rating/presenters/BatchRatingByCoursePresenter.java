/*
 * Drives a batch-rating screen for one class grade and course. It loads learning records,
 * validates and submits one score plus a voice comment for a chosen set of records, triggers auto
 * rating and routes audio playback. The constructor attaches itself to the view and builds three
 * listeners that turn use-case callbacks into view updates, toasts and EventBus start and finish
 * events. The recorded or uploaded audio path is kept in currentVolume, which submitComment needs
 * to be non-empty. The playback methods need initializeMediaPlayer to have run first, because the
 * helper and the playback use case start as null.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.presenters;

import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.discover.courseOnLine.rating.usecase.AudioPlayHandleUseCase;
import com.zenritec.chatui.discover.courseOnLine.rating.usecase.CommentUseCase;
import com.zenritec.chatui.discover.courseOnLine.rating.usecase.LearningRecordUseCase;
import com.zenritec.chatui.event.OnLoadLearningRecordEvent;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BasePresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BatchRatingByCoursePresenter extends BasePresenter implements BatchRatingByCourseContract.IBatchRatingPresenter {
    private BatchRatingByCourseContract.IBatchRatingView mView;
    private LearningRecordUseCase learningRecordUseCase;
    private CommentUseCase commentUseCase;
    /**
     * Stays empty until handleRecord or a successful audio upload sets it, and submitComment
     * refuses to send while it is empty.
     */
    private String currentVolume = "";
    /**
     * Grade and course that records are loaded for; setRefresh replaces them, and start and
     * submitComment read them.
     */
    private String classGradeId;
    private String classCourseId;
    private AudioPlayHandleUseCase audioPlayHandleUseCase;
    private MediaPlayerHelper mediaPlayerHelper;

    public BatchRatingByCoursePresenter(BatchRatingByCourseContract.IBatchRatingView mView, String classGradeId,
                                        String classCourseId) {
        this.mView = mView;
        this.classGradeId = classGradeId;
        this.classCourseId = classCourseId;
        mView.setPresenter(this);

        // Record loading callbacks: onStart shows the loading page and posts a Start event without
        // checking isActive, while success and failure touch the view and post a Finish event only
        // when the view is active.
        learningRecordUseCase = new LearningRecordUseCase(new LearningRecordUseCase.OnLoadLearningRecordListener() {
            @Override
            public void onSuccess(List<BatchRatingByCourseContract.LearningRecord> learningRecords) {
                if (mView.isActive()) {
                    // Finish is posted before the content is shown, while the failure path posts
                    // it after reporting the failure.
                    EventBus.getDefault().post(new OnLoadLearningRecordEvent(OnLoadLearningRecordEvent.Status.Finish));
                    mView.showContent();
                    mView.onLoadLearingRecordsSuccess(learningRecords);
                }
            }

            @Override
            public void onStart(String tag) {
                mView.displayLoadingPage();
                EventBus.getDefault().post(new OnLoadLearningRecordEvent(OnLoadLearningRecordEvent.Status.Start));
            }

            @Override
            public void onFail(int resultCode) {
                if (mView.isActive()) {
                    mView.onLoadLearingRecordsFail(resultCode);
                    EventBus.getDefault().post(new OnLoadLearningRecordEvent(OnLoadLearningRecordEvent.Status.Finish));
                }
            }
        });


        // Comment callbacks share one loading indicator: both start callbacks show it, and every
        // other callback dismisses it when the view is active.
        commentUseCase = new CommentUseCase(new CommentUseCase.OnCommitCommentListener() {
            @Override
            public void onUploadAudioSuccess(String cloudPath) {
                if (mView.isActive()) {
                    // The cloud path replaces the local path stored by handleRecord, so the next
                    // submitComment sends the uploaded location.
                    currentVolume = cloudPath;
                    mView.dismissLoadingIndicator();
                }
            }

            @Override
            public void onUploadAudioFail(int resultCode) {
                // Upload failure and submit failure show the same network message, and resultCode
                // is not shown to the user.
                if (mView.isActive()) {
                    mView.dismissLoadingIndicator();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
                }
            }

            @Override
            public void onSuccess() {
                if (mView.isActive()) {
                    mView.dismissLoadingIndicator();
                    mView.onSubmitCommentSuccess();
                }
            }

            @Override
            public void onStartUploadAudio() {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onStart() {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(int resultCode) {
                if (mView.isActive()) {
                    mView.dismissLoadingIndicator();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
                }
            }
        });

        // Auto rating failures show the message text this callback receives instead of a fixed
        // one.
        commentUseCase.setOnAutoRatingListener(new CommentUseCase.OnAutoRatingListener() {
            @Override
            public void onSuccess() {
                if (mView.isActive()) {
                    mView.dismissLoadingIndicator();
                    mView.onAutoRatingSuccess();
                }
            }

            @Override
            public void onStart() {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mView.isActive()) {
                    mView.dismissLoadingIndicator();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, errorMsg);
                }
            }
        });
    }

    @Override
    public void setRefresh(String classGradeId, String classCourseId) {
        this.classGradeId = classGradeId;
        this.classCourseId = classCourseId;
        learningRecordUseCase.retrieveLearingRecordByCourseId(classGradeId, classCourseId);
    }

    @Override
    public void submitComment(String score, List<BatchRatingByCourseContract.LearningRecord> needRatingAarry, String teacherId) {
        // The checks run in order: a non-empty selection, then a score that parses to an integer
        // from 0 to 100 inclusive, then a voice comment. Each failure shows one toast and sends
        // nothing.
        if (needRatingAarry == null || needRatingAarry.size() == 0) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请勾选学生");
            return;
        }
        try {
            // Example: "100" passes, "101" fails the range check, "" throws and is rejected, and
            // "007" passes as 7 while the original string "007" is what gets submitted.
            int scoreT = Integer.parseInt(score);
            if (scoreT < 0 || scoreT > 100) {
                GlobalToast.showFailureToast(QuasaraApplication
                        .applicationContext, "请输入有效的分数(0-100)");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            GlobalToast.showFailureToast(QuasaraApplication
                    .applicationContext, "请输入有效的分数(0-100)");
            return;
        }
        if (!TextUtils.isEmpty(currentVolume)) {
            // The course id comes from the stored field rather than from a parameter.
            commentUseCase.submitComment(score, needRatingAarry, currentVolume, classCourseId, teacherId);
        } else {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请添加语音评价");
        }

    }

    @Override
    public void handleRecord(String audioPath) {
        // Overwrites any uploaded cloud path with this local path until the next upload succeeds.
        currentVolume = audioPath;
    }

    @Override
    public void handlePlayStatusChangeAction(MediaPlayerHelper.Status status, List<BatchRatingByCourseContract.LearningRecord> learningRecords) {
        // Needs initializeMediaPlayer first, because audioPlayHandleUseCase is null until then.
        audioPlayHandleUseCase.handlePlayStatusChangeAction(status, learningRecords);
    }

    @Override
    public void start() {
        // mFirstLoad comes from BasePresenter, and clearing it makes start load only on its first
        // call. Later reloads go through setRefresh.
        if (mFirstLoad) {
            learningRecordUseCase.retrieveLearingRecordByCourseId(classGradeId, classCourseId);
        }

        mFirstLoad = false;
    }

    @Override
    public void initializeMediaPlayer() {
        // The helper is built once and forwards its status changes to the view. The playback use
        // case is rebuilt around that same helper on every call.
        if (mediaPlayerHelper == null) {
            mediaPlayerHelper = new MediaPlayerHelper(new MediaPlayerHelper.PlayCallBack() {
                @Override
                public void onStatusChange(MediaPlayerHelper.Status status) {
                    BatchRatingByCoursePresenter.this.mView.performPlayStatusAction(status);
                }
            });
        }
        audioPlayHandleUseCase = new AudioPlayHandleUseCase(mediaPlayerHelper);
    }

    @Override
    public void releaseMediaPlayer() {
        // Like stopMediaPlayer, this needs initializeMediaPlayer to have run, since the helper
        // starts as null.
        mediaPlayerHelper.release();
    }

    @Override
    public void stopMediaPlayer() {
        mediaPlayerHelper.stop();
    }

    @Override
    public void handleAudioControllerClickAction(int position, int status, String localUrl) {
        audioPlayHandleUseCase.handleAudioContollerClickAction(position, status, localUrl);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void autoRatingInPeriod(String teacherId, String gradeId, String date, String h, String courseId) {
        // Uses the ids passed in instead of the stored fields, and the result arrives through the
        // auto rating listener set in the constructor.
        commentUseCase.autoRatingInPeriod(teacherId, gradeId, date, h, courseId);
    }
}
