/*
 * Script content entry carrying an answer's content text and its label.
 */
package com.zenritec.function.courseLog.vo

class AnswerItemModel : ScriptContentModel {
    /**
     * Setters are private, so code outside the class can only read these values.
     */
    lateinit var content: String
        private set
    lateinit var label: String
        private set
}
