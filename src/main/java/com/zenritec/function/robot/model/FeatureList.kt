/*
 * Recommend flag plus an optional SilentStatus, null when not provided.
 */
package com.zenritec.function.robot.model

data class FeatureList(val recommend: Boolean, val silentStatus: SilentStatus?)
