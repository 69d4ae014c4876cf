/*
 * Holds a nullable priority that only this class can assign.
 */
package com.zenritec.function.learningLog.vo

class ScriptContentModel {
    var priority: Int? = null
        private set
}
