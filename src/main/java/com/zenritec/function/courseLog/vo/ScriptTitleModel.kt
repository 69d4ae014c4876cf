/*
 * Titled section of a script outline, holding its index, sort number and content entries.
 */
package com.zenritec.function.courseLog.vo

class ScriptTitleModel : CourseScriptOutlineModel {
    var index: Int = 0
        private set
    var labelSort: Int? = null
        private set
    lateinit var title: String
        private set
    /**
     * This list is null, not empty, until it is assigned, so readers must check it before
     * iterating.
     */
    var scriptContentModels: List<ScriptContentModel>? = null
        private set
}
