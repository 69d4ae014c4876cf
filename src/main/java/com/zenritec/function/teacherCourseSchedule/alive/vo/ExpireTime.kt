/*
 * Fixed expiry choices, where num holds the hour count and tag holds the matching text.
 */
package com.zenritec.function.teacherCourseSchedule.alive.vo

enum class ExpireTime(
    val num: Int,
    val tag: String
) {
    Option12(num = 12, tag = "12小时"),
    Option24(num = 24, tag = "24小时"),
    Option48(num = 48, tag = "48小时");
}
