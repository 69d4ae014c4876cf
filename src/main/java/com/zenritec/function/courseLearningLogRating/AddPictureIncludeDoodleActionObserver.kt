/*
 * Handles picture actions for comments that may also carry a doodle. Whether options are shown
 * depends only on imageUrl, while which screen opens depends only on doodleImageUrl. A value
 * starting with http opens this package's PicturePickedActivity with a DoodleImagePayload under
 * REQUEST_PICK_PICTURE_DOODLE. Anything else, including null, opens the homework
 * PicturePickedActivity with a ReplyIdPayload under REQUEST_PICK_PICTURE. The two activities share
 * a simple name, so the homework one is always written fully qualified here.
 */
package com.zenritec.function.courseLearningLogRating

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_PICTURE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_PICTURE_DOODLE
import com.zenritec.function.courseLearningLogRating.vo.ReplyIdPayload
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment

class AddPictureIncludeDoodleActionObserver(private val activity: CourseCommandFeedBacksActivity):Observer<TeacherComment>{
    override fun onChanged(teacherComment: TeacherComment?) {
        val replyId = teacherComment?.replyId
        val doodleImageUrl = teacherComment?.doodleImageUrl
        val imageUrl = teacherComment?.imageUrl
        // A null emission or a reply id of 0 or less ends in the failure toast.
        if(replyId!=null && replyId > 0){
            if(imageUrl!=null && imageUrl.isNotEmpty()){
                activity.commonOptionPickerWindow.display(activity.window.decorView,activity.editCommentOptions){
                    when(it.mode){
                        activity.commentOptionEdit ->{
                            // A remote doodle image is edited in place, otherwise a new picture is picked
                            if(doodleImageUrl?.startsWith("http")==true){
                                val bundle = Bundle()
                                // The doodle payload carries both the reply id and the existing
                                // doodle URL, unlike the plain payload, which carries only the id.
                                val payload = DoodleImagePayload(replyId,doodleImageUrl)
                                bundle.putSerializable("payload", payload)
                                activity.startActivityForResult(Intent(activity, PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE_DOODLE)
                            } else{
                                val bundle = Bundle()
                                bundle.putSerializable("payload",ReplyIdPayload(replyId))
                                activity.startActivityForResult(Intent(activity, com.zenritec.function.main.homework.PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE)
                            }
                        }
                        // Delete clears the picture through the same view model call as the plain
                        // picture observer.
                        activity.commentOptionDelete->{
                            activity.courseCommandFeedBackContainerViewModel.deletePicture(replyId)
                        }
                    }
                }
            }else{
                // This is the same doodle-or-picker choice as the edit branch, reached without the
                // option picker because there is no image to delete.
                if(doodleImageUrl?.startsWith("http")==true){
                    val bundle = Bundle()
                    val payload = DoodleImagePayload(replyId,doodleImageUrl)
                    bundle.putSerializable("payload", payload)
                    activity.startActivityForResult(Intent(activity, PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE_DOODLE)
                } else{
                    val bundle = Bundle()
                    bundle.putSerializable("payload",ReplyIdPayload(replyId))
                    activity.startActivityForResult(Intent(activity, com.zenritec.function.main.homework.PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE)
                }
            }
        }else{
            GlobalToast.showFailureToast(activity, "该学习记录不支持评价")
        }
    }
}
