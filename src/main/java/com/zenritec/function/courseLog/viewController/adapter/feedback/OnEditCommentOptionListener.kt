/*
 * Callbacks through which a comment row asks its host to preview a teacher comment's picture or
 * its video.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import com.zenritec.function.courseLog.vo.feedback.TeacherComment

interface OnEditCommentOptionListener {
    /**
     * 预览老师的多媒体评语
     */
    fun onPicturePreview(comment: TeacherComment)

    fun onVideoPreview(comment: TeacherComment)
}
