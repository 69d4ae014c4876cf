/*
 * Serializable two-value enum whose ordinals 0 and 1 line up with the codes noted below.
 */
package com.zenritec.preparelesson.classlist.model

import java.io.Serializable

/**
 * 新规则类型：无规则（0），同步课（1）
 */
enum class LiveCourseTypeVO : Serializable {
    learningNoRule,
    learningSynchronized
}
