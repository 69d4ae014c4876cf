/*
 * Callback through which a row asks its host to play back the audio of an AudibleTeacherComment.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import com.zenritec.function.courseLog.vo.feedback.AudibleTeacherComment

interface OnAudioAuditionListener{
    fun onAudioAudition(comment: AudibleTeacherComment)
}
