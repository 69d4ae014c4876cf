/*
 * Immutable value of a repeat count, a checked flag and a tail flag that defaults to false.
 */
package com.zenritec.function.qualityCourse.viewmodel

data class Repeat(
    val count: Int,
    val checked: Boolean,
    val tail: Boolean = false
)
