/*
 * Reacts to a TeacherComment by letting the user attach, replace or delete a video on that reply.
 * A reply id that is null or at most 0 ends in a failure toast. A reply that already has a video
 * first shows an edit/delete picker. A reply without one goes straight to the permission request.
 * After the permission request succeeds, a bottom menu opens one of three capture screens, each
 * given the reply id in a Bundle under "payload". The activity's shared windows, option lists,
 * permission checker and view model are all used, and its disposable field is replaced on every
 * permission request.
 */
package com.zenritec.function.courseLearningLogRating

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_VIDEO
import com.zenritec.function.courseLearningLogRating.constant.RESULT_SCREEN_RECORD
import com.zenritec.function.courseLearningLogRating.vo.ReplyIdPayload
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment
import com.zenritec.function.utils.DialogUtil
import filePicker.MediaFileActivity
import palette.doddle.DoodleScreenRecordActivity

class AddVideoActionObserver(private val activity:CourseCommandFeedBacksActivity):Observer<TeacherComment>{
    override fun onChanged(teacherComment: TeacherComment?) {
            val replyId=teacherComment?.replyId
            val videoUrl=teacherComment?.videoUrl
             // Example: replyId 0 or null skips this block and reaches the toast; replyId 5 with
             // an empty videoUrl goes straight to the permission request below.
             if(replyId!=null&&replyId>0){
                    if(!videoUrl.isNullOrEmpty()) {
                        // A non-empty videoUrl means a video exists, so the user picks between the
                        // activity's edit and delete modes before anything else happens.
                        activity.commonOptionPickerWindow.display(activity.window.decorView,activity.editCommentOptions) {
                            when (it.mode) {
                                activity.commentOptionEdit -> {
                                    // Storing the subscription in activity.disposable replaces any
                                    // earlier one, so the activity holds only the latest request.
                                    activity.disposable = activity.permissionChecker
                                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA).subscribe { hasRquested ->
                                                if (hasRquested) {
                                                    // The reply id travels as a ReplyIdPayload so the
                                                    // launched screen receives which reply the new video
                                                    // belongs to.
                                                    val bundle=Bundle().apply {
                                                                                    putSerializable("payload",ReplyIdPayload(replyId))
                                                        }
                                                    activity.bottomFeatureListWindow.display(activity.window.decorView, activity.addVideoOptions) {
                                                        // 1: pick from album, 2: record video, 3: screen record
                                                        when (it.code) {
                                                            // Codes 1 and 3 start for a result with
                                                            // REQUEST_PICK_VIDEO and RESULT_SCREEN_RECORD, so
                                                            // the activity's result handling can tell the two
                                                            // sources apart.
                                                            1 -> activity.startActivityForResult(Intent(activity, MediaFileActivity::class.java).putExtras(bundle), REQUEST_PICK_VIDEO)
                                                            // Code 2 uses startActivity, so no result comes back
                                                            // to this activity from the recorder.
                                                            2 -> activity.startActivity(Intent(activity, VideoRecordActivity::class.java).putExtras(bundle))
                                                              3 -> activity.startActivityForResult(Intent(activity, DoodleScreenRecordActivity::class.java).putExtras(bundle), RESULT_SCREEN_RECORD)
                                                        }
                                                        // The menu is dismissed after any click, including a
                                                        // code outside 1 to 3 that launches nothing.
                                                        activity.bottomFeatureListWindow.dimiss()
                                                    }
                                                } else {
                                                    DialogUtil.showPermissionWarmDialog(activity, "读取文件")
                                                }
                                            }
                                }
                                // Deleting needs no permissions and hands the reply id straight to
                                // the view model.
                                activity.commentOptionDelete -> {
                                   activity.courseCommandFeedBackContainerViewModel.deleteVideo(replyId)
                                }
                            }
                        }
                    }else{
                        // With no existing video there is nothing to edit or delete, so this runs
                        // the same permission and menu flow as the edit branch.
                        activity.disposable = activity.permissionChecker
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA).subscribe { hasRquested ->
                                    if (hasRquested) {
                                        val bundle=Bundle().apply {
                                            putSerializable("payload",ReplyIdPayload(replyId))
                                        }
                                        activity.bottomFeatureListWindow.display(activity.window.decorView, activity.addVideoOptions) {
                                            // 1: pick from album, 2: record video, 3: screen record
                                            when (it.code) {
                                                1 -> activity.startActivityForResult(Intent(activity, MediaFileActivity::class.java).putExtras(bundle), REQUEST_PICK_VIDEO)
                                                2 -> activity.startActivity(Intent(activity, VideoRecordActivity::class.java).putExtras(bundle))
                                                3 -> activity.startActivityForResult(Intent(activity, DoodleScreenRecordActivity::class.java).putExtras(bundle), RESULT_SCREEN_RECORD)
                                            }
                                            activity.bottomFeatureListWindow.dimiss()
                                        }
                                    } else {
                                        DialogUtil.showPermissionWarmDialog(activity, "读取文件")
                                    }
                                }

                    }
                    // Returning here keeps the failure toast only for replies without a positive
                    // id.
                    return
             }
            GlobalToast.showFailureToast(activity,"该学习记录不支持评价")
    }
}
