/*
 * Turns a teacher comment emission into an audio action. A comment without audio goes straight to
 * recording, and one with audio first offers edit or delete. Recording needs both the record and
 * the storage permissions, then starts AudioRecordActivity for a result under REQUEST_PICK_AUDIO,
 * so the outcome returns through the activity's result callback. Deleting hands the reply id to
 * the activity's view model.
 */
package com.zenritec.function.courseLearningLogRating

import android.Manifest
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_AUDIO
import com.zenritec.function.courseLearningLogRating.vo.AudibleTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.DefaultTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.ReplyIdPayload
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment
import com.zenritec.function.learningComment.viewController.AudioRecordActivity
import com.zenritec.function.utils.DialogUtil

class AddAudioActionObserver(private val activity:CourseCommandFeedBacksActivity):Observer<TeacherComment>{
    override fun onChanged(teacherComment: TeacherComment?) {
        // A null emission is ignored silently, with no toast.
        if(teacherComment!=null){
            val replyId = teacherComment.replyId
            // Only a positive reply id can take a comment: null, 0 or -3 all fall through to the
            // failure toast below.
            if(replyId!=null && replyId > 0){
                // The when has no else branch, so a comment of any other subtype does nothing.
                when(teacherComment){
                    is DefaultTeacherComment ->{
                        // The permission subscription is stored in the activity's disposable
                        // field, replacing the reference it held before. The emitted boolean
                        // decides between recording and the warning dialog.
                        activity.disposable = activity.permissionChecker.request(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe {
                                    if(it){
                                        val bundle = Bundle()
                                        // The reply id rides under the "payload" key so the
                                        // recording request stays tied to this reply.
                                        bundle.putSerializable("payload",ReplyIdPayload(replyId))
                                        activity.startActivityForResult(Intent(activity,AudioRecordActivity::class.java).putExtras(bundle),REQUEST_PICK_AUDIO)
                                    } else DialogUtil.showPermissionWarmDialog(activity,"录音和储存")
                                }
                    }
                    is AudibleTeacherComment ->{
                        // The picker is anchored to the window's decor view, and the chosen option
                        // is matched by its mode against the activity's edit and delete constants.
                        activity.commonOptionPickerWindow.display(activity.window.decorView,activity.editCommentOptions){
                            when(it.mode){
                                activity.commentOptionEdit ->{
                                    activity.disposable = activity.permissionChecker.request(Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe {granted->
                                                if(granted){
                                                    val bundle = Bundle()
                                                    bundle.putSerializable("payload",ReplyIdPayload(replyId))
                                                    activity.startActivityForResult(Intent(activity,AudioRecordActivity::class.java).putExtras(bundle),REQUEST_PICK_AUDIO)
                                                }else DialogUtil.showPermissionWarmDialog(activity,"录音和储存")
                                            }
                                }
                                activity.commentOptionDelete ->{
                                    activity.courseCommandFeedBackContainerViewModel.deleteAudio(replyId)
                                }
                            }
                        }

                    }
                }
            }else{
                GlobalToast.showFailureToast(activity, "该学习记录不支持评价")
            }

        }
    }
}
