/*
 * A rule holding TimeTag values and a sort number that defaults to zero.
 */
package com.zenritec.function.courseSchedule.entity

import com.data.network.model.Imprescriptible
import com.data.network.model.TimeTag
import java.io.Serializable

class Rule : Serializable, Imprescriptible {
    val data: List<TimeTag>? = null
    val sort = 0
}
