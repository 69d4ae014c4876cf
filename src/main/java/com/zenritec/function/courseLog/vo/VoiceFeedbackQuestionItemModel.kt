/*
 * Content entry for a voice feedback question, holding its label, optional sort number and content
 * text.
 */
package com.zenritec.function.courseLog.vo

class VoiceFeedbackQuestionItemModel : ScriptContentModel{
    lateinit var label: String
        private set
    var labelSort: Int? = null
        private set
    lateinit var content: String
        private set
}
