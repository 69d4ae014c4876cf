/*
 * Single callback that receives the AudibleTeacherComment a listener should audition.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import com.zenritec.function.courseLearningLogRating.vo.AudibleTeacherComment

interface OnAudioAuditionListener {
    fun onAudioAudition(comment: AudibleTeacherComment)
}
