/*
 * Handles a picture action on a teacher comment. With no image yet, it opens the homework picture
 * picker directly. With an existing image, it first offers edit, which opens the same picker, or
 * delete, which goes to the view model. The picker result comes back under REQUEST_PICK_PICTURE.
 */
package com.zenritec.function.courseLearningLogRating

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_PICTURE
import com.zenritec.function.courseLearningLogRating.vo.ReplyIdPayload
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment

class AddPictureActionObserver(private val activity: CourseCommandFeedBacksActivity):Observer<TeacherComment>{
    override fun onChanged(teacherComment: TeacherComment?) {
        // Unlike the audio observer, a null emission leaves replyId null and so reaches the
        // failure toast.
        val replyId = teacherComment?.replyId
        val imageUrl = teacherComment?.imageUrl
        if(replyId!=null && replyId > 0){
            // An empty string counts as no image, so "" skips the option picker.
            if(imageUrl!=null && imageUrl.isNotEmpty()){
                activity.commonOptionPickerWindow.display(activity.window.decorView,activity.editCommentOptions){
                    when(it.mode){
                        activity.commentOptionEdit ->{
                            val bundle = Bundle()
                            bundle.putSerializable("payload", ReplyIdPayload(replyId))
                            activity.startActivityForResult(Intent(activity, com.zenritec.function.main.homework.PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE)
                        }
                        activity.commentOptionDelete->{
                            activity.courseCommandFeedBackContainerViewModel.deletePicture(replyId)
                        }
                    }
                }
            }else{
                // There is no image yet, so there is nothing to edit or delete, and the reply id
                // goes straight to the picker.
                val bundle = Bundle()
                bundle.putSerializable("payload", ReplyIdPayload(replyId))
                activity.startActivityForResult(Intent(activity, com.zenritec.function.main.homework.PicturePickedActivity::class.java).putExtras(bundle), REQUEST_PICK_PICTURE)
            }
        }else{
            GlobalToast.showFailureToast(activity, "该学习记录不支持评价")
        }
    }
}
