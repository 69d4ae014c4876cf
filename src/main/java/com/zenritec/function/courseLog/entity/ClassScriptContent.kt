/*
 * One script command: priority, type id read from JSON key "command", and optional extras.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class ClassScriptContent(
    val priority: Int?,
    @SerializedName("command")
    val commandTypeId: Int?,
    val ext: Ext?
): Imprescriptible
