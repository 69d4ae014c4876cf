/*
 * Two-value Serializable platform choice that CoursePlayPlatformActivity reads and returns under
 * the "platform" extra.
 */
package com.zenritec.preparelesson.classlist.model

import java.io.Serializable

enum class CoursePlayPlatform : Serializable {
    all,
    visual,
}
