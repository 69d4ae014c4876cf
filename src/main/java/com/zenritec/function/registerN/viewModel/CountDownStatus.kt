/*
 * Immutable countdown snapshot: whether counting, and seconds left.
 */
package com.zenritec.function.registerN.viewModel

class CountDownStatus(val counting: Boolean = false, val tik: Int = 0)
