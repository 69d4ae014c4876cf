/*
 * Student reply as a content entry, holding its media kind, leading flag and content.
 */
package com.zenritec.function.courseLog.vo

class StudentReplyModel: ScriptContentModel {
    enum class Type {
        TEXT, AUDIO, IMAGE, VIDEO
    }
    /**
     * This property has no default, so it must be assigned before it is read.
     */
    lateinit var type: Type
        private set
    var leading: Boolean = false
        private set
    lateinit var content: String
        private set
}
