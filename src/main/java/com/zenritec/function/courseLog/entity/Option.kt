/*
 * One practice option carrying a private, nullable bAnswer flag.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible

data class Option(
    private val bAnswer: Boolean?
) : Imprescriptible
