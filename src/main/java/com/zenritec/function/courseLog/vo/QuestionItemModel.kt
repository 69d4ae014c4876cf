/*
 * Content entry for a question, holding its label, optional sort number, leading flag, content
 * text and media kind.
 */
package com.zenritec.function.courseLog.vo

class QuestionItemModel : ScriptContentModel {
    enum class Type {
        TEXT,
        AUDIO,
        IMAGE,
        VIDEO
    }

    lateinit var label: String
        private set
    /**
     * Null until a sort number is assigned, so callers must handle its absence.
     */
    var labelSort: Int? = null
        private set
    var leading: Boolean = false
        private set
    lateinit var content: String
        private set
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var type: Type
        private set
}
