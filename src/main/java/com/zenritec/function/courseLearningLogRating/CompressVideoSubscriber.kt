/*
 * Receives FFmpeg compression callbacks for one reply's video. It drives the activity's progress
 * dialog, then uploads either the compressed file or, after confirmation, the source file.
 */
package com.zenritec.function.courseLearningLogRating

import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.view.GlobalToast

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class CompressVideoSubscriber(private val activity:CourseCommandFeedBacksActivity, private val replyId:Int, private val dstPath:String, private val videoLocalPath:String): RxFFmpegSubscriber(){
    override fun onFinish() {
        activity.mProgressDialog.cancel()
        // The compressed output is taken from result.mp4 inside dstPath.
        activity.attemptToUploadVideo(replyId, "$dstPath/result.mp4")
    }

    override fun onProgress(progress: Int) {
        // Negative progress values are clamped to 0, so -1 shows 0.
        activity.mProgressDialog.progress = if(progress < 0) 0 else progress
    }

    override fun onCancel() {

    }

    override fun onError(message: String?) {
        activity.mProgressDialog.cancel()
        // Offer to upload the original, uncompressed file instead
        activity.mAlertDialog.showAlertDialog("视频压缩失败,是否使用源文件?",{
            activity.attemptToUploadVideo(replyId, videoLocalPath)
        })
        GlobalToast.showFailureToast(activity,"添加视频失败")
    }
}
