/*
 * Callbacks a comment row can fire with its TeacherComment: three edit actions, one per media
 * type, and two preview actions.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import com.zenritec.function.courseLearningLogRating.vo.TeacherComment

interface OnEditCommentOptionListener {
    fun onEditImage(comment: TeacherComment)
    fun onEditAudio(comment: TeacherComment)
    fun onEditVideo(comment: TeacherComment)

    fun onVideoPreview(comment: TeacherComment)
    fun onPicturePreview(comment: TeacherComment)
}
