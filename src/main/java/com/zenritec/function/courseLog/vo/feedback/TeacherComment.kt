/*
 * Narrows FeedBack to teacher comments by adding image and video links, either of which may be
 * null.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 教师点评父接口
 */
interface TeacherComment : FeedBack {
    val imageUrl: String?
    val videoUrl: String?
}
