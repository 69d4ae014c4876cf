/*
 * Enable flag, with start and end times kept as plain strings.
 */
package com.zenritec.function.robot.model

data class SilentStatus(val enable: Boolean, val startTime: String, val endTime: String)
