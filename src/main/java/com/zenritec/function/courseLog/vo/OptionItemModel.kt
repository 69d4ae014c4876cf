/*
 * Content entry for one option, holding its media kind, label, content text, and leading and
 * correct flags.
 */
package com.zenritec.function.courseLog.vo

class OptionItemModel : ScriptContentModel {
    enum class Type {
        TEXT, AUDIO, IMAGE, VIDEO
    }

    lateinit var type: Type
        private set
    lateinit var label: String
        private set
    var leading: Boolean = false
        private set
    lateinit var content: String
        private set
    /**
     * Like leading, this starts false, so an unset option reads as not correct.
     */
    var correct: Boolean = false
        private set
}
