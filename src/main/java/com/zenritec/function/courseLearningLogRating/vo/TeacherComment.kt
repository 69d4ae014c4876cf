/*
 * Extends CourseCommand with three optional media URLs: doodle image, image and video.
 */
package com.zenritec.function.courseLearningLogRating.vo

interface TeacherComment : CourseCommand {
    val doodleImageUrl: String?
    val imageUrl: String?
    val videoUrl: String?
}
