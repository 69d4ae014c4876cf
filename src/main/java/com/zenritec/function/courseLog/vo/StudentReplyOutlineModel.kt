/*
 * Outline-level form of a student reply, holding the same media kind, leading flag and content
 * text as StudentReplyModel.
 */
package com.zenritec.function.courseLog.vo

class StudentReplyOutlineModel : CourseScriptOutlineModel {
    enum class Type {
        TEXT, AUDIO, IMAGE, VIDEO
    }

    /**
     * This Type enum is separate from StudentReplyModel.Type, even though both list the same four
     * constants.
     */
    lateinit var type: Type
        private set
    var leading: Boolean = false
        private set
    lateinit var content: String
        private set
}
