/*
 * Common marker type for the filters; Serializable lets instances go into a Bundle.
 */
package com.zenritec.function.courseLogRating.vo

import java.io.Serializable

interface LearningLogFilter : Serializable {
}
