/*
 * Holds one nullable group id, which Gson reads from a renamed JSON key.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class ClassGroupIdEntity(
    @SerializedName("easemobGroupId")
    val groupId: String?
) : Imprescriptible
