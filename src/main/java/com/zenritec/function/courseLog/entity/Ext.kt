/*
 * Extra data of a script command, holding an optional practice.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible

data class Ext(
    val practice: Practice?
) : Imprescriptible
