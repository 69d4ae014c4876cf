/*
 * Script content entry holding a label and an optional sort number.
 */
package com.zenritec.function.courseLog.vo

class DefaultItemModel : ScriptContentModel {
    lateinit var label: String
        private set
    var labelSort: Int? = null
        private set
}
