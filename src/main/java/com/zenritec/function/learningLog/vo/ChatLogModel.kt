/*
 * Marker type letting different chat entries share one Serializable list.
 */
package com.zenritec.function.learningLog.vo

import java.io.Serializable

interface ChatLogModel: Serializable {
}
