/*
 * Option-row entry whose public flag is fixed at construction, typed TYPE_OPTION (5) by default.
 */
package com.zenritec.function.punch.vo

class OptionPublicStatus(isPublic: Boolean, override val type: Int = AdditionalFile.TYPE_OPTION) :
    AdditionalFile {
    val isPublic: Boolean = isPublic
}
